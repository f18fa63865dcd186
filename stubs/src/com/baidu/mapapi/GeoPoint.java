/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi), which no registry serves: a point in
 * microdegrees (E6).
 */
package com.baidu.mapapi;

public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}

	/**
	 * Great-circle distance in metres (spherical law of cosines, the radius the app's DistanceUtil
	 * uses).
	 */
	int distanceTo(GeoPoint other) {
		double ns1 = Math.toRadians(latitudeE6 / 1E6), ns2 = Math.toRadians(other.latitudeE6 / 1E6);
		double dew = Math.toRadians(longitudeE6 / 1E6 - other.longitudeE6 / 1E6);
		double cos = Math.sin(ns1) * Math.sin(ns2) + Math.cos(ns1) * Math.cos(ns2) * Math.cos(dew);
		return (int) (6370693.5 * Math.acos(Math.max(-1.0, Math.min(1.0, cos))));
	}
}
