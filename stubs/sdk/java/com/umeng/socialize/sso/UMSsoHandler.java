// Stand-in for the Umeng social SDK (a platform sign-in handler), which can't be had here.
package com.umeng.socialize.sso;

import android.content.Intent;

public interface UMSsoHandler {
	void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
