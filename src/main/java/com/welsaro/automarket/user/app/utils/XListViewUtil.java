/*
 * Sets up an XListView with footer dividers on, pull-to-load and pull-to-refresh off, and the
 * given listener attached.
 */
package com.welsaro.automarket.user.app.utils;

import com.ixmelix.app.lib.view.XListView;

public class XListViewUtil {

	public static void init(XListView xlv, XListView.IXListViewListener l) {
		xlv.setFooterDividersEnabled(true);
		xlv.setPullLoadEnable(false);
		xlv.setPullRefreshEnable(false);
		xlv.setXListViewListener(l);
	}
	
}
