/*
 * Lists the driver's pending orders and opens the next screen for a tapped order. onViewCreated
 * requests the list (command 6), whose reply replaces orders and posts the order count on the
 * EventBus. dispatch then adds orders arriving in messages and removes those whose status update
 * arrives. EventBus commands patch notes and statuses in place. Tapping an order with status 39 or
 * 41 first fetches its distance data (command 15), whose reply opens navigation or the billing
 * assistant; other statuses open navigation directly. The location state set on view creation is
 * replaced in onDestroy.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.data.parsers.OrderNoteParser;
import com.melnodex.driver.data.parsers.OrderStatisticsParser;
import com.melnodex.driver.data.parsers.OrderStatus;
import com.melnodex.driver.data.parsers.VipDriverOrdersParser;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.http.RequestError;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.adapters.PendingOrderAdapter;
import com.melnodex.vip.taxi.ui.views.RetryListener;
import com.melnodex.vip.taxi.ui.views.ViewCustomLoadFail;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 *
 * 司机待处理订单列表
 */
public class PendingOrderListFragment extends BaseTaxiDialog implements AdapterView.OnItemClickListener  ,RetryListener {
	public static final String TAG = PendingOrderListFragment.class.getSimpleName();
	private ListView listView;
	private PendingOrderAdapter adapter;
	private ArrayList<Order> orders;
	private LinearLayout emptyView;
	private ViewCustomLoadFail loadFailView;
    /**
     * Set on each tap and read again by loadOrderDistance and by the command 15 reply, so a tap
     * must precede that request.
     */
    private Order  selectedOrder;

	public static PendingOrderListFragment newInstance(){
		return new PendingOrderListFragment();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.close:
			dismissSafely();
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		View inflatedView = inflater.inflate(R.layout.layout_xlistview_loadfail, getMainContainer() , true);
		viewHolder.rightButton.setVisibility(View.GONE);
		viewHolder.titleText.setText(R.string.bill_order_list);
		viewHolder.backLayout.setVisibility(View.VISIBLE);
		viewHolder.backButton.setOnClickListener(this);

		emptyView = (LinearLayout) inflatedView.findViewById(R.id.ll_no_order);

		listView = (ListView) inflatedView.findViewById(R.id.xlistview);
		adapter = new PendingOrderAdapter(getActivity());
		orders = new ArrayList<Order>();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		loadFailView = (ViewCustomLoadFail) inflatedView.findViewById(R.id.loadfailview);
		loadFailView.setVisibility(View.GONE);
		loadFailView.setRetryListener(this);
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The list request is issued here, after onCreateView has created the adapter and the
		// failure view that the reply uses.
		loadDriverOrders();
        // The flag values passed to setState are used as they stand. onDestroy sends different
        // values.
        AppState.locationInfo.setState(262656);
	}

	@Override
	public final void dispatch(Message msg) {
		DebugLog.info("id  = "+msg.what+ " -- " +msg.obj);
		super.dispatch(msg);
		switch (msg.what) {
    	case 10102:
    	case 10114:{
    		// Messages 10102 and 10114 carry a new Order. A null order shows a toast and changes
    		// nothing.
    		Order order = (Order) msg.obj;
    		if (order ==null ){
    		    showToastRes(R.string.msg_can_not_fetch_order_data);
    		    return  ;
    		}
    		// A duplicate orderId is dropped without touching the adapter.
    		if (orders != null && orders.size() == 0) {
     			orders.add(order);
     		}else {
     			for (Order listed : orders) {
     				if (listed.orderId.equals(order.orderId)) {
     					return;
     				}
     			}
     			// Placement depends on the type of the order currently at the head. If that
     			// order's type is 1, the new order is appended at the end; otherwise it becomes
     			// the new head.
     			if (orders.get(0).orderType == 1) {
     			   orders.add(order);
     			} else {
                   orders.add(0, order);
     			}
     		}
    		adapter.setItems(orders);
    		adapter.notifyDataSetChanged();
    		emptyView.setVisibility(View.GONE);
    		break;
    	}
    	case 10104:
    	case 10113:{
    		OrderStatus resp = (OrderStatus) msg.obj;
    		if (resp == null) {
    			showToastRes(R.string.msg_can_not_fetch_order_status);
    			return;
    		}
    		// Messages 10104 and 10113 carry an OrderStatus. Every order with that id is removed,
    		// and i is stepped back so the element shifted into the freed slot is checked too; two
    		// adjacent matches are both removed.
    		int pos = -1;
    		for (int i = 0; i < orders.size(); ++i) {
    			if (orders.get(i).orderId.equals(resp.orderId)) {
    				pos = i;
    				orders.remove(pos);
    				i--;
     				adapter.notifyDataSetChanged();
    			}
    		}
    		// Only shows the empty view. An added order later hides it again in the branch above.
    		if (orders == null || orders.size() == 0){
    			emptyView.setVisibility(View.VISIBLE);
    		}
    		break;
    	}
    	}
	}
	
	/**
	 * Asks for the driver's pending orders under command id 6 and shows the loading panel until a
	 * reply arrives.
	 */
	private void loadDriverOrders(){
		HashMap<String, Object> params = new HashMap<String, Object>();
		new RequestTask().execute(params, 6, this , "/driver/getDriverToDoOrder");
		showPanel();
    }


	/**
	 * Requests data for selectedOrder under command id 15; the reply decides which dialog opens.
	 */
	private void loadOrderDistance(){
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("order_id", selectedOrder.orderId);
        new RequestTask().execute(params, 15, this , "/driver/getSecAndDistance");
        showPanel();
    }


	 @Override
	public final void onSuccess(int commdID, ApiResponse respData, Object obj) {
		hidePanel();
		switch (commdID) {
		// The parsed list replaces orders entirely, so orders added earlier through dispatch are
		// dropped.
		case 6:{
		    try {
                if (respData.ret.code == 0) {
                    loadFailView.setVisibility(View.GONE);
                    VipDriverOrdersParser vipDriverOrdersParser = new VipDriverOrdersParser();
                    vipDriverOrdersParser.parseJson(new JSONObject(respData.getData()));
                    orders = vipDriverOrdersParser.vipDriverOrders;
                    if (orders == null || orders.size() == 0) {
                        // The order count, 0 here, is posted on the EventBus with a zero byte. For
                        // an empty list the method returns before the adapter is updated.
                        EventBus.getDefault().post(new CommandData(0, (byte) 0));
                        emptyView.setVisibility(View.VISIBLE);
                        return;
                    } else {
                        EventBus.getDefault().post(new CommandData(orders.size(), (byte) 0));
                    }
                    adapter.setItems(orders);
                    adapter.notifyDataSetChanged();
                }  else {
                    showToast(respData.ret.message);
                    loadFailView.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

			break;
		}

		// Distance reply. The screen chosen depends on the status of selectedOrder at reply time:
		// 39 opens navigation, 41 opens the billing assistant with the parsed statistics, and any
		// other status opens nothing.
		case 15:{
		    try {
                if (respData.ret.code == 0) {
                    OrderStatisticsParser orderStatisticsParser = new  OrderStatisticsParser();
                    orderStatisticsParser.parseJson(new JSONObject(respData.getData()));
                    if (selectedOrder.status == 39) {
                        NavigationFragment navi =  NavigationFragment.newInstance();
                        navi.setOrder(selectedOrder);
                        DialogUtils.showDialogFragment(getFragmentManager(), navi, NavigationFragment.TAG);
                        return;
                    } else if (selectedOrder.status == 41) {
                        BillingAssistantFragment billingAssistant = BillingAssistantFragment.newInstance();
                        billingAssistant.setOrder(orderStatisticsParser);
                        billingAssistant.setOrderInfo(selectedOrder);
                        DialogUtils.showDialogFragment(getFragmentManager(), billingAssistant, BillingAssistantFragment.TAG);
                        return;
                    }
                }  else {
                    showToast(respData.ret.message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
			 break;
		}

		}
	}
	
	 @Override
	public final void onError(int commdID, RequestError error) {
		 hidePanel();
		 showToastRes(R.string.net_err_msg);
		 // Every failed request shows the failure view, including a failed distance request for a
		 // tapped order, and a retry then reloads the whole list.
		 loadFailView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected final void onBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equalsIgnoreCase("com.duodu.vip.base.frag_change")) {
			int flag = intent.getIntExtra("flag", 0);
			// Only bit 0 of the flag matters: flag 3 dismisses the dialog, while flag 2 leaves it
			// open.
			if ((flag & 1) == 1) {
				dismissSafely();
			}

		}
	}
	
	private void dismissSafely(){
		try {
			dismiss();
		} catch (Exception e) {
			DialogUtils.removeDialogFragment(getFragmentManager(), TAG);
		}
	}


	@Override
	public void onDestroy() {
	    // The location state is changed only when locationInfo reports inactive; the online flag
	    // picks which of the two values is set.
	    if (!AppState.locationInfo.isActive()){
                if (AppState.isOnline) {
                    AppState.locationInfo.setState(262400);
                } else {
                    AppState.locationInfo.setState(263424);
                }
            }
		super.onDestroy();
	}

	 @Override
	 public void onEventMainThread(CommandData data) {
	    	switch (data.command) {
	    	//订单备注信息
	    	case 30006: {
	    		OrderNoteParser noteInfo = (OrderNoteParser) data.data;
	    		// Command 30006 carries order note info. A note without an order id or text is
	    		// ignored.
	    		if (noteInfo == null || TextUtils.isEmpty(noteInfo.orderId) || TextUtils.isEmpty(noteInfo.note)) {
	    			return;
	    		}
	    		// Only the first order with a matching id receives the note.
	    		for (Order order : orders) {
	    			if (order.orderId.equals(noteInfo.orderId)) {
	    				order.orderNote = noteInfo.note;
	    				break;
	    			}
	    		}
	    		adapter.notifyDataSetChanged();
	    		break;
	    	}
	    	case 30007:{
	    		// Redraws the list with its current data; OrderVoiceFragment posts this command
	    		// when it shows a note.
	    		adapter.notifyDataSetChanged();
				break;
	    	}
	    	case 30020: {
	    		String orderId = (String) data.data;
	    		for (Order order : orders) {
	    			if (order.orderId.equals(orderId)) {
	    				// Command 30020 carries an order id, and every order with that id gets
	    				// status 37.
	    				order.status = 37;
	    			}
	    		}
	    		adapter.notifyDataSetChanged();
	    		break;
	    	}

	    }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    selectedOrder =	orders.get(position);
	    if (selectedOrder == null) {
	        showToastRes(R.string.msg_can_not_fetch_order_data);
	    } else if(! AppState.locationInfo.hasValidLocation()) {
            showToastRes(R.string.location_failed_msg);
        } else  {
            // Statuses 39 and 41 both go through loadOrderDistance; the reply handler then tells
            // them apart.
            if (selectedOrder.status == 39) {
                loadOrderDistance();
            } else if (selectedOrder.status == 41) {
                loadOrderDistance();
            } else {
                NavigationFragment navi =  NavigationFragment.newInstance();
                navi.setOrder(selectedOrder);
                DialogUtils.showDialogFragment(getFragmentManager(), navi, NavigationFragment.TAG);
            }
        }
	}
	
	@Override
	public final void onRetry() {
		// Reloads the full list; its reply replaces orders.
		loadDriverOrders();
		loadFailView.setVisibility(View.GONE);
	}
}
