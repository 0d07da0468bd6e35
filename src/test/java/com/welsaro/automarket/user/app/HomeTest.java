/*
 * Robolectric tests for the home tab of MainActivity. Each test starts the activity through
 * AppTestBase, reads views from the home fragment's current view and taps them. It then checks the
 * fragment that comes on top, the URL its WebView loaded, drawable resource ids or the stored
 * search history. CityGeocoder is a Robolectric shadow that only fixCityShowsInHomeBar installs,
 * and it answers every reverse geocode with one address. rows() turns XListView adapter counts
 * into data rows by dropping header and footer.
 */
package com.welsaro.automarket.user.app;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity;
import com.welsaro.automarket.user.app.fragment.common.WebViewFragment;
import com.welsaro.automarket.user.app.fragment.home.SearchStoreFragment;
import com.welsaro.automarket.user.app.fragment.home.StoreDetailsFragment;
import com.welsaro.automarket.user.app.fragment.home.StoreListFragment;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.welsaro.automarket.user.app.utils.ShareKey;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab: banners, ads, countdown, city, service entries, scan, store search. */
public class HomeTest extends AppTestBase {

	/** The device's geocoder: every place lies in 广州市. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * Geocoder.isPresent is the platform's check for a geocoder service; returning true makes
		 * one look available.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.CHINA);
			a.setLocality("广州市");
			return Collections.singletonList(a);
		}
	}


	/** Rows an XListView shows (its adapter adds header and footer). */
	static int rows(Fragment f) {
		// For example, an adapter count of 5 gives 3 rows.
		return ((ListView) f.getView().findViewById(R.id.listview)).getAdapter().getCount() - 2;
	}

	private View home() {
		// Looked up on each call, so it follows the home fragment's current view.
		return ((Fragment) tab("homeFragment")).getView();
	}

	private ViewPager ads() {
		final ViewPager ads = (ViewPager) home().findViewById(R.id.home_ad_vp);
		// Blocks until the ad pager has an adapter, so callers can read its count and children
		// right away.
		waitUntil(() -> ads.getAdapter() != null);
		return ads;
	}

	private String loaded(Fragment f) {
		return shadowOf((WebView) f.getView().findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private void tap(ViewGroup pager, String tag) {
		// Matches a child page by its tag; in these tests the tag is the page's target URL. Only
		// pages the pager has created as children can be found.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (tag.equals(pager.getChildAt(i).getTag())) {
				pager.getChildAt(i).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no page " + tag);
	}

	private int dot(int i) {
		ViewGroup dots = (ViewGroup) home().findViewById(R.id.home_dot_list);
		ImageView dot = (ImageView) dots.getChildAt(i).findViewById(R.id.dot);
		// Returns the resource id the dot's drawable was created from, which tells a focused dot
		// from a normal one.
		return shadowOf(dot.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void homeShowsBannersAdsAndTicks() {
		startMain(true);
		View home = home();
		ViewPager ads = ads();
		ViewPager banners = (ViewPager) home.findViewById(R.id.vp);
		// Three banners give three dots. The first dot starts focused, and moving to page 2 moves
		// the focus there.
		assertEquals(3, banners.getAdapter().getCount());
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.home_dot_list)).getChildCount());
		assertEquals(R.drawable.ic_gallery_dot_focused, dot(0));
		banners.setCurrentItem(2);
		idle();
		assertEquals(R.drawable.ic_gallery_dot_normal, dot(0));
		assertEquals(R.drawable.ic_gallery_dot_focused, dot(2));

		assertEquals(2, ads.getAdapter().getCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_advert_more1).getVisibility());
		// Both taps on more1 start from page 0: the first goes to 1, and the second stays at 1
		// because there are only 2 ads. more2 then steps back to 0.
		home.findViewById(R.id.home_advert_more1).performClick();
		home.findViewById(R.id.home_advert_more1).performClick();
		assertEquals(1, ads.getCurrentItem());
		home.findViewById(R.id.home_advert_more2).performClick();
		assertEquals(0, ads.getCurrentItem());

		final String t = text(home, R.id.dur_start);
		// The countdown shows hh:mm:ss, and the wait ends once the text changes, which shows that
		// it ticks.
		assertTrue(t, t.matches("\\d\\d:\\d\\d:\\d\\d"));
		waitUntil(() -> !text(home, R.id.dur_start).equals(t));
	}

	@Test
	public void countdownStopsWhenTheAppCloses() {
		PreferenceUtils.set(ShareKey.isFirst, false);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		// Counts Timer- threads while the activity runs, then destroys it. The wait passes once at
		// least one of them has ended.
		int ticking = timers();
		c.pause().stop().destroy();
		waitUntil(() -> timers() < ticking);
	}

	/** The countdown timers' threads still running. */
	private static int timers() {
		// java.util.Timer names its threads Timer-N by default, so this counts every live Timer
		// thread in the JVM, not just the countdown's.
		return (int) Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void bannerAndAdsOpenTheirPages() {
		fix(23.145, 113.34);
		startMain(true);
		ViewPager ads = ads();
		// The banner's tag is its URL on the stub server, and the web view loads that URL
		// unchanged.
		tap((ViewPager) home().findViewById(R.id.vp), server.baseUrl() + "/AutomobileMarket/banner.html?id=1");
		assertTrue(top() instanceof WebViewFragment);
		assertEquals(server.baseUrl() + "/AutomobileMarket/banner.html?id=1", loaded(top()));
		main.back();
		idle();

		View page = ads.getChildAt(0);
		// rl_1 and rl_2 of the first ad page open a store and a product. Both URLs carry storeid,
		// the token and the coordinates set at the start of the test.
		page.findViewById(R.id.rl_1).performClick();
		idle();
		assertTrue(top() instanceof StoreDetailsFragment);
		assertEquals("https://app.example/AutomobileMarket/shopinfo.html?storeid=1&am_token=seed-token-1"
				+ "&latitude=23.145&longitude=113.34", loaded(top()));
		main.back();
		page.findViewById(R.id.rl_2).performClick();
		idle();
		assertEquals("产品详情", text(top().getView(), R.id.bar_center_text));
		assertEquals("https://app.example/AutomobileMarket/product.html?storeid=2&productId=2"
				+ "&am_token=seed-token-1&latitude=23.145&longitude=113.34", loaded(top()));
		main.back();

		ads.setCurrentItem(1);
		idle();
		// rl_1 on the second ad page opens a plain web page instead of a store.
		ads.getChildAt(1).findViewById(R.id.rl_1).performClick();
		idle();
		assertTrue(top() instanceof WebViewFragment);
		assertEquals(server.baseUrl() + "/AutomobileMarket/ad.html?id=4", loaded(top()));
	}

	@Test
	@Config(shadows = CityGeocoder.class)
	public void fixCityShowsInHomeBar() {
		fix(23.13, 113.32);
		// Starts without a token; once the position is known, the shadow's locality appears in the
		// bar.
		startMain(false);
		waitUntil(() -> "广州市".equals(text(home(), R.id.bar_left_where)));
	}

	@Test
	public void serviceEntriesOpenStoreListWithTheirClass() {
		fix(23.145, 113.34);
		startMain(true);
		int[] entries = {R.id.home_menu_wash, R.id.home_menu_keep, R.id.home_menu_repair, R.id.home_menu_beauty,
				R.id.home_menu_change};
		String[] names = {"洗车", "保养", "维修", "美容", "改装"};
		// Store counts index-aligned with entries and names; for example, 美容 lists 4 stores.
		int[] stores = {5, 5, 5, 4, 2};
		for (int i = 0; i < entries.length; i++) {
			home().findViewById(entries[i]).performClick();
			idle();
			// Final copies let the lambdas capture this iteration's list and count.
			final StoreListFragment list = top();
			assertEquals(names[i], text(list.getView(), R.id.store_classs_tv));
			final int n = stores[i];
			waitUntil(() -> rows(list) == n);
			click(list, R.id.bar_left_back);
		}
	}

	@Test
	public void scanOpensCapture() {
		startMain(true);
		home().findViewById(R.id.bar_right_im1).performClick();
		// Only the intent started for CaptureActivity is checked; the capture screen itself is
		// never run.
		assertEquals(CaptureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void searchKeySavesItAndOpensListThenHistorySearches() {
		fix(23.145, 113.34);
		startMain(true);
		home().findViewById(R.id.bar_center_homelayout).performClick();
		idle();
		SearchStoreFragment search = top();
		// content holds the history and stays hidden while the history is empty.
		assertEquals(View.GONE, search.getView().findViewById(R.id.content).getVisibility());
		EditText input = (EditText) search.getView().findViewById(R.id.bar_center_input);
		input.setText("洗车");
		// Done submits the key. The key goes into the stored history, and a store list opens with
		// area 全城 and 3 matches.
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		final StoreListFragment list = top();
		assertEquals("全城", text(list.getView(), R.id.store_area_tv));
		waitUntil(() -> rows(list) == 3);
		assertEquals(Collections.singleton("洗车"), PreferenceUtils.getSearchStoreHistory());

		// im2 on the list goes back to search, where content now shows the one saved key. Tapping
		// it opens a new StoreListFragment rather than returning to the old one.
		click(list, R.id.bar_right_im2);
		search = top();
		assertEquals(View.VISIBLE, search.getView().findViewById(R.id.content).getVisibility());
		ListView history = (ListView) search.getView().findViewById(R.id.histore_lv);
		ListAdapter a = history.getAdapter();
		assertEquals(1, a.getCount());
		TextView key = (TextView) a.getView(0, null, history).findViewById(R.id.search_text);
		assertEquals("洗车", key.getText().toString());
		key.performClick();
		idle();
		final StoreListFragment again = top();
		assertNotSame(list, again);
		waitUntil(() -> rows(again) == 3);
	}

	@Test
	public void searchClearCancelAndEmptyKey() {
		// History is seeded before start so the search screen has something to show.
		PreferenceUtils.addSearchKeyToHistory("洗车");
		startMain(true);
		home().findViewById(R.id.bar_center_homelayout).performClick();
		idle();
		SearchStoreFragment search = top();
		EditText input = (EditText) search.getView().findViewById(R.id.bar_center_input);
		// Done on an empty input stays on the search screen and adds nothing: the history keeps
		// its one key.
		input.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
		assertSame(search, top());
		assertEquals(1, PreferenceUtils.getSearchStoreHistory().size());

		input.setText("保养");
		// bar_right_tv_ok only clears the input and stays on the search screen.
		click(search, R.id.bar_right_tv_ok);
		assertEquals("", input.getText().toString());
		assertSame(search, top());

		// Clearing empties the stored history and hides content again.
		click(search, R.id.histore_clear);
		assertEquals(View.GONE, search.getView().findViewById(R.id.content).getVisibility());
		assertTrue(PreferenceUtils.getSearchStoreHistory().isEmpty());
	}
}
