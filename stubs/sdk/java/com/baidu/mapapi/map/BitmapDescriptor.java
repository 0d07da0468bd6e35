// Stand-in for the Baidu map SDK (a marker image), which can't be had here: the stand-in map draws nothing.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	BitmapDescriptor() {}
}
