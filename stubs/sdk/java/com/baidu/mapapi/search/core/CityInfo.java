// Stand-in for the Baidu search SDK (a city suggested for an ambiguous keyword), which can't be had here.
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
}
