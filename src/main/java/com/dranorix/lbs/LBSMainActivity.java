/*
 * Shows a list of saved search keywords and the user's current street address, located through the
 * map SDK's location and search services. onResume adds the relocate button to the parent
 * HostActivity and starts locating; onPause removes the button and stops locating. Each fix is
 * stored in myPoint and sent for reverse geocoding. The address callback shows the result and
 * stops locating, which clears isLoadding. Tapping a keyword once locating has stopped saves the
 * keyword and myPoint to the "search_info" preferences and asks the parent to open the result
 * screen.
 */
package com.dranorix.lbs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.SearchInfo;
import fenvatro.middleware.e14042818004085.HostActivity;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.DrawableUtils;
import fenvatro.middleware.util.ImageLoader;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UnitUtils;
import fenvatro.middleware.widget.RightButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LBSMainActivity extends Activity {
	private ListView listView;
	private LocationListener mLocationListener;
	private BMapManager mMapManager;
	private ProgressBar progressbar;
	private  boolean isLoadding;
	private RightButton updateLocationButton;
	private RelativeLayout layout;
	private SharedPreferences preference;
	private TextView myLocationText;
	private MKSearch searchMyLocation = null;
	private String myLocation;
	private List<SearchInfo> infos;
	private GeoPoint myPoint;
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lbs_main);
		findViews();
		bindViews();
		initMapEngine();
	}

	private void findViews() {
		layout = (RelativeLayout) findViewById(R.id.layout);
		listView = (ListView) findViewById(R.id.list);
		myLocationText = (TextView) findViewById(R.id.mylocation_text);
		progressbar = (ProgressBar) findViewById(R.id.location_progressbar);
		updateLocationButton = new RightButton(this);
		updateLocationButton.setText("重新定位");
		updateLocationButton.measure(0, 0);
		updateLocationButton.forceLayout();
		HashMap<String, String> more_attribute = FenvatroApp.getInstance()
				.getMore_attribute();
		// Without app-wide style attributes the layout and button keep their default look.
		if (more_attribute != null) {
			// An empty bgImage means a gradient built from the background colour keys; otherwise
			// the image is loaded through the handler.
			if (TextUtils.isEmpty(more_attribute.get("bgImage"))) {
				layout.measure(0, 0);
				layout.forceLayout();
				layout.setBackgroundDrawable(DrawableUtils.RectD(
						more_attribute.get("BgColorFlag"),
						layout,
						more_attribute.get("BgStarColor"),
						more_attribute.get("BgEndColor")));
			} else {
				ImageLoader.loadImage(handler, layout,
						more_attribute.get("bgImage"));
			}
			// The button gets selector images for its normal and selected states, plus round-rect
			// drawables built from the matching colour keys.
			ImageLoader.loadSeletorImages(handler,
					updateLocationButton,
					more_attribute.get("unselectItemImage"),
					more_attribute.get("selectItemImage"),
					DrawableUtils.RoundRectD(
							more_attribute.get("unselectItemColorFlag"),
							updateLocationButton,
							more_attribute.get("unselectItemStarColor"),
							more_attribute.get("unselectItemEndColor")),
					DrawableUtils.RoundRectD(
							more_attribute.get("selectItemColorFlag"),
							updateLocationButton,
							more_attribute.get("selectItemStarColor"),
							more_attribute.get("selectItemEndColor")), false);
		}
		ViewGroup.LayoutParams params = updateLocationButton.getLayoutParams();
		// Fixes the button at 88 by 30 dp, converted to pixels for this screen.
		params.width = UnitUtils.dp2px(this, 88);
		params.height = UnitUtils.dp2px(this, 30);
		updateLocationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				requestLocationUpdates();
			}
		});
	}

	private void bindViews() {
		infos = new ArrayList<SearchInfo>();
		preference = getSharedPreferences("search_keys", MODE_PRIVATE);
		String values = preference.getString("remark", null);
		// The stored "remark" string is parsed into keys, and each key serves as both the keyword
		// and the list title.
		String[] keys = Parse.paserSerachKey(values);
		if (keys != null) {
			for (int i = 0; i < keys.length; i++) {
				SearchInfo info = new SearchInfo(keys[i], keys[i]);
				infos.add(info);
			}
		}
		// preference is switched to "search_info" only after the keys are read, because the click
		// handler writes there and the detail screen reads from there.
		preference = getSharedPreferences("search_info", MODE_PRIVATE);
		SearchListAdapter adapter = new SearchListAdapter(this,infos);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SearchInfo info = infos.get(position);
				// isLoadding stays true until the address callback or onPause stops locating, so a
				// tap only saves coordinates after a locating round has finished.
				if (isLoadding) {
					Toast.makeText(getApplication(), "定位中，请稍候……",Toast.LENGTH_SHORT).show();
				} else {
					// Coordinates are saved as microdegree ints, e.g. 39.915123 degrees becomes
					// 39915123, and the detail screen reads them back as a GeoPoint.
					preference.edit()
					.putString("keyword", info.getKeyWord())
					.putInt("latitude", myPoint.getLatitudeE6())
					.putInt("longitude", myPoint.getLongitudeE6()).commit();
			    	((HostActivity) getParent()).startActivity("-14","-14","",info.getTitle(),null);
				}
			}
		});
	}

	private void initMapEngine() {
		mMapManager = FenvatroApp.getInstance().getMapManager();
        searchMyLocation = new MKSearch();
		mLocationListener = new MyLocationListener();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// getParent is null when the activity is not embedded, and the button is only managed
		// inside a HostActivity.
		if (getParent() != null && getParent() instanceof HostActivity) {
			((HostActivity) getParent()).removeRightBtn(updateLocationButton);
		}
		removeLocationListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getParent() != null && getParent() instanceof HostActivity) {
			((HostActivity) getParent()).addRightBtn(updateLocationButton);
		}	
		requestLocationUpdates();
	}

	/**
	 * Start the manager, attach a fresh SearchListener, then request updates, so a fix never
	 * arrives before the search can report its result. The button is disabled until
	 * removeLocationListener runs. With no manager nothing happens and isLoadding stays false.
	 */
	private void requestLocationUpdates() {
		if (mMapManager != null) {
			isLoadding = true;
			mMapManager.start();
	        searchMyLocation.init(mMapManager, new SearchListener());
			mMapManager.getLocationManager().requestLocationUpdates(
					mLocationListener);
		    myLocationText.setText("您当前的位置:正在定位中...");
			progressbar.setVisibility(View.VISIBLE);
			updateLocationButton.setEnabled(false);
		}
	}

	/**
	 * Reverses requestLocationUpdates: unregisters the listener, stops the manager, hides the
	 * progress bar, re-enables the button and clears isLoadding.
	 */
	private void removeLocationListener() {
		if (mMapManager != null) {
			mMapManager.getLocationManager().removeUpdates(mLocationListener);
			mMapManager.stop();
			progressbar.setVisibility(View.GONE);
			updateLocationButton.setEnabled(true);
			isLoadding = false;
		}
	}

	/**
	 * Shows a network hint, then stops updates and the manager, but leaves the button state and
	 * isLoadding as they are.
	 */
	public Runnable handler_Post1 = new Runnable() {
		public void run() {
			Toast.makeText(getApplication(), "请重新连接网络或到信号较好地方处，以快速定位！", Toast.LENGTH_LONG).show();
			myLocationText.setText("您当前的位置：请确定网络畅通后重新定位！");
			progressbar.setVisibility(View.GONE);
			mMapManager.getLocationManager().removeUpdates(mLocationListener);
			mMapManager.stop();
		}
	};

	private class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				try {
					// Degrees are scaled by 1E6 and truncated, e.g. latitude 39.9151238 gives
					// 39915123.
					GeoPoint gp = new GeoPoint((int) (location.getLatitude() * 1E6), 
							                   (int) (location.getLongitude() * 1E6));
					myPoint = gp;
					// The address arrives later in SearchListener.onGetAddrResult, which also ends
					// locating.
					searchMyLocation.reverseGeocode(myPoint);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A null fix only shows a toast, so locating stays active and isLoadding stays
				// true.
				Toast.makeText(getApplication(), "网络错误！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private class SearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo info, int error) {
			// Code 0 shows info.strAddr. Code 100 and every other nonzero code show the failure
			// text, each with its own toast.
			if(error == 100){
				Toast.makeText(getApplication(), "抱歉，暂时未能定位您的位置。\n请于信号较好位置以重新定位", Toast.LENGTH_SHORT).show();
			    myLocationText.setText("您当前的位置:定位失败");
			    
			}else if(error == 0){
				myLocation = info.strAddr;
			    myLocationText.setText("您当前的位置: " + myLocation);
			}else {
				Toast.makeText(getApplication(), "网络错误了><!请重新连接网络！", Toast.LENGTH_SHORT).show();
			    myLocationText.setText("您当前的位置:定位失败");
			}
			// Every outcome stops locating after the first address result, so each relocate
			// request yields one address.
			removeLocationListener();
		}

		@Override
		public void onGetBusDetailResult(MKBusLineResult result, int error) {}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {}

		@Override
		public void onGetPoiDetailSearchResult(int type, int error) {}

		@Override
		public void onGetPoiResult(MKPoiResult result, int type, int error) {}

		@Override
		public void onGetRGCShareUrlResult(String url, int error) {}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult result, int error) {}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult result,
				int error) {}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult result,
				int error) {}

	}
}
