/*
 * Turns a server reply with a status field into HttpHandler callbacks, after passing the body
 * through Jsonbianmajiexi.decodeUnicode. A status of "200" is parsed by Gson into a
 * JsonResponseBean, and onHttpSuccess runs only when its isSuccess() is true. Otherwise
 * onHttpFailure receives kind 2 with the data text, and transport failures receive kind 1 with the
 * raw body.
 */
package com.velbedex.wadesport.app.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.velbedex.wadesport.core.http.HttpHandler;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.core.util.Jsonbianmajiexi;
import com.velbedex.wadesport.core.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json请求的回调基类：用于自动将返回的json解析成“JsonResponseBean”类（
 * 在这个类的“data”成员中获得解析出来的数据类） 当“status”字段的值为“200”且解析结果成功时表示正确类，而其他情况为异常类。
 * 所以，该继承实现了“HttpHandler”类中的“onSuccess”
 */
public abstract class JsonHttpHandler<T> extends HttpHandler<T> {

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Gson gson = getGsonParser();
        System.out.println("我想知道他调用了么");
        Logger.i(responseString);
        String str = Jsonbianmajiexi.decodeUnicode(responseString);
        try {
            JSONObject jsonObject = new JSONObject(str);
            // 得到status字段，看是否是成功返回的消息
            String status = jsonObject.getString("status");
            // 如果是成功消息,便开始进行解析
            if (status.equals("200")) {
                // 将成功的json进行解析,得到data字段的json
                JsonResponseBean<T> jsonResponseBean = gson.fromJson(str,
                        getDataType());
                if (jsonResponseBean.isSuccess()) {
                    // 调用HttpHandler里的"onHttpSuccess"方法,将解析结果传入HTTP工作完成时调用的函数里
                    onHttpSuccess(jsonResponseBean);

                } else {
                    // 解析结果不是成功时,把data内容作为失败信息
                    onHttpFailure(2,
                            jsonResponseBean.getData().toString());
                }
            } else {
                String msg = jsonObject.getString("data");
                onHttpFailure(2, msg);
            }
        } catch (JSONException | JsonParseException e) {
            e.printStackTrace();
            // json解析失败时按服务器内部错误处理
            onHttpFailure(2, "服务器内部错误");
        }

        // Runs after every outcome, including the failure callbacks, because nothing above returns
        // early.
        System.out.println("数据:" + str);

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Logger.e(responseString);
        Logger.e(throwable.getMessage());
        // 200以外的其他情况返回的处理
        onHttpFailure(1, responseString);
    }

    @Override
    public void onFinish() {
        super.onFinish();
    }
}
