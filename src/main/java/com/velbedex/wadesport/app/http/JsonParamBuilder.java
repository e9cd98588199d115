/*
 * Chainable builder that collects request parameters into one JSONObject. Each add overload puts a
 * single key and returns the builder. build returns that same object, so add calls made after
 * build still change it.
 */
package com.velbedex.wadesport.app.http;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParamBuilder {
    private JSONObject mJsonParams = new JSONObject();

    /**
     * 这个方法简单理解就是返回json参数类，而且将传入的参数添加进里面，是链式方程式....
     */
    public JsonParamBuilder add(String key, String value) {
        try {
            // Putting an existing key replaces its earlier value, and a null value removes the
            // key.
            mJsonParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JsonParamBuilder add(String key, Object value) {
        try {
            mJsonParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JsonParamBuilder add(String key, int value) {
        try {
            mJsonParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JsonParamBuilder add(String key, boolean value) {
        try {
            mJsonParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    /**
     * A NaN or infinite double makes put throw JSONException; the exception is printed and the key
     * is skipped, so the chain continues without it.
     */
    public JsonParamBuilder add(String key, double value) {
        try {
            mJsonParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JsonParamBuilder add(String key, long value) {
        try {
            mJsonParams.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public JSONObject build() {
        return mJsonParams;
    }
}
