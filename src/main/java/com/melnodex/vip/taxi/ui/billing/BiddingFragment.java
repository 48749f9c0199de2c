/*
 * Shows an incoming order to the driver as a dialog with a map, the addresses, the price details
 * and a countdown, and sends a bid when the accept button is pressed. onCreateView binds the views
 * and sets up the map and the navigation engine. onViewCreated fills the texts and prices from
 * orderItem and starts the countdown. onMapLoaded places the markers and, when both the start and
 * the destination are usable, asks for a driving route whose result arrives in
 * onCalculateRouteSuccess or onCalculateRouteFailure. The dialog closes when the countdown ends,
 * when the bid response arrives, when a matching broadcast or invalid-order command comes in, or
 * when the driver closes it.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.RouteOverLay;
import com.melnodex.driver.common.TimeFormatter;
import com.melnodex.driver.common.NonceGenerator;
import com.d.a.inject.ViewInjector;
import com.melnodex.driver.common.UiHelper;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.OrderItemData;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.data.parsers.InvalidOrderParser;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.LocationInfo;
import com.melnodex.driver.state.TtsManager;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.views.CountdownListener;
import com.melnodex.vip.taxi.ui.views.ViewCustomTextViewDoubleImg;
import com.galmelor.tuna.SlideAnimation;

import java.util.ArrayList;
import java.util.HashMap;

public class BiddingFragment extends BaseTaxiDialog implements AMap.OnMapLoadedListener, AMapNaviListener, CountdownListener {
    public static final String TAG = BiddingFragment.class.getSimpleName();
    /**
     * Package-private so that CountdownHandler can read remainingSeconds from it. It is set
     * through setOrderItem, and onViewCreated shows an order-not-found toast when it is still
     * null.
     */
    OrderItemData orderItem;
    /**
     * Told of the bid's outcome in onSuccess, so it must be set through setCallback before a bid
     * response can arrive.
     */
    private BiddingListener callback;
    /**
     * Set once the bid request is sent so repeated taps do not send it again.
     */
    private boolean acceptPending = false;
    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new CountdownHandler(this);
    private TextView orderTypeLabel;
    private TextView dateText;
    private TextView timeText;
    private TextView navigatingText;
    private TextView countdownText;
    private LinearLayout bottomPanel;
    private LinearLayout expandPanel;
    private TextView extraInfoText;
    private LinearLayout distanceLayout;
    private TextView distanceText;
    private LinearLayout extraFeeLayout;
    private TextView extraFeeText;
    private TextView surchargeText;
    private TextView messageText;
    private LinearLayout totalPriceLayout;
    private TextView totalPriceText;
    private View priceDivider;
    private ViewCustomTextViewDoubleImg startAddressView;
    private ViewCustomTextViewDoubleImg endAddressView;
    private LinearLayout expandToggleLayout;
    private TextView expandToggle;
    private View expandedContent;
    private TextView primaryPriceInt;
    private TextView primaryPriceFraction;
    private TextView secondaryPriceInt;
    private TextView secondaryPriceFraction;
    private RelativeLayout priceLayout1;
    private RelativeLayout priceLayout2;
    private LinearLayout footerLayout;
    private TextView footerText1;
    private TextView footerText2;
    private LinearLayout typeLayout;
    private LinearLayout typeIconLayout;
    private ImageView markerIcon;
    private ImageView startMarkerIcon;
    private LinearLayout acceptButton;
    private View dividerTop;
    private View dividerMiddle;
    private View expandedFooter;
    private View expandedDivider;
    /*
    Map stuff
     */
    private ProgressBar routeProgressBar;
    private Button routeRetryButton;
    private MapView mapView;
    private AMap aMap;
    private AMapNavi naviEngine;
    private RouteOverLay routeOverlay;
    /**
     * Single-point lists that requestRoute refills before each calculateDriveRoute call, for the
     * start and the end.
     */
    private ArrayList<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
    private ArrayList<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();

    /**
     * Add a map marker
     */
    private void addMarker(double lat, double lng, int resource) {
        // aMap must already be set, by onCreateView or onViewCreated, before any marker is added.
        aMap.addMarker(
                new MarkerOptions().position(new LatLng(lat,lng)).icon(
                        BitmapDescriptorFactory.fromResource(resource))
        );
    }

    /**
     * 显示消息
     */
    private void showMessage(String msg) {
        // A null or empty message hides the view, so no blank line is left in the layout.
        if(!TextUtils.isEmpty(msg)) {
            messageText.setVisibility(View.VISIBLE);
            messageText.setText(msg);
        } else {
            messageText.setVisibility(View.GONE);
        }
    }

    public static BiddingFragment newInstance() {
        return new BiddingFragment();
    }

    /**
     * 进行最终的Fragment清理工作
     */
    final void dismissFragment() {
        // If dismiss() throws, the dialog is removed from the fragment manager by its TAG
        // instead.
        try{
            // Package-private so that DismissTimerThread can also close the dialog this way.
            dismiss();
        }catch(Exception e){
            DialogUtils.removeDialogFragment(getFragmentManager(), TAG);
        }
    }

    /**
     * 重新计算路线方向规划
     */
    private void requestRoute() {
        // onMapLoaded only calls this when both locations exist and have lng of at least 1. The
        // retry button can call it again later with the same order.
        NaviLatLng startPoint = new NaviLatLng(this.orderItem.getOrder().startLoc.lat, this.orderItem.getOrder().startLoc.lng);
        NaviLatLng endPoint = new NaviLatLng(this.orderItem.getOrder().destLoc.lat, this.orderItem.getOrder().destLoc.lng);
        this.routeProgressBar.setVisibility(View.VISIBLE);
        this.routeRetryButton.setVisibility(View.GONE);
        // Clearing both lists first keeps exactly one point in each, so a retry never builds a
        // request with several points.
        this.endPoints.clear();
        this.startPoints.clear();
        this.startPoints.add(startPoint);
        this.endPoints.add(endPoint);

        // A false return means no calculation was started and no callback will follow, so the
        // retry button is shown right away instead of waiting for onCalculateRouteFailure.
        if(!this.naviEngine.calculateDriveRoute(this.startPoints, this.endPoints, null, AMapNavi.DrivingDefault)) {
            this.routeProgressBar.setVisibility(View.GONE);
            this.routeRetryButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onSuccess(int action,ApiResponse res,Object data){

        // Hides the panel that showPanel opened when the bid was sent, whatever action the
        // response belongs to.
        hidePanel();
        switch (action){
            // Action 5 is the code that onClick passes to RequestTask with the bid request.
            case 5 :
                try {
                    // A ret.code of 0 counts as an accepted bid: a spoken prompt plays, the
                    // callback gets onBidAccepted, and the dialog closes. Any other code shows the
                    // server's message, calls onBidRejected and also closes the dialog.
                    if(res.ret.code==0){
                        TtsManager.getInstance().speak(DriverApplication.getAppContext().getString(R.string.tts_reaccept));

                        callback.onBidAccepted(this.orderItem);

                        dismissFragment();
                    }
                    else{
                        showToast(res.ret.message);
                        callback.onBidRejected(this.orderItem);

                        dismissFragment();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * 订单进行中的状态变化时，关闭界面
     */
    @Override
    protected final void onBroadcast(Context context, Intent intent) {
        // Only this action is handled. Bit 0x400 (1024) of the flag extra closes the dialog, so a
        // flag of 1025 matches and a flag of 1 does not.
        if (intent.getAction().equalsIgnoreCase("com.duodu.vip.base.frag_change")) {
            int noticeFlag = intent.getIntExtra("flag", 0);

            if((noticeFlag & 0x400)==1024){
                dismissFragment();
            }
        }
    }

    /**
     * Set the order data
     */
    public final void setOrderItem(OrderItemData item) {
        this.orderItem = item;
    }

    /**
     * Set the callback object
     */
    public final void setCallback(BiddingListener callback) {
        this.callback = null;
        this.callback = callback;
    }

    /**
     * Update count down
     */
    public final void setCountdownText(String text) {
        // Wraps the seconds that CountdownHandler passes in, so "15" becomes "(15)秒".
        // countdownText must already be bound by onCreateView.
        this.countdownText.setText("(" + text + ")秒");
    }

    @Override
    public final void clickAction() {
        dismissFragment();
    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onArrivedWayPoint(int arg0) {

    }

    @Override
    public void onCalculateRouteFailure(int errorCode) {
        // Restores the retry button so the driver can ask for the route again with the same two
        // points.
        this.routeProgressBar.setVisibility(View.GONE);
        this.routeRetryButton.setVisibility(View.VISIBLE);
        showToastRes(R.string.error_route_calc_error);
    }

    @Override
    public void onCalculateRouteSuccess() {
        this.routeProgressBar.setVisibility(View.GONE);
        this.routeRetryButton.setVisibility(View.GONE);

        // Even after a success callback the engine can return no path. That case is handled like a
        // failure: the retry button and an error toast are shown.
        AMapNaviPath path = this.naviEngine.getNaviPath();

        if(path == null) {
            this.routeRetryButton.setVisibility(View.VISIBLE);
            showToastRes(R.string.error_route_calc_error);
        } else {
            this.routeOverlay.setStartPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_start_point));
            this.routeOverlay.setEndPointBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_start_point));

            // If drawing the route throws, the exception is swallowed and the map keeps its
            // markers without a route line.
            try {
                this.routeOverlay.setRouteInfo(path);
                this.routeOverlay.addToMap();
            } catch(Exception ex) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.close:
                dismissFragment();
                break;
            case R.id.accept:
                OrderItemData data = this.orderItem;

                // Taps after the bid was sent do not get past this check.
                if(!this.acceptPending) {
                    // The driver's current position comes from shared state and is sent with the
                    // bid. A missing or invalid fix stops the bid before any request is made.
                    LocationInfo loc = AppState.locationInfo;

                    // 接单之前先检测当前位置是否有效
                    if(loc==null || !loc.hasValidLocation()){
                        showToastRes(R.string.error_order_invalid);
                        return;
                    }

                    // Only an order with a non-empty id gets a bid. The pending flag is set before
                    // the request starts, so any further tap while the request runs is ignored.
                    if(data!=null && data.getOrder()!=null && !TextUtils.isEmpty(data.getOrder().orderId)){
                        showPanel();
                        this.acceptPending=true;

                        HashMap<String,Object> paramsMap=new HashMap<String, Object>();
                        paramsMap.put("order_id",data.getOrder().orderId);
                        paramsMap.put("lat",loc.getLatitude());
                        paramsMap.put("lng",loc.getLongitude());
                        // Sends order_id, lat and lng to /driver/bidding under action 5. The
                        // response comes back through onSuccess, which closes the dialog.
                        new RequestTask().execute(paramsMap,5,this,"/driver/bidding");
                        // Removing the pending tick stops the countdown, so it cannot close the
                        // dialog while the bid response is still awaited.
                        countdownHandler.removeMessages(100200001);
                    }else{
                        showToastRes(R.string.error_order_invalid);
                    }
                }
                break;
            case R.id.retry_calc_route:
                requestRoute();
                break;
            case R.id.expand_toggle:
            case R.id.expand_toggle_panel:
                // Whether expandPanel is currently shown decides the direction. Collapsing hides
                // the details, the second address lines, the divider and the footer.
                if(this.expandPanel.isShown()) {
                    this.expandToggle.setText(R.string.expand_panel);
                    this.expandToggle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_arrow_right, 0);
                    this.expandedContent.setVisibility(View.GONE);
                    this.startAddressView.setSecondaryVisibility(View.GONE);
                    this.endAddressView.setSecondaryVisibility(View.GONE);
                    this.expandedDivider.setVisibility(View.GONE);
                    this.expandedFooter.setVisibility(View.GONE);
                } else {
                    this.expandToggle.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.icon_arrow_down, 0);
                    this.expandToggle.setText(R.string.shrink_panel);
                    this.expandedContent.setVisibility(View.VISIBLE);
                    // A second address line is shown again only when it holds real text, meaning
                    // it is neither empty nor equal to the warning-address string.
                    final String warningAddress = getResources().getString(R.string.warning_status_address);
                    if(!this.startAddressView.getSecondaryView().getText().toString().equals(warningAddress) && !TextUtils.isEmpty(this.startAddressView.getSecondaryView().getText())) {
                        this.startAddressView.setSecondaryVisibility(View.VISIBLE);
                    }
                    if(!this.endAddressView.getSecondaryView().getText().toString().equals(warningAddress) && !TextUtils.isEmpty(this.endAddressView.getSecondaryView().getText())) {
                        this.endAddressView.setSecondaryVisibility(View.VISIBLE);
                    }
                    this.expandedDivider.setVisibility(View.VISIBLE);
                    this.expandedFooter.setVisibility(View.VISIBLE);
                }
                // Both panels are animated on every toggle, in either direction.
                this.expandPanel.startAnimation(new SlideAnimation(this.expandPanel));
                this.bottomPanel.startAnimation(new SlideAnimation(this.bottomPanel));
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base dialog supplies the root view. The order layout is inflated into
        // getMainContainer() with attach set to true, so its child views are looked up in
        // contentView.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_order_bidding_v3, getMainContainer(), true);
        // Inject views
        ViewInjector.inject(this, rootView);
        // Hide the menu and show the close button
        viewHolder.menuButton.setVisibility(View.GONE);
        viewHolder.titleText.setText(R.string.recv_order);
        viewHolder.closeIcon.setVisibility(View.VISIBLE);
        viewHolder.closeButton.setOnClickListener(this);
        // Fix the main background
        setMainBackground(R.color.theme_blue);

        this.startAddressView = (ViewCustomTextViewDoubleImg) contentView.findViewById(R.id.txt_start_addr);
        this.endAddressView = (ViewCustomTextViewDoubleImg) contentView.findViewById(R.id.txt_end_addr);
        this.startAddressView.applyDefaultLayout();
        this.endAddressView.applyDefaultLayout();
        this.markerIcon = (ImageView) contentView.findViewById(R.id.marker_start);
        this.distanceText = (TextView) contentView.findViewById(R.id.txt_countdown);
        this.orderTypeLabel = (TextView) contentView.findViewById(R.id.order_label_type);
        this.dateText = (TextView) contentView.findViewById(R.id.txt_date);
        this.timeText = (TextView) contentView.findViewById(R.id.txt_time);
        this.messageText = (TextView) contentView.findViewById(R.id.txt_message);
        this.countdownText = (TextView) contentView.findViewById(R.id.countdown);
        this.extraFeeText = (TextView) contentView.findViewById(R.id.extra_fee);
        this.surchargeText = (TextView) contentView.findViewById(R.id.txt_surcharge);
        this.extraInfoText = (TextView) contentView.findViewById(R.id.txt_extra_info);
        this.extraFeeLayout = (LinearLayout) contentView.findViewById(R.id.extra_fee_layout);
        this.typeLayout = (LinearLayout) contentView.findViewById(R.id.order_type);
        this.typeIconLayout = (LinearLayout) contentView.findViewById(R.id.order_type_bottom);
        this.distanceLayout = (LinearLayout) contentView.findViewById(R.id.lay_distance);
        this.bottomPanel = (LinearLayout) contentView.findViewById(R.id.lay_bottom_panel);
        this.startMarkerIcon = (ImageView) contentView.findViewById(R.id.marker_map_start);
        this.expandedContent = contentView.findViewById(R.id.lay_details);
        this.totalPriceLayout = (LinearLayout) contentView.findViewById(R.id.lay_total_fare);
        this.totalPriceText = (TextView) contentView.findViewById(R.id.total_fare);
        this.footerLayout = (LinearLayout) contentView.findViewById(R.id.lay_footer);
        this.footerText1 = (TextView) contentView.findViewById(R.id.footer_text_1);
        this.footerText2 = (TextView) contentView.findViewById(R.id.footer_text_2);
        this.secondaryPriceInt = (TextView) contentView.findViewById(R.id.original_fare_int);
        this.primaryPriceInt = (TextView) contentView.findViewById(R.id.discount_fare_int);
        this.secondaryPriceFraction = (TextView) contentView.findViewById(R.id.original_fare_fraction);
        this.primaryPriceFraction = (TextView) contentView.findViewById(R.id.discount_fare_fraction);
        this.acceptButton = (LinearLayout) contentView.findViewById(R.id.accept);
        this.navigatingText = (TextView) contentView.findViewById(R.id.msg_navigating);
        this.priceLayout1 = (RelativeLayout) contentView.findViewById(R.id.lay_discount_fare);
        this.priceLayout2 = (RelativeLayout) contentView.findViewById(R.id.lay_original_fare);
        this.priceDivider = contentView.findViewById(R.id.divider_top_2);
        this.routeProgressBar = (ProgressBar) contentView.findViewById(R.id.route_calc_progress_bar);
        this.routeRetryButton = (Button) contentView.findViewById(R.id.retry_calc_route);
        this.expandToggle = (TextView) contentView.findViewById(R.id.expand_toggle);
        this.expandToggleLayout = (LinearLayout) contentView.findViewById(R.id.expand_toggle_panel);
        this.expandPanel = (LinearLayout) contentView.findViewById(R.id.expand_panel);
        // The retry button, the accept button and both expand toggles all go to onClick below,
        // together with the close button registered above.
        this.routeRetryButton.setOnClickListener(this);
        this.acceptButton.setOnClickListener(this);
        this.expandToggle.setOnClickListener(this);
        this.expandToggleLayout.setOnClickListener(this);
        this.dividerTop = contentView.findViewById(R.id.divider_top);
        this.dividerMiddle = contentView.findViewById(R.id.divider_middle);
        this.expandedFooter = contentView.findViewById(R.id.expanded_footer);
        this.priceDivider = contentView.findViewById(R.id.divider_top_2);
        this.expandedDivider = contentView.findViewById(R.id.expanded_divider);

        // Map
        this.naviEngine = AMapNavi.getInstance(getActivity());
        // Route results come back to this fragment through the AMapNaviListener methods. The
        // listener is removed again in onDestroy.
        this.naviEngine.setAMapNaviListener(this);
        this.mapView = (MapView) contentView.findViewById(R.id.map);
        // MapView needs the host's lifecycle passed on: onCreate here, and onResume, onPause and
        // onDestroy further below.
        this.mapView.onCreate(savedInstanceState);
        this.aMap = this.mapView.getMap();
        // The built-in location layer and its button are turned off. The driver's position is
        // drawn as a plain marker in onMapLoaded instead.
        this.aMap.setTrafficEnabled(true);
        this.aMap.setMyLocationEnabled(false);
        this.aMap.getUiSettings().setMyLocationButtonEnabled(false);
        this.aMap.getUiSettings().setZoomControlsEnabled(false);

        // 路线
        this.routeOverlay = new RouteOverLay(this.aMap, null);

        // Returns the base root rather than contentView, because the content is already attached
        // inside it.
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The map, its overlays and the navigation engine are released after the base class has
        // finished its own teardown.
        this.mapView.onDestroy();
        this.aMap.clear();
        this.naviEngine.destroy();
        if(naviEngine != null){
            naviEngine.removeAMapNaviListener(this);
        }
    }

    @Override
    public void onEndEmulatorNavi() {
    }

    @Override
    public void onEventMainThread(CommandData commandData) {
        // Command 10120 carries an InvalidOrderParser. Only a payload whose orderId equals the
        // shown order's id has any effect.
        switch (commandData.command){
            case 10120:
                InvalidOrderParser orderParser=(InvalidOrderParser)commandData.data;

                // 此时当前订单已经不可抢回，清理界面
                if(this.orderItem.getOrder().orderId.equals(orderParser.orderId)){
                    // Shows the notice and disables both buttons, so no bid or route request can
                    // be sent. navigatingText also absorbs touches through TouchConsumer.
                    navigatingText.setText(orderParser.invalidMsg);
                    navigatingText.setVisibility(View.VISIBLE);
                    routeRetryButton.setEnabled(false);
                    acceptButton.setEnabled(false);

                    // Closes the dialog after DriverConfig.maskTime seconds plus half a second, off
                    // the main thread.
                    new DismissTimerThread(this).start();
                }
                break;
        }
    }

    @Override
    public void onGetNavigationText(int type, String text) {
    }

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
    public void onLocationChange(AMapNaviLocation location) {
    }

    @Override
    public void onMapLoaded() {
        // Three cases follow. With no usable start (missing, or lng below 1), only the driver's
        // position is shown. With a start but no usable destination, the pickup and driver markers
        // are framed. With both, the start, end and driver markers are framed and a route is
        // requested. The lng < 1 test treats 0 as unset.
        if(this.orderItem == null || this.orderItem.getOrder() == null || this.orderItem.getOrder().startLoc == null ||
                this.orderItem.getOrder().startLoc.lng < 1) {
            // The camera moves only when there is a valid fix, but the location marker is added
            // either way.
            if(AppState.locationInfo.hasValidLocation()) {
                // Center the camera to user location
                CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(AppState.locationInfo.getLatitude(), AppState.locationInfo.getLongitude()), 16.0f, 10, 30));
                // The CameraPosition arguments are target, zoom 16, tilt 10 and bearing 30.
                this.aMap.moveCamera(update);
            }

            this.addMarker(AppState.locationInfo.getLatitude(), AppState.locationInfo.getLongitude(), R.drawable.icon_location);
        } else if(this.orderItem.getOrder().destLoc == null || this.orderItem.getOrder().destLoc.lng < 1) {
            this.addMarker(this.orderItem.getOrder().startLoc.lat, this.orderItem.getOrder().startLoc.lng, R.drawable.icon_marker_pickup);
            this.addMarker(AppState.locationInfo.getLatitude(), AppState.locationInfo.getLongitude(), R.drawable.icon_location);
            LatLngBounds.Builder builder = LatLngBounds.builder();
            builder.include(new LatLng(AppState.locationInfo.getLatitude(), AppState.locationInfo.getLongitude()));
            builder.include(new LatLng(this.orderItem.getOrder().startLoc.lat, this.orderItem.getOrder().startLoc.lng));
            LatLngBounds bounds = builder.build();

            // Fit a bounds
            if(AppState.locationInfo.hasValidLocation()) {
                // The bounds are fitted with 120 pixels of padding, so the markers stay clear of
                // the screen edges.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 120);
                this.aMap.moveCamera(cu);
            }
        } else {
            this.addMarker(this.orderItem.getOrder().startLoc.lat, this.orderItem.getOrder().startLoc.lng, R.drawable.icon_marker_start);
            this.addMarker(this.orderItem.getOrder().destLoc.lat, this.orderItem.getOrder().destLoc.lng, R.drawable.icon_marker_end);
            this.addMarker(AppState.locationInfo.getLatitude(), AppState.locationInfo.getLongitude(), R.drawable.icon_location);
            LatLngBounds.Builder builder = LatLngBounds.builder();
            builder.include(new LatLng(AppState.locationInfo.getLatitude(), AppState.locationInfo.getLongitude()));
            builder.include(new LatLng(this.orderItem.getOrder().startLoc.lat, this.orderItem.getOrder().startLoc.lng));
            builder.include(new LatLng(this.orderItem.getOrder().destLoc.lat, this.orderItem.getOrder().destLoc.lng));
            LatLngBounds bounds = builder.build();

            // Fit a bounds
            if(AppState.locationInfo.hasValidLocation()) {
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 120);
                this.aMap.moveCamera(cu);
            }

            // Request route planning
            this.requestRoute();
        }
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
    }

    @Override
    public void onPause() {
        super.onPause();

        this.mapView.onPause();
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {
    }

    @Override
    public void onReCalculateRouteForYaw() {
    }

    @Override
    public void onResume() {
        super.onResume();

        this.mapView.onResume();
    }

    @Override
    public void onStartNavi(int type) {

    }

    @Override
    public void onTrafficStatusUpdate() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Lets the invalid-order notice swallow every touch, so taps do not reach the views
        // beneath it.
        this.navigatingText.setOnTouchListener(new TouchConsumer(this));

        // If aMap is still null at this point, it is fetched from the map view here.
        if(this.aMap == null) {
            this.aMap = mapView.getMap();
        }

        // Registered here, after aMap is known, so onMapLoaded can draw markers from the order
        // being shown.
        this.aMap.setOnMapLoadedListener(this);

        if(this.orderItem != null && this.orderItem.getOrder()!=null){
            int order_type=this.orderItem.getOrder().orderType;
            int prodType=this.orderItem.getOrder().prodType;
            // Both location names are read directly, so the order is expected to carry startLoc
            // and destLoc.
            String startAddr=this.orderItem.getOrder().startLoc.name;
            String endAddr=this.orderItem.getOrder().destLoc.name;

            // 类型为3且有备注时，在起点后附加备注
            String note = this.orderItem.getOrder().orderNote;

            // The note is appended in parentheses only for prodType 3, e.g. "Station  (gate B)".
            if(!TextUtils.isEmpty(note) && prodType==3){
                startAddr+="  ("+note+")";
            }
            // 设置订单起点终点据
            this.startAddressView.setPrimaryText(startAddr);
            this.endAddressView.setPrimaryText(endAddr);
            this.endAddressView.setIconResource(R.drawable.icon_end);

            // 显示路程距离信息
            int distance=(int)this.orderItem.getOrder().distance;
            // distance and orderTip are cut to whole numbers, so 12.9 becomes 12. All the price
            // arithmetic below uses these ints.
            int surchargeFee=(int)this.orderItem.getOrder().orderTip;

            // A distance of zero or less hides the distance row. The fare total further down is
            // hidden in the same case.
            if(distance<=0){
                this.distanceLayout.setVisibility(View.GONE);
            }else {
                this.distanceLayout.setVisibility(View.VISIBLE);
                this.distanceText.setText(Integer.toString(distance));
            }
            //显示加价信息
            String priceInfo = this.orderItem.getOrder().subsidyPer;
            if(!TextUtils.isEmpty(priceInfo)){
                extraFeeLayout.setVisibility(View.VISIBLE);

                // priceInfo is expected as "multiple#/#extra", and both parts are read. The
                // surcharge line shows only when distance·(multiple−1) exceeds extra, or when
                // distance is unknown.
                String[] parts=priceInfo.split("#/#");
                // 订单附加费
                int extra=(int)Double.parseDouble(parts[1]);
                // 加价系数
                double multiple=Double.parseDouble(parts[0]);
                // multiple is printed with Java's double formatting, so 1.5 shows as "1.5"
                // followed by the resource text.
                extraFeeText.setText(multiple + DriverApplication.getAppContext().getString(R.string.gejia_multiple));
                surchargeText.setText(String.format(DriverApplication.getAppContext().getString(R.string.gejia_qujian_format), extra));

                if(distance <= 0){
                    surchargeText.setVisibility(View.VISIBLE);
                }else {
                    // For example, with distance 20, multiple 1.5 and extra 8, 20 × 0.5 = 10 > 8,
                    // so the line is shown. With extra 12 it is hidden.
                    if(distance * (multiple - 1 ) > extra){
                        surchargeText.setVisibility(View.VISIBLE);
                    }else{
                        surchargeText.setVisibility(View.GONE);
                    }
                }
            }else{
                // 传统加价费用，没有小数点
                surchargeText.setVisibility(View.GONE);

                // Without subsidyPer the plain orderTip is shown as a whole number, and the row is
                // hidden when the tip is 0 or less.
                if(surchargeFee>0){
                    extraFeeLayout.setVisibility(View.VISIBLE);
                    extraFeeText.setText(Integer.toString(surchargeFee));
                }
                else{
                    extraFeeLayout.setVisibility(View.GONE);
                }
            }

            // 传统行程预估价格
            String multipleStr = this.orderItem.getOrder().subsidyPer;
            int fare=0;
            if(distance<=0){
                totalPriceLayout.setVisibility(View.GONE);
            }
            else{
                // With subsidyPer, the fare is the smaller of distance + extra and distance ×
                // multiple, truncated. For distance 20 and multiple 1.5, extra 8 gives 28 and
                // extra 12 gives 30.
                if(!TextUtils.isEmpty(multipleStr)){
                    String[] parts=multipleStr.split("#/#");

                    int extra=(int)Double.parseDouble(parts[1]);
                    // 加价倍数
                    double multiple=Double.parseDouble(parts[0]);

                    if(distance * (multiple - 1 ) > extra){
                        fare=distance+extra;
                    }else{
                        fare=(int)(distance * multiple);
                    }
                }
                else {
                    // Without subsidyPer, the tip is simply added: distance 20 and orderTip 5 give
                    // 25.
                    fare = distance + surchargeFee;
                }

                totalPriceLayout.setVisibility(View.VISIBLE);
                totalPriceText.setText(fare + "");
            }
            // 根据原价折扣价信息更新显示样式与价格
            double originalPrice=this.orderItem.getOrder().originalPrice;
            double discountPrice=this.orderItem.getOrder().estFee;
            // estFee is the main price and is split into integer and fraction parts. An
            // originalPrice below 1 hides the second price and its divider with INVISIBLE, so the
            // layout keeps its space.
            primaryPriceInt.setText(NonceGenerator.formatInteger(discountPrice));
            primaryPriceFraction.setText(NonceGenerator.formatFraction(discountPrice));

            if(originalPrice<1){
                priceLayout2.setVisibility(View.INVISIBLE);
                priceDivider.setVisibility(View.INVISIBLE);
            }else{
                secondaryPriceInt.setText(NonceGenerator.formatInteger(originalPrice));
                secondaryPriceFraction.setText(NonceGenerator.formatFraction(originalPrice));
                priceLayout2.setVisibility(View.VISIBLE);
                priceDivider.setVisibility(View.VISIBLE);
            }

            // 取出订单时间格式并美化处理
            String orderTime=this.orderItem.getOrder().appointTime;

            // order_type 1 shows a fixed label and the estFee price. Type 2 shows appointTime as a
            // "MM-dd" date with a weekday and an "HH:mm" time. Other types leave both texts as
            // they are.
            switch (order_type){
                case 1:
                    this.dateText.setText(DriverApplication.getAppContext().getString(R.string.chuzu_order_text));

                    this.timeText.setText(DriverApplication.getAppContext().getString(R.string.chuzu_accept_price_head)
                            +NonceGenerator.formatInteger(this.orderItem.getOrder().estFee)+NonceGenerator.formatFraction(this.orderItem.getOrder().estFee));
                    break;
                case 2:
                    this.dateText.setText(TimeFormatter.formatDate(orderTime, "MM-dd") + " " + TimeFormatter.formatDateTime(orderTime, "yyyy-MM-dd HH:mm:ss", "EEEE"));
                    this.timeText.setText(TimeFormatter.formatDate(orderTime, "HH:mm"));
                    break;
            }

            // prodType 5 shows its start time in place of the order's own message.
            if(prodType == 5){
                String carpinStart = DriverApplication.getAppContext().getString(R.string.carpin_order_start_time_head)+ TimeFormatter.formatDate(this.orderItem.getOrder().appointTime, "MM-dd HH:mm");
                showMessage(carpinStart);
            }else{
                showMessage(this.orderItem.getOrder().message);
            }

            //设置不同排单的图标与文本
            switch (prodType) {
                // prodType chooses the button, header icon, colours, label and fare background.
                // Types 1 and 6 share their styling and differ only in the label. An unknown type
                // keeps the layout defaults and shows a toast.
                case 1:
                    this.acceptButton.setBackgroundResource(R.drawable.button_start);
                    this.markerIcon.setImageResource(R.drawable.icon_header_normal);
                    this.typeLayout.setBackgroundResource(R.color.bid_bg_color);
                    this.typeIconLayout.setBackgroundResource(R.drawable.pop_default);
                    this.orderTypeLabel.setText(DriverApplication.getAppContext().getString(R.string.qiang_order_text));
                    this.totalPriceLayout.setBackgroundResource(R.drawable.pop_list_default_top);
                    break;
                case 2:
                    this.acceptButton.setBackgroundResource(R.drawable.button_start_carpin);
                    this.markerIcon.setImageResource(R.drawable.icon_header_carpin);
                    this.typeLayout.setBackgroundResource(R.color.bid_bg_coloryudian);
                    this.typeIconLayout.setBackgroundResource(R.drawable.pop_shouyong);
                    this.orderTypeLabel.setText(DriverApplication.getAppContext().getString(R.string.zynd_order_text));
                    this.totalPriceLayout.setBackgroundResource(R.drawable.pop_list_shouyong_top);
                    break;
                case 3:
                    this.acceptButton.setBackgroundResource(R.drawable.button_start_yingzhi);
                    this.markerIcon.setImageResource(R.drawable.icon_header_yingzhi);
                    this.typeLayout.setBackgroundResource(R.color.bid_bg_colorcarpin);
                    this.typeIconLayout.setBackgroundResource(R.drawable.pop_diaoqian);
                    this.orderTypeLabel.setText(DriverApplication.getAppContext().getString(R.string.dqz_order_text));
                    this.totalPriceLayout.setBackgroundResource(R.drawable.pop_list_diaoqian_top);
                    break;
                case 4:
                    this.acceptButton.setBackgroundResource(R.drawable.button_start_diaoqian);
                    this.markerIcon.setImageResource(R.drawable.icon_header_diaoqian);
                    this.typeLayout.setBackgroundResource(R.color.bid_bg_coloryingzhi);
                    this.typeIconLayout.setBackgroundResource(R.drawable.pop_waizhao);
                    this.orderTypeLabel.setText(DriverApplication.getAppContext().getString(R.string.wh_order_text));
                    this.totalPriceLayout.setBackgroundResource(R.drawable.pop_list_waizhao_top);
                    break;
                case 5:
                    this.acceptButton.setBackgroundResource(R.drawable.button_start_share);
                    this.markerIcon.setImageResource(R.drawable.icon_header_share);
                    this.typeLayout.setBackgroundResource(R.color.bid_bg_colorshare);
                    this.typeIconLayout.setBackgroundResource(R.drawable.pop_share);
                    this.orderTypeLabel.setText(DriverApplication.getAppContext().getString(R.string.share_order_text));
                    this.totalPriceLayout.setBackgroundResource(R.drawable.pop_list_share_top);
                    break;
                case 6:
                    this.acceptButton.setBackgroundResource(R.drawable.button_start);
                    this.markerIcon.setImageResource(R.drawable.icon_header_normal);
                    this.typeLayout.setBackgroundResource(R.color.bid_bg_color);
                    this.typeIconLayout.setBackgroundResource(R.drawable.pop_default);
                    this.orderTypeLabel.setText(DriverApplication.getAppContext().getString(R.string.pool_order_text));
                    this.totalPriceLayout.setBackgroundResource(R.drawable.pop_list_default_top);
                    break;
                default:
                    showToast(DriverApplication.getAppContext().getString(R.string.error_order_type_invalid));
                    break;
            }

            String remark = this.orderItem.getOrder().startLoc.altName;

            // The remark is dropped when UiHelper.shouldShowNote rejects it for this address.
            if(!UiHelper.shouldShowNote(startAddr, remark)) {
                remark = "";
            }

            // In both branches the second line stays hidden here. A non-empty remark is only
            // stored, and onClick reveals it when the panel is expanded.
            if(TextUtils.isEmpty(remark)) {
                this.startAddressView.setSecondaryVisibility(View.GONE);
            } else {
                this.startAddressView.setSecondaryVisibility(View.GONE);
                this.startAddressView.setSecondaryText(remark);
            }

            String endRemark = this.orderItem.getOrder().destLoc.altName;

            if(!UiHelper.shouldShowNote(endAddr, endRemark)) {
                endRemark = "";
            }

            if(TextUtils.isEmpty(endRemark)) {
                this.endAddressView.setSecondaryVisibility(View.GONE);
            } else {
                this.endAddressView.setSecondaryVisibility(View.GONE);
                this.endAddressView.setSecondaryText(endRemark);
            }

            // Starts the countdown. CountdownHandler handles this message at once and then
            // schedules itself again every second.
            this.countdownHandler.sendEmptyMessage(100200001);
        }else{
            // Without an order no countdown starts, so the dialog stays open until it is closed
            // some other way.
            showToastRes(R.string.order_not_found);
        }
    }

    @Override
    public final void onFinish() {
        // CountdownHandler calls this when the remaining time runs out.
        dismissFragment();
    }
}
