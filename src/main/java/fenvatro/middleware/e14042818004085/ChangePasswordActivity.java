/*
 * Validates an old, new and repeated password, then sends the change to the server on a background
 * thread while a wait dialog is shown. onCreate finds the fields and builds the right-hand finish
 * button, which onResume adds to the parent HostActivity and onPause removes from it. A click runs
 * validate, opens the dialog and starts a worker tagged with an incremented counter. The worker
 * calls UrlAddr.updateUserPassword through HttpUtils.doGet and parses a RegisterBean; on a msg of
 * "1" it posts to the handler, which asks the parent to go back.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.RegisterBean;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;
import fenvatro.middleware.widget.RightButton;

public class ChangePasswordActivity extends Activity implements View.OnClickListener{
	private RelativeLayout password_layout, new_password_layout, repeat_layout;
	private EditText password_txt, new_password_txt, repeat_txt;
	private RightButton done_btn;
	private String password, new_password, repeat;// 原密码,新密码,重复密码
	private Dialog dialog;
	/**
	 * Request counter: each accepted click increments it, and a worker acts on its reply only
	 * while its own tag still equals this value, so an older request that returns after a newer
	 * click is ignored.
	 */
	private int logon_flag = 0;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		findViews();
		bindViews();
	}

	private void findViews() {
		password_layout = (RelativeLayout) findViewById(R.id.password_layout);
		new_password_layout = (RelativeLayout) findViewById(R.id.new_password_layout);
		repeat_layout = (RelativeLayout) findViewById(R.id.repeat_layout);
		password_txt = (EditText) findViewById(R.id.password_txt);
		new_password_txt = (EditText) findViewById(R.id.new_password_txt);
		repeat_txt = (EditText) findViewById(R.id.repeat_txt);
		// The finish button is not part of this layout; it is shown in the parent's bar only while
		// this activity is resumed.
		done_btn = new RightButton(this, 1);
		done_btn.setText(getString(R.string.finish));
		done_btn.setOnClickListener(this);
	}

	private void bindViews() {
		// Created from onCreate, so it is bound to the main thread's looper; the worker posts to
		// it because going back must run on the UI thread.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					((HostActivity) getParent()).goBack();
					break;
				}
			};
		};
	}

	@Override
	public void onClick(View v) {
		if(validate()){
			// 显示等待对话框
			if (!isFinishing()) {
				dialog = Dialog();
			}
			dialog.show();
			logon_flag++;
			new thread(logon_flag).start();
		}
	}
	
	// 验证输入项
	private boolean validate() {
		// Checks stop at the first failure and show a toast; empty fields and a bad new-password
		// format also move focus to that field.
		password = password_txt.getText().toString().trim();
		// 判断原密码是否为空
		if (TextUtils.isEmpty(password)) {
			FenvatroApp.getInstance().ShowToast("原密码为空");
			password_txt.requestFocus();
			return false;
		}
		new_password = new_password_txt.getText().toString().trim();
		// 判断新密码是否为空或格式不对
		if (TextUtils.isEmpty(new_password)) {
			FenvatroApp.getInstance().ShowToast("新密码为空");
			new_password_txt.requestFocus();
			return false;
		} else if (!new_password
				.matches("^[a-zA-Z0-9_-]{6,20}$")) {
			FenvatroApp.getInstance().ShowToast("密码格式不对，请重新输入");
			new_password_txt.requestFocus();
			return false;
		}

		repeat = repeat_txt.getText().toString().trim();
		// 判断重复密码是否为空
		if (TextUtils.isEmpty(repeat)) {
			FenvatroApp.getInstance().ShowToast("重复密码为空");
			repeat_txt.requestFocus();
			return false;
		} else if (!new_password.equals(repeat)) {
			FenvatroApp.getInstance().ShowToast("两次密码不相同，请重新输入");
			return false;
		} else {
			return true;
		}
	}

	// 等待框
	private Dialog Dialog() {
		final Dialog dlg = new Dialog(this, R.style.dialog);
		// 获得window对象
		Window window = dlg.getWindow();
		// 设置Window里的布局
		window.setContentView(R.layout.register_dialog);
		Button bt_close = (Button) window.findViewById(R.id.close);// 叉号
		TextView tips = (TextView) window.findViewById(R.id.tips);
		tips.setText("请稍等......");
		bt_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		return dlg;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (done_btn != null && getParent() != null) {
			if (getParent() instanceof HostActivity) {
				((HostActivity) getParent()).addRightBtn(done_btn);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (done_btn != null && getParent() != null) {
			if (getParent() instanceof HostActivity) {
				((HostActivity) getParent()).removeRightBtn(done_btn);
			}
		}
	}
	
	private class thread extends Thread{
		private int flag;// 此线程的标记

		private thread(int flag) {
			this.flag = flag;
		}
		
		@Override
		public void run() {
			// The tag is checked before the request and again after it, since another click may
			// arrive while doGet blocks.
			if (flag == logon_flag) {
				RegisterBean alterBean = Parse.ParserRegister(HttpUtils.doGet(UrlAddr.updateUserPassword(FenvatroApp.getInstance().getUserInfo().getId(), 
						password, new_password)));
				// 如果没有发新的请求并且修改密码的接口返回数据正常
				if ((flag == logon_flag) && (alterBean != null)) {
					FenvatroApp.getInstance().ShowToast(alterBean.getMsgbox());
					// Only a msg of "1" counts as success; any other value still shows the
					// server's msgbox but stays on this page.
					if (alterBean.getMsg().equals("1")) {
						handler.sendEmptyMessage(1);
					}
				} else if (flag == logon_flag) {
					FenvatroApp.getInstance().ShowToast("网络连接失败");
				}
			}
			//取消等待框
			if (!isFinishing() && dialog.isShowing()) {
				dialog.cancel();
			}
		}
	}
}
