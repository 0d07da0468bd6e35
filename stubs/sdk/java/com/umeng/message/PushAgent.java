// Stand-in for the Umeng push SDK (PushAgent), which can't be had here: one agent per app that registers with a new
// id, keeps aliases in memory and keeps the click handler it is given, so a test can deliver a notification click.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;
	private final Context app;
	private final Map<String, String> aliases = new HashMap<>();
	private boolean enabled;
	private String registrationId;
	private UmengNotificationClickHandler clickHandler;

	private PushAgent(Context app) {
		this.app = app;
	}

	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.app != app) instance = new PushAgent(app);
		return instance;
	}

	public void setDebugMode(boolean debug) {}

	public void setPushCheck(boolean check) {}

	public void setMergeNotificaiton(boolean merge) {}

	public void onAppStart() {}

	public void enable() {
		enable(null);
	}

	/** Registers; the callback gets the registration id on the main thread after the current message. */
	public void enable(final IUmengRegisterCallback callback) {
		enabled = true;
		if (registrationId == null) registrationId = UUID.randomUUID().toString().replace("-", "");
		final String id = registrationId;
		if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onRegistered(id));
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isRegistered() {
		return registrationId != null;
	}

	public String getRegistrationId() {
		return registrationId == null ? "" : registrationId;
	}

	public synchronized boolean addAlias(String alias, String aliasType) {
		aliases.put(aliasType, alias);
		return true;
	}

	public synchronized boolean removeAlias(String alias, String aliasType) {
		aliases.remove(aliasType, alias);
		return true;
	}

	/** The alias last added for this type, or null. */
	public synchronized String getAlias(String aliasType) {
		return aliases.get(aliasType);
	}

	public void setMessageHandler(UmengMessageHandler handler) {}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return clickHandler;
	}
}
