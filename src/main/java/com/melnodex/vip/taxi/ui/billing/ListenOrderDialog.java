/*
 * Bottom-sheet dialog that sets which orders the driver hears: 1 for all, 2 for instant and 3 for
 * reservations, with AppState.pushMode 4 treated as off duty. onCreateView checks the radio that
 * matches pushMode and wires the listeners, and each radio change speaks a prompt. Confirming
 * through ListenOrderClickListener calls changeListenStatus, which sends request code 18 with the
 * from and to statuses. onSuccess caches the old and new status, updates AppState and the location
 * listening flag, posts EventBus commands and dismisses. onError opens a retry dialog whose link
 * calls changeListenStatus again with pendingStatus.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melnodex.driver.common.CacheManager;
import com.d.a.inject.ViewInjector;
import com.d.a.inject.annotation.ViewInject;
import com.melnodex.driver.common.AnimationHelper;
import com.melnodex.driver.R;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.data.parsers.ListenStatusParser;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.http.RequestError;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.TtsManager;
import com.galmelor.tuna.TunaView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class ListenOrderDialog extends BaseTaxiDialog
        implements View.OnClickListener, Animation.AnimationListener, RadioGroup.OnCheckedChangeListener,
        DriverCallListener, ProgressListener {
    public static final String TAG = ListenOrderDialog.class.getSimpleName();
    /**
     * Read by ListenOrderClickListener on confirm. It is set in onCreateView after the initial
     * check and in onCheckedChanged, and it stays 0 before the view exists.
     */
    int checkedRadioId = 0;
    @ViewInject(viewId = R.id.close_text)
    private TextView closeText;
    @ViewInject(viewId = R.id.container)
    private LinearLayout container;
    @ViewInject(viewId = R.id.all_order)
    private RadioButton allOrdersRadio;
    @ViewInject(viewId = R.id.instant_order_radio)
    private RadioButton instantOrderRadio;
    @ViewInject(viewId = R.id.reservation_radio)
    private RadioButton reservationRadio;
    @ViewInject(viewId = R.id.radio_group)
    private RadioGroup radioGroup;
    @ViewInject(viewId = R.id.confirm)
    private TunaView confirmView;

    /**
     * Target status of the last request sent. onError hands it to the retry dialog as its kind.
     */
    private int pendingStatus = 0;

    public static ListenOrderDialog newInstance(Bundle args) {
        ListenOrderDialog frag = new ListenOrderDialog();
        frag.setArguments(args);
        return frag;
    }

    /**
     * While off duty (pushMode 4), the passed status is replaced by the cached driver_status_last,
     * or by 1 when that is 0 or 4. For example, a cached 2 sends a request to status 2.
     */
    void changeListenStatus(int status) {
        // Status 4 means off duty; fall back to the last stored listen status
        if (AppState.pushMode == 4) {
            int lastStatus = CacheManager.getInstance()
                    .getInt(DriverApplication.getAppContext(), "driver_status_last");
            if (lastStatus == 0 || lastStatus == 4) {
                status = 1;
            } else {
                status = lastStatus;
            }
        }
        // Going off duty (status 4) is refused with a toast unless the location info allows it,
        // and status 0 only shows a toast.
        if (status == 4 && !AppState.locationInfo.canGoOffWork()) {
            Toast.makeText(getActivity(), R.string.driver_status_demote, Toast.LENGTH_SHORT).show();
        } else if (status == 0) {
            Toast.makeText(getActivity(), R.string.update_listen_order, Toast.LENGTH_SHORT).show();
        } else {
            // Stored before the request so that a failure can retry with the same target.
            pendingStatus = status;
            // The panel shown here is hidden in onError. On success the whole dialog is dismissed
            // instead.
            showPanel();
            HashMap<String, Object> params = new HashMap<>();
            // from_status is the pushMode before the change, which onSuccess also caches as
            // driver_status_last.
            params.put("from_status", AppState.pushMode);
            params.put("to_status", status);
            // 18 is the request code of the listen status update
            new RequestTask().execute(params, 18, ListenOrderDialog.this,
                    "/driver/updteDriverListenStatus");
        }
    }

    /**
     * Value 3 retries a status change, and kind is used as the target status.
     */
    @Override
    public final void onCall(int value, int kind) {
        switch (value) {
            case 3:
                changeListenStatus(kind);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onError(int requestCode, RequestError error) {
        // The base class handles the error first, then only request 18 gets the retry flow.
        super.onError(requestCode, error);
        switch (requestCode) {
            case 18:
                String title = "切换失败，请再试一次";
                // Without network, the user gets an extra toast and a title that asks them to
                // check the network.
                if (!com.jalsania.device.NetworkChecker.isNetworkAvailable(DriverApplication.getAppContext())) {
                    Toast.makeText(DriverApplication.getAppContext(), R.string.error_network_alert,
                            Toast.LENGTH_SHORT).show();
                    title = "切换失败，请检查网络再试一次";
                }
                hidePanel();
                ActionDialogFragment dialog = ActionDialogFragment.newInstance();
                // Value 3 is the code that onCall and onLinkClicked treat as a retry, and setKind
                // carries pendingStatus back to them as kind.
                dialog.setTitleWithValue(title, 3);
                dialog.setKind(pendingStatus);
                dialog.disableConfirmButton();
                // The confirm button is disabled, so a retry comes back through the link, to
                // onLinkClicked.
                dialog.setLinkListener(this);
                DialogUtils.showDialogFragment(getChildFragmentManager(), dialog, ActionDialogFragment.TAG);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSuccess(int requestCode, ApiResponse result, Object obj) {
        super.onSuccess(requestCode, result, obj);
        switch (requestCode) {
            case 18:
                // Code 0 means the switch succeeded. Any other code shows the server message, and
                // both paths dismiss at the end.
                if (result.ret.code == 0) {
                    ListenStatusParser parser = new ListenStatusParser();
                    try {
                        parser.parseJson(new JSONObject(result.getData()));
                        // The previous pushMode is cached before it is overwritten, which is what
                        // lets changeListenStatus restore it. For example, going from 2 to 4
                        // caches last=2 and current=4, and a later change while off duty requests
                        // 2.
                        int oldStatus = AppState.pushMode;
                        CacheManager.getInstance().putInt(DriverApplication.getAppContext(), "driver_status_last", oldStatus);
                        AppState.pushMode = parser.listenStatus;
                        CacheManager.getInstance().putInt(DriverApplication.getAppContext(), "driver_status", AppState.pushMode);

                        if (AppState.pushMode == 4) {
                            AppState.locationInfo.setListening(false);
                        } else {
                            AppState.locationInfo.setListening(true);
                        }

                        // Going on or off duty changes the work status as well
                        if (AppState.pushMode == 4 || oldStatus == 4) {
                            EventBus.getDefault().post(new CommandData(30004));
                        }

                        EventBus.getDefault().post(new CommandData(30005));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(result.ret.message);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * This matches onCall: value 3 retries with kind as the target status.
     */
    @Override
    public final void onLinkClicked(int value, int kind) {
        switch (value) {
            case 3:
                changeListenStatus(kind);
                break;
            default:
                break;
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The value is read back from the group, so it matches checkedId. ListenOrderClickListener
        // relies on this field at confirm time.
        checkedRadioId = group.getCheckedRadioButtonId();
        String speek = "";
        switch (checkedRadioId) {
            case R.id.all_order:
                // While off duty, merely touching a radio closes the dialog with the "go on duty
                // first" prompt.
                if (AppState.pushMode == 4) {
                    Toast.makeText(getActivity(), R.string.driver_demote, Toast.LENGTH_SHORT).show();
                    speek = "请先上班";
                    dismiss();
                } else {
                    speek = "听全部订单";
                }
                break;
            case R.id.instant_order_radio:
                if (AppState.pushMode == 4) {
                    Toast.makeText(getActivity(), R.string.driver_demote, Toast.LENGTH_SHORT).show();
                    speek = "请先上班";
                    dismiss();
                } else {
                    speek = "只听即时单";
                }
                break;
            case R.id.reservation_radio:
                if (AppState.pushMode == 4) {
                    Toast.makeText(getActivity(), R.string.driver_demote, Toast.LENGTH_SHORT).show();
                    speek = "请先上班";
                    dismiss();
                } else {
                    speek = "只听预约单";
                }
                break;
            default:
                dismiss();
                break;
        }
        TtsManager.getInstance().speak(speek);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_text:
                dismiss();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog v = super.onCreateDialog(savedInstanceState);
        // Replaces the default window background with the padding colour, which matches the main
        // container set in onViewCreated.
        v.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.padding_background)));
        return v;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated straight into the base class's main container, so the view returned is the base
        // view, not this layout.
        View view = inflater.inflate(R.layout.billing_listen_order_dialog, getMainContainer(), true);
        ViewInjector.inject(this, view);
        // A pushMode of 4 or any other value leaves no radio checked, so checkedRadioId becomes -1
        // and confirm just dismisses.
        switch (AppState.pushMode) {
            case 1:
                // The initial check happens before setOnCheckedChangeListener is registered below,
                // so opening the dialog does not trigger speech or a dismiss.
                allOrdersRadio.setChecked(true);
                break;
            case 2:
                instantOrderRadio.setChecked(true);
                break;
            case 3:
                reservationRadio.setChecked(true);
                break;
            default:
                break;
        }
        checkedRadioId = radioGroup.getCheckedRadioButtonId();
        // The byte argument selects the package-visible constructor and is otherwise unused.
        confirmView.setTouchUpListener(new ListenOrderClickListener(this, (byte) 0));
        radioGroup.setOnCheckedChangeListener(this);
        closeText.setOnClickListener(this);
        AnimationHelper.getInstance().showFromBottom(this.container);
        return v;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves every key event to the default handling.
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the main container is used by this dialog, so the base class's secondary container
        // is hidden.
        secondaryContainer.setVisibility(View.GONE);
        mainContainer.setBackgroundResource(R.color.padding_background);
    }
}
