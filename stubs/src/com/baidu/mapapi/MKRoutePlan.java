/*
 * Stand-in for the Baidu map SDK's route plan (com.baidu.mapapi.MKRoutePlan): here one route.
 */
package com.baidu.mapapi;

public class MKRoutePlan {

	private final MKRoute route;

	MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	public MKRoute getRoute(int index) {
		if (index != 0)
			throw new IndexOutOfBoundsException("one route in this plan");
		return route;
	}
}
