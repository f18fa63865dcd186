/*
 * Stand-in for the Baidu map SDK's map screen base (com.baidu.mapapi.MapActivity): an Activity
 * bound to the app's BMapManager.
 */
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	private BMapManager mapManager;

	public boolean initMapActivity(BMapManager manager) {
		mapManager = manager;
		return manager != null;
	}

	BMapManager getMapManager() {
		return mapManager;
	}

	protected abstract boolean isRouteDisplayed();
}
