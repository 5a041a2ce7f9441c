// Stand-in for the Baidu location SDK: the client's options; only the scan span matters here.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean open) {
	}

	/**
	 * The coordinate type is ignored in this stub, so fixes keep Android's raw latitude and
	 * longitude, unlike the Baidu SDK, which converts them to the type set here.
	 */
	public void setCoorType(String type) {
	}

	public void setPriority(int priority) {
	}

	public void setScanSpan(int ms) {
		scanSpan = ms;
	}
}
