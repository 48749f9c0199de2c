/*
 * Shows a full-screen offer for a pushed order, which the driver must accept or refuse before a
 * countdown runs out, and reports the outcome to the server. onCreateView starts a looping alert
 * sound, and onViewCreated fills the order details and starts the handler timers. The handler
 * ticks the countdown and, at zero, switches the driver's listen status off. A tap on the ripple
 * bids for the order. The refuse button opens a confirm dialog whose result arrives in onCall.
 * onSuccess and onError receive server replies by request id: 5 for the bid, 18 for the timeout
 * status change and 26 for resuming listening.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.melnodex.driver.common.NonceGenerator;
import com.melnodex.driver.common.CacheManager;
import com.melnodex.driver.common.AppUtil;
import com.melnodex.driver.common.UiHelper;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.data.parsers.ListenStatusParser;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.http.RequestError;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.TtsManager;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.views.ViewCustomTextViewDoubleImg;
import com.galmelor.tuna.TunaRipple;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderForceFragment extends BaseTaxiDialog implements DriverCallListener {
    public static final String TAG = OrderForceFragment.class.getSimpleName();

    /**
     * Shows the remaining seconds with an "s" suffix; OrderForceHandler rewrites it on every tick.
     */
    TextView tvCountdown;
    /**
     * Seconds left to answer, set in onCreateView and counted down by OrderForceHandler;
     * startAlarm and the 30010 event only play the alert while this is above zero.
     */
    int countdownSeconds;
    TunaRipple countdownRipple;

    /**
     * Looping alert sound; the handler releases it and sets it to null at timeout, so later code
     * must check for null.
     */
    MediaPlayer alertPlayer;
    /**
     * Shared with OrderForceHandler and RippleTapListener: what 1 is a one-second countdown tick,
     * 4 a two-second ripple pulse, and 6 a one-shot record that the order was shown.
     */
    Handler countdownHandler;

    /**
     * Set by RippleTapListener when the driver taps to accept; a later refuse then skips recording
     * state 2.
     */
    boolean accepted = false;

    /**
     * Must be assigned before the view is created; when it is null, onViewCreated only shows a
     * toast and starts no timers.
     */
    Order order;

    private ViewCustomTextViewDoubleImg pickupView;
    private ViewCustomTextViewDoubleImg destinationView;
    private TextView tvDestinationLabel;
    private ImageView ivDestinationIcon;
    private View destinationDivider;
    private TextView tvContactName;
    private ImageView ivPhoneIcon;
    private TextView tvContactPhone;
    private TextView tvOrderType;
    private ImageButton btnRefuse;
    private TextView tvIncome;
    private TextView tvFee;
    private LinearLayout layoutFeeDetail;
    private TextView tvExtraFee;
    private LinearLayout layoutSubsidy;
    private TextView tvPriceTotal;
    private TextView tvSubsidyHint;
    private LinearLayout layoutExtra;
    private TextView tvPickupAddress;
    private TextView tvNote;

    /**
     * The handler is built here rather than in onCreateView, so it exists before any view callback
     * posts or removes its messages.
     */
    public OrderForceFragment() {
        super();
        countdownHandler = new OrderForceHandler(this);
    }

    /**
     * Every reply first hides the progress panel, including request 19 from refuse, which has no
     * branch below and so does nothing more.
     */
    @Override
    public final void onSuccess(int rid, ApiResponse resp, Object user) {
        hidePanel();
        switch (rid) {
            case 5:
                // Records the order with state 1 before the reply code is checked, so the same
                // record is written whether the bid succeeded or not.
                AppUtil.saveForceOrder(getActivity(), this.order, 1);
                try {
                    // On code 0 it posts 30024 with the order id and speaks a success message; on
                    // any other code it shows the server message. The dialog closes in both cases.
                    if (resp.ret.code == 0) {  // ok
                        EventBus.getDefault().post(new CommandData(30024, order.orderId));
                        TtsManager.getInstance().speak(
                                DriverApplication.getAppContext().getString(R.string.tts_bidding_success));
                        dismissSafely();
                    } else {
                        showToast(resp.ret.message);
                        dismissSafely();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Reply to the timeout request from OrderForceHandler, which asked the server to move
            // the driver to listen status 4.
            case 18: {
                if (resp.ret.code == 0) {
                    ListenStatusParser listenStatusParser = new ListenStatusParser();
                    try {
                        listenStatusParser.parseJson(new JSONObject(resp.getData()));
                        // The previous mode is stored under "driver_status_last" so that the
                        // continue-listen choice in onCall can later ask to return to it.
                        int oldMode = AppState.pushMode;
                        // 老的状态留存
                        CacheManager.getInstance().putInt(DriverApplication.getAppContext(),
                                "driver_status_last", oldMode);
                        AppState.pushMode = listenStatusParser.listenStatus;
                        CacheManager.getInstance().putInt(DriverApplication.getAppContext(),
                                "driver_status", AppState.pushMode);

                        // Mode 4 is the only mode that turns listening off in locationInfo; every
                        // other mode turns it on.
                        if (AppState.pushMode == 4) {
                            AppState.locationInfo.setListening(false);
                        } else {
                            AppState.locationInfo.setListening(true);
                        }

                        // 30004 is posted only when mode 4 is entered or left. For example, 1 to 4
                        // or 4 to 1 posts it, but 1 to 2 does not.
                        if (AppState.pushMode == 4 || oldMode == 4) {
                            EventBus.getDefault().post(new CommandData(30004));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(resp.ret.message);
                }
            }
            break;
            // Reply to the continue-listen request from onCall case 6. It applies the same status
            // update as case 18, then posts 30005.
            case 26: {
                if (resp.ret.code == 0) {
                    ListenStatusParser listenStatusParser = new ListenStatusParser();
                    try {
                        listenStatusParser.parseJson(new JSONObject(resp.getData()));
                        int oldMode = AppState.pushMode;
                        // 老的状态留存
                        CacheManager.getInstance().putInt(DriverApplication.getAppContext(),
                                "driver_status_last", oldMode);
                        AppState.pushMode = listenStatusParser.listenStatus;
                        CacheManager.getInstance().putInt(DriverApplication.getAppContext(),
                                "driver_status", AppState.pushMode);

                        if (AppState.pushMode == 4) {
                            AppState.locationInfo.setListening(false);
                        } else {
                            AppState.locationInfo.setListening(true);
                        }

                        if (AppState.pushMode == 4 || oldMode == 4) {
                            EventBus.getDefault().post(new CommandData(30004));
                        }

                        EventBus.getDefault().post(new CommandData(30005));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showToast(resp.ret.message);
                    // 30005 is also posted when the server rejects the request, and onError posts
                    // it on a network failure. Listeners of this request get it on each of these
                    // paths.
                    EventBus.getDefault().post(new CommandData(30005));
                }
            }
            break;
        }
    }

    /**
     * dismiss can throw, for example once the host state has been saved; in that case the fragment
     * is removed by TAG through DialogUtils.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            DialogUtils.removeDialogFragment(getFragmentManager(), TAG);
        }
    }

    /**
     * Only request 26 needs extra handling here: it posts 30005 as its success path does. Other
     * failures get only the base class handling.
     */
    @Override
    public final void onError(int rid, RequestError error) {
        super.onError(rid, error);
        switch (rid) {
            case 26:
                EventBus.getDefault().post(new CommandData(30005));
                break;
        }
    }

    /**
     * Receives confirm results from ActionDialogFragment: 4 comes from the refuse dialog opened in
     * onClick, and 6 from the timeout dialog shown by OrderForceHandler.
     */
    @Override
    public final void onCall(int value, int kind) {
        switch (value) {
            case 4: {
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_order_force_refuse_sure");
                Order order = this.order;
                // A refuse that follows an accept tap does not overwrite the state-1 record with
                // state 2.
                if (!accepted) {
                    AppUtil.saveForceOrder(getActivity(), this.order, 2);
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("order_id", order.orderId);
                // Sent as request 19 and the dialog closes at once without waiting for the reply,
                // whose success only hides the panel.
                new RequestTask().execute(params, 19, this,
                        "/driver/refuseOrder");
                dismissSafely();
            }
            break;
            case 6:
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_order_force_continue_listen");
                // The status request is sent only when listening is currently off, as after the
                // timeout switched to mode 4. The dialog is dismissed either way.
                if (!AppState.locationInfo.isListening()) {
                    int lastPushMode = CacheManager.getInstance().getInt(
                            DriverApplication.getAppContext(), "driver_status_last");
                    // A stored 0 or 4 would not turn listening back on, so 1 is used instead. For
                    // example, last mode 4 gives 1, and last mode 2 gives 2.
                    if (lastPushMode == 0 || lastPushMode == 4) {
                        lastPushMode = 1;
                    }
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("from_status", AppState.pushMode);
                    params.put("to_status", lastPushMode);
                    new RequestTask().execute(params, 26, this,
                            "/driver/updteDriverListenStatus");
                }
                dismissSafely();
                break;
        }
    }

    /**
     * Builds the layout inside the base class's main container, resets per-show state and starts
     * the alert; order details are filled later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.order_new_force_one_kc_show1, getMainContainer(), true);
        // hide secondary container
        getSecondaryContainer().setVisibility(View.GONE);
        setMainBackground(R.color.transparent);

        // Reset on each view creation so a reused instance starts as not accepted.
        accepted = false;

        // The wait comes from the server parser data when it is present and positive. For example,
        // forceOrderWait 20 gives 20 seconds, while 0 or missing data gives 15.
        if (AppState.parserData != null && AppState.parserData.forceOrderWait > 0) {
            countdownSeconds = AppState.parserData.forceOrderWait;
        } else {
            countdownSeconds = 15;
        }

        pickupView = (ViewCustomTextViewDoubleImg) v.findViewById(R.id.view_pickup);
        destinationView = (ViewCustomTextViewDoubleImg) v.findViewById(R.id.view_destination);
        tvDestinationLabel = (TextView) v.findViewById(R.id.tv_destination_title);
        ivDestinationIcon = (ImageView) v.findViewById(R.id.iv_destination);
        destinationDivider = v.findViewById(R.id.view_divider);
        btnRefuse = (ImageButton) v.findViewById(R.id.ib_refuse);
        tvExtraFee = (TextView) v.findViewById(R.id.tv_extra_fee);
        tvIncome = (TextView) v.findViewById(R.id.tv_income);
        tvCountdown = (TextView) v.findViewById(R.id.tv_countdown);
        tvCountdown.setText(countdownSeconds+"s");

        tvPickupAddress = (TextView) v.findViewById(R.id.tv_pickup_address);
        tvContactName = (TextView) v.findViewById(R.id.tv_contact_holder_name);
        tvNote = (TextView) v.findViewById(R.id.tv_pickup_note);
        tvContactPhone = (TextView) v.findViewById(R.id.tv_holder_phone_num);
        layoutExtra = (LinearLayout) v.findViewById(R.id.layout_extra_fees);
        tvFee = (TextView) v.findViewById(R.id.tv_fee_hint);
        layoutFeeDetail = (LinearLayout) v.findViewById(R.id.layout_fee_detail);
        layoutSubsidy = (LinearLayout) v.findViewById(R.id.layout_subsidy);
        tvOrderType = (TextView) v.findViewById(R.id.tv_order_type);
        tvPriceTotal = (TextView) v.findViewById(R.id.tv_price_total);
        tvSubsidyHint = (TextView) v.findViewById(R.id.tv_subsidy_hint);
        ivPhoneIcon = (ImageView) v.findViewById(R.id.iv_phone_icon);
        countdownRipple = (TunaRipple) v.findViewById(R.id.ripple);
        // A tap on the ripple is the accept action; RippleTapListener stops the countdown and
        // sends the bid.
        countdownRipple.setTouchUpListener(new RippleTapListener(this));

        // Set while the offer is visible and cleared in onDestroy.
        AppState.isForceOrderShowing = true;

        // Looping keeps the sound playing until the app becomes ready (event 30010 pauses it), the
        // countdown reaches zero or the fragment is destroyed.
        alertPlayer = MediaPlayer.create(DriverApplication.getAppContext(), R.raw.force_sound);
        alertPlayer.setLooping(true);
        startAlarm();

        return view;
    }

    /**
     * Releases the player and cancels the countdown and ripple messages, so neither one touches
     * this fragment's views after it is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppState.isForceOrderShowing = false;
        if (alertPlayer != null) {
            alertPlayer.stop();
            alertPlayer.release();
            alertPlayer = null;
        }

        if (countdownHandler.hasMessages(1)) {
            countdownHandler.removeMessages(1);
        }
        // stop the repeating ripple message
        countdownHandler.removeMessages(4);
    }

    /**
     * Plays only while time remains and the application reports it is not ready, and stops
     * text-to-speech first so the two do not overlap.
     */
    private void startAlarm() {
        if (countdownSeconds > 0 && !DriverApplication.getInstance().getReady()) {
            TtsManager.getInstance().stop();
            alertPlayer.start();
        }
    }

    /**
     * Event 30010 follows the app's ready flag: when ready the alert pauses, and when not ready it
     * starts again. Nothing happens once the countdown has reached zero, because the player may
     * already be released.
     */
    @Override
    public void onEventMainThread(CommandData data) {
        switch (data.command) {
            case 30010:
                if (countdownSeconds > 0) {
                    if (DriverApplication.getInstance().getReady()) {
                        if (alertPlayer != null) {
                            alertPlayer.pause();
                        }
                    } else {
                        startAlarm();
                    }
                }
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (order == null) {
            showToast("order is null in order force");
        } else {
            // The first ripple pulse comes after two seconds and the first tick after one; message
            // 6 records the shown state at once.
            countdownHandler.sendEmptyMessageDelayed(0x4, 2000);
            countdownHandler.sendEmptyMessageDelayed(0x1, 1000);
            countdownHandler.sendEmptyMessage(0x6);

            layoutExtra.setVisibility(View.GONE);

            btnRefuse.setOnClickListener(this);

            // The destination name and its phone icon appear only when the order allows showing
            // the destination, destLoc exists and the name is non-empty.
            if (order.notShowDestLoc == 0 && order.destLoc != null && !TextUtils.isEmpty(order.destLoc.name)) {
                tvContactName.setVisibility(View.VISIBLE);
                ivPhoneIcon.setVisibility(View.VISIBLE);
                tvContactName.setText(order.destLoc.name);
            } else {
                tvContactName.setVisibility(View.GONE);
                ivPhoneIcon.setVisibility(View.GONE);
            }

            if (order.notShowDestLoc == 0 && order.destLoc != null && !TextUtils.isEmpty(order.destLoc.altName)) {
                tvContactPhone.setVisibility(View.VISIBLE);
                tvContactPhone.setText(order.destLoc.altName);
            } else {
                tvContactPhone.setVisibility(View.GONE);
            }

            // 特殊订单处理
            if (order.prodType == 1) {
                tvOrderType.setText("\u6307\u6d3e\u5355");
            } else if (order.prodType == 6) {
                tvOrderType.setText("\u6307\u6d3e\u5355(\u4e00\u53f7\u5feb\u8f66)");
            }

            // Fee and tip are cut to whole numbers. For example, estFee 32.8 becomes 32.
            int income = (int) order.estFee;
            int extra = (int) order.orderTip;
            String rawSubsidy = order.subsidyPer;
            String total = Integer.toString(income);
            // A zero or negative income hides the income text, but the total computed below is
            // still written into it.
            if (income <= 0) {
                tvIncome.setVisibility(View.GONE);
            } else {
                tvIncome.setVisibility(View.VISIBLE);
            }

            // Without a subsidy string, the total is income plus any positive tip. For example,
            // income 30 and tip 5 show 35 with the tip row visible, and a tip of 0 hides the fee
            // detail.
            if (TextUtils.isEmpty(rawSubsidy)) {
                layoutSubsidy.setVisibility(View.GONE);
                if (extra <= 0) {
                    tvExtraFee.setVisibility(View.GONE);
                    layoutFeeDetail.setVisibility(View.GONE);
                } else {
                    tvExtraFee.setVisibility(View.VISIBLE);
                    layoutFeeDetail.setVisibility(View.VISIBLE);
                    total = Integer.toString(income + extra);
                    tvExtraFee.setText(extra + "");
                }
            } else {
                // The subsidy string holds a multiplier and a cap separated by "#/#"; the cap is
                // cut to an int.
                String[] price = order.subsidyPer.split("#/#");
                int max = (int) Double.parseDouble(price[1]);
                double per = Double.parseDouble(price[0]);

                if (income <= 0) {
                    tvExtraFee.setVisibility(View.VISIBLE);
                } else {
                    // The bonus (per - 1) * income is capped at max. For example, with per 1.5 and
                    // max 20: income 100 gives a bonus of 50, which is over 20, so the total is
                    // 120 and the subsidy row shows; income 30 gives 15, which is not over 20, so
                    // the total is (int)(30 * 1.5) = 45.
                    if ((per - 1) * income > max) {
                        layoutSubsidy.setVisibility(View.VISIBLE);
                        total = Integer.toString(income + max);
                    } else {
                        layoutSubsidy.setVisibility(View.GONE);
                        tvExtraFee.setVisibility(View.VISIBLE);
                        total = Integer.toString((int) (income * per));
                    }
                }

                tvPriceTotal.setText(per + DriverApplication.getAppContext().getString(R.string.desc_order_times));
                String subsidyHint = DriverApplication.getAppContext().getString(R.string.desc_order_subsidy);
                tvSubsidyHint.setText(String.format(subsidyHint, max));
                tvExtraFee.setText(per + DriverApplication.getAppContext().getString(R.string.desc_order_times));

            }


            tvIncome.setText(total);

            tvPickupAddress.setText(order.startLoc.name);

            if (!TextUtils.isEmpty(order.startLoc.altName)) {
                tvNote.setVisibility(View.VISIBLE);
                tvNote.setText(order.startLoc.altName);
            } else {
                tvNote.setVisibility(View.GONE);
            }


            // Distance text is a string resource prefix followed by the value and unit that
            // NonceGenerator chooses for the same distance.
            String fee = DriverApplication.getAppContext().getString(R.string.distance_prefix)
                    + NonceGenerator.formatDistance(order.distance) + NonceGenerator.getDistanceUnit(order.distance);

            tvFee.setText(fee);

            // pickup view update.
            String pickupAdress = order.startLoc.name;
            String pickupNote = order.startLoc.altName;

            pickupView.setIconResource(R.drawable.icn_start);
            pickupView.setPrimaryText(pickupAdress);
            // UiHelper.shouldShowNote decides whether the pickup note gets a second line; when it
            // does not, the secondary row is hidden.
            if (!UiHelper.shouldShowNote(pickupAdress, pickupNote)) {
                pickupView.setSecondaryVisibility(View.GONE);
            } else {
                pickupView.setSecondaryVisibility(View.VISIBLE);
                pickupView.setSecondaryText(pickupNote);
            }

            // destination view update
            String contactName = order.destLoc.name;
            String contactPhone = order.destLoc.altName;

            // An empty destination name hides the whole destination block: view, icon, divider and
            // label.
            if (TextUtils.isEmpty(contactName)) {
                destinationView.setVisibility(View.GONE);
                ivDestinationIcon.setVisibility(View.GONE);
                destinationDivider.setVisibility(View.GONE);
                tvDestinationLabel.setVisibility(View.GONE);
            } else {
                ivDestinationIcon.setVisibility(View.VISIBLE);
                destinationDivider.setVisibility(View.VISIBLE);
                tvDestinationLabel.setVisibility(View.VISIBLE);

                destinationView.setVisibility(View.VISIBLE);
                destinationView.setIconResource(R.drawable.icn_terminal);
                destinationView.setPrimaryText(order.destLoc.name);
                if (!UiHelper.shouldShowNote(contactName, contactPhone)) {
                    destinationView.setSecondaryVisibility(View.GONE);
                } else {
                    destinationView.setSecondaryVisibility(View.VISIBLE);
                    destinationView.setSecondaryText(contactPhone);
                }
            }

        }
    }

    /**
     * The refuse button does not refuse at once; it opens a confirm dialog whose result comes back
     * through onCall with value 4.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_refuse:
                com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "click_order_force_refuse");
                ActionDialogFragment tipsDialog = ActionDialogFragment.newInstance();
                tipsDialog.setTextsWithValue(
                        DriverApplication.getAppContext().getString(R.string.msg_dialog_cancel_order_confirm),
                        DriverApplication.getAppContext().getString(R.string.dlgbtn_refuse),
                        DriverApplication.getAppContext().getString(R.string.dlgbtn_do_listen),
                        4);
                tipsDialog.setConfirmListener(this);
                DialogUtils.showDialogFragment(getChildFragmentManager(), tipsDialog, ActionDialogFragment.TAG);
                break;
        }
    }
}
