/*
 * Builds the More screen from a cached configuration. A background thread parses it, splits its
 * functions into a main list and a second list, and optionally fetches page attributes for the
 * targerid extra. Results return to the main thread through DataHandler runnables posted on
 * handler, which apply the background, create both adapters and swap the loading view for the
 * content. Item taps map each function's Targertype to a HostActivity page, an SMS share, a
 * hotline call or a version check. The attributes saved to FenvatroApp here are the ones
 * LeaveActivity reads for its styling.
 */
package fenvatro.middleware.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import fenvatro.middleware.adapter.MoreAdapter;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.ConfigBean;
import fenvatro.middleware.bean.VersionBean;
import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.CacheUtils;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;
import fenvatro.middleware.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 更多页面
 */
public class MoreActivity extends Activity {

	private MyListView moreListView;
	private RelativeLayout loading_layout;
	private ScrollView scrollView;
	private ConfigBean bean;
	/**
	 * Built when the activity is constructed on the main thread, so runnables the worker threads
	 * post to it run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * list backs moreListView and secondList backs second_list_view. DataThread fills both before
	 * the adapters are created, and the click listeners index them by position.
	 */
	private ArrayList<ConfigBean.Function> list;
	private ArrayList<ConfigBean.Function> secondList;
	private LinearLayout second_layout;
	private MyListView second_list_view;
	private MoreAdapter second_adapter;
	private MoreAdapter adapter;

	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		moreListView = (MyListView) findViewById(R.id.morelist);
		second_list_view = (MyListView) findViewById(R.id.second_list_view);
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		second_layout = (LinearLayout) findViewById(R.id.second_layout);
		list = new ArrayList<ConfigBean.Function>();
		secondList = new ArrayList<ConfigBean.Function>();
		bindViews();
		// bindViews has already shown the loading view; DataThread runs once per creation, not on
		// every resume.
		new DataThread().start();
	}

	/**
	 * 0 shows loading and hides the second section, 1 does the reverse; moreListView is never
	 * hidden here.
	 */
	private void changeState(int flag) {
		switch (flag) {
		case 0:
			loading_layout.setVisibility(View.VISIBLE);
			second_layout.setVisibility(View.GONE);
			break;
		case 1:
			loading_layout.setVisibility(View.GONE);
			second_layout.setVisibility(View.VISIBLE);
			break;

		}

	}

	private void bindViews() {
		changeState(0);
		moreListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each Targertype opens a fixed HostActivity page by its negative id pair; nothing
				// opens when this activity has no HostActivity parent.
				int type = list.get(position).Targertype;
				if (type == 101) {
					if (getParent() != null
							&& getParent() instanceof HostActivity) {
						((HostActivity) getParent()).startActivity("-4", "-4",
								"", getString(R.string.more_about), null);
					}
				} else if (type == 102) {
					if (getParent() != null
							&& getParent() instanceof HostActivity) {
						((HostActivity) getParent()).startActivity("-12",
								"-12", "", getString(R.string.more_login), null);
					}

				} else if (type == 103) {
					if (getParent() != null
							&& getParent() instanceof HostActivity) {
						((HostActivity) getParent()).startActivity("-16",
								"-16", "", getString(R.string.more_favorite),
								null);
					}
				} else if (type == 104) {
					// Feedback needs a prior login. has_login in the login_info preferences, false
					// when absent, decides between the feedback page and the login page.
					SharedPreferences sp = getSharedPreferences("login_info",
							Context.MODE_PRIVATE);
					boolean has_login;
					has_login = sp.getBoolean("has_login", false);
					if (has_login) {
						if (getParent() != null
								&& getParent() instanceof HostActivity) {
							((HostActivity) getParent()).startActivity("-2",
									"-2", "", getString(R.string.more_feedback),
									null);
						}
					} else {
						if (getParent() != null
								&& getParent() instanceof HostActivity) {
							((HostActivity) getParent()).startActivity("-12",
									"-12", "", getString(R.string.more_login),
									null);
						}
					}

				} else if (type == 105) {
					// Opens an SMS composer with no recipient and a share text that holds the
					// application name and the app id in the download link.
					Intent SMSIntent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("smsto:"));
					SMSIntent
							.putExtra(
									"sms_body",
									String.format(
											"分享%s客户端,欢迎下载:"
													+ "http://download.example/AppData/About?AppId=%s&sms=true",
											FenvatroApp.getInstance()
													.getApplicationName(),
											FenvatroApp.getInstance().getAppId()));
					MoreActivity.this.startActivity(SMSIntent);
				} else if (type == 106) {
					// The confirmation dialog shows the hotline number from the parsed config.
					// Only the positive button places the call; the negative one just closes the
					// dialog.
					AlertDialog ad = new AlertDialog.Builder(MoreActivity.this)
							.setTitle(
									getString(R.string.more_hotline) + ":"
											+ bean.mobile)
							.setMessage("您确定要拨打客服热线吗？")
							.setIcon(R.drawable.icon)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											Intent phoneIntent = new Intent(
													Intent.ACTION_CALL, Uri
															.parse("tel:"
																	+ bean.mobile));
											MoreActivity.this
													.startActivity(phoneIntent);
											dialog.dismiss();

										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {

										}
									}).create();// 创建对话框
					// 显示对话框
					ad.show();
				} else if (type == 107) {
					// The version check runs off the main thread because it makes an HTTP request.
					new Thread(new Runnable() {
						@Override
						public void run() {
							String versionString = HttpUtils
									.doGet(UrlAddr.getVersion());
							VersionBean versionJson = Parse
									.ParseVision(versionString);
							String localversion = getAppVersionName(getApplicationContext());
							// The local versionName is read as a float and compared with the
							// server's vision. For example, local "1.2" against server 1.3 opens
							// downurl in a VIEW intent; otherwise a toast posted through handler
							// says the version is current.
							float version = Float.valueOf(localversion);
							if (versionJson.vision > version) {
								Intent intent = new Intent();
								intent.setAction("android.intent.action.VIEW");
								Uri content_url = Uri
										.parse(versionJson.downurl);
								intent.setData(content_url);
								startActivity(intent);
							} else {
								handler.post(new DataHandler(3));
							}
						}
					}).start();

				}
			}
		});

		second_list_view.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only Targertype 108 and 109 reach secondList, as decided by isSecondList.
				int type = secondList.get(position).Targertype;
				if (type == 108) {
					if (getParent() != null
							&& getParent() instanceof HostActivity) {
						((HostActivity) getParent()).startActivity("-11", "-11",
								"", getString(R.string.more_shop), null);
					}
				} else if (type == 109) {
					if (getParent() != null
							&& getParent() instanceof HostActivity) {
						// The function's Remark is committed to the search_keys preferences under
						// remark before the page is started.
						getSharedPreferences("search_keys",
								Context.MODE_PRIVATE)
								.edit()
								.putString("remark", secondList.get(position).Remark)
								.commit();
						((HostActivity) getParent()).startActivity("-5", "-5",
								"", getString(R.string.more_around), null);
					}
				}
			}
		});

	}

	/**
	 * Reads the cached config with CacheUtils and builds the lists and optional attributes before
	 * handing off to the main thread.
	 */
	private class DataThread extends Thread {
		@Override
		public void run() {
			String moreString = CacheUtils.ReadConfig(MoreActivity.this);
			bean = Parse.ParseMore(moreString);
			// When the config cannot be parsed, the cached version and data are deleted and a
			// toast is posted; the loading view stays up.
			if (bean == null) {
				CacheUtils.DeleteVersion(MoreActivity.this);
				CacheUtils.DeleteData(MoreActivity.this);
				handler.post(new DataHandler(1));
			} else {
				for (ConfigBean.Function function : bean.functions) {
					if (MoreActivity.this.isSecondList(function)) {
						secondList.add(function);
					} else {
						list.add(function);
					}
				}
				// An optional targerid extra fetches page attributes and stores them app-wide; an
				// empty response leaves any earlier attributes in place.
				String targerid = getIntent().getStringExtra("targerid");
				if (!TextUtils.isEmpty(targerid)) {
					String result = HttpUtils.doGet(UrlAddr.getPage(targerid));
					if (!TextUtils.isEmpty(result)) {
						HashMap<String, String> para = Parse
								.ParseAtribute(result);
						FenvatroApp.getInstance().setMore_attribute(para);
					}
				}

				// Posted last, so the adapters are built from fully filled lists.
				handler.post(new DataHandler(2));
			}
		}
	}

	/**
	 * Runnable carrying a code to run on handler: 1 is the config-failure toast, skipped while
	 * finishing; 2 applies the content; 3 is the up-to-date toast.
	 */
	private class DataHandler implements Runnable {
		private int what;

		private DataHandler(int what) {
			this.what = what;
		}

		@Override
		public void run() {
			switch (what) {
			case 1:
				if (!isFinishing()) {
					FenvatroApp.getInstance().ShowToast(
							getString(R.string.tips_msg_08));
				}
				break;
			case 2: {
				HashMap<String, String> para = FenvatroApp.getInstance()
						.getMore_attribute();
				if (para != null) {
					// An empty bgImage means a drawn background from the colour keys; otherwise
					// the image is loaded onto the scroll view.
					if (TextUtils.isEmpty(para.get("bgImage"))) {
						scrollView.setBackgroundDrawable(DrawableUtils.RectD(
								para.get("BgColorFlag"), scrollView,
								para.get("BgStarColor"), para.get("BgEndColor")));
					} else {
						ImageLoader.loadImage(handler, scrollView,
								para.get("bgImage"));
					}
				}
				// The adapters are created only now, after DataThread has finished filling both
				// lists.
				adapter = new MoreAdapter(MoreActivity.this, list);
				moreListView.setAdapter(adapter);
				second_adapter = new MoreAdapter(MoreActivity.this, secondList);
				second_list_view.setAdapter(second_adapter);
				changeState(1);
			}
				break;
			case 3:
				FenvatroApp.getInstance().ShowToast("版本已经是最新");
				break;
			}
		}

	}

	/**
	 * Returns the package's versionName, or an empty string when it is null or empty or the lookup
	 * throws before the name is read; exceptions are logged and not rethrown.
	 */
	public static String getAppVersionName(Context context) {
		String versionName = "";
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * Splits the config functions: 108 and 109 go to the second list, everything else to the main
	 * list.
	 */
	private boolean isSecondList(ConfigBean.Function function) {
		return (function.Targertype == 108 || function.Targertype == 109);

	}

}
