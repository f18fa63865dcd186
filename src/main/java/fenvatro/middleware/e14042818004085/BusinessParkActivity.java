/*
 * Shows a map centred on the device's location and marks nearby shops on it. Each location update
 * from the map SDK starts a worker that fetches shops around that position with the radius
 * argument "2000". The main-thread Handler then replaces the shop overlay with one built from the
 * result. Public methods let other code move the map, record a selected shop index and show or
 * hide a popup bubble; tapping the bubble opens the shop page for the recorded index. Location
 * tracking starts in onResume and stops in onPause.
 */
package fenvatro.middleware.e14042818004085;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;

import fenvatro.middleware.adapter.ShopOverlayItem;
import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.PageId;
import fenvatro.middleware.bean.ShopClassifyBean;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;

import java.util.List;
import java.util.Locale;

/**
 * 商业园区屏幕
 */
public class BusinessParkActivity extends MapActivity {

	private BMapManager mMapManager;
	private MapView mapView;
	private MapController mapController;
	private MyLocationOverlay mLocationOverlay;
	private MyLocationListener locationListener;
	/**
	 * Only the first fix centres the map, so later updates refresh the shops without moving the
	 * user's view.
	 */
	private boolean isFirstMove = true;
	private GeoPoint localPoint;

	private Handler handler;
	/**
	 * Keeps the last non-empty result, and the popup click reads the entry at selected_position
	 * from it.
	 */
	private List<ShopClassifyBean> shops;
	private ShopOverlayItem shopOverlayItem;
	/**
	 * Set through setSelectionPosition and must be a valid index into shops when the popup is
	 * tapped.
	 */
	private int selected_position;

	private View mPopView;
	private TextView name_label;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_park);
		findViews();
		bindViews();
		initMapEngine();
	}

	private void findViews() {
		mapView = (MapView) findViewById(R.id.map_view);
		// Inflated without a parent; showPopView attaches it to the map.
		mPopView = getLayoutInflater().inflate(R.layout.shop_popview, null);
		name_label = (TextView) mPopView.findViewById(R.id.name_label);
	}

	private void bindViews() {

		mPopView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((HostActivity) getParent()).startActivity(PageId.USER_SHOP, PageId.USER_SHOP, shops
						.get(selected_position).getId(),
						getString(R.string.user_shop), null);
			}
		});

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 0:
					FenvatroApp.getInstance().ShowToast(
							getString(R.string.net_error));
					break;
				case 1:
					String result = (String) msg.obj;
					// A null parse shows a data error and an empty list shows a toast. In both
					// cases the previous shop overlay stays on the map with its shops.
					List<ShopClassifyBean> found = Parse.ParseShopClassify(result);
					if (found == null) {
						FenvatroApp.getInstance().ShowToast(
								getString(R.string.data_error));
						break;
					}
					if (found.isEmpty()) {
						FenvatroApp.getInstance().ShowToast("没有找到附近的商家");
						break;
					}
					// Updated only after both checks pass, so shops and the overlay always come
					// from the same result.
					shops = found;

					// 显示点集合
					Drawable drawable = getResources().getDrawable(
							R.drawable.map_lbs_icon);
					// The marker needs bounds before it can draw; here they are the image's
					// natural size.
					drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
							drawable.getIntrinsicHeight());
					// The old overlay is removed first, so markers do not pile up with each
					// location update.
					if (shopOverlayItem != null) {
						mapView.getOverlays().remove(shopOverlayItem);
					}
					shopOverlayItem = new ShopOverlayItem(
							BusinessParkActivity.this, drawable, shops);
					mapView.getOverlays().add(shopOverlayItem);
					mapView.invalidate();
					break;
				}
			}
		};
	}

	// 初始化地图相关信息设置地图相关信息
	private void initMapEngine() {
		mMapManager = FenvatroApp.getInstance().getMapManager();
		// Binds this activity to the shared map manager held by the application object.
		super.initMapActivity(mMapManager);
		mapView.setBuiltInZoomControls(true);
		mapView.setDrawOverlayWhenZooming(true);

		mapController = mapView.getController();
		mapController.setZoom(15);// 设置地图显示等级

		locationListener = new MyLocationListener();
		mLocationOverlay = new MyLocationOverlay(this, mapView);

		mapView.getOverlays().add(mLocationOverlay);
		mMapManager.getLocationManager().setNotifyInternal(30, 5);
	}

	/**
	 * 地图自动移动到指定位置
	 * 
	 * @param point
	 */
	public void animateTo(GeoPoint point) {
		mapController.animateTo(point);
	}

	public void setSelectionPosition(int position) {
		selected_position = position;
	}

	/**
	 * 显示PopView
	 */
	public void showPopView(ShopClassifyBean bean) {
		name_label.setText(bean.getTitle());

		// Removed first so repeated calls re-anchor one popup instead of adding the same view
		// twice.
		mapView.removeView(mPopView);
		// Anchored to the shop's point with bottom-centre gravity, so the bubble sits just above
		// the point.
		MapView.LayoutParams params = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
				bean.getPoint(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		mapView.addView(mPopView, params);
		mPopView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏PopView
	 */
	public void hidePopView() {
		mPopView.setVisibility(View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopMapManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		startMapManager();
	}

	// 开始地图管理定位
	private void startMapManager() {
		if (mMapManager != null) {
			mMapManager.start();
			mMapManager.getLocationManager().requestLocationUpdates(
					locationListener);
			mLocationOverlay.enableMyLocation();
			// Hides any popup left showing from before the pause.
			hidePopView();
		}
	}

	// 结束地图管理定位
	private void stopMapManager() {
		if (mMapManager != null) {
			// Tears down in roughly the reverse order of startMapManager before stopping the
			// manager.
			mMapManager.getLocationManager().removeUpdates(locationListener);
			mLocationOverlay.disableMyLocation();
			mLocationOverlay.disableCompass();
			mMapManager.stop();
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	// 定位监听器
	private class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				// GeoPoint takes integer microdegrees: a latitude of 31.2 becomes 31200000.
				localPoint = new GeoPoint(
						(int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6));
				if (isFirstMove) {
					mapController.setCenter(localPoint);
					isFirstMove = false;
				}
				// Every fix starts a new request, so results can arrive in any order and the last
				// one handled wins.
				loadShops(location);
			}
		}

		private void loadShops(final Location location) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					String resultString = HttpUtils
							.doGet(UrlAddr.getBusinessParkList(String.format(
									Locale.US, "%f,%f", location.getLatitude(),
									location.getLongitude()), "2000"));
					if (TextUtils.isEmpty(resultString)) {
						handler.sendEmptyMessage(0);
					} else {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = resultString;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

}
