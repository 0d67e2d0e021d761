/*
 * Holds one order's fields, validates them against length and price rules before payment, and
 * rebuilds an order from a result string. Public constructors generate a random id; fromResult
 * fills the fields from query parameters instead.
 */
package com.brivelor.payment;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Random;

public class Order {
	
	public String subject;
	public String body;
	public String id;
	public String productId;
	public String userId;
	
	public String price;
	
	private static final String allChars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
	
	private static String TO_STRING = "id[%s], subject[%s], body[%s], price[%s], productId[%s], userId[%s]";
	
	public Order(String subject, String body, String price) {
		this(subject, body, price, null, null);
	}
	
	public Order(String subject, String body, String price, String productId, String userId) {
		this.subject = subject;
		this.body = body;
		this.price = price;
		this.productId = productId;
		this.userId = userId;
		// Each new Order gets a fresh id, so two orders built from the same fields still differ.
		this.id = newOrderId();
	}
	
	private Order () { 
		
	}
	
	/**
	 * 确认本地Order是否valid
	 * @return  Order是否有效
	 */
	public boolean isValidOrder() {
		boolean isValid = true;

		// Limits: subject 1–64 chars, body 1–1024, id 1–64, and price non-empty and accepted by
		// isValidPrice.
		isValid = isValid && !TextUtils.isEmpty(subject) && (subject.length() <= 64);
		isValid = isValid && !TextUtils.isEmpty(body) && (body.length() <= 1024);
		isValid = isValid && !TextUtils.isEmpty(id) && (id.length() <= 64);
		isValid = isValid && !TextUtils.isEmpty(price) && isValidPrice();

		return isValid;
	}

	/**
	 * 检测price是否符合支付宝的要求
	 * @return price是否有效
	 */
	public boolean isValidPrice() {
		boolean ret = false;
		try {
			if (Double.parseDouble(price) < 0)
				return false;
			int index = price.lastIndexOf(".");
			// 最多两位小数
			if (index < 0 || index >= price.length() - 3) {
				ret = true;
			}
		} catch (Exception e) {
		}
		// Non-numeric prices throw in parseDouble and fall through to false.
		return ret;
	}
	
	private static final int ORDER_ID_LENGTH = 64;
	
	private String newOrderId() {
        StringBuilder sb = new StringBuilder();
        Random r = new Random();
        int strLength = allChars.length();
        // Builds exactly 64 characters drawn from the 62-character alphabet, which matches the id
        // limit in isValidOrder.
        for (int i = 0; i < ORDER_ID_LENGTH; i++) {            
            sb.append(allChars.charAt(r.nextInt(strLength)));
        }
        this.id = sb.toString();
        return this.id;
    }
	
	public static Order fromResult(String result) {
		// The placeholder base URL only lets Uri parse the result as a query string; any missing
		// key leaves its field null.
		Uri uri = Uri.parse("http://abc.com/?" + result);
		
		Order order = new Order();
		order.id = uri.getQueryParameter("out_trade_no");
		order.price = uri.getQueryParameter("total_fee");
		order.subject = uri.getQueryParameter("subject");
		order.body = uri.getQueryParameter("body");
		order.productId = uri.getQueryParameter("product_id");
		order.userId = uri.getQueryParameter("user_id");
		
		return order;
	}
	
	@Override
	public String toString() {
		// A null productId or userId prints as empty, while other null fields print as "null".
		return String.format(TO_STRING, id, subject, body, price, 
				productId == null ? "" : productId, userId == null ? "" : userId);
	}
}
