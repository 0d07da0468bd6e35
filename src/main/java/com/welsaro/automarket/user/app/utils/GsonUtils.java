/*
 * Converts between JSON text and objects through one Gson instance shared by all callers.
 */
package com.welsaro.automarket.user.app.utils;

import com.google.gson.Gson;

public class GsonUtils {

	private static final Gson gson = new Gson();

	public static <T> T parse(String json, Class<T> clz) {
		return gson.fromJson(json, clz);
	}

	public static String toString(Object obj) {
		return gson.toJson(obj);
	}

}
