/*
 * Shows a payment method dialog built from the payment_dialog layout; tapping outside it or
 * pressing the close button cancels it. Checking a radio button records the choice in
 * select_payment and payment_method, and callers read both through the getters.
 */
package fenvatro.middleware.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioGroup;

import fenvatro.middleware.e14042818004085.R;

/**
 * @ClassName: PaymentDialog
 * @Description: 支付方式选择弹出框
 **/
public class PaymentDialog extends Dialog {
	private String payment_method;
	private RadioGroup payment_group;
	private int select_payment;// 选中的支付方式，1为支付宝

	public PaymentDialog(Context context) {
		this(context, R.style.dialog);
	}

	public int getSelect_payment() {
		return select_payment;
	}

	public void setSelect_payment(int select_payment) {
		this.select_payment = select_payment;
	}

	public String getPayment_method() {
		return payment_method;
	}

	public void setPayment_method(String payment_method) {
		this.payment_method = payment_method;
	}

	public PaymentDialog(Context context, int theme) {
		super(context, theme);
		Window window = getWindow();
		window.setContentView(R.layout.payment_dialog);
		this.setCanceledOnTouchOutside(true);
		Button close_btn = (Button) window.findViewById(R.id.close_btn);
		payment_group = (RadioGroup) window.findViewById(R.id.payment_group);
		close_btn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		payment_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the zhifubao button is handled, which sets code 1 and its localized name.
				// Any other id leaves both fields as they were, which is 0 and null unless the
				// setters changed them.
				switch (checkedId) {
				case R.id.zhifubao_rb:
					select_payment = 1;
					payment_method = getContext().getString(R.string.zhifubao);
					break;
				}

			}
		});
	}
}
