/*
 * Sends HTTP requests through Apache HttpClient and returns the response body as a trimmed string,
 * or an empty string when the status is not 200. POST sends a URL-encoded form, while GET appends
 * the parameters to the URL and retries after exceptions. One shared instance is created lazily on
 * first use, and each call builds its own client with 15-second connect and read timeouts.
 */
package com.melnodex.driver.http;

import com.base.log.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Http Manager
 */
public final class HttpManager {

    private static HttpManager instance = null;
    private BasicHttpParams params = null;
    private BasicHttpParams backupParams = null;

    private HttpManager() {
        params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);
        backupParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 15000);
    }

    public static HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * 执行post请求
     * 
     * @param nameValuePairs 请求参数
     * @param url URL
     * @return 返回结果
     */
    @SneakyThrows
    public String post(Map<String, Object> nameValuePairs, String url) {
        String responseDataStr = "";
        // Exceptions from encoding or execution escape unchecked through @SneakyThrows, and a POST
        // is never retried.
        HttpClient httpClient = new DefaultHttpClient(params);
        HttpPost httpPost = new HttpPost(url);
        // A null or empty map sends the POST with no body, which also keeps toNameValuePairs from
        // returning null here.
        if (nameValuePairs != null && !nameValuePairs.isEmpty()) {
            httpPost.setEntity(new UrlEncodedFormEntity(toNameValuePairs(nameValuePairs), "utf-8"));
        }
        HttpResponse response = httpClient.execute(httpPost);

        // Any other status returns "" without reading the body.
        if (response.getStatusLine().getStatusCode() == 200) {
            responseDataStr = new String(readEntity(response.getEntity()), "utf-8");
        }
        return responseDataStr;
    }

    /**
     * 执行get请求
     * 
     * @param params 请求参数
     * @param url URL
     * @return 返回结果
     */
    public String get(Map<String, Object> params, String url) {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        httpclient.getParams().setParameter("http.connection.timeout", 15000);//设置超时时间
        httpclient.getParams().setParameter("http.socket.timeout", 15000);
        // Three means three attempts in total: counts 3, 2 and 1 each try once, and the call with
        // 0 gives up.
        return doGetWithRetry(url, params, "utf-8", 3, httpclient);
    }

    /**
     * 执行get请求（重试）
     * 
     * @param url URL
     * @param params 请求参数
     * @param charset 字符编码
     * @param retryCount 重试次数
     * @param httpclient 请求对象
     * @return 返回结果
     */
    @SneakyThrows
    private String doGetWithRetry(String url, Map<String, Object> params, String charset, int retryCount, DefaultHttpClient httpclient) {
        // Reached only after every attempt has failed with an exception. The plain Exception
        // thrown here is raised inside each earlier catch block, so it passes straight out to the
        // caller.
        if (retryCount == 0) {
            httpclient.getConnectionManager().shutdown();
            throw new Exception();
        }
        String responseDataStr = null;
        try {
            StringBuilder sb = new StringBuilder(url);
            if (params != null && params.keySet().size() != 0) {
                sb.append("?");
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    sb.append(entry.getKey()).append("=");
                    // Only values are URL-encoded and keys go in as given, e.g. {a:"x y"} yields
                    // url?a=x+y. A null value throws inside the try and uses up an attempt.
                    sb.append(URLEncoder.encode(entry.getValue().toString(), charset));
                    sb.append("&");
                }
                // Removes the "&" left after the last pair.
                sb.deleteCharAt(sb.length() - 1);
            }
            HttpResponse resp = httpclient.execute(new HttpGet(sb.toString()));
            responseDataStr = "";
            // A non-200 status returns "" and is not retried; only exceptions lead to another
            // attempt.
            if (resp.getStatusLine().getStatusCode() == 200) {
                byte[] data = readEntity(resp.getEntity());
                responseDataStr = new String(data, charset);
                // 只记录不带参数的地址，避免token进入日志
                Logger.debug("Http_Manager", "URL -> " + url + "\n" + " responseData: -> " + responseDataStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
            responseDataStr = doGetWithRetry(url, params, charset, retryCount - 1, httpclient);
        }
        return responseDataStr;
    }



    /**
     * 将map转成 http请求NameValuePair
     * 
     * @param params 请求参数
     * @return 返回结果
     */
    private static List<NameValuePair> toNameValuePairs(Map<String, Object> params) {
        List<NameValuePair> list = null;
        if (params != null && params.size() != 0) {
            list = new ArrayList<NameValuePair>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                list.add(new BasicNameValuePair(entry.getKey(), entry.getValue().toString()));
            }
        }
        return list;
    }

    /**
     * 请求结果转成byte[]
     * 
     * @param entity 请求返回结果
     */
    @SneakyThrows
    private static byte[] readEntity(HttpEntity entity) {
        // The body is decoded as UTF-8, trimmed and re-encoded as UTF-8, so callers must decode
        // with UTF-8, which both request methods do.
        String data = EntityUtils.toString(entity, "UTF-8").trim();
        entity.consumeContent();
        return data.getBytes("UTF-8");
    }

}
