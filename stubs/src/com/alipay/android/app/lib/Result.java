/*
 * Stand-in for the Alipay SDK's answer reader (com.alipay.android.app.lib.Result): the text to
 * show for an answer of AliPay.pay.
 */
package com.alipay.android.app.lib;

import android.content.Context;

public class Result {

	private final String status;
	private final String memo;

	public Result(Context context, String answer) {
		status = field(answer, "resultStatus");
		memo = field(answer, "memo");
	}

	private static String field(String answer, String name) {
		if (answer == null)
			return "";
		int start = answer.indexOf(name + "={");
		if (start < 0)
			return "";
		start += name.length() + 2;
		int end = answer.indexOf('}', start);
		return end < 0 ? "" : answer.substring(start, end);
	}

	public String getResult() {
		if ("9000".equals(status))
			return "支付成功";
		return memo.length() > 0 ? memo : "支付失败(" + status + ")";
	}
}
