/*
 * Runs the end-of-trip billing screen. onViewCreated works out the fare distance, the mileage
 * adjustment range, the fee cap and the duration text from the OrderStatisticsParser and Order
 * given through setOrder and setOrderInfo, so both must be set before the fragment starts. The
 * plus and minus buttons step adjustedMileage within that range. A BillingClickListener on the
 * keypad view checks the toll, parking and distance input, then calls requestAffirm either
 * directly or through a confirmation dialog whose listener is this fragment. requestAffirm posts
 * the values to /driver/affirm, and onSuccess shows EndBillingDialog once the server answers with
 * code 0, while completeOrderState, dispatch and the broadcast and event handlers reset shared
 * AppState and close the dialog.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.driver.common.CacheManager;
import com.melnodex.driver.common.TimeFormatter;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.data.parsers.DriverInfoParser;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.data.parsers.OrderStatisticsParser;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.dialog.TrackQueue;
import com.melnodex.driver.http.RequestError;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.LocationInfo;
import com.melnodex.driver.state.Urls;
import com.melnodex.driver.common.AppUtil;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.container.DriverMainActivity;
import com.galmelor.tuna.TunaView;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class BillingAssistantFragment extends BaseTaxiDialog implements DriverCallListener {
    public static final String TAG = BillingAssistantFragment.class.getSimpleName();

    private TextView orderIdText;

    private TextView durationText;

    TextView distanceText;

    LinearLayout extraLayout;

    private TextView fareText;

    private ImageButton reduceMileageButton;

    private ImageButton addMileageButton;

    private LinearLayout distanceLayout;

    EditText distanceInput;

    private TextView waitFeeText;

    private View waitDivider;

    private LinearLayout waitLayout;

    EditText parkingInput;

    EditText tollInput;

    private TunaView tunaView;

    Order orderInfo;
    private OrderStatisticsParser order;
    private double fare = 0.0d;
    /**
     * adjustedMileage, tollFee and parkingFee hold the values that requestAffirm sends;
     * BillingClickListener overwrites them from the inputs just before submitting.
     */
    double adjustedMileage = 0.0d;
    double tollFee = 0.0d;
    double parkingFee = 0.0d;
    /**
     * Mileage adjustment range in whole units, replaced in onViewCreated: the maximum by a
     * positive amendSpaceMax, the minimum by minus the whole part of totalDis / 1000, so with no
     * recorded distance the mileage cannot drop below zero.
     */
    private int maxAdjustMileage = 10;
    private int minAdjustMileage = 0;
    /**
     * Cap that BillingClickListener applies to toll and parking fees; onViewCreated sets it to 500
     * when prodType is 5 and to 100 otherwise.
     */
    int maxFee = 0;
    /**
     * True when the screen shows the free-text distance field instead of the step buttons;
     * BillingClickListener then reads the distance from distanceInput.
     */
    boolean showDistanceInput = false;

    public static BillingAssistantFragment newInstance(){
        return new BillingAssistantFragment();
    }

    /**
     * Puts the driver back into a free state after a trip. It re-enables location reporting, picks
     * one of two state codes by AppState.isOnline and persists locationInfo under driver_info. It
     * then broadcasts frag_change with flag 3, a value without the 0x10 bit that onBroadcast here
     * tests. dispatch calls it on message 10112 before dismissing.
     */
    public static void completeOrderState() {
        EventBus.getDefault().post(new CommandData(30003));
        AppState.locationInfo.setEnabled(true);
        if(AppState.isOnline) {
            AppState.locationInfo.setState(262400);
        } else {
            AppState.locationInfo.setState(263424);
        }
        CacheManager.getInstance().save(DriverApplication.getAppContext(), "driver_info", AppState.locationInfo);
        Intent intent = new Intent("com.duodu.vip.base.frag_change");
        intent.putExtra("flag", 3);
        DriverApplication.getAppContext().sendBroadcast(intent);
        EventBus.getDefault().post(new CommandData(30025, null));
    }

    /**
     * Sends the final fees and mileage adjustment together with the current position as command
     * 10, which onSuccess matches; hidePanel in onSuccess and onError undoes the showPanel here.
     * Without a valid location nothing is sent and only a toast appears, and airport_fee always
     * goes out as the string 0.
     */
    final void requestAffirm() {
        Map<String, Object> params = new HashMap();
        LocationInfo currentLocation = AppState.locationInfo;
        if(currentLocation.hasValidLocation()) {
            params.put("order_id", order.orderId);
            params.put("ef_parking", parkingFee);
            params.put("ef_toll", tollFee);
            params.put("distance_adjust", adjustedMileage);
            params.put("airport_fee", "0");
            params.put("lat", currentLocation.getLatitude());
            params.put("lng", currentLocation.getLongitude());
            new RequestTask().execute(params, 10, this, "/driver/affirm");
            showPanel();
        } else {
            showToastRes(R.string.tip_none_location);
        }
    }

    /**
     * Shows adjustedMileage cut to an int with an explicit sign, and adds it to the fare text in
     * brackets when nonzero: fare 12.3 with mileage 3 gives +3 and 12.3(+3), and mileage -2 gives
     * -2 and 12.3(-2). The add and subtract buttons and BillingClickListener parse this distance
     * text back, so it must stay a plain number with an optional leading plus.
     */
    private void refreshMileageText(){
        if(adjustedMileage == 0) {
            distanceText.setText("" + (int)adjustedMileage);
            fareText.setText(fare + "");
        } else if(adjustedMileage > 0) {
            distanceText.setText("+" + (int)adjustedMileage);
            fareText.setText(fare + "(+" + (int)adjustedMileage + ")");
        } else {
            distanceText.setText("" + (int)adjustedMileage);
            fareText.setText(fare + "(" + (int)adjustedMileage + ")");
        }
    }

    /**
     * dismiss can throw, for example IllegalStateException after the activity state has been
     * saved; the fallback removes the fragment by TAG through DialogUtils.
     */
    private void dismissSafely() {
        try {
            this.dismiss();
        } catch (Exception e) {
            DialogUtils.removeDialogFragment(getFragmentManager(), TAG);
        }
    }

    @Override
    public final void onCall(int value, int kind) {
        switch (value) {
            // Value 1 dials servicePhone, or the default hotline when that is empty.
            // ACTION_CALL needs the CALL_PHONE permission. Value 2 sends the affirm request.
            case 1:
                String telNum = AppState.parserData.servicePhone;
                Uri uri = Uri.parse("tel:" + (TextUtils.isEmpty(telNum) ? DriverApplication.getAppContext().getString(R.string.default_service_hotline) : telNum));
                Intent intent = new Intent(Intent.ACTION_CALL, uri);
                this.startActivity(intent);
                break;
            default:
                if(value == 2) {
                    requestAffirm();
                }
                break;
        }

    }

    /**
     * A failed request only shows a toast and hides the progress panel; the dialog stays open, so
     * the form can be submitted again.
     */
    @Override
    public final void onError(int command, RequestError error) {
        showToastRes(R.string.tip_commit_fail);
        hidePanel();
    }

    /**
     * Code 0 means the affirm was accepted: the returned data is parsed into DriverInfoParser and
     * posted as event 30025, EndBillingDialog is shown, hasUnfinishedTrip is cleared and unread
     * messages are checked when the host is a DriverMainActivity. Any other code shows the server
     * message, and a parsing exception is only printed, leaving the screen unchanged with no
     * toast.
     */
    @Override
    public final void onSuccess(int command, ApiResponse res, Object userdata) {
        hidePanel();
        switch (command) {
            case 10:
                try {
                    if(res.ret.code == 0) {
                        DriverInfoParser driverInfo = new DriverInfoParser();
                        driverInfo.parseJson(new JSONObject(res.getData()));
                        EventBus.getDefault().post(new CommandData(30025, driverInfo));
                        EndBillingDialog endBillingDialog = EndBillingDialog.newInstance();
                        DialogUtils.showDialogFragment(getFragmentManager(), endBillingDialog, EndBillingDialog.TAG);
                        AppState.hasUnfinishedTrip = false;
                        FragmentActivity activity = getActivity();
                        if(activity instanceof DriverMainActivity) {
                            AppUtil.checkUnreadMessages((DriverMainActivity)activity);
                        }
                    } else {
                        showToast(res.ret.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    @Override
    protected final void onBroadcast(Context context, Intent intent) {
        // flag is a bit set, and only broadcasts carrying the 0x10 bit close this dialog: flag
        // 0x13 does, flag 3 does not.
        if(intent.getAction().equalsIgnoreCase("com.duodu.vip.base.frag_change")) {
            int flag = intent.getIntExtra("flag", 0);
            if((flag & 0x10) == 0x10) {
                dismissSafely();
            }
        }
    }

    public final void setOrder(OrderStatisticsParser order){
        this.order = order;
    }

    public final void setOrderInfo(Order orderInfo){
        this.orderInfo = orderInfo;
    }

    /**
     * Message 10112 finishes the order locally and closes the dialog; every message, handled or
     * not, still goes on to super.dispatch.
     */
    @Override
    public final void dispatch(Message msg) {
        switch(msg.what){
            case 10112:
                completeOrderState();
                dismissSafely();
                break;
            default:
                break;
        }
        super.dispatch(msg);
    }

    @Override
    public void onClick(View v){
        InputMethodManager imm;
        switch (v.getId()) {
            // Opens the web login page on the server host when debuggable and on the customer host
            // otherwise, passing the help page path with this order id as the url parameter and
            // the order status to WebViewFragment.
            case R.id.button_us_mc_right_text:{
                MobclickAgent.onEvent(getActivity(), "click_submit_billing_assistant");
                StringBuilder builder = new StringBuilder();
                String url ="/driver/driverHelp.html?isDriver=1&orderId="+order.orderId;
                Map<String, Object> params = new HashMap();
                params.put("url", url);
                builder.append(DriverApplication.debuggable ? Urls.serverHost : Urls.customerHost).append("/web-customer/login.html");
                WebViewFragment dialog = WebViewFragment.newInstanceWithPageType(builder.toString(), params, orderInfo.status);
                DialogUtils.showDialogFragment(getFragmentManager(), dialog, WebViewFragment.TAG);
                break;
            }
            case R.id.bt_add: {
                MobclickAgent.onEvent(getActivity(), "click_add_mileage");
                // The starting value is read back from distanceText rather than from
                // adjustedMileage, after stripping the plus sign that refreshMileageText writes.
                // At the maximum the value is clamped and a tip shown instead of adding one: with
                // max 10, 9 becomes 10 and 10 stays 10.
                String mileage = distanceText.getText().toString().trim().replace("+", "");
                adjustedMileage = Double.parseDouble(mileage);
                if(adjustedMileage >= maxAdjustMileage) {
                    adjustedMileage = maxAdjustMileage;
                    showToast(String.format(DriverApplication.getAppContext().getString(R.string.max_distance_adjust_tip), maxAdjustMileage));
                } else {
                    adjustedMileage += 1.0d;
                }
                refreshMileageText();
                break;
            }
            case R.id.bt_substract:{
                MobclickAgent.onEvent(getActivity(), "click_reduce_mileage");
                // Mirror of the add case: with minAdjustMileage -12, -11 becomes -12 and -12 stays
                // there, and the tip shows the bound as a positive number.
                String mileage = distanceText.getText().toString().trim().replace("+", "");
                adjustedMileage = Double.parseDouble(mileage);
                if(adjustedMileage <= minAdjustMileage) {
                    adjustedMileage = minAdjustMileage;
                    showToast(String.format(DriverApplication.getAppContext().getString(R.string.min_distance_adjust_tip), Math.abs(minAdjustMileage)));
                } else {
                    adjustedMileage -= 1.0d;
                }
                refreshMileageText();
                break;
            }
            default:{
                // Any other click, including one on the root view registered in onCreateView,
                // hides the soft keyboard using parkingInput's window token.
                imm = (InputMethodManager) getActivity().getSystemService("input_method");
                if(imm.isActive()) {
                    imm.hideSoftInputFromWindow(parkingInput.getWindowToken(), 0);
                }
                break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated into the base dialog's main container with attachToRoot true; the
        // view returned at the end is the base dialog's root, not this layout.
        View child = inflater.inflate(R.layout.numeric_assistant, getMainContainer(), true);
        viewHolder.rightLabel.setVisibility(View.VISIBLE);
        viewHolder.rightLabel.setText(R.string.finish_order);
        viewHolder.rightButton.setOnClickListener(this);
        viewHolder.titleText.setText(R.string.billing_assistant);
        viewHolder.iconView.setVisibility(View.GONE);

        tunaView = (TunaView) child.findViewById(R.id.numeric_assistant_view);
        tollInput = (EditText) child.findViewById(R.id.et_toll_fee_input);
        parkingInput = (EditText) child.findViewById(R.id.et_parking_input);
        addMileageButton = (ImageButton) child.findViewById(R.id.bt_add);
        reduceMileageButton = (ImageButton) child.findViewById(R.id.bt_substract);
        orderIdText = (TextView) child.findViewById(R.id.tv_order_id);
        durationText = (TextView) child.findViewById(R.id.tv_duration);
        distanceText = (TextView) child.findViewById(R.id.tv_auxiliary_distance);
        fareText = (TextView) child.findViewById(R.id.tv_auxiliary_fee);
        distanceLayout = (LinearLayout) child.findViewById(R.id.ll_distance_count);
        extraLayout = (LinearLayout) child.findViewById(R.id.ll_more_layout);
        distanceInput = (EditText) child.findViewById(R.id.et_distance_input);
        waitFeeText = (TextView) child.findViewById(R.id.tv_waiting_fee);
        waitDivider = child.findViewById(R.id.wait_divider);
        waitLayout = (LinearLayout) child.findViewById(R.id.ll_waiting_fee_layout);

        // Focus moves to the keypad view and the soft keyboard is hidden, so it is not left open
        // when the dialog appears.
        this.tunaView.requestFocus();

        InputMethodManager imm;

        View view = this.tunaView;
        imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if(imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }

        parent.setOnClickListener(this);

        return parent;
    }

    @Override
    public void onEventMainThread(CommandData commandData) {
        super.onEventMainThread(commandData);
        switch (commandData.command) {
            case 10007:
                dismissSafely();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stores the current order id each time the fragment starts; orderInfo is read here
        // without a null check, so it must already be set.
        CacheManager.getInstance().saveOrderId(DriverApplication.getAppContext(), orderInfo.orderId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The location state is set before the null check, so it changes even when the order data
        // is missing.
        AppState.locationInfo.setState(263680);

        // If either object is missing, only a toast is shown: no range, fee cap, labels or
        // listeners are set, so the keypad and mileage buttons do nothing.
        if(orderInfo == null || order == null) {
            showToastRes(R.string.order_info_error);
        } else {
            if(AppState.parserData.amendSpaceMax > 0) {
                maxAdjustMileage = AppState.parserData.amendSpaceMax;
            }

            if(order.totalDis != 0.0) {
                // Example: totalDis 12345 gives 12.345, cut to 12, so the minimum becomes -12.
                minAdjustMileage = -((int)(order.totalDis / 1000));
            }

            if(orderInfo.prodType == 5) {
                maxFee = 500;
                waitLayout.setVisibility( View.VISIBLE);
                waitDivider.setVisibility(View.VISIBLE);
                waitFeeText.setText(order.efService + "");
            } else {
                maxFee = 100;
                waitLayout.setVisibility(View.GONE);
                waitDivider.setVisibility(View.GONE);
            }

            // fare is totalDis / 1000 rounded to one decimal through a string: 12345 gives 12.345,
            // formatted as 12.3 and parsed back to 12.3.
            fare = Double.parseDouble((new DecimalFormat("0.0")).format(order.totalDis / 1000));
            // && binds tighter than ||, so the step buttons show when the destination has a name
            // and a positive latitude, or whenever fare is nonzero; only a zero fare with no
            // usable destination switches to free distance entry.
            if(!TextUtils.isEmpty(orderInfo.destLoc.name) && orderInfo.destLoc.lat > 0.0 || fare != 0.0) {
                distanceLayout.setVisibility(View.VISIBLE);
                distanceInput.setVisibility(View.GONE);
                showDistanceInput = false;
            } else {
                distanceLayout.setVisibility(View.GONE);
                distanceInput.setVisibility(View.VISIBLE);
                showDistanceInput = true;
            }

            // Messages 20009 and 20007 go to the activity and its local service, and the serving
            // counter and track queue are reset and saved under socket_serving; the casts need the
            // host to be a DriverMainActivity.
            android.os.Message message = android.os.Message.obtain();
            message.what = 20009;
            ((DriverMainActivity) getActivity()).onMessage(message);
            android.os.Message statusMsg = android.os.Message.obtain();
            statusMsg.what = 20007;
            ((DriverMainActivity)getActivity()).getLocalService().receive(statusMsg);
            AppState.servingCounter.clearServing();
            AppState.servingCounter.reset();
            TrackQueue.clearAll();
            CacheManager.getInstance().save(DriverApplication.getAppContext(), "socket_serving", AppState.servingCounter);
            if(order == null) {
                showToastRes(R.string.order_info_error);
            } else {
                fareText.setText(fare + "");
                orderIdText.setText(DriverApplication.getAppContext().getString(R.string.order_id) + order.orderId);
                // 秒数格式化为 时:分:秒，最多显示 99:59:59
                long totalSec = order.totalSec;
                String duration;
                if (totalSec <= 0L) {
                    duration = "00:00:00";
                } else {
                    // Worked cases: 125 s is 2 minutes, giving 00:02:05. 3725 s is 62 minutes, so
                    // hours is 1, restMinutes is 2 and seconds is 3725 - 3600 - 120 = 5, giving
                    // 01:02:05. 360000 s or more pushes hours past 99 and yields the fixed cap.
                    int minutes = (int) (totalSec / 60L);
                    if (minutes < 60) {
                        int seconds = (int) (totalSec % 60L);
                        duration = "00:" + TimeFormatter.twoDigits(minutes) + ":" + TimeFormatter.twoDigits(seconds);
                    } else {
                        int hours = minutes / 60;
                        if (hours > 99) {
                            duration = "99:59:59";
                        } else {
                            int restMinutes = minutes % 60;
                            duration = TimeFormatter.twoDigits(hours) + ":" + TimeFormatter.twoDigits(restMinutes) + ":"
                                    + TimeFormatter.twoDigits((int) (totalSec - hours * 3600 - restMinutes * 60));
                        }
                    }
                }
                durationText.setText(duration);
                // Submitting and mileage stepping are only wired up here, after the values they
                // depend on have been set.
                tunaView.setTouchUpListener(new BillingClickListener(this));
                addMileageButton.setOnClickListener(this);
                reduceMileageButton.setOnClickListener(this);
            }
        }

    }
}
