// Stand-in for the Baidu location SDK: one fix, read from an Android Location.
package com.baidu.location;

import android.location.Location;

public class BDLocation {
	private final Location l;

	BDLocation(Location l) {
		this.l = l;
	}

	public double getLatitude() {
		return l.getLatitude();
	}

	public double getLongitude() {
		return l.getLongitude();
	}

	public float getRadius() {
		return l.getAccuracy();
	}
}
