/*
 * Shows shops near the user on a map or as a list, with a button to switch between them. Each
 * location fix centers the map (first fix only) and starts a thread that fetches nearby shops. The
 * handler parses the reply on the main thread, replaces the shared shops list, rebuilds the list
 * adapter and swaps in a new StoreOverlay. Tapping a list row or a marker calls showAddress, which
 * fetches the shop detail in the background and posts the address back for a dialog.
 */
package fenvatro.middleware.more;

import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;

import fenvatro.middleware.app.FenvatroApp;
import fenvatro.middleware.bean.ShopClassifyBean;
import fenvatro.middleware.e14042818004085.R;
import fenvatro.middleware.util.HttpUtils;
import fenvatro.middleware.util.Parse;
import fenvatro.middleware.util.UrlAddr;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 更多——门店地图：用户附近的门店，在地图上或以列表显示，点击门店显示它的地址
 */
public class ShopMapActivity extends MapActivity {

	private BMapManager mMapManager;
	private MapView mapView;
	private ListView listView;
	private Button changeButton;
	private MyLocationOverlay mLocationOverlay;
	private StoreOverlay storeOverlay;
	private List<ShopClassifyBean> shops;
	/**
	 * Only the first fix recenters the map, so later fixes do not pull it away from where the user
	 * has panned.
	 */
	private boolean isFirstMove = true;

	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(final Location location) {
			if (location == null)
				return;
			if (isFirstMove) {
				mapView.getController().setCenter(new GeoPoint((int) (location.getLatitude() * 1E6),
						(int) (location.getLongitude() * 1E6)));
				isFirstMove = false;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Locale.US keeps a dot as the decimal separator, giving text like
					// 31.230000,121.470000 whatever the device language. The reply goes to the
					// handler as is, and the handler treats an empty one as a network failure.
					String result = HttpUtils.doGet(UrlAddr.getBusinessParkList(String.format(Locale.US, "%f,%f",
							location.getLatitude(), location.getLongitude()), "2000"));
					handler.obtainMessage(0, result).sendToTarget();
				}
			}).start();
		}
	};

	/**
	 * 0 门店列表（obj为服务器的回复），1 门店地址（obj为地址）
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				View view = LayoutInflater.from(ShopMapActivity.this).inflate(R.layout.map_dialog, null);
				((TextView) view.findViewById(R.id.address)).setText((String) msg.obj);
				new AlertDialog.Builder(ShopMapActivity.this).setView(view)
						.setPositiveButton(R.string.ensure, null).show();
				return;
			}
			String result = (String) msg.obj;
			if (TextUtils.isEmpty(result)) {
				FenvatroApp.getInstance().ShowToast(getString(R.string.net_error));
				return;
			}
			// A null parse means the data is unusable; an empty list is still applied, which
			// clears the list and the markers.
			List<ShopClassifyBean> found = Parse.ParseShopClassify(result);
			if (found == null) {
				FenvatroApp.getInstance().ShowToast(getString(R.string.data_error));
				return;
			}
			if (found.isEmpty())
				FenvatroApp.getInstance().ShowToast("没有找到附近的商家");
			// shops must be set before the overlay is built, because StoreOverlay's constructor
			// calls populate, which reads shops through size and createItem.
			shops = found;
			ArrayList<String> names = new ArrayList<String>();
			for (ShopClassifyBean shop : shops)
				names.add(shop.getTitle());
			listView.setAdapter(new ArrayAdapter<String>(ShopMapActivity.this,
					android.R.layout.simple_list_item_1, names));
			// The old overlay is removed first, so markers do not pile up across location updates.
			if (storeOverlay != null)
				mapView.getOverlays().remove(storeOverlay);
			storeOverlay = new StoreOverlay(getResources().getDrawable(R.drawable.map_lbs_icon));
			mapView.getOverlays().add(storeOverlay);
			mapView.invalidate();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_store_place);
		FrameLayout container = (FrameLayout) findViewById(R.id.container);
		// Adding the map at index 0 places it beneath the list and the button in the FrameLayout.
		View map = LayoutInflater.from(this).inflate(R.layout.map, container, false);
		container.addView(map, 0);
		mapView = (MapView) map.findViewById(R.id.bmapView);
		listView = (ListView) findViewById(R.id.map_listview);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows come from shops in order, so the position indexes shops directly.
				showAddress(shops.get(position));
			}
		});
		changeButton = (Button) findViewById(R.id.changeButton);
		changeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list's visibility decides the mode, and the map and the list are always
				// shown opposite each other.
				boolean showList = listView.getVisibility() != View.VISIBLE;
				listView.setVisibility(showList ? View.VISIBLE : View.GONE);
				mapView.setVisibility(showList ? View.GONE : View.VISIBLE);
				changeButton.setText(showList ? R.string.mode_map : R.string.mode_list);
			}
		});
		mMapManager = FenvatroApp.getInstance().getMapManager();
		super.initMapActivity(mMapManager);
		mapView.getController().setZoom(15);
		mLocationOverlay = new MyLocationOverlay(this, mapView);
		mapView.getOverlays().add(mLocationOverlay);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Location updates and the my-location overlay run only while the activity is resumed;
		// onPause undoes them in reverse order before stopping the manager.
		mMapManager.start();
		mMapManager.getLocationManager().requestLocationUpdates(locationListener);
		mLocationOverlay.enableMyLocation();
	}

	@Override
	protected void onPause() {
		mMapManager.getLocationManager().removeUpdates(locationListener);
		mLocationOverlay.disableMyLocation();
		mMapManager.stop();
		super.onPause();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	/**
	 * 门店详情里才有地址
	 */
	private void showAddress(final ShopClassifyBean shop) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ArrayList<ShopClassifyBean> detail = Parse.ParseShopDetail(HttpUtils.doGet(UrlAddr
						.getStoreInfo(shop.getId())));
				// A missing or empty detail yields the data_error text. Otherwise the dialog text
				// is the title, a newline, then the first detail's address.
				String address = detail == null || detail.isEmpty() ? getString(R.string.data_error)
						: shop.getTitle() + "\n" + detail.get(0).getAddress();
				handler.obtainMessage(1, address).sendToTarget();
			}
		}).start();
	}

	private class StoreOverlay extends ItemizedOverlay<OverlayItem> {

		private StoreOverlay(Drawable marker) {
			// boundCenterBottom puts the marker's bottom center on each shop's point.
			super(boundCenterBottom(marker));
			populate();
		}

		@Override
		protected OverlayItem createItem(int index) {
			return new OverlayItem(shops.get(index).getPoint(), shops.get(index).getTitle(), null);
		}

		@Override
		public int size() {
			return shops.size();
		}

		@Override
		protected boolean onTap(int index) {
			setFocus(getItem(index));
			showAddress(shops.get(index));
			return true;
		}
	}
}
