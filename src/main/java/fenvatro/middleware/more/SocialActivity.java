/*
 * Shows the app's share text as the top row of a rounded list, followed by one "share to" row per
 * platform. Tapping a platform row hands the same text to the system share chooser. The rows' view
 * ids tie each click back to the platforms array, so onCreate must have built the rows before any
 * click arrives.
 */
package fenvatro.middleware.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.e14042818004085.R;

/**
 * 更多——分享：显示要分享的内容，选择平台后交给系统的分享
 */
public class SocialActivity extends Activity implements OnClickListener {

	/**
	 * Row i+1 in the list comes from entry i here. onClick subtracts 1 from the view id to get
	 * back to it, so this order sets both the row order and the chooser title.
	 */
	private static final int[] platforms = { R.string.sinaweibo, R.string.tencentweibo,
			R.string.renren, R.string.kaixin, R.string.douban };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		LinearLayout first = (LinearLayout) findViewById(R.id.first);
		first.setVisibility(View.VISIBLE);
		// 第一行是分享的内容，之后是各平台
		View content = LayoutInflater.from(this).inflate(R.layout.more_item, null);
		((TextView) content.findViewById(R.id.title)).setText(FenvatroApp.getInstance().getShareContent());
		// The content row gets no id and no listener, so tapping it does nothing.
		content.setBackgroundResource(R.drawable.item_top);
		first.addView(content);
		for (int i = 0; i < platforms.length; i++) {
			View child = LayoutInflater.from(this).inflate(R.layout.more_item, null);
			// Id i+1: the third row has id 3, and onClick reads platforms[2].
			child.setId(i + 1);
			((TextView) child.findViewById(R.id.title)).setText(getString(R.string.share_to)
					+ getString(platforms[i]));
			// The last platform row gets the bottom-rounded background and the others the middle
			// one, below the top row set above.
			child.setBackgroundResource(i == platforms.length - 1 ? R.drawable.item_bottom : R.drawable.item_center);
			child.setOnClickListener(this);
			first.addView(child);
		}
	}

	@Override
	public void onClick(View v) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, FenvatroApp.getInstance().getShareContent());
		// The chosen row only names the chooser. The intent itself carries the same plain text for
		// every row.
		startActivity(Intent.createChooser(send, getString(R.string.share_to) + getString(platforms[v.getId() - 1])));
	}
}
