/*
 * Drives the server socket session from one HandlerThread: init creates it, and every Message and
 * every request queued by sendGet then runs there one at a time. StartTask and StopTask run on
 * their own threads, open or close the connection through a SocketConnector and start or clear the
 * message loop. Message 100 sends a heartbeat and reposts itself after heartbeatInterval ms, 101
 * is a 30 s check that revives the heartbeat and the watchdog and reader threads, and 20006,
 * 20007, 20017 and 20018 switch heartbeat mode and interval.
 */
package com.melnodex.driver.services.socket;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.base.log.Logger;
import com.base.services.MessageReceiver;
import com.melnodex.driver.common.NonceGenerator;
import com.app.sdk.core.crypto.SignatureHelper;
import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.data.Counter;
import com.melnodex.driver.data.parsers.CommonConfigParser;
import com.melnodex.driver.dialog.TrackQueue;
import com.melnodex.driver.services.MyLocalService;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.DriverConfig;
import com.melnodex.driver.state.LocationInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONArray;
import org.json.JSONObject;

public class SocketManager implements Handler.Callback {

    final static String TAG = SocketManager.class.getSimpleName();

    /**
     * Built lazily by getConnector or StartTask and dropped by StopTask.
     */
    SocketConnector connector;
    WatchDogThread monitor;
    ReceiveThread reader;
    private Context context;
    Handler handler;
    private MessageReceiver host;
    private HandlerThread handlerThread;

    /**
     * Volatile because StartTask and StopTask set it on their own threads while isRunning may read
     * it on another.
     */
    volatile boolean running;

    /**
     * Held by StartTask and StopTask for their whole run, so a start and a stop never interleave.
     */
    final Object taskLock = new Object();

    public final Context getContext() {
        return this.context;
    }

    /**
     * Milliseconds, computed once when the manager is built from heartLoopTime seconds, e.g. 20
     * gives 20000; without parser data it is 10000. The mode messages overwrite it later.
     */
    public int heartbeatInterval = AppState.parserData != null ? AppState.parserData.heartLoopTime * 1000 : 10 * 1000;
    /**
     * True while message 100 builds and sends a heartbeat; message 101 does not post another
     * heartbeat while it is set.
     */
    private boolean heartbeatPending = false;

    boolean paused = false;

    //接收到的消息ID缓存
    private LinkedBlockingDeque<Long> recentIds = new LinkedBlockingDeque<>(20);

    public final void addRecentId(long recentId) {
        // The deque holds at most 20 and add throws IllegalStateException when full, so it is
        // trimmed to 19 first: with 20 IDs stored, the oldest is removed and the new one becomes
        // the 20th.
        while (this.recentIds.size() > 19) {
            this.recentIds.removeFirst();
        }
        this.recentIds.add(recentId);
    }

    /**
     * Must run before send, sendGet or startSocket, because until then handler is null. All messages
     * are then handled one at a time on the handler thread.
     */
    public final void init(Context context, MessageReceiver host) {
        this.context = context;
        this.host = host;
        this.handlerThread = new HandlerThread(TAG);
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper(), this);
    }

    public final void send(Message msg) {
        this.handler.sendMessage(msg);
    }

    /**
     * Adds token (only once location info is ready) and a fresh nonce to the caller's own map,
     * logs each entry with the token masked, signs the map with the location secret and posts the
     * result to the handler thread as a SendTask; this method writes nothing to the socket itself.
     */
    public final void sendGet(Map<String, String> params) {

        LocationInfo locationInfo = AppState.locationInfo;
        if (locationInfo.isReady()) {
            params.put("token", locationInfo.getToken());
        }

        params.put("nonce", Long.toString(NonceGenerator.generate()));

        for (Map.Entry<String, String> entry : params.entrySet()) {
            // token 不输出到日志
            String value = "token".equals(entry.getKey()) ? "***" : entry.getValue();
            DebugLog.info("    parama -->" + entry.getKey() + " : " + value);
        }
        String signed = SignatureHelper.getInstance().signParams(params, locationInfo.getSecret());

        // The request is a bare GET line ending in CRLF followed by an empty line, so it carries
        // no headers.
        StringBuffer sb = new StringBuffer("GET /VIPAction?" + signed + " HTTP/1.1\r\n").append("\r\n");
        this.handler.post(new SendTask(this, sb.toString()));
    }

    public final void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Returns before the connection is made, because StartTask runs on a new thread.
     */
    public final void startSocket() {
        new Thread(new StartTask(this)).start();
    }

    public final boolean hasRecentId(long id) {
        return this.recentIds.contains(id);
    }

    public final void stop() {
        new Thread(new StopTask(this)).start();
    }

    public final Handler getHandler() {
        return this.handler;
    }

    public final SocketConnector getConnector() {

        if (this.connector == null) {
            this.connector = new SocketConnector(this);
        }

        return this.connector;
    }

    public final boolean isRunning() {
        return this.running;
    }

    public final MyLocalService getServiceHost() {
        return (MyLocalService) this.host;
    }

    public final void quitThread() {
        this.handlerThread.quit();
    }

    /**
     * getLimit selects the heartbeat form: 1 sends the current location, 2 sends the in-order
     * track batch, and any other value sends only token and nonce.
     */
    private Counter mode = AppState.idleCounter;
    @Override
    public boolean handleMessage(Message msg) {

        CommonConfigParser parserData = AppState.parserData;

        if (msg.what == 100) {
            Logger.debugWithTag("MELNODEX_SOCKET", "===========================================================================", "");
            heartbeatPending = true;

            Map<String, String> getValues = new HashMap();
            // Idle heartbeat: one location from locationState, with the current time in ms as id.
            if (mode.getLimit() == 1) {
                getValues.put("method", "heartbeat");
                getValues.put("lat", AppState.locationState.getLatitude() + "");
                getValues.put("lng", AppState.locationState.getLongitude() + "");
                getValues.put("pointProvide", AppState.locationState.getProvider() + "");
                getValues.put("id", System.currentTimeMillis() + "");
                Logger.debugWithTag("MELNODEX_SOCKET", "Socket不在服务中心跳数据", "精度" + getValues.get("lat") + ",   维度：" + getValues.get("lng"));

            } else if (mode.getLimit() == 2) {
                getValues.put("method", "mheartbeat");
                getValues.put("orderId", AppState.servingCounter.getCurrentOrderId());
                getValues.put("id", System.currentTimeMillis() + "");

                // Batched track points from TrackQueue; when it has none, one point is built below
                // instead, after advancing the serving sequence so each fallback point carries a
                // new sequence number.
                JSONArray jsonArray = TrackQueue.buildBatchJson();

                //没有batch数据时，直接发送一条数据
                if (jsonArray == null || jsonArray.length() <= 0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonArray = new JSONArray();
                    try {
                        AppState.servingCounter.advanceSequence();
                        int sequence = AppState.servingCounter.getSequence();
                        // The last tracked point is used only if it exists and has a nonzero
                        // latitude; otherwise the current location state fills the point.
                        if (TrackQueue.getLastPoint() != null && TrackQueue.getLastPoint().getLatitude() != 0) {
                            jsonObject.put("pointProvide", TrackQueue.getLastPoint().getAccuracy());
                            jsonObject.put("lat", TrackQueue.getLastPoint().getLatitude());
                            jsonObject.put("lng", TrackQueue.getLastPoint().getLongitude());

                        } else {
                            jsonObject.put("pointProvide", AppState.locationState.getProvider());
                            jsonObject.put("lat", AppState.locationState.getLatitude());
                            jsonObject.put("lng", AppState.locationState.getLongitude());
                        }

                        jsonObject.put("sequence", sequence);
                        jsonObject.put("time", System.currentTimeMillis());
                    } catch (Exception e) {
                        // A failed put still appends the partly filled point, and the heartbeat is
                        // still sent.
                        heartbeatPending = false;
                    }
                    jsonArray.put(jsonObject);
                }
                getValues.put("locationList", jsonArray.toString());
                Logger.debugWithTag("MELNODEX_SOCKET", "Socket服务中 心跳数据", "订单ID：" + getValues.get("orderId") + "， JSON数据：" + jsonArray.toString());

            }

            //心跳调试用
            DriverConfig.heartbeatCount++;
            Logger.debugWithTag("MELNODEX_SOCKET", "Socket心跳次数", DriverConfig.heartbeatCount + "次");

            Logger.debug(TAG, "------->get the seq id:" + getValues.get("id"));
            // Counted before sending; resetHeartbeatCount clears it, and three counted heartbeats
            // make isHeartbeatExceeded true.
            this.incrementHeartbeatCount();
            this.sendGet(getValues);

            heartbeatPending = false;

            // Only one heartbeat is queued at a time: if a mode message has already posted one,
            // this adds no second. Example: an interval of 5000 posts the next heartbeat 5 s
            // later.
            if (!this.handler.hasMessages(100)) {
                this.handler.sendEmptyMessageDelayed(100, heartbeatInterval);
                Logger.debugWithTag("MELNODEX_SOCKET", "Socket当前心跳时间", heartbeatInterval + "");

            }


        } else if (msg.what == 101) {
            //重新启动发送心跳的线程
            if (!this.handler.hasMessages(100) && !heartbeatPending) {
                Logger.debug("MELNODEX_SOCKET", "Socket心跳没有了，监听心跳handle 重新发送");
                this.handler.sendEmptyMessage(100);
            }

            // Restarts whichever of the monitor and reader threads has died, as StartTask does.
            if (this.monitor == null || !this.monitor.isAlive()) {
                this.monitor = new WatchDogThread(this);
                this.monitor.start();
            }

            if (this.reader == null || !this.reader.isAlive()) {
                this.reader = new ReceiveThread(this);
                this.reader.start();
            }

            // Reposts itself every 30 s, so the check keeps running until StopTask removes what
            // 101 or the looper quits.
            this.handler.sendEmptyMessageDelayed(101, 30 * 1000);

        } else {
            // Serving mode: msg.obj must hold the order id as a String. The interval comes from
            // heartInOrderLoopTime seconds, e.g. 8 gives 8000 ms, with 0 falling back to 5000;
            // without parser data the previous interval stays.
            if (msg.what == 20006) {
                //服务中
                mode = AppState.servingCounter;
                AppState.servingCounter.setOrderId((String) msg.obj);
                if (parserData != null) {
                    heartbeatInterval = parserData.heartInOrderLoopTime * 1000;
                    if (heartbeatInterval == 0) {
                        //如果没有获取到服务中的心跳间隔,默认给5秒钟
                        heartbeatInterval = 5000;
                    }
                }

                // Each mode change drops any queued heartbeat and sends one at once, so the new
                // interval counts from now.
                if (this.handler.hasMessages(100)) {
                    this.handler.removeMessages(100);
                }
                this.handler.sendEmptyMessage(100);

            } else if (msg.what == 20007) {

                //不在服务中心
                mode = AppState.idleCounter;

                // Idle interval from heartLoopTime seconds, 0 falling back to 15000 ms.
                if (parserData != null) {
                    heartbeatInterval = parserData.heartLoopTime * 1000;
                    if (heartbeatInterval == 0) {
                        heartbeatInterval = 15000;
                    }
                }


                if (this.handler.hasMessages(100)) {
                    this.handler.removeMessages(100);
                }
                this.handler.sendEmptyMessage(100);

            } else if (msg.what == 20017) {

                // In special mode this rechecks in 30 s and leaves mode and interval unchanged,
                // though the heartbeat below is still resent at once.
                if (AppState.locationInfo.isSpecialMode()) {
                    this.handler.sendEmptyMessageDelayed(20017, 30 * 1000);
                } else {
                    //不在服务中心
                    mode = AppState.idleCounter;

                    if (parserData != null) {
                        // Pre-order idle interval from heartPreOrderWorkLoop seconds, 0 falling
                        // back to 5000 ms.
                        heartbeatInterval = parserData.heartPreOrderWorkLoop * 1000;
                        if (heartbeatInterval == 0) {
                            heartbeatInterval = 5000;
                        }
                    }
                }

                if (this.handler.hasMessages(100)) {
                    this.handler.removeMessages(100);
                }
                this.handler.sendEmptyMessage(100);

            } else if (msg.what == 20018) {
                //不在服务中心
                mode = AppState.idleCounter;

                if (parserData != null) {
                    // Off-work interval from offWorkHeartbeat seconds, 0 falling back to 100000
                    // ms.
                    heartbeatInterval = parserData.offWorkHeartbeat * 1000;
                    if (heartbeatInterval == 0) {
                        heartbeatInterval = 100000;
                    }
                }

                if (this.handler.hasMessages(100)) {
                    this.handler.removeMessages(100);
                }
                this.handler.sendEmptyMessage(100);

            }
        }


        // Every message, including an unknown what, is reported as handled.
        return true;
    }

    private int heartbeatCount = 0;
    /**
     * Synchronized with resetHeartbeatCount, because connect and the task threads reset the count
     * while the handler thread increments it.
     */
    private synchronized void incrementHeartbeatCount() {
        this.heartbeatCount++;
    }

    public final int getHeartbeatCount() {
        return this.heartbeatCount;
    }

    public final synchronized void resetHeartbeatCount() {
        this.heartbeatCount = 0;
    }

    public final boolean isHeartbeatExceeded() {
        return this.heartbeatCount >= 3;
    }

    public final boolean isPaused() {
        return this.paused;
    }
}
