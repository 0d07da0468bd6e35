// Stand-in for the Baidu map SDK (a camera change), which can't be had here: a new target, zoom, or bounds to fit.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdate {
	private final LatLng target;
	private final float zoom;
	private final LatLngBounds bounds;

	MapStatusUpdate(LatLng target, float zoom, LatLngBounds bounds) {
		this.target = target;
		this.zoom = zoom;
		this.bounds = bounds;
	}

	MapStatus apply(MapStatus s) {
		if (bounds != null) {
			double half = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
					bounds.northeast.longitude - bounds.southwest.longitude) / 2;
			// The largest zoom (3 to 21) whose view still holds the bounds.
			float z = 21;
			while (z > 3 && MapStatus.halfSpan(z) < half) z--;
			return new MapStatus(bounds.getCenter(), z);
		}
		return new MapStatus(target != null ? target : s.target, Float.isNaN(zoom) ? s.zoom : zoom);
	}
}
