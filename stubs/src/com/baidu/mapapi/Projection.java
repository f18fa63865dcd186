/*
 * Stand-in for the Baidu map SDK's screen projection: a flat map around the MapView's centre,
 * 256 * 2^zoom pixels to 360 degrees.
 */
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	private double pixelsPerDegree() {
		// Treats latitude like longitude, unlike the Baidu SDK's Mercator projection, which
		// stretches latitude toward the poles.
		return 256 * Math.pow(2, mapView.getZoomLevel()) / 360.0;
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null)
			out = new Point();
		GeoPoint center = mapView.getMapCenter();
		double ppd = pixelsPerDegree();
		out.x = (int) Math.round(mapView.getWidth() / 2.0 + (point.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * ppd);
		out.y = (int) Math.round(mapView.getHeight() / 2.0 - (point.getLatitudeE6() - center.getLatitudeE6()) / 1E6 * ppd);
		return out;
	}

	public GeoPoint fromPixels(int x, int y) {
		GeoPoint center = mapView.getMapCenter();
		double ppd = pixelsPerDegree();
		return new GeoPoint((int) (center.getLatitudeE6() - (y - mapView.getHeight() / 2.0) / ppd * 1E6),
				(int) (center.getLongitudeE6() + (x - mapView.getWidth() / 2.0) / ppd * 1E6));
	}
}
