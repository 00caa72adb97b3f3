package com.renrelor.net;

/**
 * Generic status listener; ProgressCallback fixes T to DownloadStatus for byte-progress reporting.
 */
public interface StatusCallback<T> {
	   /**
     * 状态回调
     *
     * @param t 状态数据
     */
    public void statusCallback(T t);

}
