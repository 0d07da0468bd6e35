// Stand-in for the Baidu map SDK (what addOverlay takes), which can't be had here.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
