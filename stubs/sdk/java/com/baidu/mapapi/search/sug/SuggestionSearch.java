// Stand-in for the Baidu search SDK (place-name suggestions), which can't be had here: the app never asks for any.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {}

	public void destroy() {}
}
