/*
 * Drives the aiche tab through MainActivity against the stub backend. It covers the map centring
 * on a location fix and the find-me button, and tapping parking and gas markers to show, switch
 * and hide the navigation panel and to start a geo intent. It also covers the 4S store search:
 * choosing a brand, using a stored brand, the dial intent, and sending the request again after a
 * network failure. The helpers open the tab, wait for a marker count, compare coordinates and pick
 * a brand row.
 */
package com.welsaro.automarket.user.app;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.welsaro.automarket.user.app.fragment.aiche.SelectBrandFragment;
import com.welsaro.automarket.user.app.fragment.main.AicheFragment;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The aiche tab: the map on the location fix, parking and gas places, 4S stores by brand. */
public class AicheTest extends AppTestBase {
	private AicheFragment aiche;
	/**
	 * The tab's Baidu map, taken from its MapView once the tab is open.
	 */
	private BaiduMap map;


	private void openAiche() {
		startMain(true);
		main.findViewById(R.id.main_tab_aiche).performClick();
		idle();
		aiche = tab("aicheFragment");
		map = ((MapView) aiche.getView().findViewById(R.id.bmapView)).getMap();
	}

	private List<Marker> markers(int n) {
		// Markers arrive after backend replies, so this polls until exactly n exist; waitUntil
		// fails the test if that takes more than ten seconds.
		waitUntil(() -> map.getMarkers().size() == n);
		return map.getMarkers();
	}

	private static boolean at(LatLng p, double lat, double lng) {
		// Positions are compared within 1e-9 rather than with exact double equality.
		return Math.abs(p.latitude - lat) < 1e-9 && Math.abs(p.longitude - lng) < 1e-9;
	}

	private void pickBrand(int position) {
		SelectBrandFragment brands = top();
		ListView list = (ListView) brands.getView().findViewById(R.id.brand_listview);
		// A real row view from the adapter is passed in, so the list's item listener sees the row
		// at that position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	@Test
	public void mapFollowsTheFixAndFindMeCentresIt() {
		openAiche();
		// Before the first fix find-me has nothing to centre on.
		click(aiche, R.id.aiche_find_me);
		// Before any fix, find-me leaves the map target away from the later fix position.
		assertFalse(at(map.getMapStatus().target, 23.13, 113.3));
		fix(23.13, 113.3);
		// Two seconds of looper time let the location client take the simulated fix on its next
		// round.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(at(map.getMapStatus().target, 23.13, 113.3));
		// The map is moved away first, so the assertion below proves find-me brings the target
		// back to the fix.
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(23.2, 113.4)));
		click(aiche, R.id.aiche_find_me);
		assertTrue(at(map.getMapStatus().target, 23.13, 113.3));
	}

	@Test
	public void parkingInViewTapShowsAndHidesAndNavigates() {
		// The fix is set before the tab opens, so the first location round already has it.
		fix(39.90, 116.40);
		openAiche();
		click(aiche, R.id.aiche_park);
		List<Marker> ms = markers(6);
		View root = aiche.getView(), panel = root.findViewById(R.id.ll_navi);
		map.clickMarker(ms.get(0));
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("1.王府井地下停车场", text(root, R.id.navi_name));
		assertEquals("距离你1.499公里  东城区王府井大街88号", text(root, R.id.navi_dur_addr));
		// Tapping a different marker switches the panel's content; tapping the same marker again
		// hides the panel (INVISIBLE).
		map.clickMarker(ms.get(2));
		assertEquals("3.前门西侧停车场", text(root, R.id.navi_name));
		map.clickMarker(ms.get(2));
		assertEquals(View.INVISIBLE, panel.getVisibility());
		map.clickMarker(ms.get(0));
		// After the first place is selected again, want_to_navi starts a geo view intent carrying
		// that place's coordinates and its address as the query.
		click(aiche, R.id.want_to_navi);
		Intent geo = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, geo.getAction());
		assertEquals("geo:39.9105,116.411?q=东城区王府井大街88号", geo.getData().toString());
	}

	@Test
	public void gasSearchFollowsTheViewNumberingOnWithoutDuplicates() {
		fix(39.90, 116.40);
		openAiche();
		click(aiche, R.id.aiche_gas);
		markers(5);
		// 和平里 lies north of the view until the map is moved there.
		map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.93, 116.41)));
		// Moving the map starts a new search. Exactly six markers means the five earlier stations
		// were not added again, and the new station is numbered 6, continuing from them.
		Marker last = markers(6).get(5);
		map.clickMarker(last);
		assertEquals("6.和平里加油站", text(aiche.getView(), R.id.navi_name));
	}

	@Test
	public void fourSWithoutBrandPicksOneLoadsStoresAndRechoosing() {
		fix(23.14, 113.33);
		openAiche();
		click(aiche, R.id.aiche_s4);
		assertTrue(top() instanceof SelectBrandFragment);
		pickBrand(0);
		// Picking a brand closes the selector, leaving no secondary screen, and stores the brand
		// name as the 4S keyword.
		assertNull(top());
		assertEquals("大众", PreferenceUtils.get4skeyword());
		List<Marker> ms = markers(2);
		View root = aiche.getView();
		map.clickMarker(ms.get(0));
		assertEquals("1.广州大众天河4S店", text(root, R.id.navi_name));
		assertTrue(text(root, R.id.navi_dur_addr).endsWith("公里  天河北路88号"));
		// Tapping the name of a store that has a phone starts a dial intent with that number.
		click(aiche, R.id.navi_name);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:020-87000001", dial.getData().toString());

		// The bar's right text reopens the brand selector. The wait below checks both the count
		// and the first marker's position, so it passes only once the second brand's stores have
		// replaced the first brand's.
		click(aiche, R.id.bar_right_tv_ok);
		pickBrand(1);
		waitUntil(() -> map.getMarkers().size() == 2 && at(map.getMarkers().get(0).getPosition(), 23.148, 113.342));
		map.clickMarker(map.getMarkers().get(0));
		assertEquals("1.广汽丰田天河4S店", text(root, R.id.navi_name));
		// This store has no phone: no call.
		assertFalse(root.findViewById(R.id.navi_name).hasOnClickListeners());
	}

	@Test
	public void fourSRequestThatFailedIsSentAgain() {
		PreferenceUtils.set4skeyword("丰田");
		fix(23.14, 113.33);
		openAiche();
		// The network is down for the first request.
		System.setProperty("stubs.server", "http://127.0.0.1:1");
		click(aiche, R.id.aiche_s4);
		// The failed request is reported with the 服务器异常 toast.
		waitUntil(() -> "服务器异常".equals(toast()));
		System.setProperty("stubs.server", server.baseUrl());
		// Switching to parking and back to 4S must send the 4S request again now that the backend
		// is reachable.
		click(aiche, R.id.aiche_park);
		click(aiche, R.id.aiche_s4);
		markers(2);
	}

	@Test
	public void fourSWithStoredBrandLoadsAtOnce() {
		PreferenceUtils.set4skeyword("丰田");
		fix(23.14, 113.33);
		openAiche();
		click(aiche, R.id.aiche_s4);
		// With a stored brand the selector is skipped and the stores load straight away.
		assertNull(top());
		assertTrue(at(markers(2).get(1).getPosition(), 23.128, 113.275));
	}
}
