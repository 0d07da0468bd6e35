// Stand-in for the Baidu map SDK (the my-location layer's look), which can't be had here: nothing is drawn.
package com.baidu.mapapi.map;

public final class MyLocationConfiguration {
	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {}

	public enum LocationMode { NORMAL, FOLLOWING, COMPASS }
}
