/*
 * Static entry points that pass a URL, parameters and a response handler on to HttpUtils. The
 * JSONObject overloads send their parameters through preHandleParams. The RequestParams overloads
 * hand theirs over unchanged, and the RequestParams post also prints the URL and parameters and
 * takes a JsonHttpHandler.
 */
package com.velbedex.wadesport.app.http;

import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.core.http.HttpHandler;
import com.velbedex.wadesport.core.http.HttpUtils;

import org.json.JSONObject;

/**
 * 封装了Http操作接口
 */
public final class WSHttpUtils {
    public static <T> void post(String url, JSONObject jsonParams, HttpHandler<T> jsonHandler) {
        HttpUtils.post(url, preHandleParams(jsonParams), jsonHandler);
    }

    public static <T> void get(String url, RequestParams jsonParams, HttpHandler<T> jsonHandler) {
        HttpUtils.get(url, jsonParams, jsonHandler);
    }

    public static <T> void post(String url, RequestParams jsonParams, JsonHttpHandler<T> jsonHandler) {
        System.out.println(url + jsonParams);
        HttpUtils.post(url, jsonParams, jsonHandler);
    }

    /**
     * Calls HttpUtils.postSecure instead of post, and its parameters go through the same
     * preHandleParams step.
     */
    public static <T> void postHttps(String url, JSONObject jsonParams,
            HttpHandler<T> jsonHandler) {
        HttpUtils.postSecure(url, preHandleParams(jsonParams), jsonHandler);
    }

    // 目前不使用传入的json参数,只返回空的请求参数
    private static RequestParams preHandleParams(JSONObject jsonParams) {
        return new RequestParams();
    }
}
