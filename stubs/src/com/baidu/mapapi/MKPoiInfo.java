/*
 * Stand-in for the Baidu map SDK's place record (com.baidu.mapapi.MKPoiInfo).
 */
package com.baidu.mapapi;

public class MKPoiInfo {
	public String name;
	public String address;
	public String phoneNum;
	public GeoPoint pt;
}
