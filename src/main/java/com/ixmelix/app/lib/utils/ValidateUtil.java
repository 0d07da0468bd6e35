package com.ixmelix.app.lib.utils;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class ValidateUtil {

	/**
	 * False for null, a blank string, an empty collection, map or array; true for anything else.
	 */
	public static boolean isValidate(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof CharSequence) {
			return obj.toString().trim().length() > 0;
		}
		if (obj instanceof Collection) {
			return !((Collection<?>) obj).isEmpty();
		}
		if (obj instanceof Map) {
			return !((Map<?, ?>) obj).isEmpty();
		}
		if (obj.getClass().isArray()) {
			return Array.getLength(obj) > 0;
		}
		return true;
	}

}
