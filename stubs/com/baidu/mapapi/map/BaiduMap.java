// Stand-in for the Baidu map SDK: keeps the markers it is given and shows each as a small clickable ImageView
// in the MapView (a tap calls the OnMarkerClickListener), placed by a plain projection around the map status
// centre; an info window shows its view there, a tap on it calls its listener. Location layer calls are kept.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView mapView;
	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus status = new MapStatus.Builder().build();
	private InfoWindow infoWindow;
	private OnMarkerClickListener markerClickListener;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;

	BaiduMap(MapView mapView) {
		this.mapView = mapView;
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public Marker addOverlay(OverlayOptions options) {
		MarkerOptions o = (MarkerOptions) options;
		final Marker marker = new Marker(o.position);
		ImageView v = new ImageView(mapView.getContext());
		if (o.icon != null)
			v.setImageResource(o.icon.resId);
		v.setOnClickListener(x -> {
			if (markerClickListener != null)
				markerClickListener.onMarkerClick(marker);
		});
		marker.view = v;
		markers.add(marker);
		add(v);
		return marker;
	}

	public void clear() {
		for (Marker m : markers)
			mapView.removeView(m.view);
		markers.clear();
		hideInfoWindow();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		View v = window.bitmap.view;
		if (v.getParent() != null)
			((FrameLayout) v.getParent()).removeView(v);
		if (window.listener != null)
			v.setOnClickListener(x -> window.listener.onInfoWindowClick());
		add(v);
	}

	public void hideInfoWindow() {
		if (infoWindow != null)
			mapView.removeView(infoWindow.bitmap.view);
		infoWindow = null;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		status = update.status;
		mapView.requestLayout();
	}

	/**
	 * Only stored: this stub draws no location dot, unlike the Baidu SDK, which shows the user's
	 * position on the map while the layer is enabled.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	private void add(View v) {
		mapView.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	void place(int width, int height) {
		for (Marker m : markers)
			place(m.view, m.getPosition(), 0, width, height);
		if (infoWindow != null)
			place(infoWindow.bitmap.view, infoWindow.position, infoWindow.yOffset, width, height);
	}

	// Bottom centre of the view on the point: pixels per degree as a 256-pixel world tile at this zoom.
	private void place(View v, LatLng p, int yOffset, int width, int height) {
		// Latitude is mapped linearly here, unlike the Mercator projection the Baidu map uses, so
		// markers far north or south of the centre drift from their real spot.
		double scale = 256 * Math.pow(2, status.zoom) / 360;
		int x = width / 2 + (int) ((p.longitude - status.target.longitude) * scale);
		int y = height / 2 - (int) ((p.latitude - status.target.latitude) * scale) + yOffset;
		int w = v.getMeasuredWidth();
		v.layout(x - w / 2, y - v.getMeasuredHeight(), x - w / 2 + w, y);
	}
}
