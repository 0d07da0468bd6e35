/*
 * Computes the great-circle distance between two Baidu LatLng points with the haversine formula
 * and returns it as a kilometre string.
 */
package com.welsaro.automarket.user.app.utils;

import com.baidu.mapapi.model.LatLng;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 通过经纬度算出距离
 */
public class DistanceUtil {
	
	private static final double EARTH_RADIUS = 6378137.0;

	/*
	 * 转换为弧度(rad)
	 */
	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	/**
	 * 两点间距离
	 * 
	 * @param mLatLng1
	 * @param mLatLng2
	 * @return 单位千米
	 */
	public static String GetDistance(LatLng mLatLng1, LatLng mLatLng2) {
		double radLat1 = rad(mLatLng1.latitude);
		double radLat2 = rad(mLatLng2.latitude);
		double a = radLat1 - radLat2;
		double b = rad(mLatLng2.longitude) - rad(mLatLng1.longitude);
		// Haversine central angle in radians. Multiplying by EARTH_RADIUS, which is in metres,
		// gives metres.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Math.round returns a long, so the integer division by 10000 keeps whole metres only. For
		// example, 0.01° of latitude gives about 1113.19 m, which becomes 1113.
		s = Math.round(s * 10000) / 10000;
		double d;
		NumberFormat nf = DecimalFormat.getInstance();
		nf.setMaximumFractionDigits(1);
		nf.format(0.00);
		d = s / 1000;
		// Metres divided by 1000 and printed as-is, so 1113 m gives "1.113".
		return String.valueOf(d);
	}
	
}
