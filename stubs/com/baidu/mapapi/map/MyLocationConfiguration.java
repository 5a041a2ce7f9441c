// Stand-in for the Baidu map SDK: only its LocationMode type is named by the app.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		NORMAL, FOLLOWING, COMPASS
	}
}
