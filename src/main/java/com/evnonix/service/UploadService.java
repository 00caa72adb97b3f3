/*
 * Two multipart Retrofit POSTs, one for images and one for voice, each send raw bytes as the part
 * named data and read back an UploadResult holding a url.
 */
package com.evnonix.service;

import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedByteArray;

import rx.Observable;

/**
 * 图片和语音上传
 */
public interface UploadService {

    /**
     * 图片
     */
    @Multipart
    @POST("/v1/image/upload")
    rx.Observable<UploadResult> imageUpload(@Part("data") TypedByteArray typedFile);

    class UploadResult {
        public String url;
    }

    /**
     * 语音
     */
    @Multipart
    @POST("/v1/voice/upload")
    rx.Observable<UploadResult> voiceUpload(@Part("data") TypedByteArray file);

}
