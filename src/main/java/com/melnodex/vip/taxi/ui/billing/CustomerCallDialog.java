/*
 * Shows an order's pickup and drop-off addresses, product type, fare, note and the rider's and
 * booker's contacts, and lets the driver phone either contact or open a complaint page. setOrder,
 * and optionally setMode, must be called before the view is created, because onViewCreated reads
 * both and stops after a toast when no order is set. A call takes two steps. The button handler in
 * onClick checks the number, reports a first call to the server and opens a confirm dialog with
 * this class as its listener. On confirmation, onCall reports a second call, logs analytics and
 * starts the phone call with the chosen number.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.driver.common.TimeFormatter;
import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.common.UiHelper;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.Urls;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.views.ViewCustomTextViewDoubleImg;
import com.umeng.analytics.MobclickAgent;
import com.jalsania.device.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class CustomerCallDialog extends BaseTaxiDialog implements DriverCallListener {

    /**
     * Fragment tag; dismissSafely falls back to removing the fragment registered under it when
     * dismiss throws.
     */
    public final static String TAG = CustomerCallDialog.class.getSimpleName();

    private ViewCustomTextViewDoubleImg pickupView;
    private ViewCustomTextViewDoubleImg destView;
    private TextView remarkView;
    private TextView orderIdText;
    private TextView priceText;
    private TextView extraView;
    private LinearLayout extraLayout;
    private LinearLayout statusBgLayout;
    private LinearLayout statusIconLayout;
    private ImageView statusIcon;
    private TextView statusText;
    private TextView destLabelText;
    private LinearLayout waitLayout;
    private TextView waitTimeText;
    private TextView timeText;
    private View waitDivider;
    private ImageView arrowIcon;
    private View arrowDivider;
    private Button closeButton;
    /**
     * Set through setOrder; onViewCreated attaches no click listeners when it is null, so the
     * click handlers and report methods only run with an order present.
     */
    private Order order;
    private RelativeLayout ordererLayout;
    private TextView useCarPhoneText;
    private TextView useCarNameText;
    private TextView confirmOrderPhoneText;
    private TextView confirmOrderNameText;
    private TextView reportButtonText;
    private TextView ordererCallButtonText;
    private TextView passengerCallButtonText;
    /**
     * Set through setMode and read only in onViewCreated, where it picks the report button's
     * enabled state and icon: 35 and 37 enable it with a press-sensitive icon, and any other
     * value, including the default 0, disables it with a fixed icon.
     */
    private int mode = 0;

    public static CustomerCallDialog newInstance() {
        return new CustomerCallDialog();
    }

    // 关闭对话框，失败时从FragmentManager中移除
    private void dismissSafely() {
        // Used by the close button, by clickAction and after the complaint page is opened.
        try {
            dismiss();
        } catch (Exception e) {
            DialogUtils.removeDialogFragment(getFragmentManager(), TAG);
        }
    }

    /** 记录司机第二次呼叫用户 **/
    private void reportSecondCall() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        if (!TextUtils.isEmpty(order.orderId))
            params.put("order_id", order.orderId);
        // has_clicked_button is always 1; order_id is left out of the map when the order has no
        // id, rather than sent empty. RequestTask gets request id 30, this dialog as the callback
        // and the second-call path.
        params.put("has_clicked_button", 1);
        // call back
        new RequestTask().execute(params, 30,
                this, "/driver/driverCallCustomerSecond");
    }

    /** 记录司机点了呼叫用户 **/
    private void reportCallCustomer(String customerPhone) {
        // Runs when a call button is pressed with a non-empty number, before the confirm dialog
        // appears, so the first call is recorded even if the driver then cancels.
        HashMap<String, Object> params = new HashMap<String, Object>();
        if (!TextUtils.isEmpty(order.orderId)) {
            params.put("order_id", order.orderId);
        }
        // The value of getDriverId is sent under the driver_phone key, and only when it is
        // non-empty; the request itself uses id 29 and the first-call path.
        if (!TextUtils.isEmpty(AppState.locationInfo.getDriverId())) {
            params.put("driver_phone", AppState.locationInfo.getDriverId());
        }
        params.put("has_clicked_button", 1);
        // customer_phone is always put, and both callers pass only a non-empty number.
        params.put("customer_phone", customerPhone);
        // call back
        new RequestTask().execute(params, 29,
                this, "/driver/driverCallCustomerFirst");
    }

    /**
     * Mode 0 comes from the passenger call's confirm dialog, and mode 1 from the orderer call's.
     * Mode 0 dials useCarPhone and mode 1 dials confirmOrderPhone. Any other mode dials
     * useCarPhone and skips the second-call report. The parameter shadows the mode field.
     */
    @Override
    public void onCall(int mode, int kind) {
        // This default covers modes other than 0 and 1, which dial the rider's number without a
        // second-call report; case 0 assigns the same value again.
        String customerPhone = order.customerPhone;
        switch (mode) {
            case 0:
                customerPhone = order.customerPhone;
                reportSecondCall();
                MobclickAgent.onEvent(getActivity(), "click_call_customer_phone;");
                break;
            case 1:
                customerPhone = order.orderCustomerPhone;
                reportSecondCall();
                MobclickAgent.onEvent(getActivity(), "click_call_customer_phone;");
                break;
        }

        // By this point the second-call report and the plain analytics event for modes 0 and 1
        // have already been sent, even when the number turns out to be empty here.
        if (TextUtils.isEmpty(customerPhone)) {
            showToastRes(R.string.customer_phone_empty);
        } else {
            // 拨打电话
            try {
                // Every analytics value is a string, and a missing locationInfo or order is logged
                // as the text null. Any Throwable while building or sending the event is printed
                // and swallowed, so the call below still goes ahead.
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("driver_id",
                        AppState.locationInfo != null ? Long.toString(AppState.locationInfo
                                .getDriverNo()) : "null");
                params.put("driver_phone",
                        AppState.locationInfo != null ? AppState.locationInfo.getDriverId() : "null");
                params.put("order_id",
                        order != null ? order.orderId : "null");
                params.put("order_props", order != null ? Integer
                        .toString(order.orderProps) : "null");
                params.put("order_type",
                        order != null ? Integer.toString(order.orderType)
                                : "null");
                params.put("prod_type",
                        order != null ? Integer.toString(order.prodType)
                                : "null");
                params.put("order_status", order != null ? Integer
                        .toString(order.status) : "null");
                MobclickAgent.onEvent(getActivity(), "click_call_customer_phone;",
                        params);

            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The number is appended to a tel: URI as it is; ACTION_CALL places the call directly
            // instead of opening the dial pad, which requires the CALL_PHONE permission.
            Uri uri = Uri.parse("tel:" + customerPhone);
            Intent intent = new Intent(Intent.ACTION_CALL, uri);
            startActivity(intent);
        }
    }

    /**
     * Stores the order reference; it must be set before the view is created for the details and
     * buttons to work.
     */
    public void setOrder(Order order) {
        this.order = order;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Overrides the base dialog's action hook so that it only closes this dialog.
     */
    @Override
    public void clickAction() {
        dismissSafely();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.call_report_button: {
                MobclickAgent.onEvent(getActivity(), "click_order_inform");
                // 行程投诉
                DeviceInfo.getInstance(DriverApplication.getInstance());
                // Values are concatenated as they are; with orderId 123 and device id d1 this
                // reads
                // /driver/reportCustomerBadOrder.html?isDriver=1&orderId=123&deviceId=d1&phone=
                // followed by the rider's number.
                String commentPostfix = "/driver/reportCustomerBadOrder.html?isDriver=1&orderId=" + order.orderId
                        + "&deviceId="
                        + DeviceInfo.getDeviceId() + "&phone=" + order.customerPhone;

                // The page path reaches the web view under the url key, while the address actually
                // loaded is the login page chosen below.
                Map<String, Object> args = new HashMap<String, Object>();
                args.put("url", commentPostfix);

                String commentUrl;
                // Debuggable builds point the login page at Urls.serverHost, release builds at
                // Urls.customerHost.
                if (DriverApplication.debuggable)
                    commentUrl = Urls.serverHost + "/web-customer/login.html";
                else
                    commentUrl = Urls.customerHost + "/web-customer/login.html";

                WebViewFragment df = WebViewFragment.newInstance(R.string.report_title, commentUrl,
                        args, R.string.call_direct, 0);
                DialogUtils.showDialogFragment(getFragmentManager(), df, WebViewFragment.TAG);
                // The complaint page is added to the parent fragment manager, not the child one,
                // so it stays up after this dialog is dismissed.
                dismissSafely();
                break;
            }
            // Each call button checks and reports the number it calls: the rider's (mode 0) or the
            // booker's (mode 1). The mode passed to the confirm dialog decides in onCall which
            // number is dialled.
            case R.id.call_passenger_button: {
                // The event is logged on every press, even when the number is empty.
                MobclickAgent.onEvent(getActivity(), "click_call_customer_phone;");
                String customerPhone = order.customerPhone;
                if (TextUtils.isEmpty(customerPhone)) {
                    showToastRes(R.string.customer_phone_empty);
                } else {
                    reportCallCustomer(customerPhone);
                    // 电话确认提示框
                    ActionDialogFragment df = ActionDialogFragment.newInstance();
                    df.setTextsWithValue(DriverApplication.getInstance()
                            .getString(R.string.call_passenger_confirm), DriverApplication
                            .getInstance()
                            .getString(R.string.cancel), DriverApplication.getInstance().getString(R.string.dialog_call_passenger_ok), 0);
                    df.setConfirmListener(this);
                    // The confirm dialog goes on the child fragment manager with this dialog as
                    // its confirm listener; confirming it leads to onCall with mode 0.
                    DialogUtils.showDialogFragment(getChildFragmentManager(), df, ActionDialogFragment.TAG);
                }
                break;
            }
            case R.id.call_orderer_button: {

                MobclickAgent.onEvent(getActivity(), "click_call_customer_phone;");
                // The booker's number, the one mode 1 dials.
                String ordererPhone = order.orderCustomerPhone;

                if (TextUtils.isEmpty(ordererPhone)) {
                    showToastRes(R.string.customer_phone_empty);
                } else {
                    reportCallCustomer(ordererPhone);
                    ActionDialogFragment df = ActionDialogFragment.newInstance();
                    df.setTextsWithValue(DriverApplication.getInstance()
                            .getString(R.string.call_orderer_confirm), DriverApplication.getInstance()
                            .getString(R.string.cancel), DriverApplication.getInstance().getString(R.string.dialog_call_orderer_ok), 1);
                    df.setConfirmListener(this);
                    // Same flow as the passenger button; confirming it leads to onCall with mode
                    // 1, which dials the booker's number.
                    DialogUtils.showDialogFragment(getChildFragmentManager(), df, ActionDialogFragment.TAG);
                }
                break;
            }
            case R.id.call_close_button:
                dismissSafely();
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the order layout into the base dialog's main container, hides the secondary
     * container and caches the views that onViewCreated and onClick use, then returns the base
     * class's root rather than the inflated content.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        // With attachToRoot true, inflate returns the main container itself, so the findViewById
        // calls below search that container.
        View content = inflater.inflate(R.layout.order_address_detail_dialog, getMainContainer(), true);
        getSecondaryContainer().setVisibility(View.GONE);
        setMainBackground(R.color.translucentDark);

        pickupView = (ViewCustomTextViewDoubleImg) content.findViewById(R.id.call_pickup_view);
        destView = (ViewCustomTextViewDoubleImg) content.findViewById(R.id.call_dest_view);

        remarkView = (TextView) content.findViewById(R.id.call_remark_text);
        orderIdText = (TextView) content.findViewById(R.id.call_order_id_text);
        priceText = (TextView) content.findViewById(R.id.call_price_text);

        extraView = (TextView) content.findViewById(R.id.call_extra_text);
        extraLayout = (LinearLayout) content.findViewById(R.id.call_extra_layout);

        statusBgLayout = (LinearLayout) content.findViewById(R.id.call_status_bg_layout);
        statusIconLayout = (LinearLayout) content.findViewById(R.id.call_status_icon_layout);
        statusText = (TextView) content.findViewById(R.id.call_status_text);
        statusIcon = (ImageView) content.findViewById(R.id.call_status_icon);

        destLabelText = (TextView) content.findViewById(R.id.call_dest_label);

        waitLayout = (LinearLayout) content.findViewById(R.id.call_wait_layout);
        waitTimeText = (TextView) content.findViewById(R.id.call_wait_time_text);
        timeText = (TextView) content.findViewById(R.id.call_time_text);
        waitDivider = content.findViewById(R.id.call_wait_divider);
        arrowIcon = (ImageView) content.findViewById(R.id.call_arrow_icon);
        arrowDivider = content.findViewById(R.id.call_arrow_divider);

        ordererLayout = (RelativeLayout) content.findViewById(R.id.call_orderer_layout);
        useCarPhoneText = (TextView) content.findViewById(R.id.call_use_car_phone);
        useCarNameText = (TextView) content.findViewById(R.id.call_use_car_name);
        confirmOrderPhoneText = (TextView) content.findViewById(R.id.call_orderer_phone);
        confirmOrderNameText = (TextView) content.findViewById(R.id.call_orderer_name);

        reportButtonText = (TextView) content.findViewById(R.id.call_report_button);
        passengerCallButtonText = (TextView) content.findViewById(R.id.call_passenger_button);
        ordererCallButtonText = (TextView) content.findViewById(R.id.call_orderer_button);

        closeButton = (Button) content.findViewById(R.id.call_close_button);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without an order, the toast is the only feedback: no listeners are attached and every
        // view keeps its layout defaults.
        if (order == null) {
            showToastRes(R.string.order_info_error);
            return;
        }

        reportButtonText.setOnClickListener(this);
        passengerCallButtonText.setOnClickListener(this);
        ordererCallButtonText.setOnClickListener(this);
        closeButton.setOnClickListener(this);


        // deliver status rules
        switch (order.prodType) {
            // prodType picks the icon, backgrounds and label. Only 5, the hourly product, shows
            // the wait row, and 6 reuses the instant-order visuals with its own label. Unknown
            // values show a toast and leave the layout's defaults in place, including the wait
            // row's visibility.
            case 1:
                statusIcon.setBackgroundResource(R.drawable.img_order_type_now);
                statusIconLayout.setBackgroundResource(R.drawable.bg_order_title_now);
                statusBgLayout.setBackgroundResource(R.drawable.bg_order_type_now);
                statusText.setText(DriverApplication.getInstance().getString(R.string.prod_type_instant));
                waitLayout.setVisibility(View.GONE);
                waitDivider.setVisibility(View.GONE);
                break;
            case 2:
                statusIcon.setBackgroundResource(R.drawable.img_order_type_reservation);
                statusIconLayout.setBackgroundResource(R.drawable.bg_order_title_reservation);
                statusBgLayout.setBackgroundResource(R.drawable.bg_order_type_reservation);
                statusText.setText(DriverApplication.getInstance().getString(R.string.prod_type_reservation));
                waitLayout.setVisibility(View.GONE);
                waitDivider.setVisibility(View.GONE);
                break;
            case 3:
                statusIcon.setBackgroundResource(R.drawable.img_order_type_from);
                statusIconLayout.setBackgroundResource(R.drawable.bg_order_title_from);
                statusBgLayout.setBackgroundResource(R.drawable.bg_order_type_from);
                statusText.setText(DriverApplication.getInstance().getString(R.string.prod_type_pickup_airport));
                waitLayout.setVisibility(View.GONE);
                waitDivider.setVisibility(View.GONE);
                break;
            case 4:
                statusIcon.setBackgroundResource(R.drawable.img_order_type_to);
                statusIconLayout.setBackgroundResource(R.drawable.bg_order_title_to);
                statusBgLayout.setBackgroundResource(R.drawable.bg_order_type_to);
                statusText.setText(DriverApplication.getInstance().getString(R.string.prod_type_dropoff_airport));
                waitLayout.setVisibility(View.GONE);
                waitDivider.setVisibility(View.GONE);
                break;
            case 5:
                statusIcon.setBackgroundResource(R.drawable.img_order_type_lease);
                statusIconLayout.setBackgroundResource(R.drawable.bg_order_title_lease);
                statusBgLayout.setBackgroundResource(R.drawable.bg_order_type_lease);
                statusText.setText(DriverApplication.getInstance().getString(R.string.prod_type_hourly));
                waitLayout.setVisibility(View.VISIBLE);
                waitDivider.setVisibility(View.VISIBLE);

                // A zero or negative waitTime leaves the wait text as the layout supplies it.
                if (order.waitTime > 0L)
                    waitTimeText.setText(TimeFormatter.formatWaitTime(order.waitTime));
                break;
            case 6:
                statusIcon.setBackgroundResource(R.drawable.img_order_type_now);
                statusIconLayout.setBackgroundResource(R.drawable.bg_order_title_now);
                statusBgLayout.setBackgroundResource(R.drawable.bg_order_type_now);
                statusText.setText(DriverApplication.getInstance().getString(R.string.prod_type_instant_express));
                waitLayout.setVisibility(View.GONE);
                waitDivider.setVisibility(View.GONE);
                break;
            default:
                showToast(DriverApplication.getInstance().getString(R.string.order_status_abnormal));
                break;

        }

        // 根据配置的司机列表判断举报按钮是否可见
        String idsString = "";
        // isShowReportBtn is a comma-separated list of driver numbers; spaces are stripped first,
        // so " 12, 34" becomes "12,34".
        if (AppState.parserData != null) {
            idsString = AppState.parserData.isShowReportBtn.replaceAll(" ", "");
        }
        if (TextUtils.isEmpty(idsString)) {
            reportButtonText.setVisibility(View.GONE);
        } else {
            try {
                // The button is shown as soon as an entry equals this driver's number, and each
                // non-matching entry before that hides it. For example, list "12,34" with driver
                // 34 hides it at 12, then shows it at 34. Reaching an entry that is not an integer
                // throws, and the catch hides the button.
                String[] driverIds = idsString.split(",");
                for (int i = 0; i < driverIds.length; i++) {
                    if (AppState.locationInfo != null
                            && Integer.parseInt(driverIds[i]) == AppState.locationInfo.getDriverNo()) {
                        reportButtonText.setVisibility(View.VISIBLE);
                        break;
                    }
                    reportButtonText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                reportButtonText.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }
        // This switch only sets the enabled state and icon, while visibility was settled above, so
        // a disabled button can still be visible.
        switch (mode) {
            case 35:

                reportButtonText.setEnabled(true);

                StateListDrawable drawable = new StateListDrawable();
                drawable.addState(new int[]{-android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.icon_report));
                drawable.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.icon_report_press));
                reportButtonText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

                break;
            case 37:

                reportButtonText.setEnabled(true);

                StateListDrawable drawableTwo = new StateListDrawable();
                drawableTwo.addState(new int[]{-android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.icon_report));
                drawableTwo.addState(new int[]{android.R.attr.state_pressed}, getResources().getDrawable(R.drawable.icon_report_press));
                reportButtonText.setCompoundDrawablesWithIntrinsicBounds(null, drawableTwo, null, null);

                break;
            case 39:
                reportButtonText.setEnabled(false);
                reportButtonText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_report_zhihui, 0, 0);
                break;
            default:
                reportButtonText.setEnabled(false);
                reportButtonText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_report_zhihui, 0, 0);
                break;

        }

        // 上车地点
        String startTitle = order.startLoc.name;
        String startSub = order.startLoc.altName;
        pickupView.setIconResource(R.drawable.icn_start);

        pickupView.setPrimaryText(startTitle);
        // The sub-address line appears only when UiHelper.shouldShowNote accepts the name and address
        // pair.
        if (!UiHelper.shouldShowNote(startTitle, startSub)) {
            pickupView.setSecondaryVisibility(View.GONE);
        } else {
            pickupView.setSecondaryVisibility(View.VISIBLE);
            pickupView.setSecondaryText(startSub);
        }

        // 下车地点
        String destTitle = order.destLoc.name;
        String destSub = order.destLoc.altName;
        // An order without a destination name hides the destination view together with its arrow,
        // divider and label.
        if (TextUtils.isEmpty(destTitle)) {
            destView.setVisibility(View.GONE);
            arrowIcon.setVisibility(View.GONE);
            arrowDivider.setVisibility(View.GONE);
            destLabelText.setVisibility(View.GONE);
        } else {
            arrowIcon.setVisibility(View.VISIBLE);
            arrowDivider.setVisibility(View.VISIBLE);
            destLabelText.setVisibility(View.VISIBLE);
            destView.setVisibility(View.VISIBLE);
            destView.setIconResource(R.drawable.icn_terminal);

            destView.setPrimaryText(order.destLoc.name);
            if (!UiHelper.shouldShowNote(destTitle, destSub)) {
                destView.setSecondaryVisibility(View.GONE);
            } else {
                destView.setSecondaryVisibility(View.VISIBLE);
                destView.setSecondaryText(destSub);
            }
        }

        // 预约备注
        String remark = order.orderNote;
        if (TextUtils.isEmpty(remark)) {
            remarkView.setVisibility(View.GONE);
        } else {
            remarkView.setVisibility(View.VISIBLE);
            remarkView.setText(remark);
        }

        // estFee is turned into text by string concatenation, with no currency or number
        // formatting.
        priceText.setText(order.estFee + "");

        String customerName = order.customerName;
        String customerPhone = order.customerPhone;
        String ordererName = order.orderCustomerName;
        String ordererPhone = order.orderCustomerPhone;

        DebugLog.debug("----=mUseCarName = " + customerName + "  , mUseCarPhone = " + customerPhone + "  , mConfirmOrderName = "
                + ordererName + ",   mConfirmOrderPhone = " + ordererPhone);
        // 没有代叫时led的判断 ， 是否使用者和呼叫者相同
        boolean ordererHidden = false;
        // The booker section is hidden when the rider's phone or name is empty, or when the
        // booker's phone equals the rider's and either the names match or the rider carries the
        // default customer name. Example: same phone, rider named with default_customer_name,
        // booker named otherwise gives hidden; same phone with two different names gives shown.
        if (!TextUtils.isEmpty(customerPhone) && !TextUtils.isEmpty(customerName)) {
            if (customerPhone.equals(ordererPhone)) {
                if (customerName.equals(ordererName) || customerName.equals(DriverApplication.getInstance().getString(R.string.default_customer_name)))
                    ordererHidden = true;
            }
        } else {
            ordererHidden = true;
        }
        if (ordererHidden) {
            ordererLayout.setVisibility(View.GONE);
            // The rider's line is filled in either case, with the passenger label appended in
            // brackets after the name.
            useCarPhoneText.setText(customerPhone);
            useCarNameText.setText(customerName + "(" + DriverApplication.getInstance().getResources().getString(R.string.label_passenger) + ")");
        } else {
            ordererLayout.setVisibility(View.VISIBLE);
            useCarPhoneText.setText(customerPhone);
            useCarNameText.setText(customerName + "(" + DriverApplication.getInstance().getResources().getString(R.string.label_passenger) + ")");
            confirmOrderPhoneText.setText(ordererPhone);
            confirmOrderNameText.setText(ordererName + "(" + DriverApplication.getInstance().getResources().getString(R.string.label_orderer) + ")");
        }

        // With an empty order id, the id line keeps whatever the layout supplies.
        if (!TextUtils.isEmpty(order.orderId)) {
            orderIdText.setText(DriverApplication.getInstance().getString(R.string.order_id) + " "
                    + order.orderId);
        }

        // An empty appointTime leaves timeText as the layout supplies it.
        String appointTime = order.appointTime;
        if (!TextUtils.isEmpty(appointTime)) {
            // The first pattern gives the hour and minute. A full result
            // reads like "14:30 3月5日 (星期二)", with the weekday name following the device locale.
            String clock = TimeFormatter.formatDate(appointTime,
                    "HH:mm");
            String date = TimeFormatter.formatDate(appointTime,
                    "M月d日");
            String weekday = TimeFormatter.formatDate(appointTime,
                    "EEEE");
            String finalDateString = clock + " " + date + " (" + weekday + ")";
            timeText.setText(finalDateString);
        }

        String extra = order.extra;

        // The literal text null counts as no extra, just like a null or empty value, and hides the
        // whole row.
        if(!TextUtils.isEmpty(extra) && !"null".equals(extra)){
            extraLayout.setVisibility(View.VISIBLE);
            extraView.setText(extra);
        }else{
            extraLayout.setVisibility(View.GONE);
        }
    }
}
