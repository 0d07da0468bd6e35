// Stand-in for the Umeng push SDK (registration callback), which can't be had here.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
