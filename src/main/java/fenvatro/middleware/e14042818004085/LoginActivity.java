/*
 * Shows a login form inside a HostActivity page, restores and saves remembered credentials in the
 * "user_info" preferences, and sends the credentials from a worker thread. onCreate builds the
 * views, styles them from the app's more_attribute map and wires the clicks. onClick checks the
 * fields and calls login, whose thread reports back to the one Handler with what -1, 0 or 1. The
 * handler dismisses the progress dialog, then either shows an error toast or records the login and
 * moves the host on. onResume and onPause add and remove the register button in the host's title
 * bar, so it shows only while this page is in front.
 */
package fenvatro.middleware.e14042818004085;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ScrollView;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.widget.RightButton;

import java.util.HashMap;

/**
 * 登录
 */
public class LoginActivity extends Activity implements View.OnClickListener{	
	private ScrollView scrollView;
	/** 登录按钮 */
	private Button login_btn;
	/** 注册按钮 */
	private RightButton register_btn;
	/** EditText软键盘管理器 */
	private InputMethodManager imm;
	/** 用户名 输入框 */
	private EditText username;
	/** 密码 输入框 */
	private EditText pwd;
	/** 保存密码按钮 */
	private CheckBox remember_cb;
	/** Preference键值对文件名 */
	private static final String DirUser = "user_info";
	/** Preference 用户名标示 */
	private static final String DirName = "username";
	/** Preference 密码标示 */
	private static final String DirPwd = "pwd";
	/** SharedPreferences管理器 */
	private SharedPreferences preference;
	/**
	 * Set by login before the worker thread starts; the handler dismisses it on every message it
	 * receives.
	 */
	private ProgressDialog dialog;
	/**
	 * Receives the worker thread's result on the main thread; the same handler is also passed to
	 * ImageLoader for the background images.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		
		this.scrollView = (ScrollView) this.findViewById(R.id.scrollView);
		this.login_btn = (Button) findViewById(R.id.login);
		this.imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		/* 初始化 注册按钮 */
		this.register_btn = new RightButton(this, 1);
		this.register_btn.setText(getString(R.string.regist));
		
		this.handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				dialog.dismiss();
				// what -1 means the response was empty, 0 means the parser found nothing, and 1
				// carries the parsed string in obj.
				switch (msg.what) {
				case -1:
					FenvatroApp.getInstance().ShowToast("网络错误");
					break;
				case 0:
					FenvatroApp.getInstance().ShowToast("后台返回数据有误");
					break;
				case 1:
					String succ = (String) msg.obj;
					// Success is the string "True" in any letter case; any other non-empty text is
					// the server's own message and is shown unchanged.
					if("True".equalsIgnoreCase(succ)){
						FenvatroApp.getInstance().ShowToast("登录成功");
						// The login state goes into a separate "login_info" file, not the file
						// that holds the remembered credentials.
						LoginActivity.this.getSharedPreferences("login_info", Context.MODE_PRIVATE).edit().putBoolean("has_login", true).commit();
						// Only when hosted in HostActivity: the host leaves this page, then opens
						// page "-2" with the feedback string as its title.
						if(getParent() != null && getParent() instanceof HostActivity){
							((HostActivity) LoginActivity.this.getParent()).goBack();
							((HostActivity) LoginActivity.this.getParent()).startActivity("-2", "-2", "", LoginActivity.this.getString(R.string.more_feedback), null);
						}
					}else{
						FenvatroApp.getInstance().ShowToast(succ);
					}
					break;
				default:
					break;
				}
			}
		};
		
		/* 给页面加载背景图片 */
		HashMap<String, String> more_attribute = FenvatroApp.getInstance().getMore_attribute();
		// Without the attribute map, the page keeps the look its layout defines.
		if(more_attribute != null){
			// An empty bgImage falls back to a drawn rectangle background; measure(0, 0) runs
			// first because the drawable builder takes the view itself as an argument.
			if(TextUtils.isEmpty(more_attribute.get("bgImage"))){
				this.scrollView.measure(0, 0);
				this.scrollView.forceLayout();
				this.scrollView.setBackgroundDrawable(DrawableUtils.RectD(more_attribute.get("BgColorFlag"), scrollView, more_attribute.get("BgStarColor"), more_attribute.get("BgEndColor")));
			}else{
				ImageLoader.loadImage(this.handler, scrollView, more_attribute.get("bgImage"));
			}
			
			/* 给标题栏中的按钮设置图片背景 */
			ImageLoader.loadSeletorImages(this.handler, register_btn, more_attribute.get("unselectItemImage"), more_attribute.get("selectItemImage"), DrawableUtils.RoundRectD(more_attribute.get("unselectItemColorFlag"), register_btn, more_attribute.get("unselectItemStarColor"), more_attribute.get("unselectItemEndColor")), DrawableUtils.RoundRectD(more_attribute.get("selectItemColorFlag"), register_btn, more_attribute.get("selectItemStarColor"), more_attribute.get("selectItemEndColor")), false);
			/* 登录按钮背景设置 */
			login_btn.measure(0, 0);
			login_btn.forceLayout();
			ImageLoader.loadSeletorImages(this.handler, login_btn, more_attribute.get("selectTijiaoImg"), more_attribute.get("unselectTijiaoImg"), DrawableUtils.RoundRectD(more_attribute.get("unselectTijiaoColorFlag"), login_btn, more_attribute.get("unselectTijiaoStarColor"), more_attribute.get("unselectTijiaoEndColor")), DrawableUtils.RoundRectD(more_attribute.get("selectTijiaoColorFlag"), login_btn, more_attribute.get("selectTijiaoStarColor"), more_attribute.get("selectTijiaoEndColor")));
		}
		
		// Opens page "-1" in the host, titled with the register string.
		register_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((HostActivity) LoginActivity.this.getParent()).startActivity("-1", "-1" , "" , LoginActivity.this.getString(R.string.more_regist) , null); 
			}
		});
		
		
		
		this.username = (EditText) findViewById(R.id.username);
		this.pwd = (EditText) findViewById(R.id.pwd);
		this.remember_cb = (CheckBox) findViewById(R.id.remember);
		this.preference = getSharedPreferences(DirUser, Context.MODE_PRIVATE);
		// remember defaults to true when it was never saved, so a first launch starts with the box
		// checked and empty fields.
		boolean isChecked = this.preference.getBoolean("remember", true);
		this.remember_cb.setChecked(isChecked);
		if (isChecked) {
			// 如果此开关开启,则从本地获取上次保存的用户名和密码
			this.username.setText(this.preference.getString(DirName, ""));
			this.pwd.setText(this.preference.getString(DirPwd, ""));
		}

		/* 设置点击登录事件 */
		this.login_btn.setOnClickListener(this);

		/* 设置点击用户名布局事件 */
		this.findViewById(R.id.layout01).setOnClickListener(this);

		/* 设置点击密码布局事件 */
		this.findViewById(R.id.layout02).setOnClickListener(this);

	}

	/**
	 * 当Activity就要对用户失去响应的时候，会调用该方法。用于保存用户名和密码
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// 隐藏键盘
		this.imm.hideSoftInputFromWindow(this.pwd.getApplicationWindowToken(), 0);
		// The username is always saved. The password is saved only while the box is checked, and
		// otherwise is overwritten with an empty string, so unchecking clears it at the next
		// pause.
		this.preference.edit().putBoolean("remember", this.remember_cb.isChecked())
				.putString(DirName, this.username.getText().toString())
				.putString(DirPwd, this.remember_cb.isChecked() ? this.pwd.getText().toString() : "").commit();

		// Paired with addRightBtn in onResume, so the register button stays in the host title bar
		// only while this page is in front.
		if(register_btn!=null && getParent()!=null && getParent() instanceof HostActivity){
		   ((HostActivity)getParent()).removeRightBtn(register_btn);
        }
	}

	/**
	 * Activity恢复显示时，隐藏键盘并显示注册按钮
	 */
	@Override
	protected void onResume() {
		super.onResume();

		//隐藏键盘
		this.imm.hideSoftInputFromWindow(this.pwd.getApplicationWindowToken(), 0);

		if(register_btn!=null && getParent()!=null && getParent() instanceof HostActivity){
			((HostActivity)(getParent())).addRightBtn(register_btn);
		}
	}

	/**
	 * 处理登录按钮和输入框布局的点击事件
	 */
	@Override
	public void onClick(View v) {
		String account = null,password = null;
		
		switch (v.getId()) {
		case R.id.layout01:
			/* 点击用户名容器，弹出软键盘输入 */
			this.username.requestFocus();
			this.imm.showSoftInput(this.username, InputMethodManager.SHOW_IMPLICIT);
			break;
		case R.id.layout02:
			/* 点击密码容器，弹出软键盘输入 */
			this.pwd.requestFocus();
			this.imm.showSoftInput(this.pwd, InputMethodManager.SHOW_IMPLICIT);
			break;
		case R.id.login:
			/* 登录按钮，执行登录操作 */
			account = this.username.getText().toString().trim();
			password = this.pwd.getText().toString().trim();
			
			// Both fields are trimmed first, so input of only whitespace counts as empty and never
			// reaches login.
			if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){
				FenvatroApp.getInstance().ShowToast("用户名和密码不能为空");
			}else{
				login(account, password);
			}
			break;
		default:
			break;
		}
	}
	
	private void login(final String name, final String password){
		// The dialog is indeterminate and cancelable; cancelling it does not stop the worker
		// thread, whose result still reaches the handler.
		this.dialog = ProgressDialog.show(this, getString(R.string.login), "正在登陆中...", true, true);
		// The network call runs off the main thread, and all UI work is left to the handler.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("AppId", FenvatroApp.getInstance().getAppId());
				params.put("MemName", name);
				params.put("Password", password);
				String result = HttpUtils.doPost("http://app-host.example/Appdata/Members_Logon", params);
				// An empty or null response is treated as a network error (-1), and a response the
				// parser turns into an empty string is treated as bad data (0).
				if(TextUtils.isEmpty(result)){
					handler.sendEmptyMessage(-1);
				}else{
					String succ = Parse.paserLoginInfo(result);
					if(TextUtils.isEmpty(succ)){
						handler.sendEmptyMessage(0);
					}else{
						Message msg = new Message();
						msg.what = 1;
						msg.obj = succ;
						handler.sendMessage(msg);
					}
				}
			}
		}).start();
	} 
}
