/*
 * Key names used in preferences. The fields are not final, so reassigning one changes the key used
 * everywhere. Editing a string orphans data saved under the old key.
 */
package com.welsaro.automarket.user.app.utils;

public class ShareKey {
	public static String am_token="am_token";
	public static String uid="uid";
	public static String areaJson="areaJson";
	public static String Device_TOKEN="device_token";
	public static String search_store_history="search_store_history";
	public static String loginModel="loginModel";
	public static String userinfo="userinfo";
	/**
	 * The stored key differs from the field name: it is "4s_keyword".
	 */
	public static String s4_keyword="4s_keyword";
	public static String isFirst="isFirst";
}
