// Stand-in for the Umeng social SDK (share service), which can't be had here: openShare offers the share content
// to the system's share targets (ACTION_SEND, text/plain, through a chooser); no sign-in handlers are registered.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMSocialService {
	private final Config config = new Config();
	private String content;

	public Config getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		this.content = content;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(Intent.createChooser(send, "分享到"));
	}

	public static class Config {
		public UMSsoHandler getSsoHandler(int requestCode) {
			return null;
		}
	}
}
