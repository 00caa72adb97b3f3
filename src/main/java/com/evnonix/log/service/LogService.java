/*
 * Retrofit interface whose single call requests an upload key for a numeric type and emits the
 * parsed response as an RxJava Observable.
 */
package com.evnonix.log.service;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import retrofit.http.GET;
import retrofit.http.Query;

import rx.Observable;

public interface LogService {
	@GET("/v1/sys/upload_key")
	Observable<LogKey> obtainUploadKey(@Query("type") int type);

	class LogKey implements Serializable {
		@SerializedName("upload_key")
		public String key;
	}
}
