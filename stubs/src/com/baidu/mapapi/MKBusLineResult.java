/*
 * Stand-in for the Baidu map SDK's MKBusLineResult: the app's listeners take it, no search here makes one.
 */
package com.baidu.mapapi;

public class MKBusLineResult {
}
