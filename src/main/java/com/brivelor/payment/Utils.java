/*
 * Helpers that read a string from the app's manifest meta-data and post an order as JSON over
 * HTTP, returning the parsed JSON reply.
 */
package com.brivelor.payment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class Utils {

	static String getDistributionId(Context context) {
		// Returns the empty string when the meta-data key is absent.
		return getDefaultStringValue("com.brivelor.DISTRIBUTION_ID", "", context);
	}

	private static String getDefaultStringValue(String key, String defaultValue, Context context) {
		ApplicationInfo ai = null;
		// Lookup failures are ignored, so defaultValue is returned instead.
		try {
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (Exception e) {
			// ignore
		}
		
		String ret = defaultValue;
		if (ai != null && ai.metaData != null && ai.metaData.containsKey(key)) {
			ret = ai.metaData.getString(key);
		}
		
		return ret;
	}
	
	static JSONObject getOrderInfo(Order order, String distId) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("subject", order.subject);
			obj.put("body", order.body);
			obj.put("total_fee", order.price);
			obj.put("out_trade_no", order.id);
			obj.put("distId", distId);
			// Empty userId and productId are left out of the JSON entirely.
			if (!TextUtils.isEmpty(order.userId))
				obj.put("userId", order.userId);
			if (!TextUtils.isEmpty(order.productId))
				obj.put("productId", order.productId);
			
			HttpPost request = new HttpPost("https://payment.vendor.example/trade.php");
			request.setEntity(new StringEntity(obj.toString(), "utf-8"));
			HttpClient client = new DefaultHttpClient();
			// Blocks the calling thread until the server responds.
			HttpResponse resp = client.execute(request);
			// A non-200 status or any exception, including an unparsable reply, gives null.
			if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String response = EntityUtils.toString(resp.getEntity());
				BaseHelper.log("Utils", response);
				return new JSONObject(response);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
}
