// Stand-in for the Baidu location SDK (location listener), which can't be had here.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
