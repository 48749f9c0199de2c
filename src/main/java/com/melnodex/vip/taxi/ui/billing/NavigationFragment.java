/*
 * Runs the screen for one taxi order while it is being served: a map with markers and a planned
 * driving route, a distance and time line, and buttons for navigation, notes, order details and
 * the assistant page. The order must be passed in with setOrder before the view is created, and
 * its status is copied into orderStep, which view updates, route endpoints and click branches all
 * read. Once the map loads, refreshMap places markers and calls planRoute, and the route result
 * comes back through the AMapNaviListener callbacks, which draw the path and fill in the status
 * text. Driver actions go through onCall to postOrderAction, and server replies come back through
 * onSuccess and onError, which move the order to its started or finished step and update shared
 * AppState flags. Broadcasts, EventBus commands and dispatched messages can also replace the
 * order, change its note or close the screen.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.common.UiHelper;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.data.parsers.OrderNoteParser;
import com.melnodex.driver.data.parsers.OrderStatisticsParser;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.http.RequestError;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.LocationInfo;
import com.melnodex.driver.state.TtsManager;
import com.melnodex.driver.state.Urls;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.dialog.TrackQueue;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.container.DriverMainActivity;
import com.melnodex.vip.taxi.ui.container.NaviCustomActivity;
import com.app.sdk.core.anim.SlideAnimator;
import com.melnodex.driver.common.CacheManager;
import com.jalsania.device.NetworkChecker;
import com.galmelor.tuna.TunaView;
import com.umeng.analytics.MobclickAgent;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Acts as its own map-load listener, as the call listener for its dialogs and swipe view, and as
 * the listener for route calculation results from the shared AMapNavi instance.
 */
public class NavigationFragment extends BaseTaxiDialog implements AMap.OnMapLoadedListener, DriverCallListener, AMapNaviListener {
	
    public static final String TAG = NavigationFragment.class.getSimpleName();
    private TextView navigateButton;
    private AMapNavi naviInstance;
    private TextView noteView;
	private TextView orderDetailButton;
	private TunaView tunaView;
	private TextView statusText;
	private ProgressBar progressBar;
	private Button retryButton;
	private LinearLayout panelLayout;
	private ImageView panelIcon;
	private TextView panelText;
	private MapView mapView;
	private AMap mAMap;
	private RouteOverLay mRouteOverLay;
	public static NavigationFragment newInstance() {
		return new NavigationFragment();
	}

	/**
	 * Set by setOrder and replaced by dispatch; most methods read its fields directly, so it has
	 * to be set before the fragment's view is created.
	 */
	Order order;
	// 订单状态：35 去接乘客，37 服务中，39 已完成
	int orderStep = 0;

	/**
	 * Recentres the camera on the new fix without animation and without changing zoom, tilt or
	 * bearing.
	 */
	public final void updateLocation(Location location) {
		moveMapTo(location.getLatitude(), location.getLongitude());
	}

	private void moveMapTo(double lat, double lng) {
		LatLng point = new LatLng(lat, lng);
		mAMap.moveCamera(CameraUpdateFactory.newLatLng(point));
	}

	public final void setOrder(Order order) {
		this.order = order;
	}

	/**
	 * Message 10110 carries a refreshed Order and 10103 an OrderStatisticsParser; anything else is
	 * handled only by the base class.
	 */
	@Override
	public final void dispatch(Message msg) {
		super.dispatch(msg);
		switch (msg.what) {
		case 10110:
			Order order = (Order) msg.obj;
			// A refresh is accepted only for the order already shown, so this.order must be
			// non-null here; a null or foreign order gives an error toast.
			if (order != null && order.orderId.equals(this.order.orderId)) {
				this.order = order;
				// Only 37 and 39 trigger a UI transition; any other status, for example 35, just
				// updates orderStep and leaves the views as they are.
				orderStep = this.order.status;
				if (orderStep == 37) {
					startTrip();
				} else if (orderStep == 39) {
					finishTrip();
				}
			} else {
				showToastRes(R.string.dapi_error);
			}
			break;
		case 10103:
			OrderStatisticsParser orderStatisticsParser = (OrderStatisticsParser) msg.obj;
			if (orderStatisticsParser == null) {
				showToastRes(R.string.dapi_error);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Message 8 is posted 5000 ms after a successful route calculation and slides the distance
	 * text out of view.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 8:
				SlideAnimator.getInstance().animate(statusText,105,View.GONE);
				break;
			default:
				break;
		}
		return super.handleMessage(msg);
	}

	@Override
	public final void clickAction() {
		// A finished order cannot be dismissed here. Otherwise it is dismissed only while the app
		// is in the foreground and the screen is on.
		if (orderStep == 39) {
			showToastRes(R.string.order_finished_confirm_bill);
		} else {
			if (getActivity() != null) {
				if (!((DriverMainActivity) getActivity()).isAppInBackground() && !AppState.isScreenOff) {
					dismissSafely();
				}
			}
		}
	}

	/**
	 * action is the request code, so it comes back to onSuccess: 7 starts the trip, 8 finishes
	 * it, 9 opens the billing assistant. Nothing is sent without a valid location.
	 */
	private void postOrderAction(int action, String url) {
		Map<String, Object> params = new HashMap<String, Object>();
		LocationInfo lInfo = AppState.locationInfo;
		// Requests need a current position; with none, nothing is sent and the progress panel is
		// not shown.
		if (!lInfo.hasValidLocation()) {
			showToastRes(R.string.tip_none_location);
		} else {
			params.put("order_id", order.orderId);
			params.put("lat", lInfo.getLatitude());
			params.put("lng", lInfo.getLongitude());

			if (action == 9) {
				// Action 9 also uploads every recorded track point as one JSON string.
				params.put("ordering_points", TrackQueue.buildAllJson().toString());
			}

			// 发送请求
			new RequestTask().execute(params, action, this, url);
			// The panel stays up until onSuccess or onError calls hidePanel.
			showPanel();
		}
	}

	/**
	 * Centres the camera on the driver, then rebuilds the markers and route for the current step;
	 * animate is true only on first map load.
	 */
	private void refreshMap(boolean animate) {
		if (animate) {
			LocationInfo lInfo = AppState.locationInfo;
			if (lInfo.hasValidLocation()) {
				// Camera target is the current fix, at zoom 16, tilt 10 degrees and bearing 30
				// degrees.
				CameraUpdate mUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lInfo.getLatitude(), lInfo.getLongitude()),16F,10,30));
				mAMap.animateCamera(mUpdate);
			}
		} else {
			LocationInfo lInfo = AppState.locationInfo;
			if (lInfo.hasValidLocation()) {
				CameraUpdate mUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lInfo.getLatitude(), lInfo.getLongitude()),16F,10,30));
				mAMap.moveCamera(mUpdate);
			}
		}
		// Removes earlier markers and any drawn route, so each call starts from an empty map.
		mAMap.clear();
		// A pickup latitude below 1, for example 0, counts as missing, and then only the driver's
		// position is centred.
		if (order == null || order.startLoc == null  || order.startLoc.lat  < 1) {
			moveMapTo(AppState.locationInfo.getLatitude(), AppState.locationInfo.getLongitude());
		} else {
			String address = order.destLoc.name;
			double lat = order.destLoc.lat;
			// While heading to pickup the route runs from the driver to the passenger's start
			// point; in later steps it runs to the destination.
			if (orderStep == 35) {
				mAMap.addMarker(new MarkerOptions().position(new LatLng(AppState.locationInfo.getLatitude(),AppState.locationInfo.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.icn_start_big)));
				mAMap.addMarker(new MarkerOptions().position(new LatLng(order.startLoc.lat,order.startLoc.lng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.img_passenger_position)));
				statusText.setVisibility(View.VISIBLE);
				planRoute();
			} else {
				// With no destination name or latitude, route planning is dropped for good: the
				// navigation listener is removed and the progress, retry and status views are
				// hidden.
				if (TextUtils.isEmpty(address) || lat <= 0) {
					mAMap.clear();
					AMapNavi.getInstance(getActivity()).removeAMapNaviListener(this);
					progressBar.setVisibility(View.GONE);
					retryButton.setVisibility(View.GONE);
					statusText.setVisibility(View.GONE);
				} else {
					
					mAMap.addMarker(new MarkerOptions().position(new LatLng(AppState.locationInfo.getLatitude(),AppState.locationInfo.getLongitude())).icon(BitmapDescriptorFactory.fromResource(R.drawable.icn_start_big)));
					
					mAMap.addMarker(new MarkerOptions().position(new LatLng(order.destLoc.lat,order.destLoc.lng)).icon(BitmapDescriptorFactory.fromResource(R.drawable.icn_end_big)));
					
					statusText.setVisibility(View.VISIBLE);
					planRoute();
				}
			}
			// Recentres on the driver once markers are placed, whichever branch ran.
			moveMapTo(AppState.locationInfo.getLatitude(), AppState.locationInfo.getLongitude());
		}
	}

	/**
	 * Opens the help page for this order inside a web-view dialog; scene is the current orderStep,
	 * so the page can tell the step.
	 */
	private void openAssistant(int scene) {

		Map<String, Object> messageParams = new HashMap<String, Object>();
		messageParams.put("url", "/driver/driverHelp.html?isDriver=1&orderId=" + order.orderId);

		// Debug builds use the server host and release builds the customer host; the help path
		// itself is passed as the url parameter.
		String host = DriverApplication.debuggable ? Urls.serverHost : Urls.customerHost;
		WebViewFragment assistantDialog = WebViewFragment.newInstanceWithPageType(host
				+ "/web-customer/login.html", messageParams, scene);
		DialogUtils.showDialogFragment(getFragmentManager(), assistantDialog,
				WebViewFragment.TAG);

	}

	/**
	 * Applies the current orderStep to the location state, the action and swipe labels and the
	 * extra-info panel, and notifies the activity or local service of the change.
	 */
	private void updateStatusView() {
		// The navigate icon starts grey and turns active only when onCalculateRouteSuccess has a
		// path.
		UiHelper.setCompoundDrawable(navigateButton, R.drawable.img_navi_grey, Gravity.LEFT);
		switch (orderStep) {
		case 35:
			AppState.locationInfo.setState(262656);
			viewHolder.actionButton.setText(R.string.assistant_before_arrival);
			break;

		case 37:
			AppState.locationInfo.setState(262656);
			AppState.locationInfo.setEnabled(false);

			// Set true only on entering step 37; finishTrip, onPause, onDestroy and closing the
			// screen clear it.
			AppState.isNavigating = true;
			Message message = Message.obtain();
			message.what = 20007;

			if (getActivity() != null) {
				((DriverMainActivity) getActivity()).getLocalService().receive(message);
			}

			viewHolder.actionButton.setText(R.string.assistant_waiting);
			tunaView.setText(DriverApplication.getAppContext().getString(R.string.action_start_billing));
			tunaView.invalidate();
			// Bit 2 of orderProps shows the extra panel; startTrip uses the same bit to add extra
			// spoken text.
			if ((order.orderProps & 2) == 2) {
				panelLayout.setVisibility(View.VISIBLE);
				panelIcon.setVisibility(View.VISIBLE);
				panelText.setVisibility(View.VISIBLE);
			} else {
				panelLayout.setVisibility(View.GONE);
				panelIcon.setVisibility(View.GONE);
				panelText.setVisibility(View.GONE);
			}
			break;
		case 39:

			// On finishing, the activity is notified first, then the location state changes, then
			// the serving counter is tagged with this order id before the local service is told.
			Message gpsMessage = Message.obtain();
			gpsMessage.what = 20008;
			((DriverMainActivity) getActivity()).dispatch(gpsMessage);

			AppState.locationInfo.setState(263168);

			Message servingMessage = Message.obtain();
			servingMessage.what = 20006;
			servingMessage.obj = order.orderId;

			AppState.servingCounter.setOrderId(order.orderId);

			((DriverMainActivity) getActivity()).getLocalService().receive(servingMessage);
			viewHolder.rightButton.setVisibility(View.GONE);
			tunaView.setText(DriverApplication.getAppContext().getString(R.string.action_end_billing));
			viewHolder.actionButton.setText(R.string.assistant_in_service);
			tunaView.invalidate();
			break;
		// Any step other than 35, 37 or 39, for example 0, only shows an abnormal-status toast.
		default:
			showToastRes(R.string.order_status_abnormal);

		}
	}

	/**
	 * Reached from a successful arrive request (action 7) or a status-37 refresh in dispatch; it
	 * announces arrival, broadcasts the order id and switches the screen to the to-destination
	 * step.
	 */
	private void startTrip() {
		orderStep = 37;
		String message = DriverApplication.getAppContext().getString(R.string.tts_arrived_pickup);
		if ((order.orderProps & 2) == 2) {
			message += DriverApplication.getAppContext().getString(R.string.tts_arrived_pickup_extra);
		}
		TtsManager.getInstance().speak(message);
		EventBus.getDefault().post(new CommandData(30020, order.orderId));
		// A pending hide of the distance text is cancelled so the text stays visible for the new
		// step.
		if(handler.hasMessages(8)){
			handler.removeMessages(8);
		}
		updateDistanceText("--","--");
		// The distance text slides back in only when a destination exists, the same test
		// refreshMap uses before routing.
		if(!TextUtils.isEmpty(order.destLoc.name) && order.destLoc.lat > 0) SlideAnimator.getInstance().animate(statusText,101,View.VISIBLE);
		// Navigation stays disabled until the route to the destination has been recalculated by
		// refreshMap.
		navigateButton.setEnabled(false);
		updateStatusView();
		refreshMap(false);
	}

	private void finishTrip() {
		// servingCounter is reset, saved and cached here, before updateStatusView adds this order's id
		// in its step 39 branch.
		TrackQueue.clearAll();
		AppState.servingCounter.reset();
		AppState.servingCounter.clearServing();

		CacheManager.getInstance().save(DriverApplication.getAppContext(), "socket_serving",
				AppState.servingCounter);

		AppState.isNavigating = false;
		// order.status is updated too, so later dispatches and dialogs see the order as finished;
		// clickAction then refuses to dismiss.
		order.status = 39;
		orderStep = 39;
		if(handler.hasMessages(8)){
			handler.removeMessages(8);
		}
		updateDistanceText("--","--");
		if(!TextUtils.isEmpty(order.destLoc.name) && order.destLoc.lat > 0) 
		SlideAnimator.getInstance().animate(statusText,101,View.VISIBLE);
		updateStatusView();
		refreshMap(false);
	}

	/**
	 * value is the code reported by a dialog or the swipe view; codes 6 and 9 match the values
	 * given to the confirm dialogs built in onBroadcast and onClick.
	 */
	@Override
	public final void onCall(int value, int kind) {
		switch (value) {
		case 1:
			// The finish request is sent only while location listening is on; otherwise a toast
			// reports that the driver is off duty.
			if (AppState.locationInfo.isListening()) {
				postOrderAction(8, "/driver/launch");
			} else {
				showToast("下班中，无法做单");
			}
			break;
		case 2:
			postOrderAction(9, "/driver/stop");
			break;
		case 3:
			// The network is checked locally before the command is posted, so nothing is sent
			// while offline.
			if (!NetworkChecker.isNetworkAvailable(DriverApplication.getAppContext())) {
				Toast.makeText(getActivity(), R.string.msg_network_unreachable, Toast.LENGTH_SHORT).show();
			} else {
				EventBus.getDefault().post(new CommandData(30026));
			}
			break;
		case 4:
			// Dials the service number from parsed app data, or the telephone string resource when
			// that number is empty.
			String phoneNumber = AppState.parserData.servicePhone;
			Uri uri = Uri.parse("tel:"
					+ (TextUtils.isEmpty(phoneNumber) ? DriverApplication.getAppContext().getString(R.string.telephone)
							: phoneNumber));
			Intent it = new Intent(Intent.ACTION_CALL, uri);
			startActivity(it);
			break;
		case 5:

			Intent intent = new Intent();
			intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Opens location settings, falls back to the general settings screen if none is found,
			// and ignores any failure of that second attempt.
			try {
				DriverApplication.getAppContext().startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				intent.setAction(Settings.ACTION_SETTINGS);
				try {
					DriverApplication.getAppContext().startActivity(intent);
				} catch (Exception e) {
				}
			}
			break;
		case 6:
			// The location state is reset only when no pending-order list is showing and special
			// mode is off; the screen is dismissed in every case.
			if (getActivity().getSupportFragmentManager().findFragmentByTag(PendingOrderListFragment.TAG) == null) {
				if (!AppState.locationInfo.isSpecialMode()) {
					if(AppState.isOnline){
						AppState.locationInfo.setState(262400);						
					}else {
						AppState.locationInfo.setState(263424);
					}
				}
			}
			dismissSafely();
			break;
		case 9:
			chooseNaviApp();
			break;
		case 10:
			postOrderAction(7, "/driver/arrive");
			break;
		default:
			break;
		}
	}

	/**
	 * If the normal dismiss throws, the fragment is removed by its tag instead.
	 */
	private void dismissSafely() {
		try {
			dismiss();
		} catch (Exception e) {
			DialogUtils.removeDialogFragment(getFragmentManager(), TAG);
		}
	}

	/**
	 * Every request failure gets the same network toast, whatever the action.
	 */
	@Override
	public final void onError(int action, RequestError error) {
		hidePanel();
		showToastRes(R.string.net_err_msg);
	}

	/**
	 * Each action acts only when ret.code is 0; otherwise the server's message is shown, and any
	 * exception while handling the reply is printed and ignored.
	 */
	@Override
	public final void onSuccess(int action, ApiResponse result, Object object) {
		hidePanel();
		switch (action) {
		case 7:
			try {
				if (result.ret.code == 0) {
					startTrip();
					EventBus.getDefault().post(new CommandData(10005));
					AppState.hasUnfinishedTrip = true;
				} else {
					showToast(result.ret.message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 8:
			try {
				if (result.ret.code == 0) {
					finishTrip();
					EventBus.getDefault().post(new CommandData(10006));
				} else {
					showToast(result.ret.message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 9:
			try {
				if (result.ret.code == 0) {
					OrderStatisticsParser orderStatisticsParser = new OrderStatisticsParser();
					// The reply data is parsed as statistics; an empty orderId in it is treated as
					// a bad reply.
					JSONObject jsonObject = new JSONObject(result.getData());
					orderStatisticsParser.parseJson(jsonObject);
					if (TextUtils.isEmpty(orderStatisticsParser.orderId)) {
						showToastRes(R.string.dapi_error);
					} else {
						BillingAssistantFragment dialog = BillingAssistantFragment.newInstance();
						dialog.setOrder(orderStatisticsParser);
						dialog.setOrderInfo(order);
						DialogUtils.showDialogFragment(getChildFragmentManager(), dialog,
								BillingAssistantFragment.TAG);
						// The cached note for this order, keyed by order id and read back in
						// onStart, is dropped once billing opens.
						CacheManager.getInstance().remove(DriverApplication.getAppContext(), order.orderId);
					}
				} else {
					showToast(result.ret.message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Handles the fragment-change broadcast, which can cancel or reassign the order being shown.
	 */
	@Override
	protected final void onBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equalsIgnoreCase("com.duodu.vip.base.frag_change")) {
			int flag = intent.getIntExtra("flag", 0);
			// Only broadcasts with bit 2 of flag set are handled.
			if ((flag & 2) == 2) {
				final String oid = intent.getStringExtra("orderid");
				final String abandoneMsg = intent.getStringExtra("ordercancle_or_reassignment_dialoginfo");
				// No order id means the broadcast applies to whatever is shown, so the screen
				// closes.
				if (TextUtils.isEmpty(oid)) {
					dismissSafely();
				} else {
					if (order.orderId.equals(oid)) {
						// While a forced order shows the screen closes at once; otherwise a confirm dialog
						// with no cancel button shows the cancel or reassignment text.
						if (AppState.isForceOrderShowing) {
							dismissSafely();
						} else {
							ActionDialogFragment dialog = ActionDialogFragment.newInstance();
							// Value 6 comes back through onCall when the driver confirms, which
							// resets the location state and dismisses.
							dialog.setTitleWithValue(abandoneMsg, 6);
							dialog.setConfirmListener(this);
							dialog.setConfirmText(DriverApplication.getAppContext().getString(R.string.order_cancel_i_know));
							dialog.disableCancelButton();
							DialogUtils.showDialogFragment(getChildFragmentManager(), dialog, ActionDialogFragment.TAG);
						}
					}
				}

			}
		}
	}

	/**
	 * Inflates the order layout into the base dialog's container, wires click listeners, and sets
	 * up the map and navigation instance before onViewCreated reads the order.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		// The layout is attached into the base dialog's container, so the base view rootView is
		// what is returned.
		View v = inflater.inflate(R.layout.order_accept_step, getMainContainer(), true);
		viewHolder.titleText.setVisibility(View.VISIBLE);
		viewHolder.leftButton.setOnClickListener(this);
		viewHolder.titleText.setText(DriverApplication.getAppContext().getString(R.string.navigation_title));
		viewHolder.rightButton.setVisibility(View.VISIBLE);
		viewHolder.backButton.setOnClickListener(this);

		tunaView = (TunaView) v.findViewById(R.id.tuna_view);
		navigateButton = (TextView) v.findViewById(R.id.button_font_calc);
		noteView = (TextView) v.findViewById(R.id.button_note);
		orderDetailButton = (TextView) v.findViewById(R.id.button_show_order_detail);
		statusText = (TextView) v.findViewById(R.id.text_status);
		progressBar = (ProgressBar) v.findViewById(R.id.progress);
		retryButton = (Button) v.findViewById(R.id.btn_retry);
		panelLayout = (LinearLayout) v.findViewById(R.id.panel);
		panelIcon = (ImageView) v.findViewById(R.id.expand);
		panelText = (TextView) v.findViewById(R.id.text_note);
		retryButton.setOnClickListener(this);
		navigateButton.setOnClickListener(this);
		tunaView.setTouchUpListener(new OrderActionClickListener(this, (byte) 0));
		orderDetailButton.setOnClickListener(this);
		noteView.setOnClickListener(this);
		panelIcon.setOnClickListener(this);
		panelText.setOnClickListener(this);
		navigateButton.setEnabled(false);
 
		// The navigation instance is shared per app; this listener is removed again in onDestroy,
		// or earlier by refreshMap when no destination exists.
		naviInstance = AMapNavi.getInstance(getActivity());
		naviInstance.setAMapNaviListener(this);

		mapView = (MapView) v.findViewById(R.id.customer_mapview);
		mapView.onCreate(savedInstanceState);
		mAMap = mapView.getMap();
		mAMap.setTrafficEnabled(true);
		mAMap.setMyLocationEnabled(false);
		// One overlay is created here and reused for every route drawn on this map.
		mRouteOverLay = new RouteOverLay(mAMap,null);
		return rootView;
	}

	/**
	 * Cancels the pending hide message before the views go away, then releases the map and stops
	 * receiving route callbacks.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
        if(handler.hasMessages(8)){
            handler.removeMessages(8);
        }
		AppState.isNavigating = false;
		mapView.onDestroy();
		AMapNavi.getInstance(getActivity()).removeAMapNaviListener(this);
	}

	/**
	 * Handles every clickable view; the header buttons hand their clicks to this method too.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.btn_retry:
			planRoute();
			break;
		case R.id.button_font_calc:
			
			// Analytics tells navigation before arrival (step 35) apart from any other step.
			if (orderStep == 35) {
				MobclickAgent.onEvent(getActivity(), "click_before_arrival_navigation");
			} else {
				MobclickAgent.onEvent(getActivity(), "click_upon_arrival_navigation");
			}
			
			// In step 37 navigation first asks for confirmation; confirming returns value 9 to
			// onCall, which calls chooseNaviApp.
			if (orderStep == 37) {
				ActionDialogFragment dialog = ActionDialogFragment.newInstance();
				dialog.setTextsWithValue(DriverApplication.getAppContext().getString(R.string.navi_confirm_title), DriverApplication.getAppContext().getString(R.string.cancel), DriverApplication.getAppContext().getString(R.string.start_navigation), 9);
				dialog.setConfirmListener(this);
				DialogUtils.showDialogFragment(getChildFragmentManager(), dialog, ActionDialogFragment.TAG);
				return;
			}
			chooseNaviApp();
			
			break;
		case R.id.button_note:
			MobclickAgent.onEvent(getActivity(), "click_new_note");
			// A note made only of spaces counts as no note.
			if (!TextUtils.isEmpty(order.orderNote.trim())) {
				UiHelper.setCompoundDrawable(noteView, R.drawable.img_remark, Gravity.LEFT);
				OrderVoiceFragment voiceDialog = OrderVoiceFragment.newInstance();
				voiceDialog.setOrderInfo(new OrderNoteParser(order.orderId, order.orderNote));
				DialogUtils.showDialogFragment(getChildFragmentManager(), voiceDialog, OrderVoiceFragment.TAG);
			} else {
				showToastRes(R.string.no_order_note);
			}
			break;
		case R.id.button_show_order_detail:
			MobclickAgent.onEvent(getActivity(), "click_accept_order_detail");
			CustomerCallDialog customerDialog = CustomerCallDialog.newInstance();
			customerDialog.setOrder(order);
			customerDialog.setMode(orderStep);
			DebugLog.debug("----=OrderStep = "+orderStep);
			DialogUtils.showDialogFragment(getChildFragmentManager(), customerDialog, CustomerCallDialog.TAG);
			break;
		case R.id.close:
			// Closing is ignored once the order is finished; otherwise the location state is reset
			// like onCall case 6, except that special mode is not checked.
			if (orderStep != 39) {
				if (getActivity() != null) {
					if (getActivity().getSupportFragmentManager().findFragmentByTag(PendingOrderListFragment.TAG) == null) {
						if(AppState.isOnline){
							AppState.locationInfo.setState(262400);
						}else {
							AppState.locationInfo.setState(263424);
						}						
					}
				}
				AppState.isNavigating = false;
				dismissSafely();
			}

			break;
		case R.id.expand:
			// A click on the icon while the text is hidden shows it and breaks; while shown it
			// falls through to the text_note case and hides it.
			if (panelText.getVisibility() != View.VISIBLE) {
				panelText.setVisibility(View.VISIBLE);
				break;
			}
			// 已展开时再点则收起
		case R.id.text_note:
			panelText.setVisibility(View.GONE);
			break;
		case R.id.actionButton:
			// 根据状态值判断跳转功能
			switch (orderStep) {
			// Each of the three steps logs its own event and opens the help page with the step as
			// scene; other steps do nothing.
			case 35:
				MobclickAgent.onEvent(getActivity(), "click_before_arrival_assistant");
				openAssistant(orderStep);
				break;
			case 37:
				MobclickAgent.onEvent(getActivity(), "click_start_billing_assistant");
				openAssistant(orderStep);
				break;

			case 39:
				MobclickAgent.onEvent(getActivity(), "click_in_billing_assistant");
				openAssistant(orderStep);
				break;

			default:
				break;
			}

			break;
		default:
			break;

		}
	}

	/**
	 * Runs after onCreateView, so the views exist; without an order only a toast shows and the map
	 * load listener is never set, so no route is planned.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		if (order == null) {
			showToastRes(R.string.order_info_error);
		} else {
			orderStep = order.status;
			mAMap.setOnMapLoadedListener(this);
			if (orderStep == 0) {
				showToastRes(R.string.order_status_abnormal);
			} else {
				
				updateDistanceText("--", "--");
				
				// The note button is enabled and marked new only when the order arrives with a
				// note.
				if (TextUtils.isEmpty(order.orderNote)) {
					noteView.setEnabled(false);
					UiHelper.setCompoundDrawable(noteView, R.drawable.img_remark_grey, Gravity.LEFT);
				} else {
					noteView.setEnabled(true);
					UiHelper.setCompoundDrawable(noteView, R.drawable.img_remark_new, Gravity.LEFT);
				}
				updateStatusView();
			}
		}
	}

	/**
	 * A note cached under the order id overrides the one the order came with, for example one
	 * received while the screen was stopped.
	 */
	@Override
    public void onStart() {
        super.onStart();
        String note = CacheManager.getInstance().readObject(DriverApplication.getAppContext(), order.orderId);
        if (!TextUtils.isEmpty(note)) {
            order.orderNote = note;
            noteView.setEnabled(true);
            UiHelper.setCompoundDrawable(noteView, R.drawable.img_remark_new, Gravity.LEFT);
        }
    }

	/**
	 * Needs the order to be set.
	 */
	public final String getOrderId() {
		return order.orderId;
	}

	/**
	 * Pausing always clears the navigating flag, even mid-trip.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
		AppState.isNavigating = false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	/**
	 * Command 30006 brings a new note for an order and 30007 marks a note seen; both are ignored
	 * for other order ids.
	 */
	@Override
	public void onEventMainThread(CommandData message) {

		switch (message.command) {
		case 30006:
			OrderNoteParser orderUpdateNoteParser = (OrderNoteParser) message.data;
			if (orderUpdateNoteParser != null && order.orderId.equals(orderUpdateNoteParser.orderId)) {
				noteView.setEnabled(true);
				order.orderNote = orderUpdateNoteParser.note;
				UiHelper.setCompoundDrawable(noteView, R.drawable.img_remark_new, Gravity.LEFT);
			}
			break;
		// Resets the note icon to the same drawable the note button sets when it opens the note.
		case 30007:
			OrderNoteParser orderNoteParser = (OrderNoteParser) message.data;
			if (orderNoteParser != null && order.orderId.equals(orderNoteParser.orderId)) {
				UiHelper.setCompoundDrawable(noteView, R.drawable.img_remark, Gravity.LEFT);
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * These callbacks are left empty; only route calculation results are used.
	 */
	@Override
	public void onGpsOpenStatus(boolean enabled) {
	}


	@Override
	public void onInitNaviFailure() {
	}

	@Override
	public void onInitNaviSuccess() {
	}

	@Override
	public void onStartNavi(int type) {
	}

	@Override
	public void onTrafficStatusUpdate() {		
	}

	@Override
	public void onLocationChange(AMapNaviLocation location) {		
	}

	@Override
	public void onGetNavigationText(int type, String text) {

	}

	@Override
	public void onEndEmulatorNavi() {

	}

	@Override
	public void onArriveDestination() {		
	}

	@Override
	public void onCalculateRouteFailure(int error) {
	    // Route callbacks are ignored while the navigation screen is open, leaving the progress
	    // view as it was.
	    if(!AppState.isNaviScreenOpen){
            progressBar.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            showToastRes(R.string.error_route_calc_error);
	    }
	}

	@Override
	public void onReCalculateRouteForYaw() {		
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {		
	}

	@Override
	public void onArrivedWayPoint(int wayID) {		
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo info) {
	}

	/**
	 * Ignored while the navigation screen is open; otherwise it draws the computed path, fills in
	 * the distance text and turns navigation on.
	 */
	@Override
	public void onCalculateRouteSuccess() {
	    if(!AppState.isNaviScreenOpen){
            progressBar.setVisibility(View.GONE);
            
            if (naviInstance.getNaviPath() == null) {
                retryButton.setVisibility(View.VISIBLE);
                showToastRes(R.string.error_route_calc_error);
            } else {
                AMapNaviPath naviPath = naviInstance.getNaviPath();
                if (naviPath != null) {
                    mRouteOverLay.setStartPointBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.btn_touming));
                    switch (orderStep) {
                        case 35:
                            mRouteOverLay.setEndPointBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.btn_touming));
                            break;
                        case 37:
                        case 39:
                            mRouteOverLay.setEndPointBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.btn_touming));
                            break;
                    }
                    mRouteOverLay.setRouteInfo(naviPath);
                    mRouteOverLay.addToMap();
                    
                    // Length is cut to one decimal place of kilometres without rounding, for
                    // example 12345 gives 123.45, then 123, then 12.3.
                    int distance = (int) (naviPath.getAllLength() / 1000.0 * 10);
                    double dist = distance / 10.0;
                    // Seconds are rounded up to whole minutes, for example 125 s gives (125 + 59)
                    // / 60 = 3.
                    int time = (naviPath.getAllTime() + 59) / 60;

                    updateDistanceText(dist+"", time+"");
                    
                    if(handler.hasMessages(8)){
                        handler.removeMessages(8);
                    }
                    // Any earlier hide is replaced, so the text disappears 5 seconds after the
                    // latest route.
                    handler.sendEmptyMessageDelayed(8, 5000);
                }
                
                // Only a non-null path enables navigation; failures leave the grey icon set by
                // updateStatusView.
                UiHelper.setCompoundDrawable(navigateButton, R.drawable.img_navi, Gravity.LEFT);
                navigateButton.setEnabled(true);
            }
	    }
	}

	/**
	 * The first refresh waits for the map so markers and camera moves land on a ready map.
	 */
	@Override
	public void onMapLoaded() {
	    refreshMap(true);
	}

	/**
	 * Fills the status line with length in kilometres and duration in minutes; "--" marks a route
	 * not yet known.
	 */
	private void updateDistanceText(String length,String duration) {
	    String format = startDistanceFormat;
		// Step 35 uses the pickup format, 37 and 39 the destination format, and any other step
		// keeps the pickup format.
		switch (orderStep) {
		case 35:
		    format = startDistanceFormat;
			break;
		case 37:
			format = endDistanceFormat;
			break;

		case 39:
			format = endDistanceFormat;
			break;
		}
		
		statusText.setText(Html.fromHtml(String.format(format,length,duration)));
	}
	/**
	 * Both formats take two strings, kilometres then minutes, and are rendered as HTML with the
	 * numbers enlarged.
	 */
	String startDistanceFormat = "距离起点<strong><big><big>%s</big></big>公里</strong>,预计<strong><big><big>%s</big></big>分钟</strong>到达";
	String endDistanceFormat = "距离终点<strong><big><big>%s</big></big>公里</strong>,预计<strong><big><big>%s</big></big>分钟</strong>到达";

	/**
	 * Rebuilds both point lists for the current step, then starts an asynchronous route
	 * calculation whose result arrives in onCalculateRouteSuccess or onCalculateRouteFailure.
	 */
	private void planRoute() {
		setStartPoint();
		setEndPoint();
		progressBar.setVisibility(View.VISIBLE);
		retryButton.setVisibility(View.GONE);
		
        // A false return means the request was not accepted, so the retry button is shown at once;
        // no callback is relied on in that case.
        if (!naviInstance.calculateDriveRoute(startPoints, endPoints, null, AMapNavi.DrivingDefault)) {
            progressBar.setVisibility(View.GONE);
            retryButton.setVisibility(View.VISIBLE);
            showToastRes(R.string.error_route_calc_error);
        }
	}

	/**
	 * Shared by planRoute and startNaviActivity; each use clears and refills them, and either may
	 * stay empty when its point is missing.
	 */
	private ArrayList<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
	private ArrayList<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();

	/**
	 * 设置起点
	 * 
	 */
	private void setStartPoint() {
		startPoints.clear();
		// Without a valid fix the list stays empty and only a toast is shown.
		if (!AppState.locationInfo.hasValidLocation()) {
			showToast(DriverApplication.getAppContext().getString(R.string.tip_none_location));
		} else {
			NaviLatLng start = new NaviLatLng(AppState.locationInfo.getLatitude(), AppState.locationInfo.getLongitude());
			startPoints.add(start);
		}
	}

	/**
	 * 设置终点
	 * 
	 */
	private void setEndPoint() {
		endPoints.clear();
		NaviLatLng end;
		switch (orderStep) {
		case 35:
			end = new NaviLatLng(order.startLoc.lat, order.startLoc.lng);
			break;
		case 37:
		case 39:
			end = new NaviLatLng(order.destLoc.lat, order.destLoc.lng);
			break;

		default:
			end = new NaviLatLng(order.destLoc.lat, order.destLoc.lng);
			break;
		}

		// A latitude or longitude below 1, for example an unset 0, is treated as missing and
		// leaves the list empty.
		if (end.getLatitude() < 1 || end.getLongitude() < 1) {
			showToastRes(R.string.dapi_error);
		} else {
			endPoints.add(end);
		}
	}

	/**
	 * Scans installed packages for either of two known map apps; with one present the driver picks
	 * an app in a dialog, otherwise the built-in navigation screen opens.
	 */
	private void chooseNaviApp() {
		PackageManager packageManager = getActivity().getPackageManager();
		List<PackageInfo> packageInfo = packageManager.getInstalledPackages(0);
		int size = packageInfo.size();
		boolean isMapAppExist = false;
		for (int i = 0; i < size; i++) {
			PackageInfo pn = packageInfo.get(i);
			String pkgPackageName = pn.packageName;
			// Package names match case-insensitively, and the scan stops at the first match.
			if (pkgPackageName.equalsIgnoreCase("com.baidu.BaiduMap")
					|| pkgPackageName.equalsIgnoreCase("com.autonavi.minimap")) {
				isMapAppExist = true;
				break;
			}

		}
		if (!isMapAppExist) {
			startNaviActivity();
		} else {
			MapAppDialog dialog = MapAppDialog.newInstance();
			dialog.setListener(new NavigationAppListener(this));
			DialogUtils.showDialogFragment(getChildFragmentManager(), dialog, MapAppDialog.TAG);
		}
	}
	
	/**
	 * Recomputes both point lists for the current step, then passes them with the order to the
	 * built-in navigation activity.
	 */
	final void startNaviActivity(){
		setStartPoint();
		setEndPoint();
		Intent mIntent = new Intent(this.getActivity(), NaviCustomActivity.class);
		mIntent.putExtra("orderinfo", order);
		mIntent.putParcelableArrayListExtra("startPoints", startPoints);
		mIntent.putParcelableArrayListExtra("endPoints", endPoints);
		startActivity(mIntent);
	}

}
