/*
 * Turns the text body of an async HTTP response into a typed JsonResponseBean and reports the
 * outcome through two abstract callbacks. Subclasses supply the target type through getDataType,
 * and onSuccess parses with a Gson built lazily for each handler instance. Transport failures,
 * bodies that look like HTML and bodies that can't be parsed all go to onHttpFailure with the
 * status code and raw text. As a result, onHttpSuccess only ever receives a non-null bean.
 */
package com.velbedex.wadesport.core.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.loopj.android.http.TextHttpResponseHandler;

import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * 自定义的Http请求处理类
 */
public abstract class HttpHandler<T> extends TextHttpResponseHandler {

    /**
     * Built on first use by getGsonParser and reused for later responses handled by the same
     * instance.
     */
    private Gson mGson;

    /**
     * 返回Http请求成功的JSON对应实体封装JsonResponseBean
     *
     * @param response resonpose的实体对象
     */
    public abstract void onHttpSuccess(JsonResponseBean<T> response);

    /**
     * 返回Http请求失败后的错误信息
     *
     * @param errorNo         错误码
     * @param strResponseBody 返回信息
     */
    public abstract void onHttpFailure(int errorNo, String strResponseBody);

    /**
     * 返回Gson解析时数据类型
     *
     * @return 将要解析的数据类型
     */
    public abstract Type getDataType();

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {


        Gson gson=getGsonParser();

        //把string转换成了解析后的json数据
        // 其中JsonResponseBean<T>是自己定义的javabean

        if(responseString == null || responseString.contains("</div>")){
            // A null body, or one containing a closing div tag, is treated as an HTML page rather
            // than JSON and reported as a failure even though the HTTP status was a success.
            onHttpFailure(statusCode, responseString);
            System.out.println("进来了吗"+statusCode+"responseString"+responseString);
        }else {
            JsonResponseBean<T> response;
            try {
                // getDataType must describe the full JsonResponseBean<T> type, since the parse
                // result is assigned to it directly.
                response = gson.fromJson(responseString, getDataType());
            } catch (JsonParseException e) {
                // Malformed JSON is swallowed here and falls through to the null check below.
                response = null;
            }

            //在自己定义的javabean中获取所需数据

            if (response == null) {
                // 不是json或为空时按失败处理
                onHttpFailure(statusCode, responseString);
                return;
            }
            onHttpSuccess(response);
        }

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // Network or status failures reach subclasses through the same callback as parse failures.
        onHttpFailure(statusCode, responseString);

    }

    /**
     * 获取Gson解析器实例
     *
     * @return Gson实例
     */
    protected Gson getGsonParser() {
        if (mGson == null) {
            mGson = new GsonBuilder()
                    .enableComplexMapKeySerialization()
                    .setPrettyPrinting()
                    .create();
        }

        return mGson;
    }

    @Override
    public void onFinish() {
        super.onFinish();

    }
}
