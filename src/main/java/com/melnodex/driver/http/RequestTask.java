/*
 * Runs one signed API request off the main thread and hands the parsed result to a callback on the
 * main thread. execute takes four arguments in order: the parameter HashMap, the request type, the
 * RequestCallback and the path appended to the base URL. In the background, the parameters gain a
 * session token, device risk data for some types and a signature, then go out as GET or POST
 * through HttpManager. onPostExecute wraps the JSON in an ApiResponse for onSuccess or reports
 * code -1 to onError, while DriverConfig counters track the logged failure rate.
 */
package com.melnodex.driver.http;

import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.base.log.Logger;
import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.CommandData;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.DriverConfig;
import com.melnodex.driver.state.LocationInfo;
import com.melnodex.driver.state.Urls;
import com.app.sdk.core.crypto.SignatureHelper;
import com.jalsania.device.DeviceInfo;
import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 請求任務類
 */
public class RequestTask extends AsyncTask {

    public static final String TAG = RequestTask.class.getSimpleName();
    private String url = Urls.vipUrl; // 服务器地址
    private int requestType; // 本次請求標識位
    private String path;
    private RequestCallback callback;
    private static SignatureHelper signer = SignatureHelper.getInstance();

    /**
     * Formats with at least two decimals; 3 failures in 120 requests give 0.025, shown as 2.50% in
     * a US locale.
     */
    private static String formatPercent(int dividend, int divisor) {
        NumberFormat percent = NumberFormat.getPercentInstance();
        percent.setMinimumFractionDigits(2);
        double dDividend = 1.0 * dividend;
        double dDivisor = 1.0 * divisor;
        return percent.format(dDividend / dDivisor);
    }

    /** 执行请求 */
    private JSONObject sendRequest(Object... objs) {
        JSONObject responseObject = null;
        // The caller's map is changed in place, since token, riskInfo and sig are added to it.
        HashMap<String, Object> params = (HashMap<String, Object>)objs[0];
        requestType = (Integer)objs[1];
        callback = (RequestCallback)objs[2];
        path = (String)objs[3];
        try {
            LocationInfo locationInfo = AppState.locationInfo;

            // The session token is added only when the caller gave no token and the driver is
            // logged in with a non-empty token.
            if (!params.containsKey("token") && (locationInfo.isLoggedIn() && !TextUtils.isEmpty(locationInfo.getToken()))) {
                params.put("token", locationInfo.getToken());
            }

            // 获取风险信息
            if (requestType == 18
                || requestType == 26
                || requestType == 2
                || requestType == 5) {

                // These request types send device and network details as one JSON string under
                // riskInfo; umob is the passed phone, or the driver id when none was given.
                String umob = (String)params.get("phone");
                if (TextUtils.isEmpty(umob)) {
                    umob = AppState.locationInfo.getDriverId();
                }
                DeviceInfo.getInstance(DriverApplication.getAppContext());
                HashMap<String, Object> riskMap = new HashMap<>();
                riskMap.put("os", "ANDROID");
                riskMap.put("osver", Build.VERSION.RELEASE);
                riskMap.put("hw", Build.MODEL);
                riskMap.put("cliver", DeviceInfo.getAppVersion());
                riskMap.put("imsi", DeviceInfo.getSubscriberId());
                riskMap.put("imei", DeviceInfo.getDeviceId());
                riskMap.put("cmid", "guanwang");
                riskMap.put("simcard", TextUtils.isEmpty(DeviceInfo.getSubscriberId()) ? "false" : "true");
                riskMap.put("apSsid", DeviceInfo.getWifiSsid());
                riskMap.put("apMac", DeviceInfo.getWifiMacAddress());
                riskMap.put("cellid", DeviceInfo.getCellId());
                riskMap.put("lac", DeviceInfo.getLocationAreaCode());
                riskMap.put("mac", DeviceInfo.getWifiMacAddress());
                riskMap.put("ip", DeviceInfo.getLocalIpAddress());
                riskMap.put("umob", umob);
                riskMap.put("utdid", DeviceInfo.getInstance(DriverApplication.getAppContext()).getUtdid());
                JSONObject riskInfo = new JSONObject(riskMap);

                params.put("riskInfo", riskInfo.toString());
            }

            // The signature is computed after every other parameter is added, so it covers the
            // token and riskInfo as well.
            params.put("sig", signer.digestParams(params, locationInfo.getSecret()));

            // url is an instance field, and an AsyncTask runs only once, so the path is appended a
            // single time.
            url += path;
            // The count rises before sending, so both failed and successful requests count toward
            // the rate.
            DriverConfig.requestCount++;
            DebugLog.debug("HTTP请求 --" + DriverConfig.requestCount + "-- url = " + url);

            // 打印请求参数
            Set<Map.Entry<String, Object>> allSet = params.entrySet();
            String key = null;
            Object value = null;
            for (Map.Entry<String, Object> param : allSet) {
                key = param.getKey();
                value = param.getValue();
                DebugLog.info("    parama -- " + DriverConfig.requestCount + " -->" + key + " : "
                              + ("token".equals(key) ? "***" : value));
            }
            String response;
            // Request type 4 goes through GET with its retries; every other type makes a single
            // POST attempt.
            if (requestType == 4) {
                response = HttpManager.getInstance().get(params, url);
            } else {
                response = HttpManager.getInstance().post(params, url);
            }
            DebugLog.debug("HTTP返回--" + DriverConfig.requestCount + " -- " + response);

            // An empty body, an unparsable body or any exception, including a GET that failed all
            // its attempts, leaves null, which onPostExecute reports as an error.
            if (!TextUtils.isEmpty(response.trim())) {
                responseObject = new JSONObject(response);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseObject;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return sendRequest(params);
    }

    @Override
    protected void onPostExecute(Object obj) {
        JSONObject json = (JSONObject)obj;
        super.onPostExecute(json);
        RequestCallback cb = callback;

        // When the task has no callback, nothing is reported and failCount stays unchanged.
        try {
            // 如果该请求有回调
            if (null != cb) {
                if (null != json) {
                    // 解析请求实体
                    ApiResponse response = new ApiResponse();
                    response.parseJson(json);
                    Logger.debugWithTag("MELNODEX_HTTP", "HTTP", "成功，请求 " + DriverConfig.requestCount + " 次，失败 " + DriverConfig.failCount + " 次，失败率："
                                                          + formatPercent(DriverConfig.failCount, DriverConfig.requestCount) + "  请求url：" + url);

                    // A ret code of 101 also posts its data on the EventBus as command 30011
                    // before onSuccess runs.
                    if (response.ret.code == 101) {
                        CommandData data = new CommandData(30011, response.getData());
                        EventBus.getDefault().post(data);
                    }

                    // 返回该请求对应的解析结果
                    cb.onSuccess(requestType, response, null);
                } else {
                    RequestError error = new RequestError(this);
                    error.code = -1;
                    cb.onError(requestType, error);

                    DriverConfig.failCount++;
                    Logger
                        .debugWithTag("MELNODEX_HTTP", "HTTP", "失败，请求 " + DriverConfig.requestCount + " 次，失败 " + DriverConfig.failCount + " 次，失败率："
                                                               + formatPercent(DriverConfig.failCount, DriverConfig.requestCount) + "  请求url：" + url);
                }
            }
        } catch (Exception e) {
            // An exception while parsing or inside onSuccess is also reported to onError with code
            // -1, so one request can reach both callbacks.
            e.printStackTrace();
            RequestError error = new RequestError(this);
            error.code = -1;
            cb.onError(requestType, error);

            DriverConfig.failCount++;
            Logger.debugWithTag("MELNODEX_HTTP", "HTTP", "失败，请求 " + DriverConfig.requestCount + " 次，失败 " + DriverConfig.failCount + " 次，失败率："
                                                         + formatPercent(DriverConfig.failCount, DriverConfig.requestCount) + "  请求url：" + url);
        }
    }

}
