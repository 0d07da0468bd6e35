/*
 * Wraps one private SharedPreferences file with static typed getters and setters, and builds app
 * state on top of it. That state covers the search history set, the login and user models stored
 * as JSON through GsonUtils, the 4S shop keyword and the am_token that ForwardUtil reads. The file
 * is opened when the class loads, so App.context() must already work. Setters use apply, so writes
 * reach disk asynchronously, but the in-memory values are visible at once.
 */
package com.welsaro.automarket.user.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welsaro.automarket.user.app.App;
import com.welsaro.automarket.user.app.http.model.home.LoginModel;
import com.welsaro.automarket.user.app.http.model.mine.UserInfoModel;
import com.ixmelix.app.lib.utils.ValidateUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@SuppressLint("NewApi")
public class PreferenceUtils {

	/**
	 * sharedpreference文件名
	 */
	public static final String PREF_NAME = "antomarket_foruser";

	private static SharedPreferences preference = App.context()
			.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

	@SuppressLint("NewApi")
	public static void clear() {
		// Removes every key in this file, including the token and the stored models.
		preference.edit().clear().apply();
	}

	public static boolean contains(String key) {
		return preference.contains(key);
	}

	public static SharedPreferences.Editor edit() {
		return preference.edit();
	}

	public static Map<String, ?> getAll() {
		return preference.getAll();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return preference.getBoolean(key, defValue);
	}

	public static float getFloat(String key, float defValue) {
		return preference.getFloat(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return preference.getInt(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		return preference.getLong(key, defValue);
	}

	public static String getString(String key, String defValue) {
		return preference.getString(key, defValue);
	}

	@SuppressLint("NewApi")
	public static Set<String> getStringSet(String key, Set<String> defValue) {
		return preference.getStringSet(key, defValue);
	}

	public static void remove(String key) {
		preference.edit().remove(key).apply();
	}

	public static void set(String key, float value) {
		preference.edit().putFloat(key, value).apply();
	}

	public static void set(String key, int value) {
		preference.edit().putInt(key, value).apply();
	}

	public void set(String key, long value) {
		preference.edit().putLong(key, value).apply();
	}

	public static void set(String key, String value) {
		preference.edit().putString(key, value).apply();
	}

	public static void set(String key, Set<String> value) {
		preference.edit().putStringSet(key, value).apply();
	}

	public static void set(String key, boolean value) {
		preference.edit().putBoolean(key, value).apply();
	}

	/**
	 * 添加搜索记录
	 */
	public static void addSearchKeyToHistory(String search) {
		// copy, the set returned by SharedPreferences must not be modified
		Set<String> set = new HashSet<String>(getStringSet(ShareKey.search_store_history,
				new HashSet<String>()));
		// Being a set, repeated searches are stored once and insertion order is not kept.
		set.add(search);
		set(ShareKey.search_store_history, set);
	}

	public static Set<String> getSearchStoreHistory() {
		Set<String> set = getStringSet(ShareKey.search_store_history,
				new HashSet<String>());
		return set;
	}

	/**
	 * 清空搜索记录
	 */
	public static void clearSearchStoreHistory() {
		set(ShareKey.search_store_history, new HashSet<String>());
	}

	public static void setUserInfo(UserInfoModel userinfo) {
		if (ValidateUtil.isValidate(userinfo)) {
			// An invalid model is stored as "". getUserInfo treats that as empty and returns null.
			String json = GsonUtils.toString(userinfo);
			set(ShareKey.userinfo, json);
		} else {
			set(ShareKey.userinfo, "");
		}
	}

	public static UserInfoModel getUserInfo() {
		String json = getString(ShareKey.userinfo, null);
		UserInfoModel userinfo = null;
		if (!TextUtils.isEmpty(json)) {
			// Returns null when nothing is stored or the stored value is "".
			userinfo = GsonUtils.parse(json, UserInfoModel.class);
		}
		return userinfo;
	}

	public static void setLoginModel(LoginModel model) {
		if (ValidateUtil.isValidate(model)) {
			String json = GsonUtils.toString(model);
			// The token is also saved under its own key, so getAm_token and ForwardUtil can read
			// it without parsing the JSON. An invalid model clears only loginModel and leaves any
			// earlier token in place.
			setAm_token(model.am_token);
			set(ShareKey.loginModel, json);
		} else {
			set(ShareKey.loginModel, "");
		}
	}

	public static LoginModel getLoginModel() {
		String json = getString(ShareKey.loginModel, null);
		LoginModel model = null;
		if (!TextUtils.isEmpty(json)) {
			model = GsonUtils.parse(json, LoginModel.class);
		}
		return model;
	}

	/**
	 * 设置4S店搜搜关键字
	 */
	public static void set4skeyword(String keyword) {
		set(ShareKey.s4_keyword, keyword);
	}

	public static String get4skeyword() {
		// An unset keyword reads as "", never null.
		return getString(ShareKey.s4_keyword, "");
	}

	public static void setAm_token(String token) {
		set(ShareKey.am_token, token);
	}

	public static String getAm_token() {
		String am_token = null;
		// Returns null whenever ValidateUtil rejects the stored value, including when none is
		// stored. ForwardUtil relies on that null check before matching the token.
		if (ValidateUtil.isValidate(getString(ShareKey.am_token, null))) {
			am_token = getString(ShareKey.am_token, null);
		}
		return am_token;

	}

}
