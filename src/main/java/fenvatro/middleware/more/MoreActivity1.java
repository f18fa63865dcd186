/*
 * Builds a "more" screen with two grids of function entries taken from the cached config, showing
 * a loading panel until a background DataThread has parsed the config, split the entries and
 * optionally fetched page attributes and an ad image. DataThread reports back by posting
 * DataHandler runnables to the shared handler: 1 when the config cannot be parsed, 2 when the
 * grids may be filled. Clicks on grid items dispatch on each Function's Targertype, mostly asking
 * the enclosing HostActivity to open another screen with fixed string codes. first_list,
 * second_list and bean are filled by the worker and read on the main thread only after case 2 has
 * run.
 */
package fenvatro.middleware.more;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import fenvatro.middleware.adapter.MoreAdapter1;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.ConfigBean;
import fenvatro.middleware.bean.ConfigBean.Function;
import fenvatro.middleware.bean.VersionBean;
import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.CacheUtils;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.Log;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;
import fenvatro.middleware.widget.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 更多
 */
public class MoreActivity1 extends Activity {
	private MoreAdapter1 first_adapter;
	private MoreAdapter1 second_adapter;

	private MyGridView first_grid, second_grid;
	private LinearLayout more_layout;
	private ScrollView scrollView;
	private RelativeLayout loading_layout;
	private ImageView ad_img;

	/**
	 * Filled only by DataThread before DataHandler(2) builds adapters from them; the click
	 * listeners index them by grid position, so each list must keep the same order as its adapter.
	 */
	private ArrayList<Function> first_list, second_list;
	/**
	 * Set by DataThread and read by the hotline dialog for its number; it stays null when parsing
	 * fails, and then the grids never get adapters, so no item click can reach it.
	 */
	private ConfigBean bean;
	/**
	 * Created during field initialisation on the main thread, so runnables posted from worker
	 * threads run on the main thread.
	 */
	private Handler handler = new Handler();

	public Handler getHandler() {
		return handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more1);

		more_layout = (LinearLayout) findViewById(R.id.more_layout);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		ad_img = (ImageView) findViewById(R.id.ad_img);

		first_grid = (MyGridView) findViewById(R.id.first_grid);
		second_grid = (MyGridView) findViewById(R.id.second_grid);

		first_list = new ArrayList<ConfigBean.Function>();
		second_list = new ArrayList<ConfigBean.Function>();

		// bindViews runs first so the loading state is visible before the worker starts; attaching
		// listeners early is harmless because the grids have no adapter and so no items yet.
		bindViews();
		new DataThread().start();
	}

	/**
	 * 更改页面显示状态
	 */
	private void changeState(int what) {
		// 0 shows the loading panel and hides the scroll content, 1 does the reverse, and any
		// other value leaves visibility unchanged.
		switch (what) {
		case 0:// 加载中
			loading_layout.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.GONE);
			break;
		case 1:// 加载完成
			loading_layout.setVisibility(View.GONE);
			scrollView.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 绑定监听事件
	 */
	private void bindViews() {
		// The screen starts in the loading state; only DataHandler case 2 switches it to 1.
		changeState(0);

		first_grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes first_list directly because first_adapter is built from that
				// same list.
				int type = first_list.get(position).Targertype;
				if (type == 101) {// 关于
					// Navigation goes through the parent HostActivity; when this activity is not
					// hosted by one, the click does nothing.
					if (getParent() != null && getParent() instanceof HostActivity) {
						HostActivity host = (HostActivity) getParent();
						host.startActivity("-4", "-4", "", getString(R.string.more_about), null);
					}

				} else if (type == 102) {// 登陆
					if (getParent() != null && getParent() instanceof HostActivity) {
						HostActivity host = (HostActivity) getParent();
						host.startActivity("-12", "-12", "", getString(R.string.more_login), null);
					}

				} else if (type == 103) {// 收藏
					if (getParent() != null && getParent() instanceof HostActivity) {
						HostActivity host = (HostActivity) getParent();
						host.startActivity("-16", "-16", "", getString(R.string.more_favorite), null);
					}

				} else if (type == 104) {// 意见反馈
					// Feedback needs has_login set to true in the login_info preferences;
					// otherwise the login screen opens with the same arguments as type 102.
					SharedPreferences spf = getSharedPreferences("login_info", MODE_PRIVATE);
					if (spf.getBoolean("has_login", false)) {
						if (getParent() != null && getParent() instanceof HostActivity) {
							HostActivity host = (HostActivity) getParent();
							host.startActivity("-2", "-2", "", getString(R.string.more_feedback), null);
						}
					} else {
						if (getParent() != null && getParent() instanceof HostActivity) {
							HostActivity host = (HostActivity) getParent();
							host.startActivity("-12", "-12", "", getString(R.string.more_login), null);
						}
					}

				} else if (type == 105) {// 软件推荐
					// smsto: with no number opens the SMS composer without a recipient, with the
					// body prefilled from the app name and app id.
					Uri uri = Uri.parse("smsto:");
					Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
					intent.putExtra("sms_body",
							String.format("分享%s客户端,欢迎下载:http://data.appvendor.example/AppData/About?AppId=%s&sms=true",
									FenvatroApp.getInstance().getApplicationName(), FenvatroApp.getInstance().getAppId()));
					startActivity(intent);

				} else if (type == 106) {// 客服热线
					// The title shows bean.mobile, the call starts only on the positive button,
					// and the negative button just lets the dialog close.
					new AlertDialog.Builder(MoreActivity1.this)
							.setTitle(getString(R.string.more_hotline) + ":" + bean.mobile)
							.setMessage("您确定要拨打客服热线吗？").setIcon(R.drawable.icon)
							.setPositiveButton("确定", new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.mobile));
									startActivity(intent);
									dialog.dismiss();
								}
							}).setNegativeButton("取消", new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}).create().show();

				} else if (type == 107) {// 检测更新
					// The version check runs on its own thread because HttpUtils.doGet performs a
					// network request.
					new Thread(new Runnable() {
						public void run() {
							VersionBean version = Parse.ParseVision(HttpUtils.doGet(UrlAddr.getVersion()));
							// The installed versionName is read as a float and compared with the
							// server's vision: installed "1.2" against 1.3 opens downurl in a
							// viewer, while 1.3 or lower posts DataHandler(3) for the up-to-date
							// toast.
							float version_code = Float.valueOf(getAppVersionName(getApplicationContext()));
							if (version.vision > version_code) {
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(version.downurl));
								startActivity(intent);
							} else {
								handler.post(new DataHandler(3));
							}
						}
					}).start();
				}
			}
		});
		second_grid.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// second_list holds only types 108 and 109, so only those two branches exist here.
				int type = second_list.get(position).Targertype;
				if (type == 108) {// 电子商城
					if (getParent() != null && getParent() instanceof HostActivity) {
						HostActivity host = (HostActivity) getParent();
						host.startActivity("-11", "-11", "", getString(R.string.more_shop), null);
					}

				} else if (type == 109) {// 周边查询
					if (getParent() != null && getParent() instanceof HostActivity) {

						// 将remark保存至本地
						SharedPreferences spf = getSharedPreferences("search_keys", MODE_PRIVATE);
						// The entry's Remark is saved under "remark" before the screen is opened;
						// commit writes synchronously, so the value is stored before startActivity
						// is called.
						spf.edit().putString("remark", second_list.get(position).Remark).commit();

						HostActivity host = (HostActivity) getParent();
						host.startActivity("-5", "-5", "", getString(R.string.more_around), null);
					}
				}
			}
		});
	}

	/**
	 * Loads and splits the cached config off the main thread; adapter creation and the switch out
	 * of the loading state are left to DataHandler on the handler.
	 */
	private class DataThread extends Thread {

		@Override
		public void run() {
			String cache = CacheUtils.ReadConfig(MoreActivity1.this);
			bean = Parse.ParseMore(cache);
			// An unparsable config deletes both the cached version and the cached data, and case 1
			// shows a toast while the screen stays in the loading state.
			if (bean == null) {
				CacheUtils.DeleteVersion(MoreActivity1.this);
				CacheUtils.DeleteData(MoreActivity1.this);
				handler.post(new DataHandler(1));

			} else {
				// Types 108 and 109 go to the second grid and every other type, including unknown
				// ones, to the first, keeping config order inside each list.
				for (Function function : bean.functions) {
					if (isSecondList(function)) {
						second_list.add(function);
					} else {
						first_list.add(function);
					}
				}

				String targerid = getIntent().getStringExtra("targerid");
				// With no targerid in the launching intent, no page request is made, no attributes
				// are stored and no ad image loads.
				if (!TextUtils.isEmpty(targerid)) {
					String string = UrlAddr.getPage(targerid);
					string = HttpUtils.doGet(string);
					if (!TextUtils.isEmpty(string)) {
						HashMap<String, String> map = Parse.ParseAtribute(string);
						// The attributes are kept on the application instance; DataHandler case 2
						// reads them back for the background, and RegistActivity reads the same
						// map.
						FenvatroApp.getInstance().setMore_attribute(map);
						String more = map.get("Moreadv");

						scrollView.measure(0, 0);
						scrollView.forceLayout();

						ImageLoader.loadImage(handler, ad_img, more);
					}
				}

				// Posted even when the page request returned nothing, so a parsed config always
				// ends with the grids shown.
				handler.post(new DataHandler(2));
			}
		}
	}

	private boolean isSecondList(Function function) {
		return function.Targertype == 108 || function.Targertype == 109;
	}

	/**
	 * 用于填充数据
	 */
	private class DataHandler implements Runnable {
		private int what;

		private DataHandler(int what) {
			this.what = what;
		}

		@Override
		public void run() {
			// Runs on the main thread through handler, so view and adapter changes are made here.
			switch (what) {
			case 1:// 数据为空
				// The toast is skipped when the activity is already finishing.
				if (!isFinishing())
					FenvatroApp.getInstance().ShowToast(getString(R.string.tips_msg_08));
				break;
			case 2:// 填充数据
				HashMap<String, String> map = FenvatroApp.getInstance().getMore_attribute();
				if (map != null) {
					// With no bgImage the layout gets a gradient built from BgColorFlag and the
					// start and end colours; otherwise the image is loaded asynchronously through
					// handler.
					if (TextUtils.isEmpty(map.get("bgImage"))) {
						more_layout.setBackgroundDrawable(DrawableUtils.RectD(map.get("BgColorFlag"), more_layout,
								map.get("BgStarColor"), map.get("BgEndColor")));
					} else {
						ImageLoader.loadImage(handler, more_layout, map.get("bgImage"));
					}
				}

				// Adapters are created only here, after DataThread has finished adding to both
				// lists.
				first_adapter = new MoreAdapter1(MoreActivity1.this, first_list);
				first_grid.setAdapter(first_adapter);

				second_adapter = new MoreAdapter1(MoreActivity1.this, second_list);
				second_grid.setAdapter(second_adapter);

				changeState(1);
				break;
			case 3:// 版本已是最新
				FenvatroApp.getInstance().ShowToast("版本已经是最新");
				break;
			}
		}
	}

	/**
	 * 获取apk包的信息
	 */
	public static String getAppVersionName(Context context) {
		// Returns the package's versionName, or "" when it is null or empty or when the lookup
		// throws, the exception being logged.
		String versionName = "";
		try {
			// ---get the package info---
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
}
