// Stand-in for the Baidu search SDK (a place found), which can't be had here.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name, address;
	public LatLng location;
}
