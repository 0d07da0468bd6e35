// Stand-in for the Umeng update SDK (update listener), which can't be had here.
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int statusCode, UpdateResponse response);
}
