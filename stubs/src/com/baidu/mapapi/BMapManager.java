/*
 * Stand-in for the Baidu map SDK's engine (com.baidu.mapapi.BMapManager), which no registry
 * serves. Any key is accepted; while started, its location manager hands on the fixes of
 * Android's LocationManager.
 */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {

	private final MKLocationManager locationManager;
	private boolean started;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context.getApplicationContext(), this);
	}

	/**
	 * @param listener the SDK's general listener; nothing is reported to it here
	 */
	public boolean init(String strKey, Object listener) {
		return true;
	}

	public boolean start() {
		started = true;
		locationManager.update();
		return true;
	}

	public boolean stop() {
		started = false;
		locationManager.update();
		return true;
	}

	public void destroy() {
		stop();
	}

	boolean isStarted() {
		return started;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}
}
