package com.velbedex.wadesport.core.util;

/**
 * json编码解析：把json文本中的\\uXXXX转义还原成字符
 */
public class Jsonbianmajiexi {

    /**
     * 还原json文本中的\\uXXXX转义。引号、反斜杠和控制字符在json字符串中必须保持转义，这些保留原样；
     * 其他转义(如\\\\、\\n)也原样保留
     */
    public static String decodeUnicode(String str) {
        StringBuilder sb = new StringBuilder(str.length());
        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i);
            // A backslash that ends the text is copied as is, so the next character is always in
            // range below.
            if (c != '\\' || i + 1 >= str.length()) {
                sb.append(c);
                i++;
                continue;
            }
            char next = str.charAt(i + 1);
            if (next == 'u' && i + 6 <= str.length()) {
                int code = 0;
                for (int k = i + 2; k < i + 6 && code >= 0; k++) {
                    int digit = Character.digit(str.charAt(k), 16);
                    code = digit < 0 ? -1 : code * 16 + digit;
                }
                if (code >= 0x20 && code != '"' && code != '\\') {
                    sb.append((char) code);
                    i += 6;
                    continue;
                }
            }
            // Copying the backslash together with its next character keeps a \\ pair intact, so a
            // u after an escaped backslash is never decoded.
            sb.append(c).append(next);
            i += 2;
        }
        return sb.toString();
    }
}
