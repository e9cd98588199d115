/*
 * Generic wrapper for server replies that holds a string status and a typed data payload. A reply
 * counts as success only when status is exactly "200".
 */
package com.velbedex.wadesport.core.http;

/**
 * 服务器返回的json封装：{"status":"200","data":...}
 */
public class JsonResponseBean<T> {

    private String status;

    private T data;

    public T getData() {
        return data;
    }

    /**
     * status为200时表示成功
     */
    public boolean isSuccess() {
        return "200".equals(status);
    }
}
