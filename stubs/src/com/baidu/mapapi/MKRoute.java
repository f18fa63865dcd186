/*
 * Stand-in for the Baidu map SDK's route (com.baidu.mapapi.MKRoute): here one straight leg.
 */
package com.baidu.mapapi;

public class MKRoute {

	private final GeoPoint start;
	private final GeoPoint end;

	MKRoute(GeoPoint start, GeoPoint end) {
		this.start = start;
		this.end = end;
	}

	GeoPoint getStart() {
		return start;
	}

	GeoPoint getEnd() {
		return end;
	}

	/**
	 * Length in metres.
	 */
	public int getDistance() {
		return start.distanceTo(end);
	}
}
