/*
 * Checks that a phone string is exactly 1 followed by ten digits. The whole string must match, so
 * spaces or a prefix fail.
 */
package com.velbedex.wadesport.app.util;

import java.util.regex.Pattern;

/**
 * 输入校验工具
 */
public class ValidateUtil {

    /**
     * 手机号码：以1开头的11位数字
     */
    public static boolean checkPhoneNumber(String phone) {
        return Pattern.matches("1\\d{10}", phone);
    }
}
