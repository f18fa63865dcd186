/*
 * Stand-in for the Baidu map SDK's location service (com.baidu.mapapi.MKLocationManager), which
 * no registry serves. The fixes come from Android's LocationManager (gps and network); while the
 * BMapManager is started they go to every requesting listener, always later on the main looper,
 * the last known fix first.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {

	private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

	private final LocationManager system;
	private final BMapManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private boolean listening;

	private final android.location.LocationListener systemListener = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	MKLocationManager(Context context, BMapManager manager) {
		this.system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		this.manager = manager;
	}

	public boolean requestLocationUpdates(LocationListener listener) {
		if (!listeners.contains(listener))
			listeners.add(listener);
		update();
		if (manager.isStarted()) {
			final Location last = lastKnown();
			if (last != null)
				post(listener, last);
		}
		return true;
	}

	public boolean removeUpdates(LocationListener listener) {
		listeners.remove(listener);
		update();
		return true;
	}

	/**
	 * The SDK's minimum and maximum seconds between fixes; Android's own pace is kept here.
	 */
	public void setNotifyInternal(int maxSeconds, int minSeconds) {
	}

	/**
	 * Listens to Android while the manager is started and somebody listens here.
	 */
	void update() {
		boolean wanted = manager.isStarted() && !listeners.isEmpty();
		if (wanted == listening)
			return;
		listening = wanted;
		if (wanted) {
			for (String provider : PROVIDERS)
				if (system.getProvider(provider) != null)
					system.requestLocationUpdates(provider, 0, 0, systemListener, Looper.getMainLooper());
		} else {
			system.removeUpdates(systemListener);
		}
	}

	Location lastKnown() {
		Location best = null;
		for (String provider : PROVIDERS) {
			Location location = system.getProvider(provider) == null ? null : system.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime()))
				best = location;
		}
		return best;
	}

	private void deliver(Location location) {
		if (!manager.isStarted())
			return;
		for (LocationListener listener : new ArrayList<LocationListener>(listeners))
			post(listener, location);
	}

	private void post(final LocationListener listener, final Location location) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (manager.isStarted() && listeners.contains(listener))
					listener.onLocationChanged(location);
			}
		});
	}
}
