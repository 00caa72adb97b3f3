/*
 * Receives the outcome of a Request2: the parsed result on success, or a RequestError on failure.
 */
package com.renrelor.net;

import com.renrelor.exception.RequestError;

public interface ResponseCallback<T> {
	   /**
     * 请求数据解析转换完成回调处理
     */
    public abstract void onComplete(Request2<T> request, T result);
    /**
     * 请求失败调用
     */
    public abstract void onFailure(Request2<T> request, RequestError exception);

}
