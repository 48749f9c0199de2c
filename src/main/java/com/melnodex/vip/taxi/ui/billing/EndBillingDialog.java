/*
 * Ends billing after a trip and lets the driver either go off duty or resume listening for orders.
 * Both choices send an updteDriverListenStatus request from the current AppState.pushMode. The
 * title button asks for status 4 under request id 18; the continue view asks for the cached
 * previous status under id 26. On a zero return code, onSuccess handles both the same way: it
 * caches the old and new push modes, updates the listening flag, posts EventBus commands and calls
 * endBillingAndDismiss. That method resets and saves the driver state, broadcasts a fragment
 * change and closes the dialog.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.greenrobot.event.EventBus;
import com.melnodex.driver.common.CacheManager;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.data.parsers.ListenStatusParser;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.R;
import com.galmelor.tuna.TunaView;
import com.galmelor.tuna.TouchUpListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class EndBillingDialog extends BaseTaxiDialog {

    public final static String TAG = EndBillingDialog.class.getSimpleName();

    private TunaView tunaView;
    private boolean listenPending = false;

    public static EndBillingDialog newInstance() {
        return new EndBillingDialog();
    }

    /**
     * Command 30003 is posted before the driver state changes. The driver_info cache is written
     * after setEnabled and setState, so the saved copy holds the new state, and 10007 is posted
     * only after the broadcast.
     */
    private void endBillingAndDismiss() {
        EventBus.getDefault().post(new CommandData(30003));
        AppState.locationInfo.setEnabled(true);
        if(AppState.isOnline){
            AppState.locationInfo.setState(262400);
        }else{
            AppState.locationInfo.setState(263424);
        }
        CacheManager.getInstance().save(DriverApplication.getInstance(), "driver_info", AppState.locationInfo);
        Intent intent = new Intent("com.duodu.vip.base.frag_change");
        intent.putExtra("flag", 3);
        DriverApplication.getInstance().sendBroadcast(intent);
        EventBus.getDefault().post(new CommandData(10007));
        // 关闭对话框
        try {
            dismiss();
        } catch (Exception e) {
            DialogUtils.removeDialogFragment(getFragmentManager(), TAG);
        }
    }

    @Override
    public final void onSuccess(int requestId, ApiResponse response, Object obj) {
        // 先调用父类的方法，然后再处理ApiResponse
        super.onSuccess(requestId, response, obj);
        switch (requestId){
            case 18:

                // The parsed status becomes AppState.pushMode, and the previous one is saved as
                // driver_status_last for the continue button to read back. For example, going off
                // duty from 1 saves 1, sets pushMode to 4, turns listening off and posts 30004.
                if(response.ret.code == 0){
                    ListenStatusParser parser = new ListenStatusParser();
                    try {
                        parser.parseJson(new JSONObject(response.getData()));
                        // 保存最后一次的状态,用于继续接单和开始听单goToMyList的判断
                        int lastStatus = AppState.pushMode;
                        CacheManager.getInstance().save(DriverApplication.getInstance(),
                                "driver_status_last", lastStatus);
                        AppState.pushMode = parser.listenStatus;
                        CacheManager.getInstance().save(DriverApplication.getInstance(),
                                "driver_status", AppState.pushMode);
                        if (AppState.pushMode == 4) {
                            AppState.locationInfo.setListening(false);
                        } else {
                            AppState.locationInfo.setListening(true);
                        }
                        // 30004 is posted when entering or leaving mode 4, for example going from
                        // 4 back to 1.
                        if(AppState.pushMode == 4 || lastStatus == 4){
                            EventBus.getDefault().post(new CommandData(30004));
                        }
                        endBillingAndDismiss();
                        EventBus.getDefault().post(new CommandData(30005));
                    } catch (JSONException e) {
                        // A parse failure only prints the stack trace, so the dialog stays open
                        // and 30005 is not posted.
                        e.printStackTrace();
                    }
                }else{
                    // A nonzero code when going off duty only shows the server's message.
                    showToast(response.ret.message);
                }
                break;

            case 26:

                if(response.ret.code == 0){
                    ListenStatusParser parser = new ListenStatusParser();
                    try {
                        parser.parseJson(new JSONObject(response.getData()));
                        // 保存最后一次的状态,用于继续接单和开始听单goToMyList的判断
                        int lastStatus = AppState.pushMode;
                        CacheManager.getInstance().save(DriverApplication.getInstance(),
                                "driver_status_last", lastStatus);
                        AppState.pushMode = parser.listenStatus;
                        CacheManager.getInstance().save(DriverApplication.getInstance(),
                                "driver_status", AppState.pushMode);
                        if (AppState.pushMode == 4) {
                            AppState.locationInfo.setListening(false);
                        } else {
                            AppState.locationInfo.setListening(true);
                        }
                        if(AppState.pushMode == 4 || lastStatus == 4){
                            EventBus.getDefault().post(new CommandData(30004));
                        }
                        endBillingAndDismiss();
                        EventBus.getDefault().post(new CommandData(30005));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Unlike request 18, a failed continue request also posts 30005.
                    showToast(response.ret.message);
                    EventBus.getDefault().post(new CommandData(30005));
                }
                break;
        }
    }

    @Override
    protected final void onBroadcast(Context context, Intent intent) {
        super.onBroadcast(context, intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_primary_button:

                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("from_status", AppState.pushMode);
                // Status 4 is the off-duty value that onSuccess tests to switch listening off and
                // to post 30004.
                params.put("to_status", 4);
                new RequestTask().execute(params, 18, this,
                        "/driver/updteDriverListenStatus");

                MobclickAgent.onEvent(getActivity(), "click_end_billing_go_to_off");

                break;

            default:
                break;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        View content = inflater.inflate(R.layout.order_by_submit, getMainContainer(), true);
        viewHolder.primaryText.setVisibility(View.VISIBLE);
        viewHolder.titleText.setText(R.string.end_billing_title);
        viewHolder.secondaryButton.setVisibility(View.GONE);
        viewHolder.primaryText.setText(R.string.end_billing_off_duty);
        viewHolder.primaryButton.setOnClickListener(this);
        tunaView = (TunaView)content.findViewById(R.id.end_billing_continue);
        tunaView.setTouchUpListener(new ContinueListenClickListener());
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Inner class so the request can pass the outer dialog as its callback through
     * EndBillingDialog.this.
     */
    private final class ContinueListenClickListener implements TouchUpListener {

        @Override
        public final void onTouchUp(View v) {
            switch(v.getId()){
                case R.id.end_billing_continue:

                    MobclickAgent.onEvent(getActivity(), "click_end_billing_continue_listen_order");

                    int lastStatus = CacheManager.getInstance().getInt(DriverApplication.getInstance(), "driver_status_last");
                    // 上次状态未初始化或为收车时，默认为听单
                    switch (lastStatus){
                        case 0:
                        case 4:
                            lastStatus = 1;
                            break;
                    }
                    // A cached 2 is sent unchanged, while a cached 0 or 4 has become 1 above.
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    params.put("from_status", AppState.pushMode);
                    params.put("to_status", lastStatus);
                    new RequestTask().execute(params, 26, EndBillingDialog.this,
                            "/driver/updteDriverListenStatus");

                    break;
            }
        }
    }
}
