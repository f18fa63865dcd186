/*
 * Stand-in for the Baidu map SDK's route overlay (com.baidu.mapapi.RouteOverlay): the route as a
 * line from its start to its end.
 */
package com.baidu.mapapi;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

public class RouteOverlay extends Overlay {

	private MKRoute route;

	public RouteOverlay(Activity activity, MapView mapView) {
	}

	public void setData(MKRoute route) {
		this.route = route;
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		if (route == null)
			return;
		Point start = mapView.getProjection().toPixels(route.getStart(), null);
		Point end = mapView.getProjection().toPixels(route.getEnd(), null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.rgb(0x43, 0xA0, 0x47));
		paint.setStrokeWidth(6);
		canvas.drawLine(start.x, start.y, end.x, end.y, paint);
		canvas.drawCircle(start.x, start.y, 8, paint);
		canvas.drawCircle(end.x, end.y, 8, paint);
	}
}
