/*
 * Ties a map position to a Baidu Map marker and its display text. Equality and hash use only
 * latLng, so two entries at the same position match in sets or map keys whatever their other
 * fields hold.
 */
package com.welsaro.automarket.user.app.http.model.aiche;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

/**
 * marker信息
 */
public class MarkerData {
    public LatLng latLng;
    public Marker marker;
    public String name;
    public String address;
    public String phone;
    public int index;
    public String distance;

    @Override
    public int hashCode() {
        // With a null latLng: result = 31 * 1 + 0 = 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((latLng == null) ? 0 : latLng.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance never equals a MarkerData.
        if (getClass() != obj.getClass()) {
            return false;
        }
        MarkerData other = (MarkerData) obj;
        // Two null positions count as equal.
        if (latLng == null) {
            if (other.latLng != null) {
                return false;
            }
        } else if (!latLng.equals(other.latLng)) {
            return false;
        }
        return true;
    }
}
