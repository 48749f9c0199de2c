/*
 * Shows a paged list of the driver's past orders inside a dialog and loads 10 orders per request.
 * listMode chooses the history endpoint (request 12) or the completed-orders endpoint with a date
 * range (request 14). Both replies share one flow. A successful page moves pageNow forward, adds
 * its orders to one growing list and decides from the page size whether more can load. A failed
 * page leaves pageNow alone, so retry or load-more asks for the same page again. Event 30018 marks
 * a matching order's status, and tapping a row opens its detail dialog.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.data.parsers.HistoryOrder;
import com.melnodex.driver.data.parsers.HistoryOrdersResult;
import com.melnodex.driver.data.parsers.OrderStatus;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.http.RequestError;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.adapters.OrderInfoAdapter;
import com.melnodex.vip.taxi.ui.views.LoadMoreListener;
import com.melnodex.vip.taxi.ui.views.RetryListener;
import com.melnodex.vip.taxi.ui.views.ViewCustomLoadFail;
import com.melnodex.vip.taxi.ui.views.XListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryFragment extends BaseTaxiDialog implements
        AdapterView.OnItemClickListener, RetryListener, LoadMoreListener {
    public static final String TAG = OrderHistoryFragment.class.getSimpleName();
    private XListView listView;
    private OrderInfoAdapter adapter;

    /**
     * Sent only by requestCompleted, as the startDate and endDate parameters.
     */
    private String startDate, endDate;
    /**
     * Cleared once a page returns fewer than 10 orders; after that, onLoadMore only shows a toast.
     */
    private boolean hasMore = true;
    /**
     * One-based page to request next. It advances only on a successful reply, and its value of 1
     * tells the error paths whether the first page failed.
     */
    private int pageNow = 1;
    /**
     * Holds every loaded page in order. It is created in onViewCreated, and onItemClick and the
     * 30018 event read it.
     */
    private ArrayList<HistoryOrder> orders;

    private ViewCustomLoadFail loadFailView;

    private int listMode = 1; // 1 for history orders, 2 for completed order list.

    /**
     * A null page changes nothing. Otherwise the orders are added, and the whole list goes to the
     * adapter, or a "no history" toast shows when the list is still empty.
     */
    private void appendOrders(ArrayList<HistoryOrder> newOrders) {
        if (newOrders != null) {
            for (HistoryOrder order : newOrders) {
                orders.add(order);
            }
            if (orders == null || orders.size() == 0) {
                showToastRes(R.string.no_history_orders);
            } else {
                adapter.setItems(orders);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Only the first load shows the progress panel; load-more and retry call this with showPanel
     * false.
     */
    private void requestHistory(boolean showPanel, int page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNow", page);
        params.put("pageNum", 10);
        new RequestTask().execute(params, 12,
                this, "/driver/vipDriverHistoryOrder");
        if (showPanel) {
            showPanel();
        }
    }

    /**
     * Unlike requestHistory, this always shows the progress panel.
     */
    private void requestCompleted(int page) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("pageNow", page);
        params.put("pageNum", 10);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        new RequestTask().execute(params, 14,
                this, "/driver/vipDriverCompleteOrder");
        showPanel();
    }

    public static OrderHistoryFragment newInstance() {
        return new OrderHistoryFragment();
    }

    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            DialogUtils.removeDialogFragment(getFragmentManager(), TAG);
        }
    }

    /**
     * Handles a failed request of either kind. On the first page the load-fail view with its retry
     * button shows; on later pages only the load-more state stops.
     */
    @Override
    public final void onError(int rid, RequestError error) {
        hidePanel();
        showToastRes(R.string.msg_network_unreachable);
        if (pageNow == 1) {
            loadFailView.setVisibility(View.VISIBLE);
        } else {
            listView.stopLoadMore();
        }
    }

    @Override
    public final void onSuccess(int rid, ApiResponse resp, Object user) {
        hidePanel();
        switch (rid) {
            case 12:
                try {
                    if (resp.ret.code == 0) {
                        loadFailView.setVisibility(View.GONE);

                        // pageNow moves forward only here, after a good reply and before parsing,
                        // so the next load-more asks for the following page.
                        pageNow = pageNow + 1;
                        listView.stopLoadMore();
                        HistoryOrdersResult horder = new HistoryOrdersResult();
                        horder.parseJson(new JSONObject(resp.getData()));
                        ArrayList<HistoryOrder> orders = horder.historyOrders;
                        // A short or empty page ends paging. For example, 10 orders keep load-more
                        // on, while 7 set hasMore false and remove the footer.
                        if (orders == null || orders.size() < 10
                                || orders.size() % 10 != 0) {
                            hasMore = false;
                            listView.removeFooter();
                        } else {
                            listView.enableLoadMore();
                        }

                        // Adds after the paging decision, so a last page of 7 is still shown.
                        appendOrders(orders);
                    } else {
                        showToast(resp.ret.message);
                        if (pageNow == 1) {
                            loadFailView.setVisibility(View.VISIBLE);
                        } else {
                            listView.stopLoadMore();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same flow as request 12, for the completed-orders list.
            case 14:
                try {
                    if (resp.ret.code == 0) {
                        loadFailView.setVisibility(View.GONE);

                        pageNow = pageNow + 1;

                        listView.stopLoadMore();

                        HistoryOrdersResult horder = new HistoryOrdersResult();
                        horder.parseJson(new JSONObject(resp.getData()));
                        ArrayList<HistoryOrder> orders = horder.historyOrders;

                        if (orders == null || orders.size() < 10
                                || orders.size() % 10 != 0) {
                            hasMore = false;
                            listView.removeFooter();
                        } else {
                            listView.enableLoadMore();
                        }

                        appendOrders(orders);
                    } else {
                        showToast(resp.ret.message);
                        if (pageNow == 1) {
                            loadFailView.setVisibility(View.VISIBLE);
                        } else {
                            listView.stopLoadMore();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * A broadcast with the given action closes the list when bit 0x40 of its flag is set. For
     * example, flag 0x41 closes it and 0x01 does not.
     */
    @Override
    protected final void onBroadcast(Context context, Intent data) {
        String action = data.getAction();
        if (action.equalsIgnoreCase("com.duodu.vip.base.frag_change")) {
            int flag = data.getIntExtra("flag", 0);
            if ((flag & 0x40) == 0x40) {
                dismissSafely();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                dismissSafely();
                break;
        }
    }

    /**
     * Builds the list inside the base class's main container and sets up the title bar. The back
     * button is routed to onClick, which dismisses on R.id.close.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.order_history_listview,
                getMainContainer(), true);
        viewHolder.rightView.setVisibility(View.GONE);
        viewHolder.titleText.setText(R.string.history_orders_title);
        viewHolder.leftView.setVisibility(View.VISIBLE);
        viewHolder.backButton.setOnClickListener(this);

        listView = (XListView) v.findViewById(R.id.lv_history_orders);
        // The list starts with pull refresh off and no header or footer; a full page later turns
        // load-more back on.
        listView.disablePullRefresh();
        listView.enableLoadMore();
        listView.setRefreshListener(this);
        listView.removeHeader();
        listView.removeFooter();
        adapter = new OrderInfoAdapter(getActivity());
        listView.setAdapter(adapter);

        loadFailView = (ViewCustomLoadFail) v.findViewById(R.id.view_order_info_fail);
        loadFailView.setVisibility(View.GONE);
        loadFailView.setRetryListener(this);

        return view;
    }

    /**
     * Event 30018 carries an OrderStatus. Only the first order with the same id gets status 51,
     * and then the adapter redraws.
     */
    @Override
    public void onEventMainThread(CommandData data) {
        switch (data.command) {
            case 30018:
                OrderStatus newstatus = (OrderStatus) data.data;
                for (HistoryOrder order : orders) {
                    if (order.orderId.equals(newstatus.orderId)) {
                        order.status = 51;
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * position is used directly as an index into orders, the same list the adapter shows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // show order detail dialog here.
        OrderDetailDialog dialog = OrderDetailDialog.newInstance();
        dialog.setOrder(orders.get(position));
        DialogUtils.showDialogFragment(getChildFragmentManager(), dialog,
                OrderDetailDialog.TAG);
    }

    /**
     * The order list is created here, before the first request, so appendOrders has a list to add
     * to.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setOnItemClickListener(this);

        orders = new ArrayList<>();

        if (listMode == 1) {
            requestHistory(true, pageNow);
        } else if (listMode == 2) {
            requestCompleted(pageNow);
        }
    }

    @Override
    public final void onRefresh() {
        // Pull refresh is disabled on this list.
    }

    /**
     * Asks for pageNow, which already points past the last loaded page.
     */
    @Override
    public final void onLoadMore() {
        if (hasMore) {
            if (listMode == 1) {
                requestHistory(false, pageNow);
            } else if (listMode == 2) {
                requestCompleted(pageNow);
            }
        } else {
            showToastRes(R.string.no_more_data);
        }
    }

    /**
     * Asks again for pageNow, which a failure did not advance, and hides the load-fail view.
     */
    @Override
    public final void onRetry() {
        if (listMode == 1) {
            requestHistory(false, pageNow);
        } else if (listMode == 2) {
            requestCompleted(pageNow);
        }
        loadFailView.setVisibility(View.GONE);
    }
}
