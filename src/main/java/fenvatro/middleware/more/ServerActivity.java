/*
 * Shows a service-centre list of two rows, phone and email, inflated into the first layout, where
 * each row's id, 1 or 2, chooses the action in onClick. The config is read again from cache on
 * every click to get the number or address.
 */
package fenvatro.middleware.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvatro.middleware.bean.ConfigBean;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.CacheUtils;
import fenvatro.middleware.util.Parse;

/**
 * 更多——服务中心
 */
public class ServerActivity extends Activity implements OnClickListener {
	private LinearLayout first;
	private int[] titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);

		first = (LinearLayout) findViewById(R.id.first);

		first.setVisibility(View.VISIBLE);

		titles = new int[] { R.string.server_phone, R.string.server_mail };
		for (int i = 0; i < titles.length; i++) {
			@SuppressLint("InflateParams")
			View child = LayoutInflater.from(this).inflate(R.layout.more_item, null);
			// Ids start at 1 so that rows 0 and 1 match the click cases 1 and 2.
			child.setId(i + 1);
			TextView text = (TextView) child.findViewById(R.id.title);
			text.setText(titles[i]);
			child.setOnClickListener(this);
			// With two rows, total is 1, so row 0 gets the top background and row 1 the bottom
			// one; no row gets the centre one.
			setBackground(i, titles.length - 1, child);

			first.addView(child);
		}
	}

	@Override
	public void onClick(View v) {
		// The cached config is parsed again on every click instead of being kept in a field.
		ConfigBean bean = Parse.ParseMore(CacheUtils.ReadConfig(this));
		switch (v.getId()) {
		case 1:// 客服电话
			// ACTION_CALL places the call directly instead of only opening the dialer.
			Intent phone = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.mobile));
			startActivity(phone);
			break;

		case 2:// 电子邮箱
			Uri uri = Uri.parse("mailto:" + bean.email);
			// SENDTO with a mailto URI opens an email composer addressed to bean.email.
			Intent email = new Intent(Intent.ACTION_SENDTO, uri);
			startActivity(email);
			break;
		}
	}

	/**
	 * The padding is saved and restored around setBackgroundResource, which can replace it with
	 * the drawable's own padding.
	 */
	private void setBackground(int index, int total, View view) {
		int top = view.getPaddingTop();
		int bottom = view.getPaddingBottom();
		int left = view.getPaddingLeft();
		int right = view.getPaddingRight();

		if (index == 0) {
			view.setBackgroundResource(R.drawable.item_top);
		} else {
			if (index == total) {
				view.setBackgroundResource(R.drawable.item_bottom);
			} else {
				view.setBackgroundResource(R.drawable.item_center);
			}
		}
		view.setPadding(left, top, right, bottom);
	}
}
