/*
 * Converts between Date and "yyyy-MM-dd" text and gives the time left until the next local
 * midnight as a countdown string.
 */
package com.ixmelix.app.lib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * The one pattern of parse and format.
	 */
	private static final String PATTERN = "yyyy-MM-dd";

	public static Date parse(String date) throws ParseException {
		// A new formatter is built on each call because SimpleDateFormat keeps mutable state and
		// is not thread-safe; text that does not match the pattern throws ParseException.
		return new SimpleDateFormat(PATTERN, Locale.CHINA).parse(date);
	}

	public static String format(Date date) {
		return new SimpleDateFormat(PATTERN, Locale.CHINA).format(date);
	}

	/**
	 * Time left from now until tomorrow 00:00, as HH:mm:ss.
	 */
	public static String nowToTomorrow() {
		Calendar calendar = Calendar.getInstance();
		long now = calendar.getTimeInMillis();
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		long left = (calendar.getTimeInMillis() - now) / 1000;
		// Whole seconds are split into hours, minutes and seconds, for example 22:30:15.500 leaves
		// 5384.5 s, truncated to 5384, giving "01:29:44".
		return String.format(Locale.CHINA, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60);
	}

}
