// Stand-in for the Baidu search SDK (a suggestion answer), which can't be had here.
package com.baidu.mapapi.search.sug;

import java.util.ArrayList;
import java.util.List;

public class SuggestionResult {
	private final List<SuggestionInfo> suggestions = new ArrayList<>();

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}

	public static class SuggestionInfo {
		public String key;
	}
}
