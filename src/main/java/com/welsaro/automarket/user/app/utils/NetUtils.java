/*
 * Reports connectivity state, keeps client and device identifiers in the "setting" preferences
 * file, and converts between dp and px. Every method reads the static context taken from
 * App.context() when the class is first loaded, so App must have its context before any method
 * here runs. The identifiers are created once and reused from preferences afterwards.
 */
package com.welsaro.automarket.user.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.welsaro.automarket.user.app.App;

import java.util.UUID;

public class NetUtils {
	
	public static final String NETWORK_WIFI = "wifi";
	public static final String NETWORK_MOBILE = "mobile";
	public static Context context = App.context();
	
	public static boolean isWifiConnected() {
		ConnectivityManager connectivityManager	= (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Returns false when the system reports no Wi-Fi network info.
		return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
	}
	/**
	 * 判断有无网络
	 * @return
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cManager.getActiveNetworkInfo();
		// No active network means false. Otherwise the result is whether that network is
		// available, not whether it is connected.
		return (networkInfo == null) ? false : networkInfo.isAvailable();
	}
	
	/**
	 * 判断是移动网络还是WIFI
	 * @return
	 */
	public static String getNetworkType() {
		ConnectivityManager connectivitymanager	= (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkinfo	= connectivitymanager.getActiveNetworkInfo();
		// Returns "unknown" both when there is no active network and for types other than Wi-Fi or
		// mobile.
		return networkinfo == null ? "unknown" :
			   networkinfo.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI :
			   networkinfo.getType() == ConnectivityManager.TYPE_MOBILE ? NETWORK_MOBILE : "unknown";
	}

	/**
	 * UUID,客户端唯一标识，存入SharedPreferences中
	 * @return
	 */
	public static String getUdid() {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		String str = sp.getString("udid", null);
		// The first call creates and saves a random UUID. Later calls return that saved value
		// until the "setting" file is cleared. commit writes synchronously.
		if (str == null) {
			str = UUID.randomUUID().toString();
			sp.edit().putString("udid", str).commit();
		}
		return str;
	}
	/**
	 * DeviceId和simNum，硬件唯一id 存入SharedPreferences中
	 * @return
	 */
	public static String getHardwareId() {
		SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		String str = sp.getString("deviceid", null);
		if(str == null){
		    TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		    // Concatenating with "" turns a null result into the text "null", so hashCode below
		    // never sees null.
		    String tmDevice = "" + tm.getDeviceId();
		    String tmSerial = "" + tm.getSimSerialNumber();
		    String androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		    // The high 64 bits come from the android id hash. The low 64 bits put the device id
		    // hash in the upper half and the SIM serial hash in the lower half. The 0xffffffffL
		    // mask stops a negative serial hash from sign-extending over the device id bits.
		    UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		    str = deviceUuid.toString();
		    sp.edit().putString("deviceid", str).commit();
		}
		return str;
	}
	
	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
		// 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Uses the context passed in, which hides the static field, rounding the same way: 5 px at
		// density 1.5 gives 3.33 + 0.5, so 3 dp.
		return (int) (pxValue / scale + 0.5f);
	}
}
