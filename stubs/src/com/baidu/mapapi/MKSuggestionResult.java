/*
 * Stand-in for the Baidu map SDK's MKSuggestionResult: the app's listeners take it, no search here makes one.
 */
package com.baidu.mapapi;

public class MKSuggestionResult {
}
