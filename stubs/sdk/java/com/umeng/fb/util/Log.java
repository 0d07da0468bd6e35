// Stand-in for the Umeng feedback SDK (its log switch), which can't be had here.
package com.umeng.fb.util;

public class Log {
	public static boolean LOG;
}
