// Stand-in for the Baidu location SDK (LocationClient, the device's position), which can't be had here: the last
// known location of Android's LocationManager (GPS, else network), the city from Geocoder; delivered on the main
// thread right after start() and then every scan span (when at least 1000 ms) until stop(). No fix, no delivery.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final Runnable tick = this::tick;
	private LocationClientOption option = new LocationClientOption();

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		main.removeCallbacks(tick);
		main.post(tick);
	}

	public void stop() {
		main.removeCallbacks(tick);
	}

	private void tick() {
		BDLocation fix = locate();
		if (fix != null) {
			for (BDLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(fix);
		}
		if (option.scanSpan >= 1000) main.postDelayed(tick, option.scanSpan);
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location loc = null;
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			try {
				if (loc == null && manager != null) loc = manager.getLastKnownLocation(provider);
			} catch (SecurityException | IllegalArgumentException e) {
				// Not allowed or no such provider: try the next.
			}
		}
		if (loc == null) return null;
		String city = null;
		if (option.needAddress && Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
				if (found != null && !found.isEmpty()) city = found.get(0).getLocality();
			} catch (Exception e) {
				// The geocoder did not answer: a fix without a city.
			}
		}
		return new BDLocation(loc.getLatitude(), loc.getLongitude(), loc.getAccuracy(), city);
	}
}
