/*
 * Stand-in for the Baidu map SDK's route end (com.baidu.mapapi.MKPlanNode).
 */
package com.baidu.mapapi;

public class MKPlanNode {
	public GeoPoint pt;
}
