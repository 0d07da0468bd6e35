// Stand-in for the Baidu map SDK (the user's position on the map), which can't be had here.
package com.baidu.mapapi.map;

public final class MyLocationData {
	public final double latitude, longitude;

	private MyLocationData(Builder b) {
		latitude = b.latitude;
		longitude = b.longitude;
	}

	public static final class Builder {
		private double latitude, longitude;

		public Builder latitude(double v) { latitude = v; return this; }

		public Builder longitude(double v) { longitude = v; return this; }

		public Builder accuracy(float v) { return this; }

		public Builder direction(float v) { return this; }

		public MyLocationData build() { return new MyLocationData(this); }
	}
}
