/*
 * Turns a server reply with a boolean success field into HttpHandler callbacks. When the flag is
 * true, Gson parses the whole body into a JsonResponseBean of the subclass's data type and passes
 * it to onHttpSuccess. Every other path ends in onHttpFailure with an integer kind: 1 from
 * onFailure with the raw body, 2 with the msg text or a fixed internal-error text, and 3 with the
 * data object's JSON text when code is "3000" or "0002".
 */
package com.velbedex.wadesport.app.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.velbedex.wadesport.core.http.HttpHandler;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.core.util.Logger;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json请求的回调基类：用于自动将返回的json解析成“JsonResponseBean”类（
 * 在这个类的“data”成员中获得解析出来的数据类） 当“success”字段的值为“true”是表示正确类，而其他情况为异常类。
 * 所以，该继承实现了“HttpHandler”类中的“onSuccess”
 */
public abstract class JsonHttpExtendHandler<T> extends HttpHandler<T> {

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Gson gson = getGsonParser();
        try {
            JSONObject jsonObject = new JSONObject(responseString);
            // 得到success字段，看是否是成功返回的消息
            boolean success = jsonObject.getBoolean("success");
            // 如果是成功消息,便开始进行解析
            if (success) {
                // 将成功的json进行解析,得到data字段的json
                JsonResponseBean<T> successResult = gson.fromJson(
                        responseString, getDataType());
                // 调用HttpHandler里的"onHttpSuccess"方法,将解析结果传入HTTP工作完成时调用的函数里
                onHttpSuccess(successResult);
            } else {
                // 拿到data字段,用以进行错误处理
                JSONObject dataObj = jsonObject.getJSONObject("data");
                String data = "";
                if (dataObj != null) {
                    // 获得失败对象的字符串对象
                    data = dataObj.toString();
                } else {
                    data = "";
                }

                if (TextUtils.isEmpty(data) && TextUtils.isEmpty(data)) {
                    onHttpFailure(2, jsonObject.getString("msg"));
                } else {
                    if (!TextUtils.isEmpty(jsonObject.getString("msg"))) {
                        if (jsonObject.getString("msg").contains("认证申请成功")) {

                        }
                    }
                    // Example: {"success":false,"data":{},"code":"3000","msg":"x"} gives data
                    // "{}", which is not empty. The code matches "3000", so onHttpFailure(3, "{}")
                    // runs and the method returns before the kind 2 call below.
                    if (jsonObject.has("code") && !TextUtils.isEmpty(jsonObject.getString("code"))) {
                        String code = jsonObject.getString("code");
                        // token失效
                        if ("3000".equals(code) || "0002".equals(code)) {
                            onHttpFailure(3, data);
                            return;
                        }
                    }
                    onHttpFailure(2, jsonObject.getString("msg"));
                }
            }
        } catch (JSONException e) {
            // json解析失败时按服务器内部错误处理
            onHttpFailure(2, "服务器内部错误");
        }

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
