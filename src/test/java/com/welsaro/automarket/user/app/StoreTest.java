/*
 * Exercises the store list screens with a device location fix. washList puts the fix at
 * 23.145,113.34, opens the 洗车 list from home and waits for its first five rows. choose, popup and
 * tapRow work the filter bar's popup windows, and row and name read rows back through the list
 * adapter. Tests then check filter combinations, a filter picked during a load, paging,
 * recreation, store details with collecting and sharing, the login prompt, and the stores map.
 * Data row i sits at adapter position i + 1, both in row() and in performItemClick.
 */
package com.welsaro.automarket.user.app;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.welsaro.automarket.user.app.activity.baidu.StoreListNaviActivity;
import com.welsaro.automarket.user.app.fragment.home.SearchStoreFragment;
import com.welsaro.automarket.user.app.fragment.home.StoreDetailsFragment;
import com.welsaro.automarket.user.app.fragment.home.StoreListFragment;
import com.welsaro.automarket.user.app.fragment.mine.MineCollectFragment;
import com.welsaro.automarket.user.app.utils.ForwardUtil;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.welsaro.automarket.user.app.utils.ShareKey;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.welsaro.automarket.user.app.HomeTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Store list with its filters and paging, the stores on a map, store details. */
public class StoreTest extends AppTestBase {

	/** The 洗车 list opened from home, the device standing at store 7 (洁净洗车行). */
	private StoreListFragment washList(boolean loggedIn) {
		// The fix must be in place before startMain so that the list request carries coordinates;
		// the store at the fix point then shows 0m.
		fix(23.145, 113.34);
		startMain(loggedIn);
		((Fragment) tab("homeFragment")).getView().findViewById(R.id.home_menu_wash).performClick();
		idle();
		final StoreListFragment list = top();
		// The first load is complete when five rows are present.
		waitUntil(() -> rows(list) == 5);
		return list;
	}

	/** Opens a filter bar entry and picks an item of its popup. */
	private void choose(StoreListFragment list, int entry, int item) {
		click(list, entry);
		// The popup is looked up through the application shadow as its latest popup window.
		popup().findViewById(item).performClick();
		idle();
	}

	private View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps row i of a list in a popup. */
	private void tapRow(ListView lv, int i, int id) {
		// getView with a null convertView builds a fresh row; clicking its child fires the
		// listener the adapter attaches there.
		lv.getAdapter().getView(i, null, lv).findViewById(id).performClick();
		idle();
	}

	private View row(StoreListFragment list, int i) {
		ListView lv = (ListView) list.getView().findViewById(R.id.listview);
		// Adapter position 0 is not a store, so data row i is read at position i + 1.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	private String name(StoreListFragment list, int i) {
		return text(row(list, i), R.id.item_name);
	}

	private void waitLoaded() {
		// Loading has finished once the latest dialog, the loading dialog, is no longer showing.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void listShowsStoresNearTheFixAndFiltersReloadIt() {
		final StoreListFragment list = washList(true);
		assertEquals("附近", text(list.getView(), R.id.store_area_tv));
		assertEquals("洁净洗车行", name(list, 0));
		assertEquals("0m", text(row(list, 0), R.id.home_seller_seller_dur));

		// Service filter all gives 10 rows, and adding discount_1 narrows that to 4. Sort
		// service_order_1 keeps the same 4 rows but puts 车之家洗车天河店 first.
		choose(list, R.id.store_classes, R.id.service_all);
		assertEquals("全部", text(list.getView(), R.id.store_classs_tv));
		waitUntil(() -> rows(list) == 10);
		choose(list, R.id.store_special, R.id.discount_1);
		assertEquals("促销", text(list.getView(), R.id.store_special_tv));
		waitUntil(() -> rows(list) == 4);
		assertEquals("洁净洗车行", name(list, 0));
		choose(list, R.id.store_sort, R.id.service_order_1);
		waitUntil(() -> rows(list) == 4 && "车之家洗车天河店".equals(name(list, 0)));

		click(list, R.id.store_area);
		ListView parents = (ListView) popup().findViewById(R.id.area_parent);
		ListView areas = (ListView) popup().findViewById(R.id.area_son);
		// Two parent entries; tapping parent 1 fills the child list with three areas, and child 1
		// is 越秀区, which leaves two stores in a fixed order.
		assertEquals(2, parents.getAdapter().getCount());
		tapRow(parents, 1, R.id.ll_area_p_contain);
		assertEquals(3, areas.getAdapter().getCount());
		tapRow(areas, 1, R.id.ll_area_contain);
		assertEquals("越秀区", text(list.getView(), R.id.store_area_tv));
		waitUntil(() -> rows(list) == 2 && "靓车美容馆".equals(name(list, 0)) && "佳美汽车服务".equals(name(list, 1)));
	}

	/** A filter picked while the last one's stores are still loading is applied. */
	@Test
	public void aFilterPickedWhileStoresLoadIsApplied() {
		final StoreListFragment list = washList(true);
		click(list, R.id.store_classes);
		// With no idle, the second filter is picked while the first filter's stores are still
		// loading.
		popup().findViewById(R.id.service_all).performClick(); // no idle: its stores are still loading
		list.getView().findViewById(R.id.store_special).performClick();
		popup().findViewById(R.id.discount_1).performClick();
		waitUntil(() -> rows(list) == 4 && !ShadowDialog.getLatestDialog().isShowing());
		// The extra idle and the repeated check make sure that a late answer for the first filter
		// does not replace the 4 rows.
		idle();
		assertEquals(4, rows(list));
	}

	/** Without a location fix the loading dialog closes. */
	@Test
	public void listWithoutAFixClosesItsDialog() {
		// No fix() call here, so the list loads with no location.
		startMain(true);
		((Fragment) tab("homeFragment")).getView().findViewById(R.id.home_menu_wash).performClick();
		idle();
		waitLoaded();
		// With no location the list stays empty, but its dialog must still close.
		assertEquals(0, rows(top()));
	}

	/** The list survives the activity being re-created. */
	@Test
	public void listSurvivesRecreation() {
		fix(23.145, 113.34);
		PreferenceUtils.set(ShareKey.isFirst, false);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		main = c.get();
		idle();
		((Fragment) tab("homeFragment")).getView().findViewById(R.id.home_menu_wash).performClick();
		idle();
		// Rebuilding the activity must restore the opened list as the top screen.
		c.recreate();
		main = c.get();
		idle();
		assertTrue(top() instanceof StoreListFragment);
	}

	@Test
	public void listPagesToTheLastPageAndAFilterStartsAgain() {
		final StoreListFragment list = washList(true);
		choose(list, R.id.store_classes, R.id.service_all);
		waitUntil(() -> rows(list) == 10);
		// 10 rows on the first page and 12 after one more page, so the footer hides once the last
		// page is in, and a further tap adds nothing.
		View more = list.getView().findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitUntil(() -> rows(list) == 12);
		waitLoaded();
		assertEquals(View.GONE, more.getVisibility());
		more.performClick();
		idle();
		assertEquals(12, rows(list));

		// A filter picked after the last page starts again from page 1 with 4 rows.
		choose(list, R.id.store_special, R.id.discount_1);
		waitUntil(() -> rows(list) == 4);
	}

	@Test
	public void storeOpensDetailsThatCollectAndShare() {
		StoreListFragment list = washList(true);
		((ListView) list.getView().findViewById(R.id.listview)).performItemClick(null, 1, 0);
		idle();
		StoreDetailsFragment details = top();
		assertEquals("门店详情", text(details.getView(), R.id.bar_center_text));
		// The details URL carries the user's token and the device fix coordinates.
		assertEquals("https://server.example/AutomobileMarket/shopinfo.html?am_token=seed-token-1&storeid=7"
				+ "&latitude=23.145&longitude=113.34",
				shadowOf((WebView) details.getView().findViewById(R.id.webview)).getLastLoadedUrl());

		click(details, R.id.bar_right_im1);
		waitUntil(() -> "收藏成功".equals(toast()));
		// A second collect of the same store reports that it is already collected.
		click(details, R.id.bar_right_im1);
		waitUntil(() -> "已经收藏过了".equals(toast()));

		click(details, R.id.bar_right_im2);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		// The shared link carries ForwardUtil.am_token_forward instead of the user's token.
		assertTrue(shared, shared.contains("shopinfo.html?am_token=" + ForwardUtil.am_token_forward + "&storeid=7"));
	}

	@Test
	public void productCollectShowsInMineCollections() {
		fix(23.145, 113.34);
		startMain(true);
		final View home = ((Fragment) tab("homeFragment")).getView();
		// The ad pager fills asynchronously; rl_2 on its first page opens a product's details.
		waitUntil(() -> ((ViewPager) home.findViewById(R.id.home_ad_vp)).getChildCount() > 0);
		((ViewPager) home.findViewById(R.id.home_ad_vp)).getChildAt(0)
				.findViewById(R.id.rl_2).performClick();
		idle();
		StoreDetailsFragment details = top();
		click(details, R.id.bar_right_im1);
		waitUntil(() -> "收藏成功".equals(toast()));

		open(new MineCollectFragment());
		final MineCollectFragment collects = top();
		// Waits for the collections list to fill, then expects the product at position 1.
		waitUntil(() -> ((ListView) collects.getView().findViewById(R.id.listview)).getAdapter().getCount() == 4);
		ListView lv = (ListView) collects.getView().findViewById(R.id.listview);
		assertEquals("小保养套餐", text(lv.getAdapter().getView(1, null, lv), R.id.item_name));
	}

	@Test
	public void collectLoggedOutAsksToLogIn() {
		// Logged out, so collecting has to send the user to log in.
		StoreListFragment list = washList(false);
		((ListView) list.getView().findViewById(R.id.listview)).performItemClick(null, 1, 0);
		idle();
		click(top(), R.id.bar_right_im1);
		waitUntil(() -> "请登录".equals(toast()));
		// The login screen is started from the application context, not from main.
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void mapShowsTheStoresAndNavigates() {
		StoreListFragment list = washList(true);
		click(list, R.id.bar_right_im1);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(StoreListNaviActivity.class.getName(), intent.getComponent().getClassName());
		StoreListNaviActivity navi = Robolectric.buildActivity(StoreListNaviActivity.class, intent).setup().get();
		BaiduMap map = ((MapView) navi.findViewById(R.id.store_navi_map)).getMap();
		// One marker per listed store (five), and the info panel stays hidden until a marker is
		// tapped.
		assertEquals(5, map.getMarkers().size());
		assertEquals(View.GONE, navi.findViewById(R.id.store_navi_info).getVisibility());

		// Marker index 1 must show the same name and distance as list row 1.
		map.clickMarker(map.getMarkers().get(1));
		assertEquals(View.VISIBLE, navi.findViewById(R.id.store_navi_info).getVisibility());
		View shown = navi.findViewById(android.R.id.content);
		assertEquals(name(list, 1), text(shown, R.id.store_navi_name));
		assertEquals(text(row(list, 1), R.id.home_seller_seller_dur), text(shown, R.id.store_navi_distance));

		navi.findViewById(R.id.store_navi_btn).performClick();
		Intent geo = shadowOf(navi).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertEquals("geo", geo.getData().getScheme());
		// The geo URI starts with 23.135,113.325, not the device fix, followed by a q= query.
		assertTrue(geo.getDataString(), geo.getDataString().startsWith("geo:23.135,113.325?q="));
	}

	@Test
	public void mapWithoutStoresSaysSoAndSearchOpens() {
		StoreListFragment list = washList(true);
		// 改装 with discount_1 leaves no stores, so the map icon only shows a toast and starts
		// nothing.
		choose(list, R.id.store_classes, R.id.service_gaizhuang);
		choose(list, R.id.store_special, R.id.discount_1);
		waitLoaded();
		assertEquals(0, rows(list));
		click(list, R.id.bar_right_im1);
		assertEquals("现无任何店铺", toast());
		assertNull(shadowOf(main).getNextStartedActivity());

		// The second bar icon opens the store search.
		click(list, R.id.bar_right_im2);
		assertTrue(top() instanceof SearchStoreFragment);
	}
}
