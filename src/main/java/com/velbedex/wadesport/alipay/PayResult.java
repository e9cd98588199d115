/*
 * Scans the raw Alipay result with one regex and keeps only the resultStatus and result values.
 * Any other key is skipped, and a key missing from the string leaves its field null.
 */
package com.velbedex.wadesport.alipay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 解析支付宝返回的结果串：resultStatus={...};memo={...};result={...}
 */
public class PayResult {

	/**
	 * The value is lazy: it ends at the first } that is followed by ; or by the end of the string.
	 */
	private static final Pattern ITEM = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;|$)");

	private String resultStatus;
	private String result;

	public PayResult(String rawResult) {
		Matcher m = ITEM.matcher(rawResult);
		while (m.find()) {
			if (m.group(1).equals("resultStatus")) {
				resultStatus = m.group(2);
			} else if (m.group(1).equals("result")) {
				result = m.group(2);
			}
		}
	}

	/**
	 * 状态码：9000 成功，8000 确认中，其他为失败
	 */
	public String getResultStatus() {
		return resultStatus;
	}

	/**
	 * 同步返回需要验证的信息
	 */
	public String getResult() {
		return result;
	}
}
