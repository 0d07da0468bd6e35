// Stand-in for the Baidu search SDK (a POI's details), which can't be had here: never asked for, so never given.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	public String getName() {
		return null;
	}

	public String getAddress() {
		return null;
	}
}
