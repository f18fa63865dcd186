/*
 * Stand-in for the Baidu map SDK's "you are here" overlay (com.baidu.mapapi.MyLocationOverlay):
 * a blue dot at the last fix of Android's LocationManager while enabled.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

public class MyLocationOverlay extends Overlay {

	private final MapView mapView;
	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
			mapView.invalidate();
		}
	};
	private BMapManager manager;
	private GeoPoint myLocation;

	public MyLocationOverlay(Context context, MapView mapView) {
		this.mapView = mapView;
		if (context instanceof MapActivity)
			manager = ((MapActivity) context).getMapManager();
	}

	public boolean enableMyLocation() {
		if (manager == null)
			return false;
		manager.getLocationManager().requestLocationUpdates(listener);
		return true;
	}

	public void disableMyLocation() {
		if (manager != null)
			manager.getLocationManager().removeUpdates(listener);
	}

	/** The stand-in has no compass. */
	public void disableCompass() {
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (myLocation == null)
			return;
		Point at = mapView.getProjection().toPixels(myLocation, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
		// The position shows as a fixed 8-pixel dot, drawn only once a first fix has arrived,
		// where the SDK's overlay draws its own location marker image.
		canvas.drawCircle(at.x, at.y, 8, paint);
	}
}
