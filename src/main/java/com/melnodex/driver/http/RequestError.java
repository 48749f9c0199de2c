package com.melnodex.driver.http;

/**
 * HTTP请求的错误信息
 */
public final class RequestError {

    /** 错误代码 */
    public int code;

    /** 请求任务对象句柄 */
    final RequestTask task;

    /**
     * Constructor.
     * 
     * @param ref the RequestTask
     */
    public RequestError(RequestTask ref) {
        super();
        // Keeps the failed task. RequestTask sets code to -1.
        task = ref;
    }
}
