// Stand-in for the Baidu search SDK (a search in a rectangle), which can't be had here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLngBounds;

public class PoiBoundSearchOption {
	LatLngBounds bound;
	String keyword;
	int pageCapacity = 10;

	public PoiBoundSearchOption bound(LatLngBounds bound) { this.bound = bound; return this; }

	public PoiBoundSearchOption keyword(String keyword) { this.keyword = keyword; return this; }

	public PoiBoundSearchOption pageCapacity(int capacity) { pageCapacity = capacity; return this; }
}
