/*
 * Shows a login prompt dialog built from the login_dialog layout, with a title, a message and
 * three buttons. The constructor finds the views and routes all three clicks through one shared
 * listener: close and right just cancel, while left cancels and then asks the parent host activity
 * to open the mall login page. Setters change the texts, and the two listener setters swap out the
 * shared listener for one button.
 */
package fenvatro.middleware.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.R;

/**
 * @ClassName: LoginDialog
 * @Description: 登录弹出框
 **/
public class LoginDialog extends Dialog {
	private Button close_btn, right_btn, left_btn;
	private TextView title_txt;
	private TextView message_txt;
	/**
	 * Used by the left button, which casts it to Activity and its parent to HostActivity, so it
	 * must be an Activity hosted inside a HostActivity.
	 */
	private Context context;

	public LoginDialog(Context context) {
		this(context, R.style.dialog);
	}

	public LoginDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		Window window = getWindow();
		window.setContentView(R.layout.login_dialog);
		title_txt = (TextView) window.findViewById(R.id.title_txt);
		message_txt = (TextView) window.findViewById(R.id.message_txt);
		right_btn = (Button) window.findViewById(R.id.right_btn);
		left_btn = (Button) window.findViewById(R.id.left_btn);
		close_btn = (Button) window.findViewById(R.id.close_btn);

		MyClickListener mycLickListener = new MyClickListener();
		right_btn.setOnClickListener(mycLickListener);
		left_btn.setOnClickListener(mycLickListener);
		close_btn.setOnClickListener(mycLickListener);

	}

	public void setTitle(String title) {
		title_txt.setText(title);
	}

	public void setMessage(String message) {
		message_txt.setText(message);
	}

	public void setLeftBtnText(String message) {
		left_btn.setText(message);
	}

	public void setRightBtnText(String message) {
		right_btn.setText(message);
	}

	/**
	 * This replaces the shared listener, so the right button stops cancelling the dialog unless
	 * the new listener does it.
	 */
	public void setRightBtnListener(android.view.View.OnClickListener listener) {
		right_btn.setOnClickListener(listener);
	}

	public void setLeftBtnListener(android.view.View.OnClickListener listener) {
		left_btn.setOnClickListener(listener);
	}

	private class MyClickListener implements android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.close_btn:
			case R.id.right_btn:
				cancel();
				break;
			case R.id.left_btn:
				cancel();
				((HostActivity) ((Activity) context).getParent()).startActivity(PageId.MALL_LOGIN, PageId.MALL_LOGIN, "", context.getString(R.string.mall_login), null);
				break;
			}

		}

	}
}
