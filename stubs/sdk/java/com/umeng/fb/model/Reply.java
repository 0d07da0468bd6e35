// Stand-in for the Umeng feedback SDK (a reply), which can't be had here: the text a user sent.
package com.umeng.fb.model;

public class Reply {
	public final String content;

	public Reply(String content) {
		this.content = content;
	}
}
