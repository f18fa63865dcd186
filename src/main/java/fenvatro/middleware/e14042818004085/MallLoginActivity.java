/*
 * Runs the login page. It checks the phone and password format on the UI thread, then shows a
 * progress dialog and sends the request from a worker thread. logon_flag tags each attempt so that
 * only the latest tap's thread sends a request. On success the worker records the login in the
 * login_info preferences, also saving the credentials if the box is ticked, stores the user in the
 * app instance and posts message 1. The handler then opens the page named by the intent's pageid
 * when it is 7 or 8, and otherwise goes back. The register button sits in the host's right slot
 * while this page is in front.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.bean.ShopClassifyBean;
import fenvatro.middleware.bean.UserInfoBean;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;
import fenvatro.middleware.widget.RightButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * 商圈登录页面
 * 
 */
public class MallLoginActivity extends Activity implements OnClickListener {
	private EditText userphone_txt, password_txt;
	private CheckBox remember_cb;
	private Button login_btn;
	private RightButton register_btn;
	private Handler handler;
	private SharedPreferences preferences;
	private Dialog dialog;
    /**
     * Attempt counter. Each valid tap increments it and hands the new value to a worker, which
     * sends its request only if no later tap has happened since.
     */
    private int logon_flag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_login);
		findViews();
		bindViews();
	}

	private void findViews() {
		userphone_txt = (EditText) findViewById(R.id.userphone);
		password_txt = (EditText) findViewById(R.id.password);
		remember_cb = (CheckBox) findViewById(R.id.remember);
		login_btn = (Button) findViewById(R.id.login_btn);
		register_btn = new RightButton(this, 1);
		register_btn.setText(getString(R.string.regist));
		HashMap<String, String> rightBtn = FenvatroApp.getInstance()
				.getRightButton();
		// Both drawables take their colours from the app-wide right-button map, and SelectorB
		// combines them into the login button's normal and pressed looks.
		Drawable unSelectedDrawable = DrawableUtils.RoundRectD(
				rightBtn.get("unselectItemColorFlag"), login_btn,
				rightBtn.get("unselectItemStarColor"),
				rightBtn.get("unselectItemEndColor"));
		Drawable selectedDrawable = DrawableUtils.RoundRectD(
				rightBtn.get("selectItemColorFlag"), login_btn,
				rightBtn.get("selectItemStarColor"),
				rightBtn.get("selectItemEndColor"));
		DrawableUtils.SelectorB(login_btn, unSelectedDrawable,
				selectedDrawable);
	}

	private void bindViews() {
		login_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		preferences = getSharedPreferences("login_info", MODE_PRIVATE);
		// Defaults to true, so on first run the box is ticked and the fields are filled from
		// whatever was saved, which may be nothing.
		boolean remember = preferences.getBoolean("remember", true);
		if (remember) {
			remember_cb.setChecked(true);
			String username = preferences.getString("username", null);
			String password = preferences.getString("password", null);
			userphone_txt.setText(username);
			password_txt.setText(password);

		} else {
			remember_cb.setChecked(false);
		}
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// Only a pageid of 7 or 8 forwards to that page, with targerid, title, "1" and
					// USER_INFO. A missing or different pageid returns to the previous page.
					String pageid = getIntent().getStringExtra("pageid");
					if (pageid != null
							&& (pageid.equals("7") || pageid.equals("8")))
					{
						((HostActivity) getParent()).startActivity(pageid,
								getIntent().getStringExtra("targerid"), "1",
								getIntent().getStringExtra("title"), null,
								PageId.USER_INFO);
					} else {
						((HostActivity) getParent()).goBack();
					}
					break;
				}

			}
		};
	}

	@Override
	public void onClick(View v) {
		if (v == login_btn) {
			// Empty input gets its own message before any format check runs.
			if (userphone_txt.getText().toString().length() != 0) {
				// Accepts exactly 11 digits, optionally after one leading 0: "12345678901" and
				// "012345678901" pass, but a 10-digit number fails.
				if (userphone_txt.getText().toString()
						.matches("^0?\\d{11}$") == true) {
					// The password needs 6 to 20 letters, digits, underscores or hyphens, so
					// "abc12" (5 characters) is rejected.
					if (password_txt.getText().toString()
							.matches("^[a-zA-Z0-9_-]{6,20}$") == true) {
						if (!isFinishing()) {
							dialog = Dialog();
						}
						dialog.show();
						 // The counter is incremented before the thread is built, so the new
						 // thread carries the newest value.
						 logon_flag=logon_flag+1;
						 new thread(logon_flag).start();
					
					} else {
						FenvatroApp.getInstance().ShowToast("密码格式不对，请重新输入");
					}
				} else {
					FenvatroApp.getInstance().ShowToast("手机号码格式不对，请重新输入");
				}
			} else {
				FenvatroApp.getInstance().ShowToast("请输入手机号码");
			}
		} else if (v == register_btn) {
			((HostActivity) getParent()).startActivity(PageId.MALL_REGISTER, PageId.MALL_REGISTER, "",
					getString(R.string.mall_register), null);
		}
	}

	/**
	 * Holds the parsed login reply. The worker reads element 0 as the status and element 1 as the
	 * user's details.
	 */
	private ArrayList<ShopClassifyBean> bean = new ArrayList<ShopClassifyBean>();
    private class thread extends Thread
    {
    	private int flag;
    	private thread(int flag)
    	{
    		this.flag=flag;
    	}
    	@Override
    	public void run() {
    		 // A thread overtaken by a newer tap skips the request but still reaches the
    		 // dialog-closing step at the end.
    		 if(flag==logon_flag)
    	    	{
    	     final String phone = userphone_txt.getText().toString().trim();
    		 final String password = password_txt.getText().toString().trim();
    	     
    		  final  String loginJson = HttpUtils
    					.doGet(UrlAddr.userLogin(phone, password));
					bean = Parse.ParseLogin(loginJson);

					if (bean != null && bean.size() > 0) {
						// When element 0 has id "0", the reply is treated as a rejection and its
						// title is shown as the message.
						if (bean.get(0).getId().equals("0")) {
							FenvatroApp.getInstance().ShowToast(
									bean.get(0).getTitle());
						} else {
							FenvatroApp.getInstance().ShowToast("登录成功");
							preferences.edit()
									.putBoolean("has_login", true).commit();
							// When the box is unticked, only the flag is cleared and any saved
							// username and password are left as they were.
							if (remember_cb.isChecked()) {
								preferences.edit().putBoolean("remember", true)
										.putString("username", phone)
										.putString("password", password)
										.commit();
							} else {
								preferences.edit()
										.putBoolean("remember", false).commit();
							}

							FenvatroApp.getInstance().setUser(
									new UserInfoBean(bean.get(1).getId(), bean
											.get(1).getImgUrl(), bean.get(1)
											.getMemName(), bean.get(1)
											.getMobile()));
							dialog.cancel();
							// Navigation is posted to the handler so that it runs on the UI
							// thread.
							handler.sendEmptyMessage(1);
						}
					} else {
						FenvatroApp.getInstance().ShowToast("网络连接失败");
					}
    	    	}
    	    	
    	    	  // Reached on every path, including failure and stale threads, so the progress
    	    	  // dialog is closed if it is still up.
    	    	  if(!isFinishing()&&dialog.isShowing())
    		        {
    		        	dialog.cancel();
    		      } 
    	}
	
    	
    }
    
	
	/**
	 * A new dialog is built for each attempt. Its close button only cancels the dialog, and the
	 * running request carries on.
	 */
	private Dialog Dialog() {

		final Dialog dlg = new Dialog(this, R.style.dialog);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.register_dialog);
		Button close = (Button) window.findViewById(R.id.close);
		TextView tips = (TextView) window.findViewById(R.id.tips);
		tips.setText("登录中......");
		close.setOnClickListener(new OnClickListener() {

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
		if (register_btn != null && getParent() != null
				&& getParent() instanceof HostActivity) {
			((HostActivity) getParent()).addRightBtn(register_btn);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (register_btn != null && getParent() != null
				&& getParent() instanceof HostActivity) {
			((HostActivity) getParent()).removeRightBtn(register_btn);
		}
	}
}
