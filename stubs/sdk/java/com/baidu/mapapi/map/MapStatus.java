// Stand-in for the Baidu map SDK (the map's camera), which can't be had here: the bound in view is derived from
// target and zoom, 720/2^zoom degrees either side (about a phone screen's worth).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatus {
	public final LatLng target;
	public final float zoom;
	public final LatLngBounds bound;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
		double half = halfSpan(zoom);
		bound = new LatLngBounds.Builder().include(new LatLng(target.latitude - half, target.longitude - half))
				.include(new LatLng(target.latitude + half, target.longitude + half)).build();
	}

	static double halfSpan(float zoom) {
		return 720 / Math.pow(2, zoom);
	}
}
