package com.brivelor.payment;

/**
 * 支付回调: told how a payment started with {@link KiiPayment#pay} ended.
 */
public interface KiiPaymentCallback {

	/** The payment went through; the order carries what the payment service reported. */
	void onSuccess(Order order);

	/** The payment failed; the code is one of {@link KiiPayment.KiiPaymentResultCode}. */
	void onError(int errorCode);
}
