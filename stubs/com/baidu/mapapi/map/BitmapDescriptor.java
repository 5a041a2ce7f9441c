// Stand-in for the Baidu map SDK: an image for the map, kept as a drawable id or as a view.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	final int resId;
	final View view;

	BitmapDescriptor(int resId, View view) {
		this.resId = resId;
		this.view = view;
	}
}
