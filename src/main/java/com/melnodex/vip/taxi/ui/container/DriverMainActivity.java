/*
 * Drives the driver's main map screen by funnelling order, notice and status messages into one
 * Handler and turning them into dialog fragments, updates of the bottom order list, broadcasts and
 * EventBus commands. Messages from the bound local service and from broadcasts enter through
 * onMessage or dispatch, and handleMessage then switches on msg.what on the main thread. While the
 * app is not in the foreground, most order cases re-post a retry code (12341 to 12349) every
 * second until it is. Location fixes update the shared AppState, queue track points while serving
 * and can start an offline map download. onCreate must run first because it builds the handler,
 * receivers, service binding and location provider that the other methods use.
 */
package com.melnodex.vip.taxi.ui.container;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.amap.api.maps.MapView;
import com.base.log.Logger;
import com.base.services.LocalService;
import com.melnodex.driver.common.CacheManager;
import com.app.sdk.core.crypto.AesUtil;
import com.app.sdk.core.crypto.SignatureHelper;
import com.jalsania.device.DeviceInfo;
import com.jalsania.device.NetworkChecker;
import com.melnodex.driver.common.TimeFormatter;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.OrderItemData;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.data.parsers.CityInfo;
import com.melnodex.driver.data.parsers.CityListParser;
import com.melnodex.driver.data.parsers.NoticeMessage;
import com.melnodex.driver.data.parsers.NoticeItem;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.data.parsers.OrderStatus;
import com.melnodex.driver.data.parsers.OrderList;
import com.melnodex.driver.data.parsers.OrderNoteParser;
import com.melnodex.driver.data.parsers.OrderStatisticsParser;
import com.melnodex.driver.data.parsers.VersionUpdateParser;
import com.melnodex.driver.data.parsers.VipOrderBundle;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.dialog.TrackPoint;
import com.melnodex.driver.dialog.TrackQueue;
import com.melnodex.driver.http.RequestCallback;
import com.melnodex.driver.http.RequestError;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.services.MyLocalService;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.DriverConfig;
import com.melnodex.driver.state.TtsManager;
import com.melnodex.driver.common.AppUtil;
import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.common.OfflineMapUtils;
import com.melnodex.driver.common.TtsPlayer;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.billing.ActionDialogFragment;
import com.melnodex.vip.taxi.ui.billing.BillingAssistantFragment;
import com.melnodex.vip.taxi.ui.billing.LoginDialog;
import com.melnodex.vip.taxi.ui.billing.NavigationFragment;
import com.melnodex.vip.taxi.ui.billing.OrderForceFragment2;
import com.melnodex.vip.taxi.ui.billing.OrderListFragment;
import com.melnodex.vip.taxi.ui.billing.PendingOrderListFragment;
import com.melnodex.vip.taxi.ui.billing.PromptDialog;
import com.melnodex.vip.taxi.ui.billing.ShareDialog;
import com.melnodex.vip.taxi.ui.billing.UserMessageDialogFragment;
import com.melnodex.vip.taxi.ui.billing.WebViewFragment;
import com.melnodex.vip.taxi.ui.home.HomeFragment;
import com.melnodex.vip.taxi.ui.views.OnToggleListener;
import com.melnodex.vip.taxi.ui.views.SlidingMenu;
import com.geography.location.AmapLocationProvider;
import com.geography.location.LocationController;
import com.geography.location.LocationListener;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图界面
 */
public class DriverMainActivity extends FragmentActivity implements Handler.Callback,
		com.amap.api.maps.offlinemap.OfflineMapManager.OfflineMapDownloadListener,
		com.base.basecls.MessageListener, com.base.services.MessageListener,
		RequestCallback, OnToggleListener, LocationListener {

	/**
	 * Tag passed to Logger by isAppInBackground.
	 */
	private static final String logTag = DriverMainActivity.class
			.getSimpleName();
	// 检测收到的所有订单报文，主要是针对指派单的时间间隔
	private static long lastDispatchTime = 0L;
	/**
	 * Used once, in onCreate, to create keyguardLock.
	 */
	private KeyguardManager keyguardManager;
	/**
	 * Disabled by EventBus command 30009 when AppState.isScreenOff is set, so that an incoming
	 * order can show over the lock screen.
	 */
	KeyguardManager.KeyguardLock keyguardLock;
	private MapView mapView;
	private ActionDialogFragment closeAppDialog;
	/**
	 * Holds the player for the order-note sound from case 10116 until onMediaFinished clears it.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * At most one update dialog is tracked. onSuccess dismisses a showing one before it builds the
	 * replacement.
	 */
	Dialog updateDialog;
	/**
	 * Created and started in onCreate. Messages 20008 and 20009 restart it with modes 1 and 2, and
	 * onDestroy stops it.
	 */
	private LocationController locationManager;
	/**
	 * Read by showOrderDetail, command 30011 and onDestroy. onDestroy checks it for null before
	 * use, but showOrderDetail and 30011 do not.
	 */
	LocalService localService;
	private SlidingMenu slidingMenu;
	/**
	 * HomeFragment placed in the main container by onCreate.
	 */
	private Fragment mainFragment;
	/**
	 * The bottom order list. It gets its own Message copies for new non-forced orders (10101),
	 * added and removed orders (10117, 10118) and order details.
	 */
	private com.melnodex.vip.taxi.ui.home.OrderListFragment bottomFragment;
	/**
	 * onDestroy unbinds and clears this flag only when it is true and localService is non-null.
	 */
	boolean serviceBound;
	/**
	 * Created in onCreate with this activity as its callback, so every message posted to it is
	 * handled by handleMessage on the main thread. It must exist before onMessage, dispatch or
	 * onDownload are called.
	 */
	private Handler handler;
	/**
	 * Fetched lazily by case 10101 the first time an order vibrates.
	 */
	private Vibrator vibrator;
	/**
	 * Stopped by commands 30013, 30014 and 30016 and by onDestroy. onDownload removes a failed
	 * city from it.
	 */
	private com.amap.api.maps.offlinemap.OfflineMapManager offlineMapManager;
	/**
	 * A null value means this activity holds no wake lock. onPause releases it and sets it back to
	 * null so acquireWakeLock can create a new one.
	 */
	private PowerManager.WakeLock wakeLock = null;
	/**
	 * Hidden in onCreate and shown again in onStop. onCreate gives it the touch listener.
	 */
	View overlayView = null;
	/**
	 * Receives what 100, posted 200 ms after each onResume, and what 101, posted 1 s after the
	 * order-note sound starts.
	 */
	private MainHandler timerHandler = new MainHandler(this);
	/**
	 * Allows one automatic offline map download. onLocation clears it when it starts that
	 * download, and only onDownload event -1 sets it again.
	 */
	private boolean offlineMapPending = true;
	private BroadcastReceiver notificationReceiver = new NotificationClickReceiver(this);
	private ServiceConnection serviceConnection = new LocalServiceConnection(this);
	private final BroadcastReceiver closeDialogReceiver = new CloseSystemDialogsReceiver(this);
	private BroadcastReceiver screenReceiver;

	/**
	 * Shared by order cancels 10104 and 10113, which pass their own retry codes 12345 and 12348. A
	 * message with a null obj is ignored.
	 */
	private void dispatchMessage(Message msg, int delayWhat, String dialogInfo) {
		OrderStatus cancelInfo = (OrderStatus) msg.obj;
		if (cancelInfo != null) {
			PendingOrderListFragment pendingOrderList = (PendingOrderListFragment) getSupportFragmentManager()
					.findFragmentByTag(PendingOrderListFragment.TAG);
			if (pendingOrderList != null) {
				pendingOrderList.dispatch(msg);
			}
			// PendingOrderListFragment is told at once even in background; only the cancel broadcast
			// waits, retried under delayWhat.
			if (isAppInBackground()) {
				Message delayMsg = Message.obtain();
				delayMsg.what = delayWhat;
				delayMsg.obj = msg.obj;
				handler.sendMessageDelayed(delayMsg, 1000L);
			} else {
				sendOrderCancelBroadcast(cancelInfo.orderId, dialogInfo);
			}
		}
	}

	/**
	 * Static and built on the application context, so the delayed retry cases can call it once the
	 * app is back in front. It posts 30003, sends the frag_change broadcast with flag 10 and the
	 * order id, then posts 30023, in that order.
	 */
	private static void sendOrderCancelBroadcast(String orderId, String message) {
		EventBus.getDefault().post(new CommandData(30003));

		Intent intent = new Intent("com.duodu.vip.base.frag_change");
		intent.putExtra("orderid", orderId);
		intent.putExtra("ordercancle_or_reassignment_dialoginfo",
				message);
		intent.putExtra("flag", 10);
		DriverApplication.getAppContext().sendBroadcast(intent);
		EventBus.getDefault().post(new CommandData(30023));
	}

	/**
	 * 显示推送的指派单或普通订单
	 * @param mMsg
	 */
	private void showDispatchOrder(Message mMsg) {

		OrderItemData itemData = (OrderItemData) mMsg.obj;
		// A null obj only raises a toast, so no order dialog opens.
		if (itemData == null) {
			Toast.makeText(this, "msg orderItemData is null",
					Toast.LENGTH_LONG).show();
		} else if ((itemData.getOrder().orderProps & 1) == 1) {
			// 强制接单
			if (getSupportFragmentManager().findFragmentByTag(
					OrderForceFragment2.TAG) == null) {
				OrderForceFragment2 forceDialog = OrderForceFragment2.newInstance();
				forceDialog.setOrder(itemData);
				DialogUtils.showDialogFragment(getSupportFragmentManager(),
						forceDialog, OrderForceFragment2.TAG);
			} else {
				Toast.makeText(this,
						"指派单界面还存在又推一个指派单", Toast.LENGTH_LONG).show();
			}

		} else if (AppState.locationInfo.getState() != 262400
					&& !AppState.isBusy) {
			// 普通订单
			NavigationFragment navigationFragment = (NavigationFragment) getSupportFragmentManager()
					.findFragmentByTag(NavigationFragment.TAG);
			OrderListFragment dialog = (OrderListFragment) getSupportFragmentManager()
					.findFragmentByTag(OrderListFragment.TAG);

			// With no order list open, a new list is created only if no navigation fragment is
			// showing; otherwise the order is not shown here. An open list receives the message
			// through dispatch instead.
			if (dialog == null) {
				if (navigationFragment == null) {
					dialog = OrderListFragment.newInstance();
					if (itemData != null) {
						dialog.setPendingOrder(itemData);
						DialogUtils.showDialogFragment(
								getSupportFragmentManager(), dialog,
								OrderListFragment.TAG);
					}
				}
			} else {
				dialog.dispatch(mMsg);
			}
		}
	}

	/**
	 * 查看订单详情
	 * @param mMsg
	 */
	private void showOrderDetail(Message mMsg) {

		// Posts 30002 before the list and dialog updates. Callers pass a Message whose obj is an
		// Order.
		EventBus.getDefault().post(new CommandData(30002));

		// bottomFragment and PendingOrderListFragment both receive this one copy, not mMsg.
		Message msg = Message.obtain();
		msg.copyFrom(mMsg);
		bottomFragment.onMessage(msg);
		PendingOrderListFragment pendingOrderList = (PendingOrderListFragment) getSupportFragmentManager()
				.findFragmentByTag(PendingOrderListFragment.TAG);
		if (pendingOrderList != null) {
			pendingOrderList.dispatch(msg);
		}

		Order order = (Order) mMsg.obj;
		// orderType 1 clears the busy flag, sends 20017 to the local service, broadcasts
		// frag_change flag 10 and then opens navigation for the order. orderType 2 stops after the
		// list updates, and any other type shows a toast.
		if (order.orderType == 1) {
			AppState.locationInfo.setBusy(false);
			Message processMsg = Message.obtain();
			processMsg.what = 20017;
			// localService is used here without a null check, so the service connection must
			// already have set it.
			localService.receive(processMsg);

			Intent intent = new Intent("com.duodu.vip.base.frag_change");
			intent.putExtra("flag", 10);
			DriverApplication.getAppContext().sendBroadcast(intent);

			NavigationFragment navigationFragment = NavigationFragment
					.newInstance();
			navigationFragment.setOrder(order);
			DialogUtils.showDialogFragment(getSupportFragmentManager(),
					navigationFragment, NavigationFragment.TAG);
		} else if (order.orderType != 2) {
			Toast.makeText(this, R.string.order_type_unknown, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Does nothing while a lock is already held. ACQUIRE_CAUSES_WAKEUP turns the screen on when
	 * the lock is acquired, and the lock has no timeout, so onPause is what releases it.
	 */
	private void acquireWakeLock() {
		if (wakeLock == null) {
			wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
					.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
							| PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
							getClass().getCanonicalName());
			wakeLock.acquire();
		}
	}

	/**
	 * Sent with request code 4, which onSuccess handles as the version check. The installd_apps
	 * key is added only when the list is non-empty.
	 */
	private void uploadAppInfo() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ostype", Integer.valueOf(2));
		params.put("osversion", Integer.valueOf(Build.VERSION.SDK_INT));
		params.put("version", DeviceInfo.getAppVersion(this));
		params.put("udid", DeviceInfo.getUdid(this));
		String installedApps = DeviceInfo.getAppTypes(this);
		if (!TextUtils.isEmpty(installedApps)) {
			DebugLog.info("installd_apps = " + installedApps);
			params.put("installd_apps", installedApps);
		}
		new RequestTask().execute(params, Integer.valueOf(4), this, "/appUp");
	}

	/**
	 * 上传日志
	 */
	private void uploadDriverLog() {
		NetworkInfo info = ((ConnectivityManager) DriverApplication
				.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		String networkType;
		if (info != null && info.isConnected()) {
			if (!info.getTypeName().equalsIgnoreCase("WIFI")) {
				info.getTypeName().equalsIgnoreCase("mobile");
			}
			networkType = NetworkChecker.getNetworkTypeName(info.getSubtype());
		} else {
			networkType = "NetWork Error";
		}
		// Stored globally so the report below and other readers see the same network label.
		AppState.networkType = networkType;
		JSONObject obj = new JSONObject();
		// Any exception while filling the JSON is swallowed, so a partial object can still be
		// sent.
		try {
			obj.put("OffLineMaCityList", OfflineMapUtils
					.getCityNames(offlineMapManager));
			obj.put("DriverPhoneName", Build.BRAND);
			obj.put("DriverPhoneModel", Build.MODEL);
			StringBuilder sb = new StringBuilder();
			sb.append("density=")
					.append(DeviceInfo.getScreenDensity(this))
					.append(" ");
			sb.append("width=").append(
					DeviceInfo.getScreenWidth(this)).append(" ");
			sb.append("height=").append(
					DeviceInfo.getScreenHeight(this));
			obj.put("DriverPhoneScreenInfo", sb.toString());
			obj.put("DriverPhoneType", Build.VERSION.RELEASE);
			obj.put("DriverPhoneSDK", Build.VERSION.SDK_INT);
			obj.put("DriverPhoneInternet", AppState.networkType);
			String appList = AppUtil
					.getUserAppList(DriverApplication.getAppContext());
			obj.put("DriverPhoneAppInfo", appList);
		} catch (Exception e) {
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", Integer.valueOf(1));
		// A random nonce serves as the AES key for the JSON, and that key is RSA-encrypted and
		// sent as __aeskey. If this block throws, the request still goes out with only the type
		// field.
		try {
			SignatureHelper.getInstance();
			String keyForEncrypt = SignatureHelper.randomNonce();
			String dataString = AesUtil.encrypt(obj.toString(),
					keyForEncrypt);
			params.put("data", dataString);
			String key = SignatureHelper.getInstance().encryptRsa(
					keyForEncrypt);
			params.put("__aeskey", key);
		} catch (Exception e) {
			e.printStackTrace();
		}

		new RequestTask().execute(params, Integer.valueOf(20), this, "/driver/log");
	}

	/**
	 * Both requests ignore failures. A failed /driver/log leaves time_stamp unchanged, so the next
	 * 30022 tries the upload again.
	 */
	@Override
	public final void onError(int cmd, RequestError error) {
	}

	@Override
	public final void onSuccess(int cmd, ApiResponse response, Object tag) {
		// The cmd values match the request codes passed to RequestTask: 4 from uploadAppInfo and
		// 20 from uploadDriverLog.
		switch (cmd) {
		case 4:
			if (response.ret.code == 0) {
				VersionUpdateParser parser = new VersionUpdateParser();
				try {
					parser.parseJson(new JSONObject(response.getData()));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// upType 1 and 2 show the update dialog. upType 3 only stores the new version in
				// the saved settings, and any other value does nothing.
				if (parser.upType != 1 && parser.upType != 2) {
					if (3 == parser.upType) {
						AppState.settings.update(parser.newVersion);
						CacheManager.getInstance().save(this,
								"driver_settings", AppState.settings);
					}
					break;
				}
				// The account info is saved before the dialog appears, so it is already saved
				// whichever button the driver then taps.
				DriverApplication.getInstance().saveAccountInfo();
				int updateType = parser.upType;
				String url = parser.downloadUrl;
				String description = parser.log;
				StringBuffer buffer = new StringBuffer();
				if (!TextUtils.isEmpty(description)) {
					buffer.append(getString(R.string.new_version_q) + "\n\n" + description);
				} else {
					buffer.append(getString(R.string.new_version_q));
				}
				if (updateDialog != null && updateDialog.isShowing()) {
					updateDialog.dismiss();
				}
				// Type 1 pairs OptionalUpdateClickListener with DismissDialogClickListener on
				// cancel. Type 2 pairs ForcedUpdateClickListener with FinishDialogClickListener.
				// Neither dialog can be cancelled with the back key.
				if (updateType == 1) {
					updateDialog = new AlertDialog.Builder(this)
							.setTitle(R.string.app_update)
							.setCancelable(false)
							.setMessage(buffer.toString())
							.setPositiveButton(R.string.sure,
									new OptionalUpdateClickListener(this, url))
							.setNegativeButton(R.string.cancel,
									new DismissDialogClickListener(this))
							.create();
				} else {
					updateDialog = new AlertDialog.Builder(this)
							.setTitle(R.string.app_update)
							.setCancelable(false)
							.setMessage(buffer.toString())
							.setPositiveButton(R.string.sure,
									new ForcedUpdateClickListener(this, url))
							.setNegativeButton(R.string.cancel,
									new FinishDialogClickListener(this))
							.create();
				}
				updateDialog.show();
			}
			break;
		case 20:
			if (response.ret.code == 0) {
				// The time is stored in seconds to match the seconds that 30022 compares against.
				CacheManager.getInstance().save(getApplicationContext(),
						"time_stamp",
						Long.valueOf(System.currentTimeMillis() / 1000L));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void onDownload(int event, int completeCode, String data) {
		// Event -1 removes the city named by data and sets offlineMapPending again, so a later
		// location fix can retry it. Event 4 schedules 12350 one second later, which uploads the
		// driver log if the driver is logged in.
		switch (event) {
		case -1:
			if (offlineMapManager != null) {
				offlineMapManager.remove(data);
				offlineMapPending = true;
			}
			break;
		case 4:
			handler.sendEmptyMessageDelayed(12350, 1000L);
			break;
		default:
			break;
		}
	}

	@Override
	public final void onLocation(Location location) {
		// Rejects a missing fix and any coordinate below 1. This covers a 0,0 fix and also every
		// negative latitude or longitude.
		if (location == null) {
			return;
		}
		if (location.getLatitude() < 1 || location.getLongitude() < 1) {
			return;
		}
		// Debug builds replace the fix with a fixed point for the configured city. Code SH uses
		// fixed coordinates; other codes use the matching city's center from cityData, or only its
		// name and code if it has no center. The extras are set only when city data and a city
		// code are present.
		if (DriverApplication.debuggable) {
			Bundle extras = new Bundle();
			CityListParser cityData = AppState.cityData;
			if (cityData != null && cityData.cities != null
					&& cityData.cities.size() != 0
					&& !TextUtils.isEmpty(AppState.settings.getCityCode())) {
				String cityCode = AppState.settings.getCityCode();
				if ("SH".equals(cityCode)) {
					location.setLatitude(31.189088);
					location.setLongitude(121.358843);
					extras.putString("addr_desc", "写死虹桥国际机场");
					extras.putString("city_code", "021");
					extras.putString("city", "上海");
				} else {
					for (CityInfo cityInfo : cityData.cities) {
						if (!TextUtils.isEmpty(cityInfo.abbr)) {
							if (cityInfo.abbr.equals(cityCode)) {
								if (cityInfo.centerLocation != null) {
									location.setLatitude(cityInfo.centerLocation.lat);
									location.setLongitude(cityInfo.centerLocation.lng);
									extras.putString("addr_desc", cityInfo.centerLocation.address);
								}
								extras.putString("city_code", cityInfo.gdCode);
								extras.putString("city", cityInfo.name);
							}
						}
					}
				}
				location.setExtras(extras);
			}
		}
		String time = TimeFormatter.format(System.currentTimeMillis(), "HH:mm:ss");
		String locationInfo = time
				+ "   "
				+ location.getExtras().getString("addr_desc")
				+ location.getProvider()
				+ "点 , lat="
				+ location.getLatitude()
				+ ",lng="
				+ location.getLongitude();
		// Turns a null or empty city name into "" so the equals check below can be made.
		if (TextUtils.isEmpty(AppState.locationState.getCityName())) {
			AppState.locationState.setCityName("");
		}
		// A city change posts 30015, which downloads the offline map for the stored city. For
		// example, a stored "" and a fix whose city extra names any city triggers it once.
		if (!AppState.locationState.getCityName().equals(
				location.getExtras().getString("city"))) {
			AppState.locationState.setLocation(location);
			EventBus.getDefault().post(new CommandData(30015));
		}
		// Both shared location holders are updated on every accepted fix, whether or not the city
		// changed.
		AppState.locationInfo.setLocation(location);
		AppState.locationState.setLocation(location);

		// At most one automatic offline download per pending flag, and only on Wi-Fi with
		// auto-download enabled. The flag is set back to true only in onDownload on event -1.
		if (offlineMapPending) {
			boolean isWifiConnected = NetworkChecker
					.isWifi(DriverApplication.getAppContext());
			if (isWifiConnected) {
				if (AppState.settings.isAutoDownloadEnabled()) {
					offlineMapPending = false;
					OfflineMapUtils.downloadCityByName(AppState.locationState
							.getCityName(), offlineMapManager);
				}
			}
		}

		// Track points are queued only in state 263168, each tagged with the current servingCounter
		// sequence.
		if (AppState.locationInfo.getState() == 263168) {
			Logger.debugWithTag("MELNODEX_LOCATION", "当前状态",
					"Serving------------------");
			Logger.debugWithTag("MELNODEX_LOCATION", "高德定位（服务中）",
					locationInfo);
			// The sequence is advanced before it is read, so each queued point gets a new value.
			AppState.servingCounter.advanceSequence();
			int sequence = AppState.servingCounter.getSequence();
			TrackQueue.addPoint(new TrackPoint(AppState.locationState
					.getLatitude(), AppState.locationState.getLongitude(),
					AppState.locationState.getAccuracy(), System
							.currentTimeMillis(), sequence));
		} else {
			Logger.debugWithTag("MELNODEX_LOCATION", "当前状态",
					"不在Serving------------------");
			Logger.debugWithTag("MELNODEX_LOCATION", "高德定位（运行中）",
					locationInfo);
		}
		// Any open navigation screen gets every accepted fix directly.
		NavigationFragment fragment = (NavigationFragment) getSupportFragmentManager()
				.findFragmentByTag(NavigationFragment.TAG);
		if (fragment != null) {
			fragment.updateLocation(location);
		}
	}

	/**
	 * Messages from the service listener are only posted to the handler, so handleMessage
	 * processes them later on the main thread.
	 */
	@Override
	public final void onMessage(Message msg) {
		handler.sendMessage(msg);
	}

	public final LocalService getLocalService() {
		return localService;
	}

	/**
	 * 广播信息进行统一处理
	 * @param msg
	 */
	@Override
	public final void dispatch(Message msg) {
		if (msg.what == 10106 && (((NoticeMessage) msg.obj).showType & 5) > 0) {
			// 同类广播之间至少间隔1秒再处理
			long now = SystemClock.uptimeMillis();
			if (now - lastDispatchTime <= 1000L) {
				lastDispatchTime += 1000L;
				handler.sendMessageAtTime(msg, lastDispatchTime);
				return;
			}
			lastDispatchTime = now;
		}
		handler.sendMessage(msg);
	}

	@Override
	public final void onToggle(boolean on) {
		// A locked location state ignores the toggle. On sets state 262400 and isOnline; off sets
		// 263424 and clears isOnline.
		if (!AppState.locationInfo.isLocked()) {
			if (on) {
				AppState.locationInfo.setState(262400);
				AppState.isOnline = true;
			} else {
				AppState.locationInfo.setState(263424);
				AppState.isOnline = false;
			}
		}
	}

	/**
	 * Called once the note sound has played and been released.
	 */
	static void onMediaFinished(DriverMainActivity activity) {
		activity.mediaPlayer = null;
	}

	protected final void moveAppToBack() {
		moveTaskToBack(true);
	}

	/**
	 * Checks the top activity of the most recent task. It returns false (foreground) only when
	 * that class name starts with this package name, and true otherwise, including when no task
	 * info is returned.
	 */
	public final boolean isAppInBackground() {
		String packageName = getPackageName();
		List<ActivityManager.RunningTaskInfo> taskInfo = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE))
				.getRunningTasks(1);
		String topActivityClassName;
		if (taskInfo != null) {
			topActivityClassName = taskInfo.get(0).topActivity.getClassName();
		} else {
			topActivityClassName = null;
		}
		Logger.debug(logTag, "packageName=" + packageName
				+ ",topActivityClassName=" + topActivityClassName);
		boolean result;
		if (packageName != null && topActivityClassName != null
				&& topActivityClassName.startsWith(packageName)) {
			Logger.debug(logTag, "---> isRunningForeGround");
			result = false;
		} else {
			Logger.debug(logTag, "---> isRunningBackGround");
			result = true;
		}
		return result;
	}

	// 处理状态的切换，应用在后台时延迟1秒重试
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Posting 30009 acquires the wake lock, clears the keyguard and brings the activity
		// forward. Most order cases below send this first.
		case 1234:
			EventBus.getDefault().post(new CommandData(30009));
			break;
		case 10101: {
			Order order = (Order) msg.obj;
			// An order passes only while listening and when pushMode is not 4. pushMode 2 drops
			// orderType 2 and pushMode 3 drops orderType 1. For example, pushMode 2 with orderType
			// 1 passes.
			if (AppState.locationInfo.isListening()
					&& AppState.pushMode != 4
					&& (AppState.pushMode != 2 || order.orderType != 2)
					&& (AppState.pushMode != 3 || order.orderType != 1)) {
				handler.sendEmptyMessage(1234);
				if (AppState.settings.isVibrateEnabled()
						&& !DriverApplication.getInstance().getReady()
						&& !AppState.isBusy) {
					if (vibrator == null) {
						vibrator = (Vibrator) DriverApplication.getAppContext()
								.getSystemService(Context.VIBRATOR_SERVICE);
					}
					// Waits 100 ms, vibrates 1000 ms, pauses 100 ms and vibrates 800 ms. A repeat
					// index of -1 plays the pattern once.
					long[] pattern = { 100L, 1000L, 100L, 800L };
					vibrator.vibrate(pattern, -1);
				}
				OrderItemData itemData = new OrderItemData(order);
				Message orderMsg = Message.obtain();
				orderMsg.what = 20004;
				orderMsg.obj = itemData;

				// dispatchMsg is a separate copy so showDispatchOrder does not share the Message
				// object already handed to bottomFragment.
				Message dispatchMsg = Message.obtain();
				dispatchMsg.copyFrom(orderMsg);
				int orderProps = order.orderProps;
				// Only non-forced orders are added to the bottom list. Forced orders go only to
				// the dialog.
				if ((orderProps & 1) != 1) {
					bottomFragment.onMessage(orderMsg);
				}

				// Because && binds tighter than ||, a busy driver stops every order, while state
				// 262400 stops only non-forced ones. A forced order still reaches the dialog in
				// 262400 when the driver is not busy.
				if (AppState.isBusy
						|| AppState.locationInfo.getState() == 262400 && (orderProps & 1) != 1) {
					break;
				}
				// In the background the order is retried as 12341 with the same OrderItemData,
				// once a second, until the app is in front.
				if (isAppInBackground()) {
					Message delayMsg = Message.obtain();
					delayMsg.what = 12341;
					delayMsg.obj = itemData;
					handler.sendMessageDelayed(delayMsg, 1000L);
					break;
				}
				showDispatchOrder(dispatchMsg);
			}
			break;
		}
		case 10102: {
			TtsManager.getInstance().speak(getString(R.string.tts_order_assigned));
			handler.sendEmptyMessage(1234);
			Message messageMsg = Message.obtain();
			messageMsg.copyFrom(msg);
			// The retry code 12342 carries the whole copied Message as its obj, because
			// showOrderDetail expects a Message.
			if (isAppInBackground()) {
				Message delayMsg = Message.obtain();
				delayMsg.what = 12342;
				delayMsg.obj = messageMsg;
				handler.sendMessageDelayed(delayMsg, 1000L);
				break;
			}
			showOrderDetail(messageMsg);
			break;
		}
		case 10103: {
			// Messages 10103 are simply forwarded to an open navigation screen and dropped if none
			// is open.
			NavigationFragment navigationFragment = (NavigationFragment) getSupportFragmentManager()
					.findFragmentByTag(NavigationFragment.TAG);
			if (navigationFragment != null) {
				navigationFragment.dispatch(msg);
			}
			break;
		}
		case 10104:
			handler.sendEmptyMessage(1234);
			TtsManager.getInstance().speak(getString(R.string.tts_order_canceled));
			dispatchMessage(msg, 12345, getString(R.string.order_canceled_info));
			break;
		case 10105:
			// App info is uploaded only when the state is not 262656, 263168 or 263680.
			if (AppState.locationInfo.getState() != 262656
					&& AppState.locationInfo.getState() != 263168
					&& AppState.locationInfo.getState() != 263680) {
				uploadAppInfo();
			}
			break;
		case 10106:
		case 10115:
			((NoticeMessage) msg.obj).show(this, getSupportFragmentManager());
			break;
		case 10109:
			if (!isAppInBackground()) {
				OrderList orderList = (OrderList) msg.obj;
				if (orderList != null && !orderList.items.isEmpty()) {
					// An empty list does nothing, and more than one item only shows a toast. For
					// one item, status 39 opens navigation, 41 opens the billing assistant, 37
					// does nothing, and any other status shows a toast.
					if (orderList.items.size() > 1) {
						Toast.makeText(this, R.string.toast_multiple_orders, Toast.LENGTH_SHORT).show();
						break;
					}
					// The foreground is checked again before any screen opens.
					if (orderList.items.get(0).order != null && !isAppInBackground()) {
						if (orderList.items.get(0).order.status == 39) {
							Order order = orderList.items.get(0).order;
							OrderStatisticsParser statistics = orderList.items.get(0).statistics;
							if (getSupportFragmentManager().findFragmentByTag(
									NavigationFragment.TAG) == null) {
								NavigationFragment navigationFragment = NavigationFragment.newInstance();
								navigationFragment.setOrder(order);
								DialogUtils.showDialogFragment(getSupportFragmentManager(),
										navigationFragment, NavigationFragment.TAG);
							}
							break;
						}
						if (orderList.items.get(0).order.status == 41) {
							Order order = orderList.items.get(0).order;
							OrderStatisticsParser statistics = orderList.items.get(0).statistics;
							if (getSupportFragmentManager().findFragmentByTag(
									BillingAssistantFragment.TAG) == null) {
								BillingAssistantFragment confirmDialog = BillingAssistantFragment.newInstance();
								confirmDialog.setOrder(statistics);
								confirmDialog.setOrderInfo(order);
								DialogUtils.showDialogFragment(getSupportFragmentManager(),
										confirmDialog, BillingAssistantFragment.TAG);
							}
							break;
						}
						if (orderList.items.get(0).order.status != 37) {
							Toast.makeText(this, R.string.toast_order_status_unknown, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
			break;
		case 10110: {
			TtsManager.getInstance().speak(getString(R.string.tts_order_status_changed));
			handler.sendEmptyMessage(1234);
			Order order = (Order) msg.obj;
			Message copyMsg = Message.obtain();
			copyMsg.copyFrom(msg);
			// In the background the Order is retried as 12346, which repeats this same handling.
			if (isAppInBackground()) {
				Message delay = Message.obtain();
				delay.what = 12346;
				delay.obj = copyMsg.obj;
				handler.sendMessageDelayed(delay, 1000L);
				break;
			}
			NavigationFragment mNavigationFragment = (NavigationFragment) getSupportFragmentManager()
					.findFragmentByTag(NavigationFragment.TAG);
			// Broadcasts frag_change flag 256 first. If the open navigation screen is for the same
			// order, it gets the copy; otherwise flag 258 is broadcast and a new navigation screen
			// is shown under the same tag.
			Intent intent = new Intent("com.duodu.vip.base.frag_change");
			intent.putExtra("flag", 256);
			DriverApplication.getAppContext().sendBroadcast(intent);
			if (mNavigationFragment != null) {
				if (mNavigationFragment.getOrderId().equals(order.orderId)) {
					mNavigationFragment.dispatch(copyMsg);
					break;
				}
				Intent intent1 = new Intent("com.duodu.vip.base.frag_change");
				intent1.putExtra("flag", 258);
				DriverApplication.getAppContext().sendBroadcast(intent1);
			}
			NavigationFragment newFragment = NavigationFragment.newInstance();
			newFragment.setOrder(order);
			DialogUtils.showDialogFragment(getSupportFragmentManager(),
					newFragment, NavigationFragment.TAG);
			break;
		}
		case 10111: {
			TtsManager.getInstance().speak(getString(R.string.tts_order_status_changed));
			handler.sendEmptyMessage(1234);
			VipOrderBundle orderBundle = (VipOrderBundle) msg.obj;
			Message copyMsg = Message.obtain();
			copyMsg.copyFrom(msg);
			// The billing assistant opens only if none is already shown. The background retry
			// 12347 does not check this again.
			if (getSupportFragmentManager().findFragmentByTag(
					BillingAssistantFragment.TAG) == null) {
				if (isAppInBackground()) {
					Message delay = Message.obtain();
					delay.what = 12347;
					delay.obj = copyMsg.obj;
					handler.sendMessageDelayed(delay, 1000L);
					break;
				}
				BillingAssistantFragment confirmDialog = BillingAssistantFragment.newInstance();
				confirmDialog.setOrder(orderBundle.statistics);
				confirmDialog.setOrderInfo(orderBundle.order);
				DialogUtils.showDialogFragment(getSupportFragmentManager(),
						confirmDialog, BillingAssistantFragment.TAG);
			}
			break;
		}
		case 10112: {
			handler.sendEmptyMessage(1234);
			BillingAssistantFragment confirmDialog = (BillingAssistantFragment) getSupportFragmentManager()
					.findFragmentByTag(BillingAssistantFragment.TAG);
			// The delayed retry carries only the what code, not msg.obj.
			if (isAppInBackground()) {
				handler.sendEmptyMessageDelayed(msg.what, 1000L);
				break;
			}
			TtsManager.getInstance().speak(getString(R.string.tts_order_status_changed));
			// With no billing assistant open, the static completeOrderState is called instead of
			// dispatching the message.
			if (confirmDialog == null) {
				BillingAssistantFragment.newInstance();
				BillingAssistantFragment.completeOrderState();
				break;
			}
			confirmDialog.dispatch(msg);
			break;
		}
		case 10113:
			handler.sendEmptyMessage(1234);
			TtsManager.getInstance().speak(getString(R.string.tts_order_canceled));
			dispatchMessage(msg, 12348, getString(R.string.order_canceled_info));
			break;
		case 10114: {
			TtsManager.getInstance().speak(getString(R.string.tts_order_reassigned));
			handler.sendEmptyMessage(1234);
			Message messageMsg = Message.obtain();
			messageMsg.copyFrom(msg);
			if (isAppInBackground()) {
				Message delayMsg = Message.obtain();
				delayMsg.what = 12342;
				delayMsg.obj = messageMsg;
				handler.sendMessageDelayed(delayMsg, 1000L);
				break;
			}
			showOrderDetail(messageMsg);
			break;
		}
		case 10116: {
			OrderNoteParser info = (OrderNoteParser) msg.obj;
			// A note is handled only when both its order id and text are non-empty. It is cached
			// under the order id, posted as 30006 and announced by the notify sound.
			if (info != null && !TextUtils.isEmpty(info.orderId)
					&& !TextUtils.isEmpty(info.note)) {
				CacheManager.getInstance().save(
						DriverApplication.getAppContext(), info.orderId,
						info.note);
				EventBus.getDefault().post(new CommandData(30006, info));
				mediaPlayer = MediaPlayer.create(
						DriverApplication.getAppContext(), R.raw.notify);
				mediaPlayer.start();
				timerHandler.sendEmptyMessageDelayed(101, 1000L);
			}
			break;
		}
		case 10117: {
			// 添加一个正在进行列表的订单
			Message msg2 = Message.obtain();
			// The fragment gets its own obtained copy rather than the message this handler is
			// processing.
			msg2.copyFrom(msg);
			bottomFragment.onMessage(msg2);
			break;
		}
		case 10118: {
			// 移除一个正在进行列表的订单
			Message msg2 = Message.obtain();
			msg2.copyFrom(msg);
			bottomFragment.onMessage(msg2);
			break;
		}
		case 10119: {
			// A non-null cancel status is posted as EventBus command 30018; a null one is ignored.
			OrderStatus cancelInfo = (OrderStatus) msg.obj;
			if (cancelInfo != null) {
				EventBus.getDefault().post(new CommandData(30018, cancelInfo));
			}
			break;
		}
		// Each retry case from here to 12349 re-posts itself with the same obj every second while
		// the app is in the background, then runs the deferred action.
		case 12341: {
			if (isAppInBackground()) {
				Message delayMsg = Message.obtain();
				delayMsg.what = 12341;
				delayMsg.obj = msg.obj;
				handler.sendMessageDelayed(delayMsg, 1000L);
				break;
			}
			// The order is wrapped again under 20004, the code case 10101 uses for the list
			// message.
			Message orderMsg = Message.obtain();
			orderMsg.what = 20004;
			orderMsg.obj = msg.obj;
			showDispatchOrder(orderMsg);
			break;
		}
		case 12342:
			if (isAppInBackground()) {
				Message delayMsg = Message.obtain();
				delayMsg.what = 12342;
				delayMsg.obj = msg.obj;
				handler.sendMessageDelayed(delayMsg, 1000L);
				break;
			}
			showOrderDetail((Message) msg.obj);
			break;
		case 12343: {
			if (isAppInBackground()) {
				handler.sendEmptyMessageDelayed(12343, 1000L);
				break;
			}
			// An existing prompt dialog is reused instead of creating a second one.
			PromptDialog promptDialog = (PromptDialog) getSupportFragmentManager()
					.findFragmentByTag(PromptDialog.TAG);
			if (promptDialog == null) {
				promptDialog = PromptDialog.newInstance();
			}
			DialogUtils.showDialogFragment(getSupportFragmentManager(),
					promptDialog, PromptDialog.TAG);
			break;
		}
		case 12344:
			if (isAppInBackground()) {
				handler.sendEmptyMessageDelayed(12344, 1000L);
				break;
			}
			// A user message dialog is created only if none is shown.
			if (getSupportFragmentManager().findFragmentByTag(
					UserMessageDialogFragment.TAG) == null) {
				UserMessageDialogFragment dialog = UserMessageDialogFragment
						.newInstance();
				DialogUtils.showDialogFragment(getSupportFragmentManager(),
						dialog, UserMessageDialogFragment.TAG);
			}
			break;
		case 12345:
			if (isAppInBackground()) {
				Message delayMsg = Message.obtain();
				delayMsg.what = 12345;
				delayMsg.obj = msg.obj;
				handler.sendMessageDelayed(delayMsg, 1000L);
				break;
			}
			sendOrderCancelBroadcast(((OrderStatus) msg.obj).orderId,
					getString(R.string.order_canceled_info));
			break;
		case 12346: {
			if (isAppInBackground()) {
				Message delay = Message.obtain();
				delay.what = 12346;
				delay.obj = msg.obj;
				handler.sendMessageDelayed(delay, 1000L);
				break;
			}
			Order order = (Order) msg.obj;
			Message copyMsg = Message.obtain();
			copyMsg.copyFrom(msg);
			// The copy is relabelled 10110 so the navigation fragment sees the same code as in the
			// direct path.
			copyMsg.what = 10110;
			NavigationFragment mNavigationFragment = (NavigationFragment) getSupportFragmentManager()
					.findFragmentByTag(NavigationFragment.TAG);
			Intent intent = new Intent("com.duodu.vip.base.frag_change");
			intent.putExtra("flag", 256);
			DriverApplication.getAppContext().sendBroadcast(intent);
			if (mNavigationFragment != null) {
				if (mNavigationFragment.getOrderId().equals(order.orderId)) {
					mNavigationFragment.dispatch(copyMsg);
					break;
				}
				Intent intent1 = new Intent("com.duodu.vip.base.frag_change");
				intent1.putExtra("flag", 258);
				DriverApplication.getAppContext().sendBroadcast(intent1);
			}
			NavigationFragment newFragment = NavigationFragment.newInstance();
			newFragment.setOrder(order);
			DialogUtils.showDialogFragment(getSupportFragmentManager(),
					newFragment, NavigationFragment.TAG);
			break;
		}
		case 12347: {
			if (isAppInBackground()) {
				Message delay = Message.obtain();
				delay.what = 12347;
				delay.obj = msg.obj;
				handler.sendMessageDelayed(delay, 1000L);
				break;
			}
			// Unlike 10111, this always creates a new billing assistant without checking for an
			// existing one.
			BillingAssistantFragment confirmDialog = BillingAssistantFragment.newInstance();
			confirmDialog.setOrder(((VipOrderBundle) msg.obj).statistics);
			confirmDialog.setOrderInfo(((VipOrderBundle) msg.obj).order);
			DialogUtils.showDialogFragment(getSupportFragmentManager(),
					confirmDialog, BillingAssistantFragment.TAG);
			break;
		}
		case 12348:
			if (isAppInBackground()) {
				Message delayMsg = Message.obtain();
				delayMsg.what = 12348;
				delayMsg.obj = msg.obj;
				handler.sendMessageDelayed(delayMsg, 1000L);
				break;
			}
			sendOrderCancelBroadcast(((OrderStatus) msg.obj).orderId,
					getString(R.string.order_canceled_info));
			break;
		case 12349:
			if (isAppInBackground()) {
				Message delayMsg = Message.obtain();
				delayMsg.what = 12349;
				delayMsg.obj = msg.obj;
				handler.sendMessageDelayed(delayMsg, 1000L);
				break;
			}
			showOrderDetail((Message) msg.obj);
			break;
		case 12350:
			// The driver log is uploaded only while logged in.
			if (AppState.locationInfo.isLoggedIn()) {
				uploadDriverLog();
			}
			break;
		case 20001:
		case 20005:
			slidingMenu.toggleLeftMenu();
			break;
		case 20008:
			// Restarts location with mode 1; 20009 below uses mode 2.
			locationManager.restart(1);
			Logger.debugWithTag("MELNODEX_LOCATION", "\u9ad8\u5fb7\u5b9a\u4f4d",
					"\u5b9a\u4f4d\u72b6\u6001\u5207\u6362\u4e3a\uff1aGPS==================================================");
			break;
		case 20009:
			locationManager.restart(2);
			Logger.debugWithTag("MELNODEX_LOCATION", "\u9ad8\u5fb7\u5b9a\u4f4d",
					"\u5b9a\u4f4d\u72b6\u6001\u5207\u6362\u4e3a\uff1aNetWork====================================================");
			break;
		default:
			break;
		}

		// Every message, including unknown codes, is reported as handled.
		return true;
	}

	@Override
	public void onBackPressed() {
		// Moves the task to the back instead of finishing, so the activity stays alive to keep
		// receiving orders.
		moveTaskToBack(true);
	}

	// 地图初始化，显示默认界面
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		com.umeng.analytics.MobclickAgent.openActivityDurationTrack(false);
		com.b.a.d.a(this);
		// Registered first so commands posted during setup reach onEventMainThread. onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(closeDialogReceiver, intentFilter);

		// 监听手机屏幕开启关闭
		screenReceiver = new ScreenStateReceiver(this);
		IntentFilter screenStateFilter = new IntentFilter();
		screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
		screenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
		screenStateFilter.addAction(Intent.ACTION_USER_PRESENT);
		registerReceiver(screenReceiver, screenStateFilter);

		Intent intent = new Intent(this, MyLocalService.class);
		// Binding through the application context means the unbind must also use it, as onDestroy
		// does.
		getApplicationContext().bindService(intent, serviceConnection,
				Context.BIND_AUTO_CREATE);
		setContentView(R.layout.dhf_main_activity);
		slidingMenu = (SlidingMenu) findViewById(R.id.sliding_menu);
		slidingMenu.setLeftView(getLayoutInflater().inflate(
				R.layout.frame_left, null));
		slidingMenu.setRightView(getLayoutInflater().inflate(
				R.layout.frame_right, null));
		slidingMenu.setContentView(getLayoutInflater().inflate(
				R.layout.frame_center, null));

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		mainFragment = new HomeFragment();
		transaction.replace(R.id.main_fragment_container, mainFragment,
				HomeFragment.TAG);
		bottomFragment = new com.melnodex.vip.taxi.ui.home.OrderListFragment();
		transaction.replace(R.id.bottom_fragment_container, bottomFragment,
				com.melnodex.vip.taxi.ui.home.OrderListFragment.TAG);
		// State loss is allowed so the commit cannot fail after the state has been saved.
		transaction.commitAllowingStateLoss();
		slidingMenu.setMenuEnabled(false, false);
		slidingMenu.setStateListener(this);

		locationManager = new AmapLocationProvider();
		locationManager.attach(this);
		locationManager.setListener(this);
		Bundle options = new Bundle();

		// Asks for updates every 5000 ms with accuracy 10 and provider option 2, then starts the
		// provider; fixes arrive in onLocation.
		options.putInt("interval", 5000);
		options.putInt("accuracy", 10);
		options.putInt("provider", 2);
		locationManager.configure(options);
		locationManager.start();

		// TTS引擎初始化
		TtsPlayer.getInstance(this).init();
		// 消除背景渐变
		getWindow().setBackgroundDrawable(null);

		mapView = new MapView(this);
		offlineMapManager = new com.amap.api.maps.offlinemap.OfflineMapManager(this, this);

		// Every message posted through onMessage, dispatch or onDownload uses this handler, so
		// they must not arrive before this point.
		handler = new Handler(this);
		if (overlayView == null) {
			overlayView = findViewById(R.id.overlay_view);
		}
		overlayView.setVisibility(View.GONE);
		overlayView.setOnTouchListener(new MainTouchConsumeListener(this));

		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("unLock");
		/** 注册广播 监听通知点击事件 **/
		IntentFilter notificationFilter = new IntentFilter(
				"com.melnodex.driver.data.parsers.Message21.notification");
		registerReceiver(notificationReceiver, notificationFilter);
	}

	@Override
	protected void onDestroy() {
		// Offline downloads and the map view are stopped before state is saved.
		if (offlineMapManager != null) {
			offlineMapManager.stop();
		}
		if (mapView != null)
			mapView.onDestroy();
		// Saves the order counters and the driver info, with state forced to 65536, so the next
		// launch reads them from the cache.
		CacheManager.getInstance().save(getApplicationContext(),
				"SENDORDERNUM", DriverConfig.sendOrderNum);
		CacheManager.getInstance().save(getApplicationContext(),
				"GETORDERNUM", DriverConfig.getOrderNum);
		EventBus.getDefault().unregister(this);
		AppState.locationInfo.setState(65536);
		CacheManager.getInstance().save(getApplicationContext(),
				"driver_info", AppState.locationInfo);
		CacheManager.getInstance().save(getApplicationContext(),
				"socket_serving", AppState.servingCounter);
		AppState.isRunning = false;

		if (locationManager != null) {
			locationManager.stop();
		}

		// Unbinds only when bound and connected, then removes this activity as a listener and
		// clears the flag.
		if (serviceBound) { // 解绑服务
			if (localService != null) {
				getApplicationContext().unbindService(serviceConnection);
				localService.removeListener(this);
				serviceBound = false;
			}
		}
		if (closeDialogReceiver != null) {
			// Any exception from unregistering this receiver is ignored.
			try {
				unregisterReceiver(closeDialogReceiver);
			} catch (Exception e) {
			}
		}
		// The service is told 20013 if it is connected.
		Message msg = Message.obtain();
		msg.what = 20013;
		if (localService != null) {
			localService.receive(msg);
		}
		super.onDestroy();

		// The other two receivers are unregistered after super.onDestroy without a try block.
		unregisterReceiver(notificationReceiver);
		unregisterReceiver(screenReceiver);
	}

	/**
	 * EventBus calls methods named onEventMainThread on the main thread, so these commands can
	 * touch views and fragments.
	 */
	public void onEventMainThread(CommandData data) {
		switch (data.command) {
		case 30009:
			acquireWakeLock();
			if (AppState.isScreenOff) {
				keyguardLock.disableKeyguard();
				AppState.isScreenOff = false;
			}
			// In the background, a not-ready app restarts this activity with
			// FLAG_ACTIVITY_NEW_TASK, which is needed when starting from the application context.
			// A ready app re-posts 1234 after one second, which posts 30009 again until the app is
			// in front.
			if (isAppInBackground()) {
				if (!DriverApplication.getInstance().getReady()) {
					// 当前app不在活动状态
					Context context = getApplicationContext();
					Intent lastIntent = new Intent(context,
							DriverMainActivity.class);
					lastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(lastIntent);
					break;
				}
				handler.sendEmptyMessageDelayed(1234, 1000L);
			}
			break;
		case 30011: {
			// 重新登陆
			MyLocalService service = (MyLocalService) localService;
			if (service.getDispatchManager().isRunning()) {
				service.getDispatchManager().stop();
			}
			// Clears the secret, token and both cached records, and sets state 131072 before any
			// prompt appears.
			AppState.locationInfo.setSecret("");
			AppState.locationInfo.setToken("");
			CacheManager.getInstance().remove(
					DriverApplication.getAppContext(), "account_info");
			AppState.locationInfo.setState(131072);
			CacheManager.getInstance().remove(
					DriverApplication.getAppContext(), "driver_info");

			// A prompt is skipped while a login dialog is already shown. In the background, 12343
			// retries showing the prompt.
			if (getSupportFragmentManager().findFragmentByTag(
					LoginDialog.TAG) == null) {
				handler.sendEmptyMessage(1234);
				if (isAppInBackground()) {
					handler.sendEmptyMessageDelayed(12343, 1000L);
					break;
				}
				PromptDialog promptDialog = (PromptDialog) getSupportFragmentManager()
						.findFragmentByTag(PromptDialog.TAG);
				if (promptDialog == null) {
					promptDialog = PromptDialog.newInstance();
				}
				DialogUtils.showDialogFragment(getSupportFragmentManager(),
						promptDialog, PromptDialog.TAG);
			}
			break;
		}
		case 30012:
			// Downloads the offline map for the stored city name. 30015, posted by onLocation on a
			// city change, does the same.
			OfflineMapUtils.downloadCityByName(AppState.locationState
					.getCityName(), offlineMapManager);
			break;
		case 30013:
		case 30014:
			if (offlineMapManager != null) {
				offlineMapManager.stop();
			}
			break;
		case 30015:
			OfflineMapUtils.downloadCityByName(AppState.locationState
					.getCityName(), offlineMapManager);
			break;
		case 30016:
			// With auto-download on, the current city is downloaded; otherwise
			// offlineMapManager.stop() is called.
			if (AppState.settings.isAutoDownloadEnabled()) {
				OfflineMapUtils.downloadCityByName(AppState.locationState
						.getCityName(), offlineMapManager);
				break;
			}
			if (offlineMapManager != null) {
				offlineMapManager.stop();
			}
			break;
		case 30022:
			// Uploads at most once every 21600 s (6 hours), measured from the last successful
			// upload. For example, time_stamp 1000 and now 22601 gives 21601 > 21600, so it
			// uploads. A missing stamp counts as 0, so the first check always uploads.
			if (AppState.locationInfo.isLoggedIn()) {
				long nowDate = System.currentTimeMillis() / 1000L;
				Object obj = CacheManager.getInstance().readObject(
						DriverApplication.getAppContext(), "time_stamp");
				long longValue = 0L;
				if (obj != null) {
					longValue = ((Long) obj).longValue();
				}
				if (nowDate - longValue > 21600L) {
					uploadDriverLog();
				}
			}
			break;
		case 30027: {
			@SuppressWarnings("unchecked")
			HashMap<String, String> params = (HashMap<String, String>) data.data;
			Bundle bundle = new Bundle();
			bundle.putString("shareUrl", params.get("shareUrl"));
			bundle.putString("titleString", params.get("titleString"));
			bundle.putString("contentString", params.get("contentString"));
			ShareDialog shareDialog = ShareDialog.newInstance(bundle);
			DialogUtils.showDialogFragment(getSupportFragmentManager(),
					shareDialog, ShareDialog.TAG);
			break;
		}
		case 30028:
			DebugLog.error("GlobeConfig.HTTP_REQUEST_ERROR_NO = "
					+ AppState.requestFailures);
			// A new close-app dialog is built only when none exists or the last one is not
			// visible. It has no cancel button.
			if (closeAppDialog == null || !closeAppDialog.isVisible()) {
				DebugLog.error("showCloseAppDialog");
				closeAppDialog = ActionDialogFragment.newInstance();
				closeAppDialog.disableCancelButton();
				closeAppDialog.setTitle(getResources().getString(R.string.close_app_title));
				closeAppDialog.setConfirmListener(new FinishCallbackListener(
						this));
				DialogUtils.showDialogFragment(getSupportFragmentManager(),
						closeAppDialog, ActionDialogFragment.TAG);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		// Notifications are handled only when the driver is not busy, not locked and not in state
		// 263680. super.onNewIntent is called only inside this branch.
		if (!AppState.isBusy && !AppState.locationInfo.isLocked()
				&& AppState.locationInfo.getState() != 263680) {
			intent.getIntExtra("notifyintenttype", 0);
			NoticeItem item = (NoticeItem) intent
					.getSerializableExtra("notifyintentputmessage");
			if (item != null) {
				// A priority-21 notice with actType 1 and content opens its page in the web view,
				// reusing an open one through loadPage. Any other notice opens the user message
				// dialog if none is shown.
				if (item.priority == 21
						&& item.message.actType == 1
						&& !TextUtils.isEmpty(item.message.actContent)) {
					WebViewFragment dialog = (WebViewFragment) getSupportFragmentManager().findFragmentByTag(
							WebViewFragment.TAG);
					if (dialog == null) {
						DialogUtils.showDialogFragment(
								getSupportFragmentManager(),
								WebViewFragment.newSimpleInstance(item.message.actContent),
								WebViewFragment.TAG);
					} else {
						dialog.loadPage(item.message.actContent);
					}
					// 标记已读
					for (int i = 0; i < AppState.noticeList.getItems()
							.size(); i++) {
						if (((NoticeItem) AppState.noticeList.getItems().get(i)).sequence == item.sequence) {
							((NoticeItem) AppState.noticeList.getItems().get(i)).level = 2;
						}
					}
					// 处理完更新
					CacheManager.getInstance().save(
							DriverApplication.getAppContext(),
							"driver_message", AppState.noticeList);
				} else if (getSupportFragmentManager().findFragmentByTag(
						UserMessageDialogFragment.TAG) == null) {
					UserMessageDialogFragment dialog = UserMessageDialogFragment.newInstance();
					DialogUtils.showDialogFragment(
							getSupportFragmentManager(), dialog,
							UserMessageDialogFragment.TAG);
				}
			}
			super.onNewIntent(intent);
		}
	}

	@Override
	protected void onPause() {
		// Releasing the lock and setting it to null lets onResume acquire a new one.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
		}
		com.umeng.analytics.MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		acquireWakeLock();

		// Posts what 100 to timerHandler 200 ms after each resume.
		Message msg = timerHandler.obtainMessage();
		msg.what = 100;
		timerHandler.sendMessageDelayed(msg, 200L);

		// With GPS off, a confirm dialog offers location settings, and the app-info upload and
		// unread-message check are skipped.
		if (!DriverApplication.getInstance().isGpsEnabled()) {
			DialogUtils.createConfirmDialog(this,
					new OpenLocationSettingsRunnable(this)).show();
			super.onResume();
			com.umeng.analytics.MobclickAgent.onResume(this);
		} else {
			// App info is uploaded only outside states 262656, 263168 and 263680 and while
			// AppState.isRunning is false.
			if (AppState.locationInfo.getState() != 262656
					&& AppState.locationInfo.getState() != 263168
					&& AppState.locationInfo.getState() != 263680
					&& !AppState.isRunning) {
				uploadAppInfo();
			}
			super.onResume();
			AppUtil.checkUnreadMessages(this);
		}
	}

	@Override
	protected void onStop() {
		// The same driver info and serving counter are saved here and in onDestroy.
		CacheManager.getInstance().save(getApplicationContext(),
				"driver_info", AppState.locationInfo);
		CacheManager.getInstance().save(getApplicationContext(),
				"socket_serving", AppState.servingCounter);
		// The overlay becomes visible whenever the activity stops. onCreate hid it and gave it the
		// touch listener.
		overlayView.setVisibility(View.VISIBLE);
		super.onStop();
	}
}
