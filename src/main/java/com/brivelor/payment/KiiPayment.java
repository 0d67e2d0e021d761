/*
 * Runs a payment flow and reports its outcome through one static callback. init stores the
 * callback, and pay checks for the payer component and validates the order before handing it to
 * MobileSecurePayer along with the shared mHandler. mHandler receives events carrying String
 * results and pulls the status out of each result. On status 9000 it checks the signature with the
 * publicKey that an earlier EVENT_GOT_PUBLIC_KEY message stored; any other status is turned into a
 * KiiPaymentResultCode through sAlipayMap. getErrorMessage turns any of these codes into a
 * localized string through the host app's string resources.
 */
package com.brivelor.payment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class KiiPayment {
	
	/**
	 * Codes passed to the callback's onError; SUCCESS shares the value 9000 with the external
	 * status it maps from.
	 */
	public static final class KiiPaymentResultCode {
		public static final int SUCCESS = 9000;
		public static final int ERROR_UNKNOWN_ERROR = -1;
		public static final int ERROR_SYSTEM_EXCEPTION = 1000;
		public static final int ERROR_DATA_FORMAT = 1001;
		public static final int ERROR_ACCOUNT_FROZEN = 1002;
		public static final int ERROR_ACCOUNT_NOT_BIND = 1003;
		public static final int ERROR_BIND_FAILED = 1004;
		public static final int ERROR_PAY_FAILED = 1005;
		public static final int ERROR_ACCOUNT_NEED_REBIND = 1006;
		public static final int ERROR_SERVER_UPGRADING = 1007;
		public static final int ERROR_PAYMENT_CANCELLED = 1008;
		public static final int ERROR_NETWORK_EXCEPTION = 1009;
		public static final int ERROR_INVALID_ORDER = 2001;
	}	
	
	private static final String TAG = "KiiPayment";	
	
	/**
	 * Set by an EVENT_GOT_PUBLIC_KEY message and cleared right after one signature check, so each
	 * successful result needs a key delivered before it.
	 */
	private static String publicKey;
	
	/**
	 * 包括错误码定义的所有的错误描述的字符串id映射表
	 */
	private static final Map<Integer, String> sErrorMap;

	/**
	 * 支付宝错误码到快支付错误码映射表
	 */
	private static final Map<Integer, Integer> sAlipayMap = new HashMap<Integer, Integer>();
	
	static {
        // Keys are the external status parsed from a result; any status missing here is reported
        // as ERROR_UNKNOWN_ERROR.
        sAlipayMap.put(9000, 9000); // 处理成功
        sAlipayMap.put(4000, 1000); // 系统异常
        sAlipayMap.put(4001, 1001); // 数据格式不正确
        sAlipayMap.put(4003, 1002); // 该用户绑定的支付宝账户被冻结或不允许支付
        sAlipayMap.put(4004, 1003); // 该用户已解除绑定
        sAlipayMap.put(4005, 1004); // 绑定失败或没有绑定
        sAlipayMap.put(4006, 1005); // 订单支付失败
        sAlipayMap.put(4010, 1006); // 重新绑定账户
        sAlipayMap.put(6000, 1007); // 支付服务正在进行升级操作
        sAlipayMap.put(6001, 1008); // 用户中途取消
        sAlipayMap.put(6002, 1009); // 网络连接出错
	}
	
	static {
		// Values are field names in the host app's R.string, looked up by reflection in
		// getErrorMessage, so each named resource must exist in that app.
		sErrorMap = new HashMap<Integer, String>();

		sErrorMap.put(9000, "kii_payment_success");
		sErrorMap.put(1000, "kii_payment_error_remote_server_exception");
		sErrorMap.put(1001, "kii_payment_error_data_format");
		sErrorMap.put(1002, "kii_payment_error_account_frozen");
		sErrorMap.put(1003, "kii_payment_error_account_not_bind");
		sErrorMap.put(1004, "kii_payment_error_bind_failed");
		sErrorMap.put(1005, "kii_payment_error_pay_failed");
		sErrorMap.put(1006, "kii_payment_error_need_rebind");
		sErrorMap.put(1007, "kii_payment_error_server_upgrading");
		sErrorMap.put(1008, "kii_payment_error_payment_cancelled");
		sErrorMap.put(1009, "kii_payment_error_network_exception");
		sErrorMap.put(2001, "kii_payment_error_invalid_order");
		sErrorMap.put(-1, "kii_payment_error_unknown");
	}

	private static final int EVENT_PAY_BASE = 0x1000;

	static final int EVENT_PAY_FINISHED = EVENT_PAY_BASE + 1;
	
	static final int EVENT_PAY_FAILED = EVENT_PAY_BASE + 2;
	
	static final int EVENT_PAY_CANCELLED = EVENT_PAY_BASE + 3;
	
	static final int EVENT_GOT_PUBLIC_KEY = EVENT_PAY_BASE + 4;
	
	private static KiiPaymentCallback mCallback;
	
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message's obj is cast to String and logged before dispatch, whatever the
			// event.
			String strRet = (String) msg.obj;
			BaseHelper.log(TAG, strRet);
			switch (msg.what) {
			case EVENT_PAY_FINISHED: {
				try {
					// Takes the text between the markers, e.g. "resultStatus={6001};memo=..."
					// yields "6001", which maps to 1008 (ERROR_PAYMENT_CANCELLED).
					String tradeStatus = "resultStatus={";
					int imemoStart = strRet.indexOf("resultStatus=");
					imemoStart += tradeStatus.length();
					int imemoEnd = strRet.indexOf("};memo=");
					tradeStatus = strRet.substring(imemoStart, imemoEnd);

					
					if (tradeStatus.equals("9000")) {
						ResultChecker resultChecker = new ResultChecker(strRet);
						int retVal = resultChecker.checkSign(publicKey);
						// Cleared so a key is never reused for a later result.
						publicKey = null;
						
						if (mCallback != null) {
							// A checkSign value of 1 is treated as a failed verification; any
							// other value parses the result into an Order for onSuccess.
							if (retVal == 1){
								mCallback.onError(KiiPaymentResultCode.ERROR_PAY_FAILED);
							} else {
								Order order = Order.fromResult(strRet);
								mCallback.onSuccess(order);
							}
						}
					} else {
						
						if (mCallback != null) {
							// Stays 0 if the status is not numeric, and 0 is not a key, so such a
							// status ends up as ERROR_UNKNOWN_ERROR.
							int alipayErrorCode = 0;
							try {
								alipayErrorCode = Integer.parseInt(tradeStatus);
							} catch (Exception e) {
							}
							
							if(sAlipayMap.keySet().contains(alipayErrorCode)){
								mCallback.onError(sAlipayMap.get(alipayErrorCode));
							}else{
								mCallback.onError(KiiPaymentResultCode.ERROR_UNKNOWN_ERROR);
							}
						}
					}
				} catch (Exception e) {
					// Reached when either marker is missing, because indexOf gives -1 and
					// substring throws; no callback runs in that case.
					e.printStackTrace();
				}
				break;
			}
			
			case EVENT_PAY_FAILED:{
				mCallback.onError(KiiPaymentResultCode.ERROR_UNKNOWN_ERROR);
				break;
			}
			
			case EVENT_PAY_CANCELLED:{
				mCallback.onError(KiiPaymentResultCode.ERROR_PAYMENT_CANCELLED);
				break;
			}
			
			case EVENT_GOT_PUBLIC_KEY:{
				publicKey = (String) msg.obj;
				break;
			}
			}
		}
	};

	/**
	 * 初始化快支付
	 * @param callback 支付回调
	 */
	public static void init(KiiPaymentCallback callback) {
		// Stored statically and shared by every later pay call, so calling init again replaces the
		// receiver for all results.
		mCallback = callback;
	}
	
	String getCharset() {
		return "charset=\"utf-8\"";
	}

	/**
	 * 开始付款
	 * @param context Activity的对象
	 * @param order 订单对象
	 */
	public static void pay(Context context, Order order) {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(context);
		// When the component is not detected, pay returns without any callback.
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist) {
			if (!order.isValidOrder()) {
				if (mCallback != null) {
					mCallback.onError(KiiPaymentResultCode.ERROR_INVALID_ORDER);
				}
			} else {
				MobileSecurePayer msp = new MobileSecurePayer();
				// The outcome comes back asynchronously as messages to mHandler, not as a return
				// value.
				msp.pay(order, mHandler, 1, context);
			}
		}
	}
	
	public void checkAlipayUpgradeAvailable(Context context) {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(context);
		// The detection result is discarded, so only the helper's own side effects take place.
		mspHelper.detectMobile_sp();
	}
	
	
	/**
	 * 从错误码获取字符串错误信息
	 * @param context 当前Activity对象
	 * @param errorCode 包含错误码定义的所有错误
	 * @return 错误码对应的字符串错误描述信息
	 */
	public static String getErrorMessage(Context context, int errorCode) {
		try {
			// Resolves the host app's generated string class by package name; if R lives in a
			// different package, this throws and the fallback is returned.
			Class<?> c = Class.forName(context.getApplicationContext()
					.getPackageName() + ".R$string");
			if (c != null) {
				// A code missing from sErrorMap passes a null name, which throws and also leads to
				// the fallback.
				Field field = c.getField(sErrorMap.get(errorCode));

				Object property = field.get(c);
				return context.getString((Integer) property);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fixed fallback text, returned without localization for any failure above.
		return "未知错误";
	}

}
