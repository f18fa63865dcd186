/*
 * Lists the share platforms with their logos and a check box showing whether each one is
 * authorized. Tapping a row either removes that platform's account or starts its authorization,
 * and then every box is read again. Platform receives each platform's display string as its name.
 * Rows are matched to the names array by view id in onClick and by child position in refresh.
 */
package fenvatro.middleware.share;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import fenvatro.middleware.e14042818004085.R;

import share.oauth.Platform;

/**
 * 分享账号授权：列出各分享平台及是否已授权，点击一行授权或取消授权
 */
public class AuthActivity extends Activity implements View.OnClickListener {

	/**
	 * names and logos are parallel arrays: index i of each belongs to the same row.
	 */
	private static final int[] names = { R.string.sinaweibo, R.string.tencentweibo,
			R.string.renren, R.string.kaixin, R.string.douban };
	private static final int[] logos = { R.drawable.logo_sinaweibo, R.drawable.logo_tencentweibo,
			R.drawable.logo_renren, R.drawable.logo_kaixin, R.drawable.logo_douban };

	private LinearLayout first;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		first = (LinearLayout) findViewById(R.id.first);
		first.setVisibility(View.VISIBLE);
		for (int i = 0; i < names.length; i++) {
			View child = LayoutInflater.from(this).inflate(R.layout.auth_item, null);
			// Id i+1 lets onClick find names[id - 1].
			child.setId(i + 1);
			((ImageView) child.findViewById(R.id.icon)).setImageResource(logos[i]);
			((TextView) child.findViewById(R.id.name)).setText(names[i]);
			child.setOnClickListener(this);
			first.addView(child);
		}
		refresh();
	}

	/**
	 * Assumes row i is child i of first, as onCreate adds them. The box text is blank when the
	 * platform is authorized and shows auth_none otherwise.
	 */
	private void refresh() {
		for (int i = 0; i < names.length; i++) {
			CheckBox auth = (CheckBox) first.getChildAt(i).findViewById(R.id.auth);
			boolean authorized = Platform.isAuthorized(this, getString(names[i]));
			auth.setChecked(authorized);
			auth.setText(authorized ? "" : getString(R.string.auth_none));
		}
	}

	@Override
	public void onClick(View v) {
		String platform = getString(names[v.getId() - 1]);
		if (Platform.isAuthorized(this, platform))
			Platform.removeAccount(this, platform);
		else
			Platform.authorize(this, platform);
		// Redraws every row, not only the tapped one, from Platform's current state.
		refresh();
	}
}
