/*
 * Holds process-wide state for the app and hands it out through the static instance stored in
 * onCreate. At startup it reads the server address, app id, app key and console flag from the
 * manifest meta-data, and stops startup if any of the three strings is missing. Thread pools, the
 * database helper, the writable database and the map manager are each created on the first call to
 * their getter and reused after that. Toasts from any thread are posted to a Handler, and many
 * getter/setter pairs carry UI and session values that screens set and read.
 */
package fenvatro.middleware.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;

import fenvatro.middleware.bean.UserInfoBean;
import fenvatro.middleware.datebase.DBHelp;
import fenvatro.middleware.pullcrash.CrashHandler;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Single shared Application object; fields set by one screen through a setter are seen by every
 * later caller of the matching getter.
 */
public class FenvatroApp extends Application{
	/**
	 * 为爱家提供上下文
	 */
	private static FenvatroApp instance;
	/**
	 * 创建手机数据库
	 */
	private DBHelp dbHelper = null;
	/**
	 * 创建手机数据库
	 */
	private SQLiteDatabase db = null;
	/**
	 * 通用线程池
	 */
	private ExecutorService executors;
	/**
	 * 使用这个Handler做Toast提示，线程同步！
	 */
	private Toast toast;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, which for
	 * an Application is the main thread, so everything posted here runs on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Filled once in onCreate from manifest meta-data and only read afterwards through getServer,
	 * getAppId and getAppKey.
	 */
	private String Server,AppId,AppKey;
	/**
	 * Stays false when the manifest gives no "Console" entry, because getBoolean is called with
	 * false as its default.
	 */
	private boolean Console;
	private String[] deliveryBean;
	private int shop;
	private Drawable bg;
	private String tageid;
	public int getShop() {
		return shop;
	}

	public void setShop(int shop) {
		this.shop = shop;
	}

	public String[] getDeliveryBean() {
		return deliveryBean;
	}

	public void setDeliveryBean(String[] deliveryBean) {
		this.deliveryBean = deliveryBean;
	}

	/**
	 * 图片缓存
	 */
	public HashMap<String,SoftReference<Bitmap>> ImageCache = new HashMap<String,SoftReference<Bitmap>>();
	/**
	 * 线程池
	 */
	private ExecutorService ImageLoadThreadPool;
	/**
	 * 判断登陆
	 */
	private UserInfoBean user;
	/**
	 * 屏幕宽度
	 */
	private int width;
	public  UserInfoBean getUserInfo() {
		return user;
	}

	public void setUser(UserInfoBean user) {
		this.user = user;
	}
	
	
	/**
	 * 百度地图管理器
	 */
	private BMapManager mapManager;
	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so that getInstance returns this object to any code that runs later in
		// onCreate, including the crash handler set up below.
		instance = this;
		//获取AndroidManifest里程面的信息（服务器地址，ID，KEY）
		try{
			// The GET_META_DATA flag is needed for info.metaData to be filled. If the manifest has
			// no meta-data at all, metaData is null, the getString call throws, and the empty
			// catch leaves the three strings null so the check below throws instead.
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
			Server = info.metaData.getString("Server");
			AppId = info.metaData.getString("AppId");
			AppKey = info.metaData.getString("AppKey");
			Console = info.metaData.getBoolean("Console", false);	
		}catch(Exception e){}
		//判断信息是否获取
		if(Server == null || AppId == null || AppKey == null)
			throw new NullPointerException("Please set the application info in the Manifest.xml");
		// 捕获未处理的异常，写入日志并提交错误报告
		new CrashHandler().initCH(this);

	}
	/**
	 * 获取为爱家提供上下文的对象
	 */
	public static FenvatroApp getInstance(){
		// Returns null until onCreate has run.
		return instance;
	}
	
	/**
	 * 获取屏幕在宽度
	 * @return
	 */
	public int getWidth(){
		return width;
	}

	/**
	 * 设置屏幕宽度
	 * @param width
	 */
	public void setWidth(int width){
		this.width = width;
	}
	
	/**
	 * 分享的文字
	 */
	private String shareContent;
	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
	/**
	 * 获取爱家服务器地址
	 */
	public String getServer() {
		return Server;
	}
	/**
	 * 获取爱家app的ID
	 * @return
	 */
	public String getAppId(){
		return AppId;
	}
	/**
	 * 获取爱家APP密钥
	 * @return
	 */
	public String getAppKey(){
		return AppKey;
	}
	
	public boolean getConsole(){
		return Console;
	}
	/**
	 * 当前版本是否第一次打开程序
	 */
	public boolean getOpenTime(){
		// The key carries the version code, so each new version starts out as "first open" until
		// setOpenTime runs; for example, versionCode 5 reads "open_app_first_5" and defaults to
		// true. If getVersion fails, the key becomes "open_app_first_0".
		SharedPreferences pref = getSharedPreferences("app_config", MODE_PRIVATE);
		return pref.getBoolean("open_app_first_" + getVersion(), true);
	}
	/**
	 * 标记当前版本已打开过程序
	 */
	public void setOpenTime(){
		// Builds the same versioned key as getOpenTime and stores false, so later calls to
		// getOpenTime for this version return false. commit writes the change synchronously.
		getSharedPreferences("app_config", MODE_PRIVATE).edit().putBoolean("open_app_first_" + getVersion(), false).commit();
	}
	/**
	 * 获取应用程序版本号，返回0则是获取失败
	 * @return 版本号
	 */
	public int getVersion() {
		// Stays 0 when the package lookup throws, because the catch is empty.
		int versionCode = 0;
		try {
			versionCode = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionCode;
		} catch (Exception e) {

		}
		return versionCode;
	}
	/**
	 * 通过Handler显示提示
	 * @param msg 提示信息
	 */
	public void ShowToast(String msg){
		// Any thread may call this, since the toast is built and shown only when the handler runs
		// the task on the main thread.
		handler.post(new ToastHandler(msg));
	}
	
	
	
	/**
	 * Reuses one Toast for the whole app: the first message creates it and later messages only
	 * replace its text, so a quick series of calls updates one toast instead of stacking several.
	 */
	private class ToastHandler implements Runnable{
		
		private String msg;
		
		private ToastHandler(String msg){
			this.msg = msg;
		}

		@Override
		public void run() {
			if(toast == null)
				toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
			else
				toast.setText(msg);
			toast.show();
			
		}
		
	}
	/**
	 * 使用EasaaApp的Handler操作UI
	 */
	public Handler getHandler(){
		return handler;
	}
	
	/**
	 * 放入所有的线程
	 * @return
	 */
	public ExecutorService getExecutors(){
		// Four threads shared by all general background work; the pool is built on the first call.
		if(executors == null){
			executors = Executors.newFixedThreadPool(4);
		}
		return executors;
	}
	/**
	 * 获取图片加载线程池
	 * @return
	 */
	public ExecutorService getImageLoadThreadPool(){
		if(ImageLoadThreadPool == null)
			//线程数依赖于设备的核数
			ImageLoadThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 5);
		return ImageLoadThreadPool;
	}
	
	/**
	 * 首页的广告文件夹，用来存放首页广告
	 * @return
	 */
	public File AdCache(){
		// The leading separator does not make this an absolute path, because the two-argument File
		// constructor resolves it under the parent, giving a folder such as <external
		// root>/ad_img.
		String fileName = File.separator + "ad_img";
		File dir;
		// Uses the external storage root when it is mounted and the app's internal cache directory
		// otherwise, then creates the folder if it is absent.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			dir = new File(Environment.getExternalStorageDirectory(), fileName);
		else
			dir = new File(getCacheDir(), fileName);
		if(!dir.exists())
			dir.mkdirs();
		return dir;
	}
	
	
	/**
	 * 收藏夹的文件的文件路径
	 * @return
	 */
	public File favoriteCacheFile(){
		// Same choice of location as AdCache, with a "favorite" folder in place of "ad_img".
		String fileName = File.separator + "favorite";
		File dir;
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			dir = new File(Environment.getExternalStorageDirectory(), fileName);
		else
			dir = new File(getCacheDir(), fileName);
		if(!dir.exists())
			dir.mkdirs();
		return dir;
	}
	
	private HashMap<String,String> rightButton;
	
	
	public HashMap<String, String> getRightButton() {
		return rightButton;
	}

	public void setRightButton(HashMap<String, String> rightButton) {
		this.rightButton = rightButton;
	}

	private HashMap<String,String> top_btn_attribute;
	
	
	public HashMap<String,String> getTop_btn_attribute(){
		return  top_btn_attribute;
	}
	
	public void setTop_btn_attribute(HashMap<String,String> top_btn_attribute){
		this.top_btn_attribute=top_btn_attribute;
	}
	
	/**
	 * 获取应用程序名称
	 */
	public String getApplicationName() {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			// Returns the label that the package manager holds for this package, as read from the
			// manifest.
			packageManager = getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(
					getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			applicationInfo = null;
		}
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		return applicationName;
	}
	
	private HashMap<String, String> more_attribute;
	

	public HashMap<String, String> getMore_attribute() {
		return more_attribute;
	}

	public void setMore_attribute(HashMap<String, String> more_attribute) {
		this.more_attribute = more_attribute;
	}

	/**
	 * 创建手机数据库
	 * @return
	 */
	private DBHelp getDbHelper() {
		// Built once with the application context, so the helper is not tied to any activity.
		if (dbHelper == null) {
			dbHelper = new DBHelp(getApplicationContext());
		}
		return dbHelper;
	}
	
	/**
	 * 取得手机数据库--调用 写方法
	 */
	public SQLiteDatabase getDb () {
		if (db == null) {
			// Opened once and cached, so every caller shares the same writable SQLiteDatabase
			// handle.
			db = getDbHelper().getWritableDatabase();
		}
		return db;
	}
	@Override
	public void onTerminate() {
		super.onTerminate();
		// Destroys the map manager only if getMapManager has ever created it.
		if(mapManager != null)
			mapManager.destroy();
	}
	/**
	 * 获取百度地图的全局变量
	 */
	public BMapManager getMapManager(){
		// Built and initialized with a key and no listener on the first call; later calls return
		// the same manager.
		if(mapManager == null){
			mapManager = new BMapManager(this);
			mapManager.init("YOUR_BAIDU_MAP_KEY", null);
		}
		return mapManager;
	}
	
	public Drawable getBg() {
		return bg;
	}

	public void setBg(Drawable bg) {
		this.bg = bg;
	}

	public String getTageid() {
		return tageid;
	}

	public void setTageid(String tageid) {
		this.tageid = tageid;
	}
}
