/*
 * Runs the registration page. It checks the username length, the password format and that both
 * password fields match, then shows a progress dialog and sends username, mobile and password from
 * a worker thread. As on the login page, logon_flag tags each attempt so that only the latest one
 * sends. The server's message text is always shown, and a msg of "1" posts message 1 so the
 * handler returns to the previous page on the UI thread.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.RegisterBean;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;

import java.util.HashMap;

/**
 *      注册界面
 */
public class MallRegisterActivity extends Activity implements OnClickListener {
	private EditText username, password, repeat,mobile;
	private Button register_btn;
	private Handler handler;
	private Dialog dialog;
	/**
	 * Attempt counter. Each valid tap increments it, and a worker whose value is no longer current
	 * sends nothing.
	 */
	private int logon_flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_register);
		mobile=(EditText) findViewById(R.id.mobile);
		username = (EditText) findViewById(R.id.username);
		password = (EditText) findViewById(R.id.password);
		repeat = (EditText) findViewById(R.id.repeat);
		register_btn = (Button) findViewById(R.id.register);
		register_btn.setOnClickListener(this);
		HashMap<String, String> rightBtn = FenvatroApp.getInstance()
				.getRightButton();
		Drawable unSelectedDrawable = DrawableUtils.RoundRectD(
				rightBtn.get("unselectItemColorFlag"), register_btn,
				rightBtn.get("unselectItemStarColor"),
				rightBtn.get("unselectItemEndColor"));
		Drawable selectedDrawable = DrawableUtils.RoundRectD(
				rightBtn.get("selectItemColorFlag"), register_btn,
				rightBtn.get("selectItemStarColor"),
				rightBtn.get("selectItemEndColor"));
		DrawableUtils.SelectorB(register_btn, unSelectedDrawable,
				selectedDrawable);
		// Created on the UI thread, so going back after a successful registration happens there
		// rather than on the worker.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					if (getParent() != null
							&& getParent() instanceof HostActivity) {
						((HostActivity) getParent()).goBack();
					}
					break;
				}

			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			// The length limits are inclusive: "ab" is rejected, while "abc" and a 15-character
			// name pass.
			if (username.getText().length() < 3
					|| username.getText().length() > 15) {
				FenvatroApp.getInstance().ShowToast("用户名不得小于3或者大于15个字符");
			} else if (password.getText().toString()
					.matches("^[a-zA-Z0-9_-]{6,20}$") == false) {
				FenvatroApp.getInstance().ShowToast("密码格式不对，请重新输入");
			} else if (!password.getText().toString()
					.equals(repeat.getText().toString())) {
				FenvatroApp.getInstance().ShowToast("两次密码不相同，请重新输入");
			} else {
				if (!isFinishing()) {
					dialog = Dialog();
				}
				dialog.show();
				logon_flag = logon_flag + 1;
				// The counter is incremented before the thread is built, so the new thread carries
				// the newest value.
				new thread(logon_flag).start();
			}
		}
	}

	private Dialog Dialog() {
		final Dialog dlg = new Dialog(this, R.style.dialog);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.register_dialog);
		Button close = (Button) window.findViewById(R.id.close);
		TextView tips = (TextView) window.findViewById(R.id.tips);
		tips.setText("注册中......");
		close.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		return dlg;
	}

	private class thread extends Thread {
		private int flag;

		private thread(int flag) {
			this.flag = flag;
		}

		@Override
		public void run() {
			// Gives this worker thread a message queue, which Android requires before a Handler or
			// Toast is created on that thread.
			Looper.prepare();
			if (flag == logon_flag) {
				final String registerJson = HttpUtils.doGet(UrlAddr
						.userRegister(username.getText().toString(),mobile.getText().toString(),password.getText()
								.toString()));
				RegisterBean register_bean = Parse
						.ParserRegister(registerJson);

				// The flag is checked again after the request returns, so a reply to an attempt
				// overtaken by a newer tap is dropped.
				if (flag == logon_flag && register_bean != null) {
					FenvatroApp.getInstance().ShowToast(
							register_bean.getMsgbox());
					// Only a msg of "1" leaves the page; any other value just shows the server's
					// text and the user stays on the form.
					if (register_bean.getMsg().equals("1")) {
						handler.sendEmptyMessage(1);
					}
				}
			} else {
				FenvatroApp.getInstance().ShowToast("网络连接失败");
			}
			// Runs on every path, so the progress dialog is closed whatever the result.
			if (!isFinishing() && (dialog.isShowing())) {
				dialog.cancel();
			}
		}

	}
}
