// Stand-in for the Baidu search SDK (PoiSearch, Baidu's place search server), which can't be had here: answers
// on the main thread from pois.tsv beside this class: the places whose name has the keyword and which lie in the bound.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private static List<PoiInfo> places;
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInBound(PoiBoundSearchOption option) {
		final List<PoiInfo> found = new ArrayList<>();
		for (PoiInfo p : places()) {
			if (found.size() < option.pageCapacity && p.name.contains(option.keyword) && option.bound.contains(p.location)) {
				found.add(p);
			}
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) listener.onGetPoiResult(new PoiResult(found));
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}

	/** Lines of pois.tsv: name, address, latitude, longitude; '#' starts a comment line. */
	private static synchronized List<PoiInfo> places() {
		if (places != null) return places;
		places = new ArrayList<>();
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
				PoiSearch.class.getResourceAsStream("pois.tsv"), StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null; ) {
				String[] f = line.split("\t");
				if (line.startsWith("#") || f.length < 4) continue;
				PoiInfo p = new PoiInfo();
				p.name = f[0];
				p.address = f[1];
				p.location = new LatLng(Double.parseDouble(f[2]), Double.parseDouble(f[3]));
				places.add(p);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return places;
	}
}
