/*
 * Runs the driver's home screen: a sliding order list with a header list of grabbed-order status
 * rows and a footer, an empty-state panel holding a silence notice, listen settings and a notice
 * list, and two duty buttons. A listen-mode change goes out as request 18 from switchListenStatus.
 * Its reply in onSuccess saves the old mode in CacheManager, stores the server's new mode in
 * AppState.pushMode, sets listening, speaks a line and posts event 30005, which onEventMainThread
 * handles by redrawing the panel and filtering the list. To-do orders are fetched as request 6 and
 * retried through handler message 1 when they fail. Their statuses decide whether ordering is
 * enabled and which message goes to the activity's local service. Socket messages and bus events
 * then add orders, update status rows by order id and keep the order-count badge in step, using
 * views and adapters that onCreateView and onViewCreated must have built first.
 */
package com.melnodex.vip.taxi.ui.home;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnodex.driver.common.CacheManager;
import com.jalsania.device.NetworkChecker;
import com.melnodex.driver.common.SessionChecker;
import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.OrderItemData;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.data.parsers.InvalidOrderParser;
import com.melnodex.driver.data.parsers.ListenStatusParser;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.data.parsers.OrderInfoParser;
import com.melnodex.driver.data.parsers.VipDriverOrdersParser;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.http.RequestError;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.TtsManager;
import com.melnodex.driver.state.Urls;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.adapters.NoticeCursorAdapter;
import com.melnodex.vip.taxi.ui.adapters.OnEmptyListener;
import com.melnodex.vip.taxi.ui.adapters.OnStatusEmptyListener;
import com.melnodex.vip.taxi.ui.adapters.OrderListAdapter;
import com.melnodex.vip.taxi.ui.adapters.OrderStatusAdapter;
import com.melnodex.vip.taxi.ui.billing.ActionDialogFragment;
import com.melnodex.vip.taxi.ui.billing.BiddingFragment;
import com.melnodex.vip.taxi.ui.billing.BiddingListener;
import com.melnodex.vip.taxi.ui.billing.DriverCallListener;
import com.melnodex.vip.taxi.ui.billing.ListenOrderDialog;
import com.melnodex.vip.taxi.ui.billing.LoginDialog;
import com.melnodex.vip.taxi.ui.billing.PendingOrderListFragment;
import com.melnodex.vip.taxi.ui.billing.ProgressListener;
import com.melnodex.vip.taxi.ui.billing.ServerIpDialog;
import com.melnodex.vip.taxi.ui.billing.UserMessageDialogFragment;
import com.melnodex.vip.taxi.ui.billing.WebViewFragment;
import com.melnodex.vip.taxi.ui.container.DriverMainActivity;
import com.melnodex.vip.taxi.ui.views.OnSideSelectedListener;
import com.melnodex.vip.taxi.ui.views.ScrollListView;
import com.melnodex.vip.taxi.ui.views.Side;
import com.melnodex.vip.taxi.ui.views.SlideCutListView;
import com.galmelor.tuna.TunaView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class OrderListFragment extends BaseDriverFragment implements AdapterView.OnItemClickListener,
        OnEmptyListener, OnStatusEmptyListener, BiddingListener, DriverCallListener,
        ProgressListener, OnSideSelectedListener {

    public static final String TAG28 = OrderListFragment.class.getSimpleName();
    /** Its own tag: billing.OrderListFragment is tagged with the same simple name. */
    public static final String TAG = "BottomOrderFragment";

    private SlideCutListView orderListView;
    private OrderListAdapter orderAdapter;
    private TunaView leftTunaView;
    private TunaView rightTunaView;
    private RelativeLayout statusLayout;
    private LinearLayout silenceLayout;
    private TextView silenceText;
    private RelativeLayout messageButtonLayout;
    private LinearLayout listenSettingLayout;
    private TextView onlineText;
    private TextView offlineText;
    private ScrollView emptyScrollView;
    /**
     * Target mode of the latest switch request, set before the request is sent so that onError for
     * request 18 can give it to the retry dialog as its kind; it stays 0 until the first switch.
     */
    private int listenStatus = 0;
    /**
     * Order last chosen by a list tap or a side swipe.
     */
    private OrderItemData selectedOrder;
    /**
     * Rows for the status header list, handed to statusAdapter in onViewCreated. Rows are matched
     * by orderId, and their orderType is set to 1 on a grab, 2 on 10102, 3 on 10117 and 4 on
     * 10118; every change is followed by notifyDataSetChanged.
     */
    private ArrayList<OrderInfoParser> statusItems = new ArrayList<>();
    private ScrollListView statusListView;
    private OrderStatusAdapter statusAdapter;
    /**
     * To-do orders from the last successful request 6; a null parse result is replaced with an
     * empty list.
     */
    private ArrayList<Order> orderItems;
    private View statusFooterView;

    /**
     * Notice list shown inside the empty-state panel; updateGrabList attaches its adapter.
     */
    ListView grabListView;
    NoticeCursorAdapter grabAdapter;

    View emptyGrabView;
    View grabFooterView;
    /**
     * Read by handleMessage 20004 to choose between the entrance animation and keeping the rows in
     * place.
     */
    boolean refreshButtonShown;
    Button refreshButton;

    /**
     * Builds the label for a listen mode. Modes 0 and 1 share the all-orders wording, 2 and 3 name
     * their single order kind, and any other value gives "".
     */
    private String getStatusText(int status){
        switch(status){
            case 0:
            case 1:
                return "听全部订单";
            case 2:
                return "只听即时单";
            case 3:
                return "只听预约单";
            case 4:
                // Mode 4 is labelled as going back on duty with the last cached mode, and only
                // while the driver is off duty; when the driver is on duty it uses the plain
                // go-to-work string.
                if (AppState.pushMode == 4) {
                    int lastStatus = CacheManager.getInstance().getInt(DriverApplication.getAppContext(), "driver_status_last");
                    // A cached last mode of 4 is rewritten to 1 in the cache, so the recursive
                    // call below always gets a value other than 4 and ends after one level.
                    if (lastStatus == 4) {
                        lastStatus = 1;
                        CacheManager.getInstance().putInt(DriverApplication.getAppContext(), "driver_status_last", lastStatus);
                    }

                    String text;
                    // Bit 16 of driverProps selects one fixed wording in place of the
                    // mode-specific text. Example: off duty, cached last mode 2, bit clear gives
                    // "上班并只听即时单".
                    if ((AppState.driverProps & 16) == 16) {
                        text = "上班并开始听单";
                    } else
                        text = "上班并" + getStatusText(lastStatus);
                    return  text;
                }else{
                    return DriverApplication.getAppContext().getString(R.string.str_go_to_work);
                }
            default :return "";
        }
    }

    /**
     * Picks the mode to request, checks it, shows the progress panel and sends request 18 with
     * from_status and to_status; onSuccess or onError case 18 handles the reply.
     */
    private void switchListenStatus(final int pushMode) {
        int targetStatus = pushMode;

        // While off duty, the last listen mode is restored instead
        if(AppState.pushMode == 4){
            targetStatus =  CacheManager.getInstance().getInt(DriverApplication.getAppContext(), "driver_status_last");
            // 0 means no mode was cached and 4 would keep the driver off duty, so both fall back
            // to 1. Example: off duty, caller passes 4 (as event 30026 does), cached 3, so mode 3
            // is requested.
            if(targetStatus == 0 || targetStatus == 4) {
                targetStatus = 1;
            }
        }

        // Only reachable while on duty, since the off-duty path above never yields 4; going off
        // duty then needs canGoOffWork().
        if(targetStatus == 4 &&  !AppState.locationInfo.canGoOffWork()) {
            Toast.makeText(getActivity(), R.string.str_not_allowed_on_duty, Toast.LENGTH_SHORT).show();
            return;
        }

        // Only a caller passing 0 while on duty gets here; no request is sent.
        if(targetStatus == 0){
            Toast.makeText(getActivity(), R.string.str_resp_status_mode_unknow, Toast.LENGTH_SHORT).show();
            return;
        }

        listenStatus = targetStatus;
        showPanel();
        HashMap<String, Object> map = new HashMap<>();
        map.put("from_status", AppState.pushMode);
        map.put("to_status", targetStatus);
        // 18 is the request id that the reply handlers switch on.
        new RequestTask().execute(map, 18, this, "/driver/updteDriverListenStatus");
    }

    /**
     * Moves a grabbed order out of the main list into a new status row of type 1 and makes the
     * header list visible.
     */
    private void showGrabbedOrder(String orderId) {
        OrderInfoParser statusInfo = new OrderInfoParser();
        statusInfo.orderId = orderId;
        statusInfo.orderType = 1;
        statusItems.add(statusInfo);
        statusAdapter.notifyDataSetChanged();
        statusListView.setVisibility(View.VISIBLE);

        ArrayList<OrderItemData> orders = orderAdapter.getOrders();
        if (orders != null && orders.size() > 0) {
            int length = orders.size();
            // Only the first order with a matching id is removed; the loop stops right after the
            // removal.
            for (int i = 0; i < length; i++) {
                OrderItemData item =  orders.get(i);
                if (item.getOrder().orderId.equals(orderId)) {
                    orderAdapter.removeOrder(orders.get(i));
                    break;
                }
            }
        }
    }

    /**
     * Redraws the panel for a listen mode: 1 shows both the online and offline hints, 2 only the
     * online one, 3 only the offline one, and each of these then calls refreshViewStatus. Mode 4
     * sets the off-duty text and always shows the empty panel. Any other value only updates the
     * left button label.
     */
    private void updateStatusView(int status) {
        switch(status) {
            case 1: // 听全部订单
                onlineText.setVisibility(View.VISIBLE);
                offlineText.setVisibility(View.VISIBLE);
                refreshViewStatus();
                break;
            case 2:
                onlineText.setVisibility(View.VISIBLE);
                offlineText.setVisibility(View.GONE);
                refreshViewStatus();
                break;
            case 3:
                onlineText.setVisibility(View.GONE);
                offlineText.setVisibility(View.VISIBLE);
                refreshViewStatus();
                break;
            case 4:
                // Bit 16 of driverProps hides the status layout and the right button, the same
                // test refreshViewStatus uses.
                if ((AppState.driverProps & 16) == 16) {
                    statusLayout.setVisibility(View.GONE);
                    rightTunaView.setVisibility(View.GONE);
                } else{
                    statusLayout.setVisibility(View.VISIBLE);
                    rightTunaView.setVisibility(View.VISIBLE);
                }
                viewHolder.statusText.setText("已下班");
                emptyScrollView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // The left button label follows isListening(), not the mode passed in.
        if(!AppState.locationInfo.isListening()) {
            leftTunaView.setText(DriverApplication.getAppContext().getString(R.string.str_go_on_duty));
        } else {
            leftTunaView.setText(DriverApplication.getAppContext().getString(R.string.str_go_off_duty));
        }
        leftTunaView.invalidate();
    }

    /** Shows the notice list or its empty hint, depending on how many notices the adapter holds. */
    static void updateGrabList(OrderListFragment fragment) {
        NoticeCursorAdapter adapter = fragment.grabAdapter;
        if (adapter != null && adapter.getCount() != 0) {
            if (adapter != null && adapter.getCount() > 1 && fragment.grabFooterView.getVisibility() != View.VISIBLE) {
                fragment.grabFooterView.setVisibility(View.VISIBLE);
            } else {
                fragment.grabFooterView.setVisibility(View.GONE);
            }
            // The adapter is set only when it differs, so an update does not reattach it and reset
            // the list.
            if (fragment.grabListView.getAdapter() != adapter) {
                fragment.grabListView.setAdapter(adapter);
            }
            if (fragment.emptyGrabView.getVisibility() != View.GONE) {
                fragment.emptyGrabView.setVisibility(View.GONE);
            }
        } else if (fragment.emptyGrabView.getVisibility() != View.VISIBLE) {
            fragment.emptyGrabView.setVisibility(View.VISIBLE);
        }
    }

    /** Asks the driver to confirm going on duty. */
    static void showGoToWorkDialog(OrderListFragment fragment) {
        // The title is the mode-4 label from getStatusText, so it reflects the cached last mode
        // and bit 16 of driverProps. The dialog kind is 4 and the fragment is its confirm
        // listener.
        String title = fragment.getStatusText(4);
        ActionDialogFragment dialog = ActionDialogFragment.newInstance();
        dialog.setTitleWithValue(title, 3);
        dialog.setKind(4);
        dialog.setConfirmListener(fragment);
        DialogUtils.showDialogFragment(fragment.getChildFragmentManager(), dialog, ActionDialogFragment.TAG);
    }

    /**
     * Sends request 6 with no parameters; onSuccess case 6 parses the reply and onError case 6
     * schedules a retry.
     */
    private void requestToDoOrders(){
        HashMap<String, Object> map = new HashMap<>();
        new RequestTask().execute(map, 6, this, "/driver/getDriverToDoOrder");
    }

    /**
     * On-duty redraw: sets the on-duty text and shows the empty panel only when the order list and
     * the status rows are both empty. Example: 0 orders and 1 status row keep the panel hidden.
     */
    private void refreshViewStatus(){
        if ((AppState.driverProps & 16) == 16) {
            statusLayout.setVisibility(View.GONE);
            rightTunaView.setVisibility(View.GONE);
        } else{
            statusLayout.setVisibility(View.VISIBLE);
            rightTunaView.setVisibility(View.VISIBLE);
        }
        viewHolder.statusText.setText("已上班");

        DebugLog.debug("----= changeViewStatus --> mOrderMainAdapter.getCount() = " + orderAdapter.getCount() + "  , mOrderStatusAdapter.getCount() = " + statusAdapter.getCount());

        if (orderAdapter.getCount() + statusAdapter.getCount() > 0) {
            emptyScrollView.setVisibility(View.GONE);
        } else {
            emptyScrollView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads driverProps from the cache into AppState. The status text is changed only when bit
     * 16 is set; otherwise the current text stays.
     */
    private void loadDriverProps() {
        AppState.driverProps = CacheManager.getInstance().getInt(DriverApplication.getAppContext(), "driver_props");
        if ((AppState.driverProps & 16) == 16) {
            viewHolder.statusText.setText("已上班");
        }
    }

    @Override
    public void onCall(int what, final int arg1) {
        // what 3 switches to the mode in arg1; what 2 opens the subsidy rule page in a web dialog.
        // Other values are ignored.
        switch (what){
            case 3:
                switchListenStatus(arg1);
                break;
            case 2:
                int titleRes = R.string.str_money_detail;
                // Debug builds use the server host and release builds the customer host; the rule
                // page path goes in the params, not in the URL.
                String url = (DriverApplication.debuggable ? Urls.serverHost : Urls.customerHost) + "/web-customer/login.html";
                Map<String, Object> params = new HashMap<>();
                params.put("url", "/driver/subsidyRule.html?isDriver=1");
                DialogUtils.showDialogFragment(getFragmentManager(), WebViewFragment.newInstance(titleRes, url, params), WebViewFragment.TAG);
                break;
            default:
                break;
        }
    }

    /**
     * Link callback of the retry dialog built in onError case 18; what 3 repeats the switch with
     * arg1.
     */
    @Override
    public void onLinkClicked(int what, final int arg1) {
        switch (what) {
            case 3:
                switchListenStatus(arg1);
                break;
        }
    }

    @Override
    public void onError(int what, RequestError error) {
        switch (what){
            case 6:
                // When the driver is logged out, failures are dropped without counting or
                // retrying.
                if (AppState.locationInfo.isLoggedIn()) {
                    // requestFailures counts consecutive failures and is reset to 0 by a successful
                    // reply. Starting from 0, failures 1 to 15 each retry after 2000 ms (about 30
                    // s in all); the 16th posts 30028 and stops retrying.
                    if (++AppState.requestFailures > 15){
                        EventBus.getDefault().post(new CommandData(30028));
                        return;
                    }
                    // Message 1 comes back to handleMessage, which asks again only while the
                    // driver is logged in and the state is not 131072.
                    handler.sendEmptyMessageDelayed(1, 2000);
                }
                break;
            case 27:
                DebugLog.debug("----= CMD_DRIVER_SILENCE_STATUS error");
                break;
            // A failed switch hides the panel and shows a dialog with its confirm button disabled.
            // Its kind is the target mode, and its link leads back to onLinkClicked for a retry.
            case 18:
                String msg = "切换失败，请再试一次";
                // With no network, a toast is also shown and the dialog text asks the driver to
                // check the network.
                if (!NetworkChecker.isNetworkAvailable(DriverApplication.getAppContext())){
                    Toast.makeText(getActivity(), R.string.msg_network_unreachable, Toast.LENGTH_SHORT).show();
                    msg = "切换失败，请检查网络再试一次";
                }
                hidePanel();
                final ActionDialogFragment dialog = ActionDialogFragment.newInstance();
                dialog.setTitleWithValue(msg, 3);
                dialog.setKind(listenStatus);
                dialog.disableConfirmButton();
                dialog.setLinkListener(this);
                DialogUtils.showDialogFragment(getChildFragmentManager(), dialog, ActionDialogFragment.TAG);
                break;
        }
    }

    @Override
    public void onSuccess(int what, ApiResponse response , Object extra) {
        // Runs for every reply, matching the showPanel call in switchListenStatus.
        hidePanel();
        switch (what) {
            case 6:
                try {
                    // Code 0 marks success; any other code shows the server message and changes
                    // nothing.
                    if (response.ret.code == 0) {
                        AppState.requestFailures = 0;

                        VipDriverOrdersParser parser = new VipDriverOrdersParser();
                        parser.parseJson(new JSONObject(response.getData()));
                        orderItems = parser.vipDriverOrders;
                        if (orderItems == null)
                            orderItems = new ArrayList<>();

                        // With no to-do orders the badge shows "0" but is hidden, and ordering is
                        // enabled. The break leaves the whole switch, so none of the per-order
                        // checks below run.
                        if (orderItems.size() == 0) {
                            //在无任务单的情况下，打开‘听’功能
                            viewHolder.orderCountText.setVisibility(View.INVISIBLE);
                            viewHolder.orderCountText.setText("0");
                            AppState.locationInfo.setOrderEnabled(true);
                            if (AppState.locationInfo.isLoggedIn()) {
                                // The local service is told only when the driver is logged in and
                                // the state is not 131072; a null activity skips it.
                                if (AppState.locationInfo.getState() != 131072) {
                                    Message msg = Message.obtain();
                                    if (AppState.locationInfo.isListening())
                                        msg.what = 20007;
                                    else
                                        msg.what = 20018;
                                    if (getActivity() != null)
                                        ((DriverMainActivity) getActivity()).getLocalService().receive(msg);
                                }
                            }

                            break;
                        }
                        // Example: 3 orders show "3" on the badge.
                        viewHolder.orderCountText.setVisibility(View.VISIBLE);
                        viewHolder.orderCountText.setText(orderItems.size() + "");
                        AppState.locationInfo.setOrderEnabled(true);
                        // hasUnfinishedTrip is set if any order has a status above 35. Ordering is
                        // disabled if any order has a status above 35 or is of type 1.
                        for (Order order : orderItems) {
                            if (order.status > 35) {
                                AppState.hasUnfinishedTrip = true;
                                break;
                            }
                        }

                        for (Order order : orderItems) {
                            if (order.status > 35
                                    || order.orderType == 1) {
                                AppState.locationInfo.setOrderEnabled(false);
                                break;
                            }
                        }
                        // Unlike the empty branch, this message is sent without checking the login
                        // or the state. It is 20007 while listening and 20018 otherwise.
                        Message msg = Message.obtain();
                        if (AppState.locationInfo.isListening())
                            msg.what = 20007;
                        else
                            msg.what = 20018;
                        if (getActivity() != null)
                            ((DriverMainActivity) getActivity()).getLocalService().receive(msg);

                        // 20017 is sent at most once, when any order of type 1 has status exactly
                        // 35.
                        for (Order order : orderItems) {
                            if (order.orderType == 1
                                    && order.status == 35) {
                                Message msg1 = Message.obtain();
                                msg1.what = 20017;
                                if (getActivity() != null)
                                    ((DriverMainActivity) getActivity()).getLocalService().receive(msg1);
                                break;
                            }
                        }
                    } else {
                        showMessage(response.ret.message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 18:
                if (response.ret.code == 0) {
                    ListenStatusParser statusParser = new ListenStatusParser();
                    try {
                        statusParser.parseJson(new JSONObject(response.getData()));

                        // The mode being left is cached as driver_status_last before it is
                        // overwritten, so switchListenStatus and getStatusText can restore it
                        // after the next return to duty.
                        int statusLast = AppState.pushMode;
                        CacheManager.getInstance().putInt(DriverApplication.getAppContext(), "driver_status_last", statusLast);

                        // The new mode is the one the server reports, which may differ from the
                        // one requested; it is cached as driver_status for onViewCreated.
                        AppState.pushMode = statusParser.listenStatus;
                        CacheManager.getInstance().putInt(DriverApplication.getAppContext(), "driver_status", AppState.pushMode);

                        if (AppState.pushMode == 4) {
                            AppState.locationInfo.setListening(false);
                        } else {
                            AppState.locationInfo.setListening(true);
                        }

                        // Entering or leaving mode 4 posts 30004 and hides the status footer.
                        if (AppState.pushMode == 4 || statusLast == 4) {
                            EventBus.getDefault().post(new CommandData(30004));
                            statusFooterView.setVisibility(View.GONE);
                        }

                        // Always posted; onEventMainThread reloads driverProps, redraws the panel
                        // and filters the order list by the new mode.
                        EventBus.getDefault().post(new CommandData(30005));
                        String speech = "";
                        // Reads back the value just stored, so storedLast equals statusLast. A value
                        // of 4 selects the came-on-duty wording.
                        int storedLast = CacheManager.getInstance().getInt(DriverApplication.getAppContext(), "driver_status_last");
                        // With bit 16 set, modes 1 to 3 all speak one fixed line. Mode 4 has its
                        // own line, and any other mode speaks "".
                        switch (AppState.pushMode) {
                            case 1:
                                if ((AppState.driverProps & 16) == 16) {
                                    speech = "已上班并开始听单";
                                } else {
                                    if (storedLast == 4)
                                        speech = "已上班并听全部订单";
                                    else
                                        speech = "听全部订单";
                                }
                                break;
                            case 2:
                                if ((AppState.driverProps & 16) == 16) {
                                    speech = "已上班并开始听单";
                                } else {
                                    if (storedLast == 4)
                                        speech = "已上班并只听即时单";
                                    else
                                        speech = "只听即时单";
                                }
                                break;
                            case 3:
                                if ((AppState.driverProps & 16) == 16) {
                                    speech = "已上班并开始听单";
                                } else {
                                    if (storedLast == 4)
                                        speech = "已上班并只听预约单";
                                    else
                                        speech = "只听预约单";
                                }
                                break;
                            case 4:
                                speech = "已下班，不能听单";
                                break;
                        }
                        TtsManager.getInstance().speak(speech);

                        boolean hasNewPriceRule = false;
                        if (statusParser.haveNewPriceRule == 1)
                            hasNewPriceRule = true;
                        // Only a flag value of exactly 1 opens the price rule dialog, which has
                        // this fragment as its confirm listener.
                        if (hasNewPriceRule) {
                            final ActionDialogFragment dialog = ActionDialogFragment.newInstance();
                            dialog.setTextsWithValue(
                                    DriverApplication.getAppContext().getString(R.string.str_have_new_price_rule),
                                    DriverApplication.getAppContext().getString(R.string.str_view_rule),
                                    DriverApplication.getAppContext().getString(R.string.str_leave_rule),
                                    2);
                            dialog.setConfirmListener(this);
                            DialogUtils.showDialogFragment(getChildFragmentManager(), dialog, ActionDialogFragment.TAG);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    showMessage(response.ret.message);
                }
                break;
            case 27:
                if (response.ret.code == 0) {
                    try {
                        JSONObject json = new JSONObject(response.getData());
                        // getString throws when the key is missing, which the catch below treats
                        // as no notice and hides the layout.
                        String silenceInfo = json.getString("silenceInfo");
                        DebugLog.debug("----= json = " + json + "  , silenceInfo = " + silenceInfo);
                        if (TextUtils.isEmpty(silenceInfo)) {
                            silenceLayout.setVisibility(View.GONE);
                        } else {
                            silenceLayout.setVisibility(View.VISIBLE);
                            silenceText.setText(silenceInfo);
                        }
                    } catch (JSONException e) {
                        silenceLayout.setVisibility(View.GONE);
                        e.printStackTrace();
                    }
                } else {
                    showMessage(response.ret.message);
                }
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Incoming messages are re-posted to the handler instead of being handled inline.
        handler.sendMessage(msg);
    }


    @Override
    public void onBidAccepted(OrderItemData data) {
        // Adds the won order to the status rows and then detaches the main adapter from that
        // order.
        showGrabbedOrder(data.getOrder().orderId);
        data.removeListener(orderAdapter);
    }

    @Override
    public void onBidRejected(OrderItemData data) {
        // A rejected bid only detaches the adapter, so the order stays in the list.
        data.removeListener(orderAdapter);
    }

    @Override
    public void onSideSelected(Side side, int position) {
        // position is one more than the adapter index because of the status header view, so
        // position equal to the count is the last order. Example: position 1 reads index 0, the
        // top order, and also stops speech.
        if(position > orderAdapter.getCount()) {
            showMessage("移除失败，请重试");
            return;
        }
        selectedOrder = orderAdapter.getOrder(position - 1);
        selectedOrder.removeListener(orderAdapter);
        if (position == 1) {
            TtsManager.getInstance().stop();
        }

        // Both sides currently take no further action.
        switch(side){
            case LEFT:
                break;
            case RIGHT:
                break;
        }
    }

    @Override
    public void onEmpty() {
        // Called when the status rows run out. The empty panel returns only if the main list is
        // empty too.
        statusListView.setVisibility(View.GONE);
        if (orderAdapter.getCount() == 0)
            emptyScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOrderListEmpty() {
        // Mirror of onEmpty for the main list: the panel is shown only when no status rows remain.
        if (statusAdapter.getCount() == 0)
            emptyScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what){
            case 1:
                if((AppState.locationInfo.getState() != 131072) &&  AppState.locationInfo.isLoggedIn()){
                    // Retry target from onError case 6; it does nothing after a logout or while
                    // the state is 131072.
                    requestToDoOrders();
                }
                break;
            case 20004:
                // The empty panel is hidden before the order is added.
                emptyScrollView.setVisibility(View.GONE);
                orderAdapter.addOrder((OrderItemData) msg.obj);
                // New orders are added through the adapter. Only the way the list refreshes
                // depends on refreshButtonShown.
                if(!refreshButtonShown){
                    com.galmelor.tuna.EntranceAnimator.play(orderListView, com.galmelor.tuna.EntranceAnimator.GROW_IN, new DecelerateInterpolator());
                }else{
                    TunaView.keepRowsInPlace(orderListView);
                }
                break;
            case 10118:
                DebugLog.debug("----=SOCKET_CMD_GET_AFTER_ORDER_FAIL()");
                OrderInfoParser orderInfoParserFail = (OrderInfoParser) msg.obj;
                if (orderInfoParserFail != null) {
                    // Only the first row with the same id changes, and to type 4. If that row's
                    // status is 260, the incoming parser is also added as a new row. An unmatched
                    // id changes nothing.
                    for (int i = 0; i < statusItems.size(); i++) {
                        if (statusItems.get(i).orderId.equals(orderInfoParserFail.orderId)) {
                            statusItems.get(i).orderType = 4;
                            if (statusItems.get(i).status == 260) {
                                statusItems.add(orderInfoParserFail);
                            }
                            statusAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
            case 10117:
                OrderInfoParser orderInfoParser = (OrderInfoParser) msg.obj;
                if (orderInfoParser != null) {
                    // Same as 10118 but sets type 3, and adds the incoming row when the matched
                    // status is 259.
                    for (int i = 0; i < statusItems.size(); i++) {
                        if (statusItems.get(i).orderId.equals(orderInfoParser.orderId)) {
                            statusItems.get(i).orderType = 3;
                            if (statusItems.get(i).status == 259) {
                                statusItems.add(orderInfoParser);
                            }
                            statusAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
                break;
            case 10102:
                Order order = (Order) msg.obj;
                if (order == null) {
                    showToast(R.string.error_service_not_responding);
                    break;
                }

                boolean found = false;
                // An existing row with the same id gets type 2 and the order; otherwise a new
                // type-2 row is added, so each id appears once from this path.
                for (int i = 0; i < statusItems.size(); i++) {
                    if (statusItems.get(i).orderId.equals(order.orderId)) {
                        found = true;
                        statusItems.get(i).orderType = 2;
                        statusItems.get(i).order = order;
                        break;
                    }
                }

                if (!found) {
                    OrderInfoParser info = new OrderInfoParser();
                    info.orderId = order.orderId;
                    info.orderType = 2;
                    info.order = order;
                    statusItems.add(info);
                }

                statusAdapter.notifyDataSetChanged();
                statusListView.setVisibility(View.VISIBLE);

                break;
        }
        // Every message, handled or not, is also passed to the base class.
        return super.handleMessage(msg);
    }

    public final void clickListenSetting() {
        // The title-bar listenSettingButton opens the unfinished orders (btn_list_action); the
        // listen settings open from the listen-setting row.
        if(listenSettingLayout != null) {
            // The click goes to onClick as listen_setting_btn_layout, which opens
            // ListenOrderDialog; before onCreateView the layout is null and nothing happens.
            listenSettingLayout.performClick();
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.btn_refresh:
                // Re-notifying the adapter refreshes the rows before the list scrolls to the top.
                orderAdapter.notifyDataSetChanged();
                orderListView.smoothScrollToPosition(0);
                break;
            case R.id.empty_message_btn:
                MobclickAgent.onEvent(getActivity(),  "click_home_message");
                UserMessageDialogFragment messageDialog = UserMessageDialogFragment.newInstance();
                DialogUtils.showDialogFragment(getActivity().getSupportFragmentManager(), messageDialog, UserMessageDialogFragment.TAG);
                break;
            case R.id.listen_setting_btn_layout:
                MobclickAgent.onEvent(getActivity(),  "click_listen_order_setting");
                ListenOrderDialog listenDialog = ListenOrderDialog.newInstance(new Bundle());
                DialogUtils.showDialogFragment(getActivity().getSupportFragmentManager(), listenDialog, ListenOrderDialog.TAG);
                break;
            case R.id.btn_list_action:
                MobclickAgent.onEvent(getActivity(),  "click_order_un_finished");
                // The state is set to 262400 before the pending-order list opens, the same value
                // onCreateView sets when the driver has not started.
                AppState.locationInfo.setState(262400);
                PendingOrderListFragment pendingOrders = PendingOrderListFragment.newInstance();
                DialogUtils.showDialogFragment(getActivity().getSupportFragmentManager(), pendingOrders, PendingOrderListFragment.TAG);
                break;
            case R.id.title_back_btn:
                MobclickAgent.onEvent(getActivity(),  "click_user_center");
                // 20001 is handed to activityCallback, not to this fragment's handler.
                Message msg = Message.obtain();
                msg.what = 20001;
                activityCallback.onMessage(msg);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // When SessionChecker.shouldBlock() is true, taps are ignored.
        if(!SessionChecker.shouldBlock()) {
            // Items are read through the list's own adapter, which accounts for the header and
            // footer views; those views have no data, so tapping them gives null and nothing
            // happens.
            selectedOrder =  (OrderItemData) adapterView.getAdapter().getItem(position);
            if (selectedOrder != null) {
                // Bidding needs listening; otherwise the driver sees a toast. The bidding dialog
                // calls back onBidAccepted or onBidRejected.
                if(!AppState.locationInfo.isListening()){
                    this.showToast(R.string.error_remote_is_out_of_service);
                }else{
                    BiddingFragment fragment = BiddingFragment.newInstance();
                    fragment.setCallback(this);
                    fragment.setOrderItem(selectedOrder);
                    DialogUtils.showDialogFragment(getFragmentManager(), fragment, BiddingFragment.TAG);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class builds the frame that is returned. This fragment's layout is attached
        // into its main container, and the fields below are looked up there.
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        View mainView = inflater.inflate(R.layout.fragment_order_list, getMainContainer(), true);

        viewHolder.titleImage.setVisibility(View.VISIBLE);
        viewHolder.titleBackButton.setOnClickListener(this);
        viewHolder.titleImage.setImageResource(R.drawable.ic_title_nav_menu);

        viewHolder.titleText.setVisibility(View.VISIBLE);
        viewHolder.titleText.setText(DriverApplication.getAppContext().getString(R.string.str_home_title));

        viewHolder.listenSettingButton.setOnClickListener(this);

        viewHolder.orderCountText.setText("0");
        viewHolder.statusText.setText(R.string.str_work_status);
        //刚好打开，未读消息的窗口
        if (DriverApplication.getInstance().getUnreadCount() > 0) {
            viewHolder.unreadBadge.setVisibility(View.VISIBLE);
        } else {
            viewHolder.unreadBadge.setVisibility(View.GONE);
        }

        orderListView = (SlideCutListView)mainView.findViewById(R.id.list_view);
        refreshButton = (Button)mainView.findViewById(R.id.btn_refresh);
        refreshButton.setOnClickListener(this);
        emptyScrollView = (ScrollView)mainView.findViewById(R.id.empty_scroll_view);
        leftTunaView = (TunaView)mainView.findViewById(R.id.left_tuna_view);
        rightTunaView = (TunaView)mainView.findViewById(R.id.right_tuna_view);

        statusLayout = (RelativeLayout)mainView.findViewById(R.id.status_layout);
        // These views live inside the empty-state panel, so they are found through
        // emptyScrollView.
        silenceLayout = (LinearLayout) emptyScrollView.findViewById(R.id.silence_layout);
        silenceText =  (TextView) emptyScrollView.findViewById(R.id.silence_text);
        messageButtonLayout = (RelativeLayout)emptyScrollView.findViewById(R.id.empty_message_btn);
        listenSettingLayout = (LinearLayout) emptyScrollView.findViewById(R.id.listen_setting_btn_layout);
        onlineText = (TextView) emptyScrollView.findViewById(R.id.only_online_text);
        offlineText = (TextView) emptyScrollView.findViewById(R.id.only_offline_text);
        emptyGrabView = emptyScrollView.findViewById(R.id.empty_grab_view);
        grabListView = (ListView) emptyScrollView.findViewById(R.id.grab_list_view);

        orderListView.setOnItemClickListener(this);
        orderListView.setRemoveListener(this);

        // Both duty buttons share the same kind of go-to-work listener.
        leftTunaView.setTouchUpListener(new GoToWorkClickListener(this, (byte) 0));
        rightTunaView.setTouchUpListener(new GoToWorkClickListener(this, (byte) 0));
        listenSettingLayout.setOnClickListener(this);
        messageButtonLayout.setOnClickListener(this);
        grabListView.setOnItemClickListener(new ContentItemClickListener(getFragmentManager()));
        orderListView.setOnScrollListener(new ScrollToggleListener(this));

        // A driver who has not started is put into state 262400.
        if(!AppState.locationInfo.isStarted()){
            AppState.locationInfo.setState(262400);
        }

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: props and pushMode are loaded first, and updateStatusView runs only after
        // both adapters exist, because refreshViewStatus reads their counts.
        loadDriverProps();
        AppState.pushMode = CacheManager.getInstance().getInt(DriverApplication.getAppContext(), "driver_status");
        // An uncached mode (0) starts as 1, listening to all orders.
        if(AppState.pushMode == 0){
            AppState.pushMode = 1;
        }

        getSecondaryContainer().setOnTouchListener(new ConsumeTouchListener(this));

        statusAdapter = new OrderStatusAdapter((DriverMainActivity) getActivity());
        statusAdapter.setListener(this);
        statusAdapter.setStatuses(statusItems);
        // The status list sits in a header view added before setAdapter, as ListView requires on
        // older platform versions.
        View statusHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_grab, null);
        statusListView = (ScrollListView) statusHeaderView.findViewById(R.id.grab_order_list_view);
        statusListView.setAdapter(statusAdapter);
        orderListView.addHeaderView(statusHeaderView);

        statusFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_foot, null);
        orderListView.addFooterView(statusFooterView);
        statusFooterView.setVisibility(View.GONE);

        grabFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_grab_foot, null);
        grabListView.addFooterView(grabFooterView);
        grabFooterView.setVisibility(View.GONE);

        // Status rows kept from an earlier view stay visible; an empty list hides the header list.
        if (statusItems == null || statusItems.size() == 0) {
            statusListView.setVisibility(View.GONE);
        }

        orderAdapter = new OrderListAdapter(getActivity(), orderListView);
        orderAdapter.setEmptyListener(this);
        orderListView.setAdapter(orderAdapter);

        updateStatusView(AppState.pushMode);

        // Logged-out drivers get the login dialog, and the empty panel is hidden behind it.
        if (!AppState.locationInfo.isLoggedIn()) {
            LoginDialog loginDialog = LoginDialog.newInstance();
            DialogUtils.showDialogFragment(getFragmentManager(), loginDialog, LoginDialog.TAG);
            emptyScrollView.setVisibility(View.GONE);
        }

        // Debug builds also open the server address dialog.
        if(DriverApplication.debuggable){
            ServerIpDialog serverIpDialog = ServerIpDialog.newInstance();
            DialogUtils.showDialogFragment(getFragmentManager(), serverIpDialog, ServerIpDialog.TAG);
        }

        if(!AppState.locationInfo.isListening())
            leftTunaView.setText(DriverApplication.getAppContext().getString(R.string.str_go_on_duty));
        else
            leftTunaView.setText(DriverApplication.getAppContext().getString(R.string.str_go_off_duty));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(CommandData event) {
        // The badge text doubles as the count store. 30002 adds one, 30003 subtracts one with a
        // floor of 0 and hides at 0 (example: "1" gives hidden "0"), and 30019 sets an absolute
        // count.
        switch(event.command){
            case 30002:
                String number = viewHolder.orderCountText.getText().toString();
                int count = TextUtils.isEmpty(number) ? 0 : Integer.parseInt(number);
                count++;
                viewHolder.orderCountText.setVisibility(View.VISIBLE);
                viewHolder.orderCountText.setText(count + "");
                break;
            case 30003:
                String number2 = viewHolder.orderCountText.getText().toString();
                int count2 = TextUtils.isEmpty(number2) ? 0 : Integer.parseInt(number2);
                count2--;
                if (count2 <= 0) {
                    viewHolder.orderCountText.setVisibility(View.INVISIBLE);
                    count2 = 0;
                } else {
                    viewHolder.orderCountText.setVisibility(View.VISIBLE);
                }
                viewHolder.orderCountText.setText(count2 + "");
                break;
            case 30019:
                int num = event.arg1 ;
                if (num <= 0) {
                    viewHolder.orderCountText.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.orderCountText.setVisibility(View.VISIBLE);
                }
                viewHolder.orderCountText.setText(num + "");

                break;
            case 10104:
                try {
                    // Subtracts one from the badge text. When the result is 0 or less only the
                    // visibility changes and the text keeps its value; non-numeric text is caught
                    // and ignored.
                    int count3 = Integer.valueOf(viewHolder.orderCountText.getText().toString()).intValue() - 1;
                    if (count3 <= 0) {
                        viewHolder.orderCountText.setVisibility(View.INVISIBLE);
                    } else{
                        viewHolder.orderCountText.setVisibility(View.VISIBLE);
                        viewHolder.orderCountText.setText(Integer.toString(count3));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 30022:
                DebugLog.debug("----=GlobeConfig.globeDriver.isOnline() = " +
                        AppState.locationInfo.isListening() +
                        " , GlobeConfig.driver_status = " + AppState.pushMode);
                // Redraws for the current mode, then fetches the to-do orders again.
                leftTunaView.invalidate();

                updateStatusView(AppState.pushMode);

                requestToDoOrders();
                break;
            case 30023:
                requestToDoOrders();
                break;
            case 30005:
                loadDriverProps();
                updateStatusView(AppState.pushMode);
                // The main list is filtered by the mode that request 18 just stored.
                orderAdapter.filterByStatus(AppState.pushMode);
                break;
            case 30024:
                String ordersID = (String) event.data;
                // An empty id shows a toast and leaves the lists unchanged.
                if (TextUtils.isEmpty(ordersID)) {
                    Toast.makeText(getActivity(), "抢单成功显示状态失败 order_id is null", Toast.LENGTH_SHORT).show();
                } else {
                    showGrabbedOrder(ordersID);
                }
                break;
            case 30026:
                // Asks to go off duty; when already off duty, switchListenStatus restores the last
                // mode instead.
                switchListenStatus(4);
                break;
            case 30011:
                emptyScrollView.setVisibility(View.GONE);
                break;
            case 10264:
                String content = (String) event.data;
                silenceLayout.setVisibility(View.VISIBLE);
                silenceText.setText(content);
                break;
            case 10265:
                silenceLayout.setVisibility(View.GONE);
                break;
            case 30008:
                //判断未读消息，是否显示
                if (DriverApplication.getInstance().getUnreadCount() > 0){
                    viewHolder.unreadBadge.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.unreadBadge.setVisibility(View.GONE);
                }
                break;
            case 10120:
                InvalidOrderParser invalidOrder = (InvalidOrderParser) event.data;
                ArrayList<OrderItemData> orders = orderAdapter.getOrders();
                int count1 = orders.size();
                // Every order with the invalid order's id gets the server message as its tag. If
                // the match is at index 0, the top order, speech stops.
                for (int i =0 ; i < count1; i++) {
                    if (orders.get(i).getOrder().orderId.equals(invalidOrder.orderId)) {
                        if (i == 0) {
                            TtsManager.getInstance().stop();
                        }
                        orders.get(i).getOrder().tag = invalidOrder.invalidMsg;
                        orderAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 30017:
                // Clears both lists, keeping the same statusItems object when it exists, and
                // checks for null in case the adapters were not built yet.
                if(orderAdapter != null) {
                    orderAdapter.clear();
                }

                if(statusItems == null){
                    statusItems = new ArrayList<>();
                }
                statusItems.clear();
                if (statusAdapter != null){
                    statusAdapter.notifyDataSetChanged();
                }
                break;
            case 30029:
                HashMap<String, Object> params = new HashMap<>();
                params.put("driverId", AppState.locationInfo.getDriverId());
                DebugLog.debug("----= driverId = " + AppState.locationInfo.getDriverId());
                // Request 27 fetches the silence notice, handled in onSuccess case 27. Then the
                // panel is redrawn and loader 0 starts with this fragment's callbacks.
                new RequestTask().execute(params, 27, this, "/driver/getSilenceInfo");

                updateStatusView(AppState.pushMode);
                getLoaderManager().initLoader(0, null, new MessageLoaderCallbacks(this));
                break;
        }
    }
}
