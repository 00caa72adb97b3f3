package com.renrelor.net.parser;

import com.renrelor.exception.EntityException;
import com.renrelor.exception.ResponseException;
import com.renrelor.net.StatusCallback;

import java.io.IOException;

import org.apache.http.HttpEntity;

/**
 * Turns an HTTP entity into the result type T for one request.
 */
public interface ResponseParser<T> {
    /**
     * 将返回流转换为结果
     *
     * @param entity  流
     * @param callback 状态回调用于通知进度
     * @return 返回结果
     * @throws IOException       流读取错误，或则写入错误
     * @throws ResponseException 错误的请求，或则请求拒绝
     * @throws EntityException   解析错误
     */
    public T parse(HttpEntity entity, StatusCallback<?> callback)
            throws IOException, ResponseException, EntityException;


    /**
     * Same contract as parse, for an entity whose body is gzip-compressed.
     */
    public T parseGzip(HttpEntity entity, StatusCallback<?> callback)
            throws IOException, ResponseException, EntityException;
}
