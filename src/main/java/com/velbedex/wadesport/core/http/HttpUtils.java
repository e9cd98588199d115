/*
 * Sends GET, POST, PUT and DELETE requests through one shared AsyncHttpClient, first resolving
 * relative paths against Config.BASE_URL. Form-style calls pass RequestParams straight to the
 * client. The *WithJson calls go through httpRequestWithJson, which turns a JSONObject into a
 * UTF-8 application/json body. The Secure variants rewrite the first "http" in the resolved URL to
 * "https". Results arrive asynchronously on the handler passed in, for example an HttpHandler
 * subclass.
 */
package com.velbedex.wadesport.core.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.core.config.Config;
import com.velbedex.wadesport.core.util.Logger;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 封装的Http请求工具，支持http/https的Post、Get、Put、Delete，Post方式支持自定义JsonObject数据格式
 */
public class HttpUtils {
    /**
     * httpRequestWithJson handles only Post, Put and Delete; passing Get makes it throw.
     */
    public static enum HttpMethod {
        Post,
        Get,
        Put,
        Delete
    }



    /**
     * Shared by every request in the process and created on first use by getClient.
     */
    protected static AsyncHttpClient mClient;

    /**
     * 获取AsyncHttpClient的实例，包含部分配置
     *
     * @return AsyncHttpClient
     */
    protected static AsyncHttpClient getClient() {
        if (mClient == null) {
            mClient = new AsyncHttpClient();
            // Config.TIMEOUT is in seconds, so 25 becomes 25000 milliseconds.
            mClient.setTimeout(Config.TIMEOUT * 1000);
            System.out.println("超时进来了");
            // Allows at most one retry per request, with 25000 as the timeout argument.
            mClient.setMaxRetriesAndTimeout(1, Config.TIMEOUT * 1000);
        }
        return mClient;
    }

    /**
     * Get请求
     *
     * @param url     请求链接
     * @param params  请求参数
     * @param handler 处理器
     */
    public static void get(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        // Relative paths gain the base URL, so "user/login" becomes Config.BASE_URL +
        // "user/login".
        url = getAbsoluteUrl(url);
        Logger.v("Http Get: " + url);
        if (params != null) {
            Logger.v("Params: " + params.toString());
        }
        getClient().get(url, params, handler);
    }

    /**
     * Get安全请求，https
     *
     * @param url     请求链接
     * @param params  请求参数
     * @param handler 处理器
     */
    public static void getSecure(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        url = getAbsoluteUrl(url);

        //将http替换为https
        url = url.replaceFirst("http", "https");
        Logger.v("Https Get: " + url);
        if (params != null) {
            Logger.v("Params: " + params.toString());
        }
        getClient().get(url, params, handler);
    }

    /**
     * Post请求
     *
     * @param url     请求链接
     * @param params  请求参数
     * @param handler 处理器
     */
    public static void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        System.out.println("HttpUtils调用了");
        url = getAbsoluteUrl(url);
        Logger.v("Http Post: " + url);
        if (params != null) {
            Logger.v("Params: " + params.toString());
        }
        getClient().post(url, params, handler);
    }

    /**
     * Post请求，带有JsonObject参数，不适合https
     *
     * @param context Context
     * @param url     请求链接
     * @param params  请求参数
     * @param handler 处理器
     */
    public static void postWithJson(final Context context, String url, JSONObject params, final JsonHttpResponseHandler handler) {
        url = getAbsoluteUrl(url);
        Logger.v("Http Post: " + url);
        httpRequestWithJson(url, params, handler, HttpMethod.Post, context);
    }

    /**
     * Post安全请求，https
     *
     * @param url     请求链接
     * @param params  请求参数
     * @param handler 处理器
     */
    public static void postSecure(String url, RequestParams params, AsyncHttpResponseHandler handler) {
        url = getAbsoluteUrl(url);
        // The same http-to-https rewrite as getSecure, applied after the base URL is prepended.
        url = url.replaceFirst("http", "https");
        Logger.v("Https Post: " + url);
        if (params != null) {
            Logger.v("Params: " + params.toString());
        }
        getClient().post(url, params, handler);
    }

    /**
     * Post安全请求，带有JsonObject参数，https
     *
     * @param context Context
     * @param url     请求链接
     * @param params  请求参数
     * @param handler 处理器
     */
    public static void postSecureWithJson(final Context context, String url, JSONObject params, final AsyncHttpResponseHandler handler) {
        url = getAbsoluteUrl(url);
        url = url.replaceFirst("http", "https");
        Logger.v("Https Post: " + url);
        // Unlike postWithJson, this accepts any AsyncHttpResponseHandler, not only a
        // JsonHttpResponseHandler.
        httpRequestWithJson(url, params, handler, HttpMethod.Post, context);
    }

    /**
     * PUT请求
     *
     * @param url     请求链接
     * @param params  请求参数
     * @param handler 处理器
     */
    public static void putWithJson(final Context context, String url, JSONObject params, final JsonHttpResponseHandler handler) {
        url = getAbsoluteUrl(url);
        Logger.v("Http Put: " + url);
        httpRequestWithJson(url, params, handler, HttpMethod.Put, context);
    }

    /**
     * Delete请求
     *
     * @param context 请求上下文
     * @param url     请求链接
     * @param handler 处理器
     */
    public static void deleteWithJson(final Context context, String url, final JsonHttpResponseHandler handler) {
        url = getAbsoluteUrl(url);
        Logger.v("Http Delete: " + url);
        // DELETE carries no body, so null params are passed and no entity is built.
        httpRequestWithJson(url, null, handler, HttpMethod.Delete, context);
    }

    /**
     * Http请求实现方法，基于AsyncHttpClient实现
     *
     * @param url     URL
     * @param params  请求参数
     * @param handler 处理器
     * @param method  请求方法
     * @param context 请求上下文
     */
    protected static void httpRequestWithJson(String url, JSONObject params, final AsyncHttpResponseHandler handler, HttpMethod method, final Context context) {
        // Stays null when params is null or encoding fails, and null is then passed on as the
        // entity.
        StringEntity entity = null;
        if (params != null) {
            Logger.v("Params: " + params.toString());
            try {
                entity = new StringEntity(params.toString(), "UTF-8");
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
        // The content type is fixed to application/json for both POST and PUT.
        if (method == HttpMethod.Post) {

            getClient().post(context, url, entity, "application/json", handler);
        } else if (method == HttpMethod.Put) {

            getClient().put(context, url, entity, "application/json", handler);
        } else if (method == HttpMethod.Delete) {

            // Any entity built above is ignored for DELETE.
            getClient().delete(context, url, handler);
        } else {
            // Only Get can reach this branch, because the other three values are handled above.
            Logger.w(method.name() + " not support");
            throw new RuntimeException("Http method not support.");
        }
    }

    /**
     * 获取URL全路径
     *
     * @param relativeUrl 相对URL
     * @return 完整URL
     */
    protected static String getAbsoluteUrl(String relativeUrl) {
        // Absolute http or https URLs pass through unchanged; anything else is appended to
        // Config.BASE_URL with no separator added, so the base must end in "/" or the path start
        // with one. A null url throws NullPointerException.
        return relativeUrl.startsWith("http://") || relativeUrl.startsWith("https://") ? relativeUrl : Config.BASE_URL + relativeUrl;
    }
}
