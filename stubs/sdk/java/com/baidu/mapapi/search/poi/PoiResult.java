// Stand-in for the Baidu search SDK (a POI search's answer), which can't be had here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> pois;

	PoiResult(List<PoiInfo> pois) {
		this.pois = pois;
		if (pois.isEmpty()) error = ERRORNO.RESULT_NOT_FOUND;
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	/** Cities for an ambiguous keyword; the stand-in never answers that way. */
	public List<CityInfo> getSuggestCityList() {
		return new ArrayList<>();
	}
}
