/*
 * Shows one map marker per shop, built once from the shop list, and hands marker taps to the
 * hosting BusinessParkActivity. The items are built before populate is called, because the overlay
 * reads size and createItem during populate. A tap on a marker focuses it, selects its index,
 * centres the map on it, opens the shop popup and shows a toast, while any map tap first hides the
 * popup.
 */
package fenvatro.middleware.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import fenvatro.middleware.bean.ShopClassifyBean;
import fenvatro.middleware.e14042818004085.BusinessParkActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加地图覆盖物
 *
 */
public class ShopOverlayItem extends ItemizedOverlay<OverlayItem> {
	// 定义覆盖物点集合
	private List<OverlayItem> mGeoList;
	// marker点
	private Drawable marker;
	private Context mContext;
	private List<ShopClassifyBean> shops;

	public ShopOverlayItem(Context context, Drawable marker,
			List<ShopClassifyBean> list) {
		// boundCenterBottom sets the drawable's bounds so that its bottom centre sits on the
		// point.
		super(boundCenterBottom(marker));
		this.marker = marker;
		mContext = context;
		shops = list;
		initGeoList();
		populate();
	}

	/**
	 * 加载覆盖物点集合
	 */
	private void initGeoList() {
		if (shops != null) {
			mGeoList = new ArrayList<OverlayItem>();
			// 构建点集合
			for (int i = 0; i < shops.size(); i++) {
				// The title argument is null and the shop title goes in as the snippet, which the
				// tap toast later displays.
				OverlayItem item = new OverlayItem(shops.get(i).getPoint(),
						null, shops.get(i).getTitle());
				mGeoList.add(item);
			}
		}
	}

	/**
	 * Calling populate again makes the overlay re-read size and createItem.
	 */
	public void updateOverlay() {
		populate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		super.draw(canvas, mapView, shadow);
		boundCenterBottom(marker);
	}

	@Override
	protected OverlayItem createItem(int index) {
		return mGeoList.get(index);
	}

	@Override
	public int size() {
		return mGeoList.size();
	}

	@Override
	protected boolean onTap(final int index) {
		setFocus(mGeoList.get(index));
		GeoPoint p = mGeoList.get(index).getPoint();
		// The context must be a BusinessParkActivity, or the cast throws ClassCastException. The
		// same index is used in mGeoList and shops, which share their order.
		BusinessParkActivity activity = (BusinessParkActivity) mContext;
		activity.setSelectionPosition(index);
		activity.animateTo(p);
		activity.showPopView(shops.get(index));
		Toast.makeText(mContext, mGeoList.get(index).getSnippet(),
				Toast.LENGTH_SHORT).show();
		return true;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		// Hides the popup before delegating to the superclass.
		BusinessParkActivity activity = (BusinessParkActivity) mContext;
		activity.hidePopView();
		return super.onTap(p, mapView);
	}
}
