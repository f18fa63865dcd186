/*
 * Shows a driving route on a map from the user's current position to a shop. onCreate parses the
 * shop point from the data extra. While the activity is resumed, each location update starts a new
 * MKSearch driving search, and SearchListener draws the first route of the first plan and prints
 * its length. The map manager is shared through FenvatroApp, started in onResume and stopped in
 * onPause.
 */
package fenvatro.middleware.e14042818004085;

import android.location.Location;
import android.os.Bundle;
import android.view.View;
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
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.util.Parse;

/**
 * 驾车路线：从用户的位置到data里商家的位置（{"lat","lng"}），显示路线和距离
 */
public class DriveRouteActivity extends MapActivity {

	private BMapManager mMapManager;
	private MapView mapView;
	private TextView distance_txt;
	private GeoPoint shopPoint;
	private MyLocationListener locationListener;
	private MKSearch mSearch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lbs_poidetail);
		findViewById(R.id.main2_detail_text1).setVisibility(View.GONE);
		findViewById(R.id.main2_detail_text2).setVisibility(View.GONE);
		distance_txt = (TextView) findViewById(R.id.main2_detail_text3);
		mapView = (MapView) findViewById(R.id.map_View);
		shopPoint = Parse.parsePoint(getIntent().getStringExtra("data"));
		// On this early return mMapManager stays null, so onResume and onPause skip all map calls
		// and no search ever runs.
		if (shopPoint == null) {
			Toast.makeText(this, "抱歉，无法获取商家的位置", Toast.LENGTH_SHORT).show();
			return;
		}
		mMapManager = FenvatroApp.getInstance().getMapManager();
		super.initMapActivity(mMapManager);
		mapView.getController().setZoom(15);
		mapView.getController().setCenter(shopPoint);
		locationListener = new MyLocationListener();
		mSearch = new MKSearch();
		// The search is bound to the shared manager, and results arrive through SearchListener,
		// never as a return value.
		mSearch.init(mMapManager, new SearchListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMapManager != null) {
			mMapManager.start();
			// Updates begin only after start(); onPause removes the listener before stop(), the
			// reverse order.
			mMapManager.getLocationManager().requestLocationUpdates(locationListener);
		}
	}

	@Override
	protected void onPause() {
		if (mMapManager != null) {
			mMapManager.getLocationManager().removeUpdates(locationListener);
			mMapManager.stop();
		}
		super.onPause();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return true;
	}

	private class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				MKPlanNode start = new MKPlanNode();
				// Degrees become the integer micro-degree units GeoPoint takes, so latitude 30.5
				// gives 30500000; the cast truncates rather than rounds.
				start.pt = new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6));
				MKPlanNode end = new MKPlanNode();
				end.pt = shopPoint;
				// Both city arguments are empty strings and only the points are set on the nodes.
				// Every location fix starts another search, so the route follows the user.
				mSearch.drivingSearch("", start, "", end);
			}
		}
	}

	private class SearchListener implements MKSearchListener {

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
			// A nonzero error or a null result goes to the toast branch; when several come back,
			// only plan 0, route 0 is used.
			if (error == 0 && result != null) {
				distance_txt.setText("距离：" + result.getPlan(0).getRoute(0).getDistance() + "米");
				RouteOverlay overlay = new RouteOverlay(DriveRouteActivity.this, mapView);
				overlay.setData(result.getPlan(0).getRoute(0));
				// Clearing first keeps a single route on the map while repeated fixes redraw it.
				mapView.getOverlays().clear();
				mapView.getOverlays().add(overlay);
				mapView.invalidate();
			} else {
				Toast.makeText(DriveRouteActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * The listener interface requires every callback, but only driving results are used here.
		 */
		@Override
		public void onGetAddrResult(MKAddrInfo info, int error) {
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int error) {
		}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {
		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {
		}

		@Override
		public void onGetRGCShareUrlResult(String url, int error) {
		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int error) {
		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
		}
	}
}
