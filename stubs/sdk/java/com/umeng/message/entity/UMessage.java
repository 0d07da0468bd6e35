// Stand-in for the Umeng push SDK (a pushed message), which can't be had here: the caller fills extra and custom.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
	public Map<String, String> extra;
	public String custom;
}
