// Stand-in for the Umeng feedback SDK (a reply), which can't be had here.
package com.umeng.fb.model;

public class Reply {
}
