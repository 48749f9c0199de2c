/*
 * Runs the driver's long-lived foreground service. It loads the city list and common config over
 * HTTP, keeps the dispatch socket through SocketManager, and routes socket and push messages to
 * listeners, to its own handler or to the socket. Incoming orders wait in an OrderQueue that a
 * self-rescheduling 105 message drains one order per interval. Messages 106, 108 and 109 drive the
 * feedback upload cycle and the arrival and billing voice countdowns. State is shared through
 * AppState fields and EventBus CommandData, and onCreate must run first because it creates the
 * socket manager used by the routing.
 */
package com.melnodex.driver.services;

import de.greenrobot.event.EventBus;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.base.log.Logger;
import com.base.services.LocalService;
import com.base.services.MessageListener;
import com.melnodex.driver.R;
import com.melnodex.driver.common.CacheManager;
import com.jalsania.device.DeviceInfo;
import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.data.parsers.CityListParser;
import com.melnodex.driver.data.parsers.CommonConfigParser;
import com.melnodex.driver.data.parsers.ContactInfo;
import com.melnodex.driver.data.parsers.InvalidOrderParser;
import com.melnodex.driver.data.parsers.NoticeMessage;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.http.RequestCallback;
import com.melnodex.driver.http.RequestError;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.providers.MessageContentProvider;
import com.melnodex.driver.receiver.ConnectivityReceiver;
import com.melnodex.driver.receiver.PhoneStatReceiver;
import com.melnodex.driver.services.queue.OrderQueue;
import com.melnodex.driver.services.socket.SocketManager;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.LocationInfo;
import com.melnodex.driver.state.TtsManager;
import com.melnodex.vip.taxi.ui.views.NotificationHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class MyLocalService extends LocalService implements RequestCallback {
    public static final String TAG = MyLocalService.class.getSimpleName();
    /**
     * Feedback upload period in ms; 300000 is 5 minutes. It is static, so a forceOrderUpdate value
     * from config outlives this service instance.
     */
    private static int uploadIntervalMs = 300000;
    /**
     * Both receivers are registered on the application context in onCreate and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver connectivityReceiver;
    private BroadcastReceiver phoneStatReceiver;
    private SocketManager dispatchManager;
    /**
     * Seconds left in the arrival countdown, lowered once per 108 message; 900 is 15 minutes and
     * is restored after each timeout.
     */
    private int arriveSeconds = 900;

    /**
     * Seconds left in the billing countdown driven by 109; 300 is 5 minutes and is restored after
     * each timeout.
     */
    private int billingSeconds = 300;
    /**
     * Orders waiting for the 105 loop; orders with orderProps 1 skip it.
     */
    private OrderQueue orderQueue = new OrderQueue();

    private void showForegroundNotice(int textResId, int iconResId) {
        NotificationHelper.getInstance();
        // Always uses notification id 9000, so each call replaces the text and icon of the single
        // foreground notification.
        startForeground(9000, NotificationHelper.createNotification(DriverApplication.getAppContext()
                .getString(textResId), iconResId));
    }

    private void requestCityList() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Request code 100 routes the reply to the city-list branches of onSuccess and onError.
        new RequestTask().execute(params, Integer.valueOf(100), this, "/driver/cityList");
    }

    private void dispatchToListeners(Message message) {
        DebugLog.debug("mDataReceiveListenerLists size:" + listeners.size());
        // Retry trace starting from arg2 0: the first try sets arg2 to 1 and queues 104. That
        // retry comes after 1 s (arg2 becomes 2), the next after 2 s (arg2 becomes 3), and the
        // following 104 drops the message, so it gets three tries in total. A message that arrives
        // with a nonzero arg2 gets fewer tries.
        if (listeners.size() == 0) {
            // no listener yet: retry later, counting the attempts in arg2
            Message retryMessage = Message.obtain();
            retryMessage.what = 104;
            retryMessage.obj = message;
            message.arg2 = (1 + message.arg2);
            handler.sendMessageDelayed(retryMessage, 1000L);
            return;
        }
        Iterator<MessageListener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            MessageListener listener = iterator.next();
            // Every listener receives the same Message instance.
            listener.dispatch(message);
        }
    }

    /** Returns true when a GET on the URL answers 200 with the body "OK". */
    static boolean checkUrlOk(String url) {
        boolean isOk = false;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // Connect and read each time out after 15 seconds, so a single call can block for
            // about 30 s.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Only the first line of the body is compared; for error statuses HttpURLConnection
            // throws from getInputStream, so those cases end in the catch blocks and return false.
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            String result = reader.readLine();
            reader.close();
            if ((connection.getResponseCode() == 200) && (TextUtils.equals(result, "OK"))) {
                isOk = true;
                return isOk;
            }
            isOk = false;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isOk;
    }

    public final SocketManager getDispatchManager() {
        return this.dispatchManager;
    }

    @Override
    public final void onError(int requestCode, RequestError error) {
        // City list (100) and config (101) share one failure counter. Each error adds 1 and
        // retries after 2 s through 102 or 103, until the 16th combined failure, which posts 30028
        // and stops retrying. Only a successful reply with code 0 resets the counter.
        switch (requestCode) {
            case 100:
                AppState.requestFailures = (1 + AppState.requestFailures);
                if (AppState.requestFailures > 15)
                    EventBus.getDefault().post(new CommandData(30028));
                else
                    handler.sendEmptyMessageDelayed(102, 2000L);
                break;
            case 101:
                AppState.requestFailures = (1 + AppState.requestFailures);
                if (AppState.requestFailures > 15)
                    EventBus.getDefault().post(new CommandData(30028));
                else
                    handler.sendEmptyMessageDelayed(103, 2000L);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onSuccess(int requestCode, ApiResponse response, Object tag) {
        DebugLog.debug("respData = " + response.getData());
        switch (requestCode) {
            case 100:
                try {
                    // Replies with a nonzero code are ignored and leave the failure counter
                    // unchanged.
                    if (response.ret.code == 0) {
                        AppState.requestFailures = 0;
                        CityListParser cityListParser = new CityListParser();
                        // If parsing throws, the catch below swallows the error and the previous
                        // AppState.cityData stays in place.
                        cityListParser.parseJson(new JSONObject(response.getData()));
                        // Keeps the status set through event 10107 across refreshes in place of
                        // the parsed value.
                        if (AppState.cityData != null)
                            cityListParser.status = AppState.cityData.status;
                        AppState.cityData = cityListParser;
                        // Either successful load may start the socket; the first one that finds
                        // the conditions met does so.
                        startDispatchIfReady();
                        CacheManager.getInstance().save(getApplicationContext(), "city_list", cityListParser);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            case 101:
                try {
                    if (response.ret.code == 0) {
                        AppState.requestFailures = 0;
                        CommonConfigParser commonConfigParser = new CommonConfigParser();
                        commonConfigParser.parseData(new JSONObject(response.getData()));
                        if (AppState.parserData != null)
                            commonConfigParser.placeholder = AppState.parserData.placeholder;
                        AppState.parserData = commonConfigParser;
                        if (commonConfigParser.forceOrderUpdate > 0)
                            uploadIntervalMs = 1000 * AppState.parserData.forceOrderUpdate;
                        startDispatchIfReady();
                        CacheManager.getInstance().save(getApplicationContext(), "common_conf", commonConfigParser);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                return;
        }
    }

    @Override
    public final void receive(Message message) {
        switch (message.what) {
            default:
                dispatchToListeners(message);
                return;
            case 10101:
                // Orders are handled on the handler, where handleMessage either shows them at once
                // or queues them.
                handler.sendMessage(message);
                return;
            case 10106:
                // Stores the notice through the content provider; when insert returns no uri
                // nothing else happens, and otherwise the parsed row id becomes the notice id.
                Uri uri = getContentResolver().insert(MessageContentProvider.messageUri, ((NoticeMessage) message.obj).toContentValues());
                if (uri != null) {
                    ((NoticeMessage) message.obj).id = ContentUris.parseId(uri);
                    EventBus.getDefault().post(new CommandData(30008));
                    // Only notices whose showType has bit value 2 or 4 set reach listeners:
                    // showType 4 gives 4 & 6 = 4 and is dispatched, while showType 1 gives 0 and
                    // is only stored.
                    if ((0x6 & ((NoticeMessage) message.obj).showType) > 0)
                        dispatchToListeners(message);
                }
                return;
            case 20007:
                // In special mode the socket send is skipped, but the upload is still
                // rescheduled.
                if (!AppState.locationInfo.isSpecialMode())
                    this.dispatchManager.send(message);
                // Any pending upload is removed first so only one 106 cycle stays queued.
                this.handler.removeMessages(106);
                scheduleFeedbackUpload();
                return;
            case 10107:
                handler.sendMessage(message);
                return;
            case 20018:
                if (!AppState.locationInfo.isSpecialMode())
                    this.dispatchManager.send(message);
                // Same as 20007: send unless in special mode, then restart the upload cycle.
                this.handler.removeMessages(106);
                scheduleFeedbackUpload();
                return;
            case 20017:
                // Sent unless in special mode, without touching the upload cycle.
                if (!AppState.locationInfo.isSpecialMode())
                    this.dispatchManager.send(message);
                return;
            case 20006:
                // Sent even in special mode.
                dispatchManager.send(message);
                return;
            case 20015:
                showForegroundNotice(R.string.notify_listening, R.drawable.icon_notify);
                return;
            case 20016:
                showForegroundNotice(R.string.notify_disconnected, R.drawable.icon_notify_grey);
                return;
            case 10120:
                InvalidOrderParser invalidOrderParser = (InvalidOrderParser) message.obj;
                // The order leaves the queue before the event is reposted, so the 105 loop no
                // longer takes it.
                this.orderQueue.removeByOrderId(invalidOrderParser.orderId);
                EventBus.getDefault().post(new CommandData(10120, invalidOrderParser));
                return;
            case 20013:
                // Stopping the service leads to onDestroy, which ends the process.
                stopSelf();
                return;
        }
    }

    /** Messages from the push channel; the same as receive. */
    public final void postMessage(Message message) {
        receive(message);
    }

    public boolean handleMessage(Message message) {
        switch (message.what) {
            // 102 and 103 are the delayed retries scheduled by onError.
            case 102:
                requestCityList();
                return true;
            case 103:
                requestCommonConf();
                return true;
            case 104: {
                Message retryMessage = (Message) message.obj;
                // Drops the wrapped message once it has been tried three times, as traced in
                // dispatchToListeners.
                if (retryMessage.arg2 < 3)
                    dispatchToListeners(retryMessage);
                return true;
            }
            case 105: {
                // Defaults of a 3 s poll interval and a 90 s display window apply until config is
                // loaded.
                int orderInterval = 3;
                int countdown = 90;
                Order order = this.orderQueue.takeFirst();
                if (AppState.parserData != null) {
                    orderInterval = AppState.parserData.getOrderTime;
                    countdown = AppState.parserData.waitForTime;
                }
                if (order != null) {
                    // Age of the order in whole seconds, from createdTime against the current
                    // millisecond clock.
                    int elapsed = (int) ((System.currentTimeMillis() - order.createdTime) / 1000L);
                    Logger.debug("MELNODEX_SOCKET", "取单ID=" + order.orderId + "，目前List里还有"
                            + this.orderQueue.count() + "单，此单的倒计时还有" + (countdown - elapsed) + "秒");
                    // An order needs more than 5 s of its window left: with a 90 s window, an
                    // order 87 s old (87 > 85) is dropped and one 80 s old is shown.
                    if (elapsed > countdown + -5) {
                        // too little time left to show this order, take the next one
                        Logger.debug("SHOOT_ELSE", "取单ID=" + order.orderId + "此单显示失败，没时间显示了");
                        // The next order is taken at once; returning here skips the delayed 105
                        // below, so only one loop stays queued.
                        this.handler.sendEmptyMessage(105);
                        return true;
                    }
                    Logger.debug("SHOOT_ELSE", "取单ID=" + order.orderId + "此单显示成功");
                    Message orderMessage = Message.obtain();
                    orderMessage.what = 10101;
                    orderMessage.obj = order;
                    dispatchToListeners(orderMessage);
                }
                // The loop reschedules itself even when the queue is empty; onCreate starts it
                // first.
                this.handler.sendEmptyMessageDelayed(105, orderInterval * 1000);
                return true;
            }
            case 106:
                scheduleFeedbackUpload();
                return true;
            case 107:
                new ServerSelectThread(this).start();
                return true;
            case 108:
                // Trace starting at 3 seconds: the immediate 108 from event 10004 lowers it to 2,
                // ticks 1 s and 2 s later reach 1 and 0, and the voice prompt plays about 2 s
                // after the start.
                this.arriveSeconds = (-1 + this.arriveSeconds);
                if (this.arriveSeconds <= 0) {
                    TtsManager.getInstance().speak(getString(R.string.tts_arrive_timeout));
                    // Clears any other pending tick so the countdown stops, and restores the
                    // default for the next start.
                    this.handler.removeMessages(108);
                    this.arriveSeconds = 900;
                    return true;
                }
                this.handler.sendEmptyMessageDelayed(108, 1000L);
                return true;
            case 109:
                // Same countdown as 108, for billing; event 10005 starts it and event 10006
                // cancels it.
                this.billingSeconds = (-1 + this.billingSeconds);
                if (this.billingSeconds <= 0) {
                    TtsManager.getInstance().speak(getString(R.string.tts_billing_timeout));
                    this.handler.removeMessages(109);
                    this.billingSeconds = 300;
                    return true;
                }
                this.handler.sendEmptyMessageDelayed(109, 1000L);
                return true;
            // Requests both loads; event 30022 sends this while location is not ready.
            case 101:
                requestCityList();
                requestCommonConf();
                return true;
            case 10101: {
                Order order = (Order) message.obj;
                // Orders with orderProps 1 bypass the queue and its age check and go to the
                // listeners at once.
                if (order.orderProps == 1) {
                    Message orderMessage = Message.obtain();
                    orderMessage.what = 10101;
                    orderMessage.obj = order;
                    dispatchToListeners(orderMessage);
                    return true;
                }
                orderQueue.insert(order);
            }
        }
        return true;
    }

    public IBinder onBind(Intent intent) {
        DebugLog.debug("--------> service onBind");
        return super.onBind(intent);
    }

    public void onCreate() {
        super.onCreate();
        // Registers for the CommandData events handled in onEventBackgroundThread.
        EventBus.getDefault().register(this);
        showForegroundNotice(R.string.notify_listening, R.drawable.icon_notify);
        // The socket manager is created before any handler message is queued, because later paths
        // call it without a null check.
        this.dispatchManager = new SocketManager();
        this.dispatchManager.init(this, this);
        // Queued messages run after onCreate returns: 107 once, and 105 to start the order loop.
        this.handler.sendEmptyMessage(107);
        this.handler.sendEmptyMessage(105);
        this.connectivityReceiver = new ConnectivityReceiver();
        this.phoneStatReceiver = new PhoneStatReceiver(this);
        DebugLog.debug("registerConnectivityReceiver()...");
        IntentFilter connectivityFilter = new IntentFilter();
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        DriverApplication.getAppContext().registerReceiver(this.connectivityReceiver, connectivityFilter);
        IntentFilter phoneFilter = new IntentFilter();
        phoneFilter.addAction("android.intent.action.PHONE_STATE");
        phoneFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        DriverApplication.getAppContext().registerReceiver(this.phoneStatReceiver, phoneFilter);
        DebugLog.debug("--------> service onCreate");
    }

    public void onDestroy() {
        this.dispatchManager.stop();
        this.dispatchManager.quitThread();
        DebugLog.debug("--------> service onDestroy");
        if (this.connectivityReceiver != null)
            DriverApplication.getAppContext().unregisterReceiver(this.connectivityReceiver);
        if (this.phoneStatReceiver != null)
            DriverApplication.getAppContext().unregisterReceiver(this.phoneStatReceiver);
        EventBus.getDefault().unregister(this);
        // Ends the whole app process, so everything else in it stops along with the service.
        System.exit(0);
        super.onDestroy();
    }

    /**
     * EventBus delivers these events on a background thread; timing work is moved onto the handler
     * through its messages.
     */
    public void onEventBackgroundThread(CommandData commandData) {
        switch (commandData.command) {
            case 10002:
                handler.sendEmptyMessage(103);
                break;
            case 10107:
                // Writes the contact values into the two fields that onSuccess carries over, then
                // saves both caches so the values survive the next refresh.
                AppState.cityData.status = ((ContactInfo) commandData.data).primary;
                CacheManager.getInstance().save(getApplicationContext(), "city_list", AppState.cityData);
                AppState.parserData.placeholder = ((ContactInfo) commandData.data).secondary;
                CacheManager.getInstance().save(getApplicationContext(), "common_conf", AppState.parserData);
                break;
            case 10004:
                // Arrival countdown start: the configured arriveTime in seconds, or 900 when
                // config is missing or the value is not positive. Removing pending 108 messages
                // restarts the countdown rather than running two at once.
                if ((AppState.parserData != null) && (AppState.parserData.arriveTime > 0))
                    this.arriveSeconds = AppState.parserData.arriveTime;
                else
                    this.arriveSeconds = 900;
                this.handler.removeMessages(108);
                this.handler.sendEmptyMessage(108);
                break;
            case 10005:
                if ((AppState.parserData != null) && (AppState.parserData.billingTime > 0))
                    this.billingSeconds = AppState.parserData.billingTime;
                else
                    this.billingSeconds = 300;
                // Starting billing also cancels any running arrival countdown.
                this.handler.removeMessages(108);
                this.handler.removeMessages(109);
                this.handler.sendEmptyMessage(109);
                break;
            case 10006:
                this.handler.removeMessages(109);
                break;
            case 30004: {
                if (this.dispatchManager != null)
                    this.dispatchManager.startSocket();
                // Sends 20007 or 20018 through receive, depending on tracking, so the upload
                // cycle restarts as well.
                Message modeMessage = Message.obtain();
                if (AppState.locationInfo.isListening()) {
                    showForegroundNotice(R.string.notify_listening, R.drawable.icon_notify);
                    modeMessage.what = 20007;
                } else {
                    showForegroundNotice(R.string.notify_off_duty, R.drawable.icon_notify);
                    modeMessage.what = 20018;
                }
                receive(modeMessage);
                break;
            }
            case 30022:
                if (!AppState.locationInfo.isListening())
                    showForegroundNotice(R.string.notify_off_duty, R.drawable.icon_notify);
                else
                    showForegroundNotice(R.string.notify_listening, R.drawable.icon_notify);
                // Until location is ready, a combined city and config load is queued once;
                // hasMessages prevents duplicates while one is pending.
                if (!LocationInfo.isReady()) {
                    if (!handler.hasMessages(101))
                        handler.sendEmptyMessage(101);
                    break;
                }
                // Once location is ready, the socket is started only if it is not already running.
                if (!this.dispatchManager.isRunning())
                    this.dispatchManager.startSocket();
                break;
            default:
                return;
            case 30010:
                // Follows PhoneStatReceiver's posts; ready is false only after a call ends, so the
                // socket restarts at that point.
                if (!DriverApplication.getInstance().getReady() && dispatchManager != null)
                    dispatchManager.startSocket();
                break;
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.debug("--------> service onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    public boolean onUnbind(Intent intent) {
        DebugLog.debug("--------> service onUnbind");
        return super.onUnbind(intent);
    }

    private void requestCommonConf() {
        HashMap<String, Object> httpParams = new HashMap<String, Object>();
        // Sends the SDK level, app version and configType 83 under request code 101.
        httpParams.put("os_type", Integer.valueOf(Build.VERSION.SDK_INT));
        httpParams.put("app_version", DeviceInfo.getAppVersion(this));
        httpParams.put("configType", Integer.valueOf(83));
        new RequestTask().execute(httpParams, Integer.valueOf(101), this, "/driver/conf");
    }

    private void startDispatchIfReady() {
        LocationInfo locationInfo = AppState.locationInfo;
        // All three conditions must hold; isRunning prevents a second start when both loads
        // succeed.
        if ((LocationInfo.isReady()) && (locationInfo.isLoggedIn()) && (!this.dispatchManager.isRunning()))
            this.dispatchManager.startSocket();
    }

    /**
     * Uploads feedback orders now, then again every uploadIntervalMs through 106, except in push
     * mode 4. Without order info nothing is posted and the cycle ends.
     */
    private void scheduleFeedbackUpload() {
        // When not logged in, neither the upload nor the next 106 is queued, so the cycle stays
        // stopped until 20007, 20018 or event 30004 runs it again after login.
        if (AppState.locationInfo.isLoggedIn()) {
            // The upload runs on the handler's thread as a ServiceRunnable.
            this.handler.post(new ServiceRunnable(this));
            if (AppState.pushMode != 4)
                this.handler.sendEmptyMessageDelayed(106, uploadIntervalMs);
        }
    }
}
