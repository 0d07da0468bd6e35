// Stand-in for the Umeng push SDK (notification click handler), which can't be had here: launchApp opens the
// launcher activity with the message's extras; the other defaults do nothing.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

import java.util.Map;

public class UmengNotificationClickHandler {
	public void launchApp(Context context, UMessage msg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null) return;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (msg.extra != null) {
			for (Map.Entry<String, String> e : msg.extra.entrySet()) intent.putExtra(e.getKey(), e.getValue());
		}
		context.startActivity(intent);
	}

	public void openUrl(Context context, UMessage msg) {}

	public void openActivity(Context context, UMessage msg) {}

	public void dealWithCustomAction(Context context, UMessage msg) {}
}
