/*
 * Stand-in for the Baidu map SDK's search service (com.baidu.mapapi.MKSearch), which no registry
 * serves. It searches the places of places.json beside it; every answer reaches the listener
 * later on the main looper, error 0 with a result and 100 when nothing is found.
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MKSearch {

	private static int poiPageCapacity = 10;
	private static List<Place> places;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public static int setPoiPageCapacity(int capacity) {
		poiPageCapacity = capacity;
		return capacity;
	}

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/**
	 * Places whose name, address or category words hold the key, within radius metres of the
	 * point, nearest first, at most a page of them.
	 */
	public int poiSearchNearBy(String key, final GeoPoint point, int radius) {
		ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		for (Place place : nearestFirst(point))
			if (key != null && place.matches(key) && place.info.pt.distanceTo(point) <= radius
					&& found.size() < poiPageCapacity)
				found.add(place.info);
		final MKPoiResult result = found.isEmpty() ? null : new MKPoiResult(found);
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onGetPoiResult(result, 0, result == null ? 100 : 0);
			}
		});
		return 0;
	}

	/**
	 * The address of the nearest place within 5 km; none farther off.
	 */
	public int reverseGeocode(GeoPoint point) {
		List<Place> all = nearestFirst(point);
		final MKAddrInfo result = all.isEmpty() || all.get(0).info.pt.distanceTo(point) > 5000 ? null : new MKAddrInfo();
		if (result != null)
			result.strAddr = all.get(0).info.address;
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onGetAddrResult(result, result == null ? 100 : 0);
			}
		});
		return 0;
	}

	/**
	 * One straight route from start to end.
	 */
	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKDrivingRouteResult result = start.pt == null || end.pt == null ? null
				: new MKDrivingRouteResult(new MKRoutePlan(new MKRoute(start.pt, end.pt)));
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(result, result == null ? 100 : 0);
			}
		});
		return 0;
	}

	private void answer(final Runnable call) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					call.run();
			}
		});
	}

	private static List<Place> nearestFirst(final GeoPoint point) {
		List<Place> sorted = new ArrayList<Place>(places());
		Collections.sort(sorted, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return a.info.pt.distanceTo(point) - b.info.pt.distanceTo(point);
			}
		});
		return sorted;
	}

	private static synchronized List<Place> places() {
		if (places == null) {
			places = new ArrayList<Place>();
			try {
				InputStream in = MKSearch.class.getResourceAsStream("places.json");
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
				in.close();
				JSONArray array = new JSONArray(out.toString("UTF-8"));
				for (int i = 0; i < array.length(); i++)
					places.add(new Place(array.getJSONObject(i)));
			} catch (Exception e) {
				throw new IllegalStateException("places.json of the map stand-in is unreadable", e);
			}
		}
		return places;
	}

	private static class Place {
		final MKPoiInfo info = new MKPoiInfo();
		final String words;

		Place(JSONObject json) throws Exception {
			info.name = json.getString("name");
			info.address = json.getString("address");
			info.phoneNum = json.optString("phone", "");
			info.pt = new GeoPoint((int) (json.getDouble("lat") * 1E6), (int) (json.getDouble("lng") * 1E6));
			words = json.getString("words");
		}

		boolean matches(String key) {
			return info.name.contains(key) || info.address.contains(key) || words.contains(key);
		}
	}
}
