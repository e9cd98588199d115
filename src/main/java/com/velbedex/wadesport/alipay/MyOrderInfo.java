/*
 * Holds the three values that getOrderInfo writes into the Alipay order string. It has no setters,
 * and price is kept as text and passed on unchanged as total_fee.
 */
package com.velbedex.wadesport.alipay;

/**
 * 支付宝订单信息：商品名称、商品描述、金额（元）
 */
public class MyOrderInfo {

	private String subject;
	private String body;
	private String price;

	public MyOrderInfo(String subject, String body, String price) {
		this.subject = subject;
		this.body = body;
		this.price = price;
	}

	public String getSubject() {
		return subject;
	}

	public String getBody() {
		return body;
	}

	public String getPrice() {
		return price;
	}
}
