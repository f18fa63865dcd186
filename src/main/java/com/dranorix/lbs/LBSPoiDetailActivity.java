/*
 * Shows a chosen place's address, phone number and driving route on a map. On each resume it reads
 * the user's point, the place's point and the text details from the "search_info" preferences,
 * fills the labels and centres the map on the user's point. It then starts location updates. Each
 * fix replaces localPoint and starts a driving search to shopPoint. The search callback draws the
 * first route and shows its distance. onPause stops updates and the map manager.
 */
package com.dranorix.lbs;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.e14042818004085.R;

public class LBSPoiDetailActivity extends MapActivity {
	private BMapManager mMapManager;
	private MapView mapView;
	private TextView address_txt, phone_txt, distance_txt;
	private String name, address, phone_num;
	private int distance;
	private GeoPoint localPoint, shopPoint;
    private MyLocationListener locationListener;
	private MapController mapController;
	private MKSearch mSearch;
	private SharedPreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lbs_poidetail);
		findViews();
		initMapEngine();
	}

	private void findViews() {
		address_txt = (TextView) findViewById(R.id.main2_detail_text1);
		phone_txt = (TextView) findViewById(R.id.main2_detail_text2);
		distance_txt = (TextView) findViewById(R.id.main2_detail_text3);
		mapView = (MapView) findViewById(R.id.map_View);
	}

	private void bindViews() {
		address_txt.setText("地址：" + address);
		// Both a null and an empty number are replaced by the "none available" placeholder.
		if (TextUtils.isEmpty(phone_num)) {
			phone_num = "抱歉,暂无";
		}
		phone_txt.setText("电话：" + phone_num);
	}

	private void getResultInfo() {
		preferences = getSharedPreferences("search_info", MODE_PRIVATE);
		// The values are microdegree ints saved by the main screen; a missing key falls back to 0.
		localPoint = new GeoPoint(preferences.getInt("latitude", 0),preferences.getInt("longitude", 0));
		shopPoint = new GeoPoint(preferences.getInt("shop_latitude", 0),preferences.getInt("shop_longitude", 0));
		name = preferences.getString("name", null);
		address = preferences.getString("address", null);
		phone_num = preferences.getString("phoneNum", null);
	}

	private void initMapEngine() {
		mMapManager = FenvatroApp.getInstance().getMapManager();
		// Registers the shared manager with this MapActivity before the map view is configured.
		super.initMapActivity(mMapManager);
		mapView.setTraffic(true);
		mapView.setBuiltInZoomControls(true);
		mapView.setDrawOverlayWhenZooming(true);
		mapController = mapView.getController();
		// Starts at zoom level 15 with traffic and built-in zoom controls on.
		mapController.setZoom(15);

		locationListener = new MyLocationListener();
		mMapManager.getLocationManager().setNotifyInternal(10, 5);
		mSearch = new MKSearch();
	}

	@Override
	protected void onPause() {
        // Updates are removed and the manager is stopped before super.onPause, so no fixes reach a
        // paused screen.
        mMapManager.getLocationManager().removeUpdates(locationListener);
        mMapManager.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册 LocationListener 监听器
		mMapManager.start();
		mMapManager.getLocationManager().requestLocationUpdates(locationListener);
		// getResultInfo must run before bindViews and setCenter, which use the fields it fills.
		// Rereading on every resume picks up a newly chosen place.
		getResultInfo();
		bindViews();
		mSearch.init(mMapManager,new SearchListener());
		// The map is centred on the saved point right away instead of waiting for the first fix.
		mapController.setCenter(localPoint);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	private class MyLocationListener implements LocationListener {
		@Override
	    public void onLocationChanged(Location location) {
			if (location != null) {
				localPoint = new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6));
				MKPlanNode start = new MKPlanNode();
				start.pt = localPoint;
				MKPlanNode end = new MKPlanNode();
				end.pt = shopPoint;
				// Each fix starts a new search with empty city names, routing from the fresh
				// location to the place. The result arrives in onGetDrivingRouteResult.
				mSearch.drivingSearch("", start, "", end);
			}
	    }
	}

	private class SearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo info, int error) {}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int error) {}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result,int error) {
			if (error == 0 && result != null) {
				// Only the first route of the first plan is used, and its distance is shown in
				// metres.
				distance = result.getPlan(0).getRoute(0).getDistance();
				distance_txt.setText("距离：" + distance + "米");
				RouteOverlay overlay = new RouteOverlay(LBSPoiDetailActivity.this,mapView);
				overlay.setData(result.getPlan(0).getRoute(0));
				// Old overlays are cleared so that only the newest route is drawn.
				mapView.getOverlays().clear();
				mapView.getOverlays().add(overlay);
				mapView.invalidate();
			} else {
				Toast.makeText(LBSPoiDetailActivity.this, "抱歉，未找到结果",Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {}

		@Override
		public void onGetRGCShareUrlResult(String url, int error) {}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int error) {}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result,int error) {}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result,int error) {}

	}
}
