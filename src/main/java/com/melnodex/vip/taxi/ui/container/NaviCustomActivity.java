/*
 * Runs turn-by-turn GPS navigation for one order. The order and the start and end point lists come
 * from the launching intent, a driving route is requested, and a successful route starts
 * navigation while a failure shows a retry panel. Voice prompts go through TtsPlayer and
 * TtsManager, each stopped before the other speaks. Order-note events from EventBus fill a note
 * panel, and a broadcast receiver finishes the screen when the order is cancelled. Registrations
 * made in onCreate are removed in onDestroy.
 */
package com.melnodex.vip.taxi.ui.container;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviLatLng;
import com.melnodex.vip.taxi.R;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.common.TtsPlayer;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.data.parsers.OrderNoteParser;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.TtsManager;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class NaviCustomActivity extends Activity implements View.OnClickListener,
		AMapNaviListener, AMapNaviViewListener {
	private AMapNaviView mapView;
	/**
	 * Package-private because OrderCancelReceiver compares its orderId against cancelled orders.
	 */
	Order orderInfo;
	private OrderNoteParser remark;
	private Button recalcButton, dismissButton;
	private ImageButton remarkIcon;
	private TextView remarkText;
	private View remarkPanel;
	private ProgressBar progressBar;
	private LinearLayout failLayout;
	/**
	 * True while the note panel is visible. Back press and the dismiss button hide the panel and
	 * reset this flag.
	 */
	private boolean panelShown;
	private ArrayList<NaviLatLng> startPoints, endPoints;

	/**
	 * These defaults matter only before onCreate. onCreate replaces both point lists with intent
	 * extras, which are null if the extras are missing.
	 */
	public NaviCustomActivity() {
		panelShown = false;
		remark = new OrderNoteParser();
		startPoints = new ArrayList<NaviLatLng>();
        endPoints = new ArrayList<NaviLatLng>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_navi);
		
		EventBus.getDefault().register(this);

		IntentFilter intFilter = new IntentFilter();
		// The receiver is registered on the application context, so onDestroy has to unregister it
		// on that same context.
		intFilter.addAction("com.duodu.vip.base.frag_change");
		DriverApplication.getAppContext()
				.registerReceiver(orderReceiver, intFilter);

		orderInfo = (Order) getIntent()
				.getSerializableExtra("orderinfo");
		startPoints = getIntent().getParcelableArrayListExtra("startPoints");
        endPoints = getIntent().getParcelableArrayListExtra("endPoints");
		mapView = (AMapNaviView) findViewById(R.id.navi_amapview);
		// The navigation view needs each Activity lifecycle call forwarded, as done here and in
		// the save, resume, pause and destroy methods.
		mapView.onCreate(savedInstanceState);
		mapView.setAMapNaviViewListener(this);
		AMapNavi.getInstance(this).setAMapNaviListener(this);
		recalcButton = (Button) findViewById(R.id.navi_error_reload);
		progressBar = (ProgressBar) findViewById(R.id.navi_error_progress);
		failLayout = (LinearLayout) findViewById(R.id.navi_error_panel);
		remarkPanel = findViewById(R.id.navi_order_order_panel);
		dismissButton = (Button) remarkPanel
				.findViewById(R.id.dismiss_order_note);
		remarkIcon = (ImageButton) remarkPanel
				.findViewById(R.id.replay_order_note);
		remarkText = (TextView) remarkPanel
				.findViewById(R.id.order_note_text);
		remarkPanel.setVisibility(View.GONE);
		dismissButton.setOnClickListener(this);
		remarkIcon.setOnClickListener(this);
		recalcButton.setOnClickListener(this);
		// The note panel consumes all touches so they do not reach the map underneath.
		remarkPanel.setOnTouchListener(new NaviTouchConsumeListener(this));
		// The route result arrives later through onCalculateRouteSuccess or
		// onCalculateRouteFailure.
		calculateRoute();

		TtsManager.getInstance().stop();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The order and point lists are read only in onCreate, so a new intent changes getIntent()
		// but not those fields.
		setIntent(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
		
		// Set on every resume but cleared only in onDestroy, so it stays true while the screen is
		// paused.
		AppState.isNaviScreenOpen = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		TtsPlayer.getInstance(this).stop();
		AMapNavi.getInstance(DriverApplication.getAppContext())
				.removeAMapNaviListener(this);
		if (orderReceiver != null) {
			DriverApplication.getAppContext().unregisterReceiver(
					orderReceiver);
		}
		
		EventBus.getDefault().unregister(this);
		AppState.isNaviScreenOpen = false;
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
		// Prompts that mention "目的地" (destination) are not spoken, since onArriveDestination makes
		// its own announcement. Any TtsManager speech is stopped first so the two voices do not
		// overlap.
		if(!text.contains("目的地")){
			TtsManager.getInstance().stop();
			TtsPlayer.getInstance(this).speak(text);
		}
	}

	@Override
	public void onEndEmulatorNavi() {
	}

	@Override
	public void onArriveDestination() {
		TtsPlayer.getInstance(this).stop();
		// The spoken text says the destination is reached and navigation is over. It is played
		// through TtsManager, and the screen then closes.
		TtsManager.getInstance().speak("到达目的地，本次导航结束");
		finish();
	}

	@Override
	public void onArrivedWayPoint(int wayID) {
	}

	@Override
	public void onReCalculateRouteForYaw() {
		TtsManager.getInstance().stop();
		// Speaks "您已偏航" (you have gone off route) when the route is recalculated after a
		// deviation.
		TtsPlayer.getInstance(this)
				.speak("您已偏航");
	}

	@Override
	public void onReCalculateRouteForTrafficJam() {
	}

	@Override
	public void onCalculateRouteFailure(int error) {
		// Shows the same failure state that calculateRoute uses when the request is rejected
		// outright, including the reload button.
		progressBar.setVisibility(View.GONE);
		failLayout.setVisibility(View.VISIBLE);
		Toast.makeText(this, R.string.toast_navi_err,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCalculateRouteSuccess() {
		progressBar.setVisibility(View.GONE);
		failLayout.setVisibility(View.GONE);
		// Navigation starts only once the route is ready, in real GPS mode.
		AMapNavi.getInstance(this).startNavi(AMapNavi.GPSNaviMode);
	}

	/**
	 * Shows the progress bar, then asks for a default-strategy driving route with no waypoints. A
	 * false return means the request was not accepted, so the failure UI is shown at once.
	 * Otherwise the callbacks settle the UI later.
	 */
	private void calculateRoute() {
		progressBar.setVisibility(View.VISIBLE);
		failLayout.setVisibility(View.GONE);
		if (!AMapNavi.getInstance(this).calculateDriveRoute(
				startPoints, endPoints, null, AMapNavi.DrivingDefault)) {
			progressBar.setVisibility(View.GONE);
			failLayout.setVisibility(View.VISIBLE);
			Toast.makeText(this, R.string.toast_navi_err,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGpsOpenStatus(boolean enabled) {
	}

	@Override
	public void onNaviCancel() {
		finish();
	}

	@Override
	public void onNaviSetting() {
	}

	@Override
	public void onNaviMapMode(int isLock) {
	}

	@Override
	public void onNaviTurnClick() {
	}

	@Override
	public void onNextRoadClick() {
	}

	@Override
	public void onScanViewButtonClick() {
	}

	@Override
	public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.replay_order_note:
			TtsManager.getInstance().speak(remark.note);
			// The cast on the next line depends on R.anim.animation_tts being an animation
			// drawable; any other resource type would throw ClassCastException.
			remarkIcon.setBackgroundResource(R.anim.animation_tts);
			((AnimationDrawable) remarkIcon.getBackground()).start();
			break;
		case R.id.dismiss_order_note:
			TtsManager.getInstance().stop();
			remarkPanel.setVisibility(View.GONE);
			panelShown = false;
			break;
		// Lets the driver retry after a failed route calculation.
		case R.id.navi_error_reload:
			calculateRoute();
			break;
		default:
			break;
		}
	}

	/**
	 * When the note panel is open, the first back press only closes it and a second press leaves
	 * the screen.
	 */
	@Override
	public void onBackPressed() {
		if (!panelShown) {
			finish();
		} else {
			remarkPanel.setVisibility(View.GONE);
			panelShown = false;
		}
	}
	
    /**
     * EventBus finds this method by its name and calls it on the main thread, which lets it change
     * views directly.
     */
    public void onEventMainThread(CommandData data) {
        switch (data.command) {
        case 30001:
        	// Code 30001 marks TtsPlayer idle and swaps the animated icon for the static playing
        	// drawable.
        	TtsPlayer.getInstance(this).markIdle();
        	remarkIcon.setBackgroundResource(R.drawable.ic_msg_playing);
            break;
        case 30006: {
        	OrderNoteParser note = (OrderNoteParser) data.data;
        	// A note is ignored unless both its order id and its text are non-empty and the id
        	// equals this screen's order. Example: a note for order "A" while navigating order "B"
        	// changes nothing.
        	if (note != null && !TextUtils.isEmpty(note.orderId)
        			&& !TextUtils.isEmpty(note.note)) {
        		if (orderInfo.orderId.equals(note.orderId)) {
        			remark = note;
        			remarkPanel.setVisibility(View.VISIBLE);
        			TtsPlayer.getInstance(this).stop();
        			remarkText.setText(remark.note);
        			// The note is spoken with the prefix "新备注，" (new note) after TtsPlayer has
        			// been stopped.
        			TtsManager.getInstance().speak(
        					"新备注，" + remark.note);
        			remarkIcon.setBackgroundResource(R.anim.animation_tts);
        			((AnimationDrawable) remarkIcon.getBackground()).start();
        			panelShown = true;
        			// CommandData 30007 is posted with the same note once it has been shown.
        			EventBus.getDefault().post(
						new CommandData(30007, note));
        		}
        	}
        	break;
        }
        }
    }
    
	/**
	 * Created with the activity object, so it already exists when onCreate registers it.
	 */
	private final BroadcastReceiver orderReceiver = new OrderCancelReceiver(this);
}
