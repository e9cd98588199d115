/*
 * Wraps one private SharedPreferences file opened by name. Getters read straight from the
 * preferences, while each setter puts its value on the single Editor made in the constructor and
 * calls commit(), so the write is persisted synchronously before the setter returns.
 */
package com.velbedex.wadesport.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的封装。所有写操作共用一个Editor并立即提交，
 * 所以getEditor()上未提交的修改(如clear())会随下一次写操作一起生效
 */
public class SharePrefsUtils {

    private SharedPreferences mPrefs;

    private SharedPreferences.Editor mEditor;

    public SharePrefsUtils(Context context, String fileName) {
        mPrefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        mEditor = mPrefs.edit();
    }

    public SharedPreferences.Editor getEditor() {
        return mEditor;
    }

    public void setString(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * Gives defValue when the key is absent; a key stored with another type makes
     * SharedPreferences throw ClassCastException.
     */
    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPrefs.getBoolean(key, defValue);
    }
}
