/*
 * Stand-in for the Baidu map SDK's driving search result (com.baidu.mapapi.MKDrivingRouteResult):
 * here one plan.
 */
package com.baidu.mapapi;

public class MKDrivingRouteResult {

	private final MKRoutePlan plan;

	MKDrivingRouteResult(MKRoutePlan plan) {
		this.plan = plan;
	}

	public MKRoutePlan getPlan(int index) {
		if (index != 0)
			throw new IndexOutOfBoundsException("one plan in this result");
		return plan;
	}
}
