/*
 * Shows incoming orders in a dialog list and lets the driver bid on one. Orders come from dispatch
 * message 20004 and from the pending order given through setPendingOrder, and each is added to an
 * OrderListAdapter that calls onOrderListEmpty when it runs out, which closes the dialog. Tapping
 * an entry opens BiddingFragment with this fragment as its callback: an accepted bid posts event
 * 30024 with the order id and closes the list, while a rejected one detaches that order's
 * listeners. Event 10120 marks a listed order invalid, and a frag_change broadcast carrying bit
 * 0x200 closes the dialog.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.melnodex.driver.common.SessionChecker;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.OrderItemData;
import com.melnodex.driver.data.parsers.InvalidOrderParser;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.LocationInfo;
import com.melnodex.driver.state.TtsManager;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.adapters.OnEmptyListener;
import com.melnodex.vip.taxi.ui.adapters.OrderListAdapter;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class OrderListFragment extends BaseTaxiDialog implements AdapterView.OnItemClickListener, OnEmptyListener, BiddingListener{
    public static final String TAG = OrderListFragment.class.getSimpleName();

    private ListView orderListView;
//  订单列表Adapter
    private OrderListAdapter orderAdapter;

    private OrderItemData clickedOrder; //被点击的order
    private OrderItemData pendingOrder; //传递的待处理OrderData
    /**
     * Set on the first dismiss attempt, so later triggers such as a broadcast and an empty list
     * arriving together call dismiss only once.
     */
    private boolean dismissing = false;


    public static OrderListFragment newInstance() {
        return new OrderListFragment();
    }

    private void dismissSafely() {
        try {
            if (!dismissing) {
                this.dismissing = true;
                this.dismiss();
            }
        } catch (Exception e) {
            DialogUtils.removeDialogFragment(getFragmentManager(), TAG);
        }
    }

    @Override
    protected final void onBroadcast(Context context, Intent intent) {
        if (intent.getAction().equalsIgnoreCase("com.duodu.vip.base.frag_change")) {
            int flag = intent.getIntExtra("flag", 0);
            if ((flag & 0x200) == 0x200) {
                dismissSafely();
            }
        }
    }

    @Override
    public final void onBidAccepted(OrderItemData orderItemData) {
        EventBus.getDefault().post(new CommandData(30024, orderItemData.getOrder().orderId));
        dismissSafely();
    }

    @Override
    public final void onBidRejected(OrderItemData mOrder) {
        mOrder.removeAllListeners();
    }

    @Override
    public final void dispatch(Message msg) {
        switch (msg.what) {
            case 20004:
                // msg.obj must be an OrderItemData; only message 20004 is handled, and
                // super.dispatch is not called.
                OrderItemData order = (OrderItemData) msg.obj;
                orderAdapter.addOrder(order);
                break;
        }
    }

    public final void setPendingOrder(OrderItemData replacedOrderItem) {
        this.pendingOrder = replacedOrderItem;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                dismissSafely();
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            View parent = super.onCreateView(inflater, container, savedInstanceState);
            View child = inflater.inflate(R.layout.listlayout, getMainContainer(), true);
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.backButton.setOnClickListener(this);
            viewHolder.iconView.setImageResource(R.drawable.default_listview_empty_icon);
            setMainBackground(R.color.background_default);

            viewHolder.rightLabel.setVisibility(View.GONE);
            viewHolder.titleText.setText(R.string.order_list);

            orderListView = (ListView)child.findViewById(R.id.order_lv);
            return parent;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEventMainThread(CommandData commandData) {
        switch (commandData.command) {
            case 10120:
                // Every entry whose order id equals parser.orderId gets invalidMsg as its tag and
                // the list is redrawn, and a match at index 0 also stops TtsManager playback. The
                // loop does not stop at the first match, so duplicate ids are all marked.
                InvalidOrderParser parser = (InvalidOrderParser) commandData.data;
                ArrayList<OrderItemData> mOrdersList = orderAdapter.getOrders();
                for (int i = 0; i < mOrdersList.size(); i++) {
                    OrderItemData orderItemData = mOrdersList.get(i);

                    if (orderItemData.getOrder().orderId.equals(parser.orderId)) {
                        if (i == 0) {
                            TtsManager.getInstance().stop();
                        }
                        orderItemData.getOrder().tag = parser.invalidMsg;
                        orderAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap is ignored while SessionChecker blocks, when the position has no order or without
        // a valid location; only after all three checks pass is BiddingFragment opened.
        if(SessionChecker.shouldBlock())
            return;
        clickedOrder = orderAdapter.getOrder(position);
        if (clickedOrder == null) {
            showToast(" mNowClickOrderItemData.getItem(position)  is Null");
            return;
        }
        LocationInfo location = AppState.locationInfo;
        if(!location.hasValidLocation()){
            showToastRes(R.string.tip_none_location);
            return;
        }

        BiddingFragment dialog = BiddingFragment.newInstance();
        dialog.setCallback(OrderListFragment.this);
        dialog.setOrderItem(clickedOrder);
        DialogUtils.showDialogFragment(getFragmentManager(), dialog, BiddingFragment.TAG);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created here and not in onCreateView, so dispatch and onEventMainThread
        // need the view to exist before they run.
        orderAdapter = new OrderListAdapter(getActivity());
        orderAdapter.setEmptyListener(this);
        orderListView.setAdapter(orderAdapter);
        orderListView.setOnItemClickListener(this);

        // pendingOrder must be set before this runs, and it becomes the first entry of the freshly
        // created adapter.
        orderAdapter.addOrder(this.pendingOrder);
    }

    @Override
    public final void onOrderListEmpty() {
        dismissSafely();
    }
}
