/*
 * Stand-in for the Baidu map SDK's search result overlay (com.baidu.mapapi.PoiOverlay): one red
 * marker per place.
 */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay extends ItemizedOverlay<OverlayItem> {

	private List<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public PoiOverlay(Activity activity, MapView mapView) {
		super(marker());
	}

	private static ShapeDrawable marker() {
		ShapeDrawable marker = new ShapeDrawable(new OvalShape());
		marker.getPaint().setColor(Color.rgb(0xE5, 0x39, 0x35));
		marker.setIntrinsicWidth(24);
		marker.setIntrinsicHeight(24);
		return (ShapeDrawable) boundCenterBottom(marker);
	}

	public void setData(List<MKPoiInfo> pois) {
		this.pois = pois;
		populate();
	}

	@Override
	protected OverlayItem createItem(int index) {
		MKPoiInfo poi = pois.get(index);
		return new OverlayItem(poi.pt, poi.name, poi.address);
	}

	@Override
	public int size() {
		return pois.size();
	}
}
