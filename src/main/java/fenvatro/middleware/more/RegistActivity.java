/*
 * Builds a registration form at runtime from four inflated rows (account, password, confirmation,
 * nickname), styles it from the shared attribute map and validates the input on submit before a
 * DataThread posts it to the server. DataThread reports through DataHandler runnables on the
 * main-thread handler: 1 shows a progress dialog, 2 closes it, leaves the screen and clears the
 * rows, and 3 closes it and shows a failure toast. Row order is load-bearing, because submit reads
 * the fields by child index.
 */
package fenvatro.middleware.more;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册
 */
public class RegistActivity extends Activity implements OnClickListener {
	private LinearLayout first;
	private Button submit_btn;
	private ScrollView scrollView;

	/**
	 * names and hints are parallel arrays: index i gives row i its label and hint, and that order
	 * fixes which field submit reads at each index.
	 */
	private int[] names;
	private int[] hints;
	private InputMethodManager imm;

	/**
	 * The single progress dialog; every DataHandler case cancels a showing one first, so at most
	 * one is visible.
	 */
	private AlertDialog dialog;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		scrollView = (ScrollView) findViewById(R.id.scrollView);
		first = (LinearLayout) findViewById(R.id.first_layout);
		submit_btn = (Button) findViewById(R.id.submit_btn);

		names = new int[] { R.string.account, R.string.pwd, R.string.c_pwd, R.string.nick };
		hints = new int[] { R.string.account_hint, R.string.pwd_hint, R.string.c_pwd_hint, R.string.nick_hint };

		// The switch sets each row's maximum length: account 10, both passwords 16 and nickname 20
		// characters.
		for (int i = 0; i < names.length; i++) {
			@SuppressLint("InflateParams")
			View child = LayoutInflater.from(this).inflate(R.layout.regist_item, null);
			ViewHolder holder = new ViewHolder();
			holder.name = (TextView) child.findViewById(R.id.name);
			holder.name.setText(names[i]);

			holder.et = (EditText) child.findViewById(R.id.et);
			switch (i) {
			case 0:
				holder.et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
				break;
			case 1:
				holder.et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
				// Both password rows mask what is typed and share the same length limit and input
				// type.
				holder.et.setTransformationMethod(PasswordTransformationMethod.getInstance());
				holder.et.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_CLASS_TEXT);
				break;
			case 2:
				holder.et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
				holder.et.setTransformationMethod(PasswordTransformationMethod.getInstance());
				holder.et.setInputType(InputType.TYPE_CLASS_PHONE | InputType.TYPE_CLASS_TEXT);
				break;
			case 3:
				holder.et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
				break;
			}
			holder.et.setHint(hints[i]);

			child.setTag(holder);
			// Tapping anywhere on the row reaches onClick, which focuses that row's EditText.
			child.setOnClickListener(this);
			// total is the last index, 3, so row 0 gets the top background, rows 1 and 2 the
			// centre one and row 3 the bottom one.
			setBackground(i, names.length - 1, child);
			first.addView(child);
		}

		// The map is the one MoreActivity1 stores; when it is null, the background and submit
		// button keep their layout defaults.
		HashMap<String, String> map = FenvatroApp.getInstance().getMore_attribute();
		if (map != null) {
			if (TextUtils.isEmpty(map.get("bgImage"))) {
				scrollView.measure(0, 0);
				scrollView.forceLayout();
				scrollView.setBackgroundDrawable(DrawableUtils.RectD(map.get("BgColorFlag"), scrollView,
						map.get("BgStarColor"), map.get("BgEndColor")));
			} else {
				ImageLoader.loadImage(handler, scrollView, map.get("bgImage"));
			}

			// 提交按钮加载图片
			String image_select = map.get("selectTijiaoImg");
			String image_unselect = map.get("unselectTijiaoImg");
			Drawable default_drawable = DrawableUtils.RoundRectD(map.get("unselectTijiaoColorFlag"), submit_btn,
					map.get("unselectTijiaoStarColor"), map.get("unselectTijiaoEndColor"));
			Drawable press_drawable = DrawableUtils.RoundRectD(map.get("selectTijiaoColorFlag"), submit_btn,
					map.get("selectTijiaoStarColor"), map.get("selectTijiaoEndColor"));

			// ImageLoader receives both image URLs and both rounded gradients, for the button's
			// pressed and default states.
			ImageLoader.loadSeletorImages(handler, submit_btn, image_select, image_unselect, default_drawable,
					press_drawable);
		}

		submit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String account = "";
				String pwd = "";
				String c_pwd = "";
				String nick = "";

				// Index 0 to 3 maps to account, password, confirmation and nickname as built in
				// onCreate; any extra row would be read but ignored.
				for (int index = 0; index < first.getChildCount(); index++) {
					View child = first.getChildAt(index);
					String text = ((ViewHolder) child.getTag()).et.getText().toString();
					switch (index) {
					case 0:
						account = text;
						break;
					case 1:
						pwd = text;
						break;
					case 2:
						c_pwd = text;
						break;
					case 3:
						nick = text;
						break;
					}
				}

				// The checks run in order and stop at the first failure with its own message:
				// account 4-10 of any characters, password 4-16 digits only, an exact match for
				// the confirmation, nickname 2-20 characters. For example, "abc" fails the account
				// check, and account "abcd" with password "12a4" fails the password check.
				if (account.matches("^.{4,10}$")) {
					if (pwd.matches("^\\d{4,16}$")) {
						if (c_pwd.equals(pwd)) {
							if (nick.matches("^.{2,20}$")) {
								new DataThread(account, pwd, nick).start();
							} else {
								FenvatroApp.getInstance().ShowToast(getString(R.string.regist_msg04));
							}

						} else {
							FenvatroApp.getInstance().ShowToast(getString(R.string.regist_msg03));
						}

					} else {
						FenvatroApp.getInstance().ShowToast(getString(R.string.regist_msg02));
					}

				} else {
					FenvatroApp.getInstance().ShowToast(getString(R.string.regist_msg01));
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (getParent() != null) {
			// When hosted, the keyboard is hidden using the parent's window token; otherwise this
			// activity's own token is used.
			imm.hideSoftInputFromWindow(getParent().getWindow().getDecorView().getApplicationWindowToken(), 0);
		} else {
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getApplicationWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the form rows carry a ViewHolder tag, so clicks from any other view are ignored.
		if (v.getTag() != null && v.getTag() instanceof ViewHolder) {
			ViewHolder holder = (ViewHolder) v.getTag();
			holder.et.requestFocus();
			imm.showSoftInput(holder.et, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	private class DataThread extends Thread {
		String account;
		String pwd;
		String nick;

		public DataThread(String account, String pwd, String nick) {
			this.account = account;
			this.pwd = pwd;
			this.nick = nick;
		}

		@Override
		public void run() {
			// The dialog is posted before the request starts, because this code runs off the main
			// thread.
			handler.post(new DataHandler(1));

			Map<String, String> regist_params = UrlAddr.getRegist(account, pwd, nick);
			String regist_addr = HttpUtils.doPost("http://d250.appvendor.example/Appdata/Members_Add", regist_params);
			// A true result selects case 2; any other result selects case 3.
			boolean success = Parse.ParseRegist(regist_addr);

			if (success) {
				handler.post(new DataHandler(2));
			} else {
				handler.post(new DataHandler(3));
			}
		}
	}

	private class DataHandler implements Runnable {
		private int what;

		private DataHandler(int what) {
			this.what = what;
		}

		@Override
		public void run() {
			switch (what) {
			case 1:// 提交
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				dialog = new AlertDialog.Builder(RegistActivity.this).setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.tips_title).setMessage(R.string.regist_msg).create();
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				break;
			case 2:// 成功
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				// A hosted screen leaves through the host's goBack; a standalone one finishes.
				if (getParent() != null && getParent() instanceof HostActivity) {
					HostActivity parent = (HostActivity) getParent();
					parent.goBack();
				} else {
					finish();
				}

				// Empties every row, the two password fields included.
				for (int index = 0; index < first.getChildCount(); index++) {
					View view = first.getChildAt(index);
					((ViewHolder) view.getTag()).et.setText("");
				}
				FenvatroApp.getInstance().ShowToast("注册成功");
				break;
			case 3:// 注册失败
				if (dialog != null && dialog.isShowing()) {
					dialog.cancel();
				}
				Toast.makeText(RegistActivity.this, "注册失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	}

	private class ViewHolder {
		private TextView name;
		private EditText et;
	}

	/**
	 * Picks the top, centre or bottom background by position; the padding is saved and restored
	 * because setBackgroundResource can replace it with the drawable's own padding.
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
