/*
 * Opens the TCP connection to the socket server and sends the first connect request. connect takes
 * the address and port from AppState.parserData, resolving names through DNS, closes any earlier
 * socket, connects with a 10 s timeout, then hands the request parameters to the manager's sendGet
 * and resets its heartbeat count. connect and disconnect synchronize on this connector, so they
 * never overlap, and connect ends with notifyAll whenever it has an address.
 */
package com.melnodex.driver.services.socket;

import android.os.Build;

import com.base.log.Logger;
import com.jalsania.device.DeviceInfo;
import com.melnodex.driver.data.parsers.CommonConfigParser;
import com.melnodex.driver.state.AppState;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketConnector {
    private static final String TAG = SocketConnector.class.getSimpleName();
    private SocketManager manager;
    /**
     * Volatile so that a socket replaced under the lock is visible to getSocket callers that do
     * not hold it.
     */
    private volatile Socket socket;

    SocketConnector(SocketManager manager) {
        this.manager = manager;
    }

    public final Socket getSocket() {
        return this.socket;
    }

    public final synchronized void connect() {

        InetSocketAddress mSocketAddress = null;
        CommonConfigParser parserData = AppState.parserData;
        if (parserData != null) {
            Pattern pattern = Pattern.compile("^((\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])\\.){3}(\\d|[1-9]\\d|1\\d\\d|2[0-4]\\d|25[0-5]|[*])$");
            Matcher matcher = pattern.matcher(parserData.socketAddr);
            if (matcher.matches()) {
                mSocketAddress = new InetSocketAddress(parserData.socketAddr, parserData.port);
            } else {
                try {
                    mSocketAddress = new InetSocketAddress(InetAddress.getByName(parserData.socketAddr), parserData.port);
                } catch (UnknownHostException e) {
                    // On lookup failure the address stays null, so no socket is opened and
                    // notifyAll is skipped.
                    e.printStackTrace();
                    Logger.debugWithTag("MELNODEX_SOCKET", "Socket   address UnknownHostException ********************************************* ", "address==" + mSocketAddress + "  GlobleConfig Address = " + parserData.socketAddr);
                }

            }
        } else {
            Logger.debugWithTag("MELNODEX_SOCKET", "Socket  address is null ********************************************* ", "**");
        }

        if (mSocketAddress != null) {

            Logger.debugWithTag("MELNODEX_SOCKET", "Socket  Connect Start地址--------------------------------------------------->", mSocketAddress.getAddress() + "，port=" + mSocketAddress.getPort());
            try {
                // The earlier socket is closed first so only one connection is held; a failed
                // close is printed and ignored.
                if (this.socket != null) {
                    try {
                        this.socket.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                this.socket = new Socket();
                // Blocks up to 10000 ms; a timeout or refusal throws IOException and skips the
                // request below, leaving socket on the new unconnected instance.
                this.socket.connect(mSocketAddress, 10000);

                //第一次连接服务器，发送连接内容：

                //配置模板ID，如果有
                //占位符，如果有
                JSONObject config = new JSONObject();
                JSONObject maxMsgList = new JSONObject();


                // Each fallback fills the same key when city data or parser data is absent, so the
                // config carries keys 80 and 83 either way.
                try {

                    if (AppState.cityData!=null) {
                        config.put("80", AppState.cityData.status);
                    } else {
                        config.put("80","0");
                    }

                    if (AppState.parserData!=null) {
                        config.put("83", AppState.parserData.placeholder);
                    } else {
                        config.put("83", 0);
                    }

                    //发送最大值
                    maxMsgList.put("2", "0");
                    maxMsgList.put("3", "0");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // sendGet adds the token and nonce, signs the map and queues it as a SendTask on
                // the manager's handler thread instead of writing here.
                Map<String, String> params = new HashMap<>();
                params.put("method", "connect");
                params.put("config", config.toString());
                params.put("osType", "2");
                params.put("osVersion", android.os.Build.VERSION.SDK + "");
                params.put("appVersion", DeviceInfo.getAppVersion(manager.getContext()));
                params.put("udid", DeviceInfo.getUdid(manager.getContext()));
                params.put("maxMsgList", maxMsgList.toString());

                params.put("cityId", AppState.locationInfo.getCityId() + "");
                manager.sendGet(params);

                // Restarts the manager's heartbeat count from zero for the new connection.
                this.manager.resetHeartbeatCount();
            } catch (IOException e) {
                e.printStackTrace();
                Logger.debugWithTag("MELNODEX_SOCKET", "Socket连接出错", "mSocketAddress=" + mSocketAddress.getAddress() + "，port=" + mSocketAddress.getPort() + "---" + e.toString());
            } finally {
                // Runs after success or IOException, so threads waiting on this connector wake
                // either way.
                this.notifyAll();
            }
        }
    }

    public final synchronized void disconnect() {
        Logger.debug(TAG, "-----------> disConnect");
        // If close throws, the field keeps the old socket; manager is cleared either way, so this
        // connector cannot send or connect again.
        if (this.socket != null) {
            try {
                this.socket.close();
                this.socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        this.manager = null;
    }
}
