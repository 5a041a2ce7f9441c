// Stand-in for the Baidu map SDK: a marker on the map, shown by BaiduMap as a clickable ImageView.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	private final LatLng position;
	View view;

	Marker(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}
