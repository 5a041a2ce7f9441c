// Stand-in for the Baidu location SDK: start() hands each listener the last known location of Android's
// LocationManager (GPS, else network) on the main thread, again every scan span (>= 1000 ms) until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager lm;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private int span;
	private boolean started;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (l == null)
				l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			// With no last known fix, listeners get no call at all in this stub, unlike the Baidu
			// SDK, which still calls back with a location whose type marks the failure.
			if (l != null) {
				BDLocation b = new BDLocation(l);
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					listener.onReceiveLocation(b);
			}
			if (started && span >= 1000)
				handler.postDelayed(this, span);
		}
	};

	public LocationClient(Context context) {
		lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener l) {
		listeners.add(l);
	}

	public void unRegisterLocationListener(BDLocationListener l) {
		listeners.remove(l);
	}

	public void setLocOption(LocationClientOption option) {
		span = option.scanSpan;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(tick);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}
}
