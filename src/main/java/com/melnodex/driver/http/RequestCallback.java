package com.melnodex.driver.http;

import com.melnodex.driver.data.parsers.ApiResponse;

/**
 * API HTTP请求回调接口
 */
public interface RequestCallback {

    /**
     * 请求成功回調
     * 
     * @param reqType 請求的類型
     * @param objData 數據邏輯層結果對象
     */
    void onSuccess(int reqType, ApiResponse objData, Object objBean);

    /**
     * 請求錯誤回調
     * 
     * @param reqType 請求的類型
     * @param objError 錯誤結果對象
     */
    void onError(int reqType, RequestError objError);
}
