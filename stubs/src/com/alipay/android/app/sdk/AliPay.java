/*
 * Stand-in for the Alipay payment SDK (com.alipay.android.app.sdk.AliPay), a billing service that
 * can't be had here: every payment answers that the user cancelled it, so nothing is ever paid.
 */
package com.alipay.android.app.sdk;

import android.app.Activity;
import android.os.Handler;

public class AliPay {

	/**
	 * Both arguments are ignored here, while the SDK's AliPay uses the activity to open its
	 * payment screen.
	 */
	public AliPay(Activity activity, Handler handler) {
	}

	/**
	 * @return Alipay's answer: resultStatus 6001, the user cancelled
	 */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
