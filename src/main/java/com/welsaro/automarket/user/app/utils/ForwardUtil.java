/*
 * Rewrites a URL so its am_token query parameter carries the fixed am_token_forward value, whether
 * the URL has no token, the user's stored token, or some other token.
 */
package com.welsaro.automarket.user.app.utils;

import com.ixmelix.app.lib.utils.ValidateUtil;

public class ForwardUtil {

	public static String am_token_forward = "11ecAwMEBFQDUVFWBlADAAdTCQkFAwACW10DBlNQ:e5b7a93bd67a738be1c96f5658917f7b";

	public static String newUrl(String url) {
		if (url.contains("am_token")) {
			if (ValidateUtil.isValidate(PreferenceUtils.getAm_token())
					&& url.contains(PreferenceUtils.getAm_token())) {
				// The stored token from PreferenceUtils is swapped in place, so the rest of the
				// URL is untouched.
				url = url.replace(PreferenceUtils.getAm_token(),
						ForwardUtil.am_token_forward);
			} else {
				String amKey = "am_token=";
				int amKeyIndex = url.indexOf(amKey);
				// The value ends at the first "&" after "am_token=". If there is none, the token
				// runs to the end of the URL.
				int amTokenIndex = url.indexOf("&", amKeyIndex);
				if (amTokenIndex == -1) {
					// token is the last parameter, nothing follows it
					String forword = url.substring(0, amKeyIndex);
					String end = "";
					url = forword + "&am_token=" + ForwardUtil.am_token_forward + end;
				} else {
					String forword = url.substring(0, amKeyIndex);
					String end = url.substring(amTokenIndex, url.length());
					url = forword + "&am_token=" + ForwardUtil.am_token_forward + end;
				}
			}
		} else {
			url = url + (url.contains("?") ? "&" : "?") + "am_token=" + ForwardUtil.am_token_forward;
		}
		return url;
	}
}
