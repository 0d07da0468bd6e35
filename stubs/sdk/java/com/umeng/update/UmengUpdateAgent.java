// Stand-in for the Umeng update SDK (UmengUpdateAgent), which can't be had here: a vendor update service; every
// check answers "no update" (status 1) through the update listener after the current main-thread message.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setDefault() {
		listener = null;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {}

	public static void setDeltaUpdate(boolean delta) {}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	/** No dialog is ever shown, so this listener is never called. */
	public static void setDialogListener(UmengDialogButtonListener dialogListener) {}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) listener.onUpdateReturned(1, null);
		});
	}

	public static void forceUpdate(Context context) {
		update(context);
	}
}
