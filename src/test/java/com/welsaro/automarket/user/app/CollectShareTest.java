/*
 * Tests the collections screen and the share-code screen, both reached from rows of the mine tab.
 * The collection tests add items by collecting them on their details screens or by writing them
 * straight into the stub backend's data. They then check the tab counts, the list sizes, the
 * load-more footer, which details screen and url each row opens, and that a failed list or page
 * leaves the screen usable. The share tests check the shown codes, the invitee rows, binding a
 * code (accepted, empty, or the user's own code), and the share chooser intent.
 */
package com.welsaro.automarket.user.app;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.fragment.find.PostsDetailsFragment;
import com.welsaro.automarket.user.app.fragment.home.StoreDetailsFragment;
import com.welsaro.automarket.user.app.fragment.mine.MineCollectFragment;
import com.welsaro.automarket.user.app.fragment.mine.ShareFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collections and the share-code screen. */
public class CollectShareTest extends AppTestBase {

	/** Opens a row of the mine tab once the logged-in user has loaded. */
	private <T extends Fragment> T fromMine(int row) {
		// An activity the test already started is reused, so anything set up through it stays in
		// place.
		if (main == null) {
			startMain(true);
		}
		main.findViewById(R.id.main_tab_mine).performClick();
		idle();
		BaseFragment mine = tab("mineFragment");
		// An order count of "7" shows the mine tab has loaded the seeded user; only then is a row
		// tapped.
		waitUntil(() -> "7".equals(text(mine.getView(), R.id.mine_order_num)));
		click(mine, row);
		return top();
	}

	private ListView list(Fragment f, int id) {
		return (ListView) f.getView().findViewById(id);
	}

	/** Taps row (1 = first row after the pull header) and returns the loaded url of the details opened. */
	private String openRow(MineCollectFragment f, int row, Class<?> details) {
		ListView lv = list(f, R.id.listview);
		// Positions count the list's pull header as 0, so row 1 is the first item.
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, 0);
		idle();
		Fragment d = top();
		assertTrue(details.isInstance(d));
		// The url is the last one loaded into the details WebView. Going back afterwards returns
		// to the collection screen for the next tap.
		String url = shadowOf((WebView) d.getView().findViewById(R.id.webview)).getLastLoadedUrl();
		((BaseFragment) d).backLastFragment();
		idle();
		return url;
	}

	@Test
	public void collectionsTabsCountsAndDetails() {
		fix(23.12, 113.3);
		startMain(true);
		// Nine more stores collected through their details: two pages of stores, one of products and of posts.
		for (int id = 4; id <= 12; id++) {
			StoreDetailsFragment d = new StoreDetailsFragment(
					"http://server.example/AutomobileMarket/shopinfo.html?storeid=" + id, "" + id);
			open(d);
			// Resetting before each tap keeps the previous store's 收藏成功 toast from satisfying this
			// store's wait.
			ShadowToast.reset();
			click(d, R.id.bar_right_im1);
			waitUntil(() -> "收藏成功".equals(toast()));
			main.back();
			idle();
		}
		MineCollectFragment f = fromMine(R.id.mine_collect);
		// Each tab label carries its count, so waiting for the posts label means the counts have
		// arrived.
		waitUntil(() -> "帖子(2)".equals(text(f.getView(), R.id.rb_2)));
		assertEquals("产品(1)", text(f.getView(), R.id.rb_0));
		assertEquals("商家(11)", text(f.getView(), R.id.rb_1));
		// Adapter counts include the header and footer rows: 1 product gives 3, the first 10 of 11
		// stores give 12, and the second page brings the count to 13.
		assertEquals(3, list(f, R.id.listview).getAdapter().getCount());
		assertEquals(View.GONE, footer(f));
		String url = openRow(f, 1, StoreDetailsFragment.class);
		// A product row opens in StoreDetailsFragment with a product.html url.
		assertTrue(url, url.contains("product.html") && url.contains("productId=1"));
		click(f, R.id.rb_1);
		assertEquals(12, list(f, R.id.listview).getAdapter().getCount());
		assertEquals(View.VISIBLE, footer(f));
		click(f, R.id.xlistview_footer_content);
		waitUntil(() -> list(f, R.id.listview).getAdapter().getCount() == 13);
		assertEquals(View.GONE, footer(f));
		url = openRow(f, 1, StoreDetailsFragment.class);
		// After both pages have loaded, the first store row is store 12, the last one collected.
		assertTrue(url, url.contains("shopinfo.html") && url.contains("storeid=12"));
		click(f, R.id.rb_2);
		assertEquals(View.GONE, footer(f));
		url = openRow(f, 2, PostsDetailsFragment.class);
		assertTrue(url, url.contains("postId=1"));
	}

	/** The seeded user's collected ids of one kind (1 products, 2 stores) as the backend holds them. */
	private List<Integer> collected(String obj) {
		// Reads the stub server's data by reflection: the users list, then the first user's
		// collect map keyed by kind. A missing kind is created empty so that callers can add to
		// it.
		List<?> users = field(field(server, "db"), "users");
		Map<String, List<Integer>> c = field(users.get(0), "collect");
		return c.computeIfAbsent(obj, k -> new ArrayList<>());
	}

	/** A list the backend fails on leaves the screen open and the other tabs load. */
	@Test
	public void aFailedListLeavesTheScreenOpenAndTheOtherTabsLoad() {
		startMain(true);
		collected("1").add(999); // a product the backend no longer has: the product list fails
		collected("2").add(999); // and the store list
		MineCollectFragment f = fromMine(R.id.mine_collect);
		waitUntil(() -> "帖子(2)".equals(text(f.getView(), R.id.rb_2)));
		// Both lists fail, yet the collection screen is still the one on top.
		assertSame(f, top());
	}

	/** A failed page leaves the footer ready; the items of a collection opened before any location fix open. */
	@Test
	public void aFailedPageLeavesTheFooterReadyAndItemsOpenWithoutAFix() {
		startMain(true);
		for (int id = 4; id <= 12; id++) {
			// These stores are added straight into the backend data, without opening their details
			// or giving a location fix.
			collected("2").add(id);
		}
		MineCollectFragment f = fromMine(R.id.mine_collect);
		waitUntil(() -> "帖子(2)".equals(text(f.getView(), R.id.rb_2)));
		String url = openRow(f, 1, StoreDetailsFragment.class);
		// No fix was given in this test, so the opened url carries no latitude parameter.
		assertTrue(url, url.startsWith("https://") && url.contains("productId=1") && !url.contains("latitude"));
		click(f, R.id.rb_1);
		// A store the backend no longer has is added only now, so the second page fails while the
		// first page loaded normally.
		collected("2").add(999);
		ShadowToast.reset();
		click(f, R.id.xlistview_footer_content);
		waitUntil(() -> toast() != null);
		assertSame(f, top());
		// The footer hint is back to 查看更多, ready for another try.
		assertEquals("查看更多", text(f.getView(), R.id.xlistview_footer_hint_textview));
	}

	private int footer(Fragment f) {
		return f.getView().findViewById(R.id.xlistview_footer_content).getVisibility();
	}

	@Test
	public void shareShowsCodesInvitesBindsAndShares() {
		ShareFragment s = fromMine(R.id.mine_share);
		View v = s.getView();
		waitUntil(() -> "AM0001".equals(text(v, R.id.share_mine_code)));
		assertEquals("未绑定", text(v, R.id.share_other_code));
		assertEquals(View.VISIBLE, v.findViewById(R.id.share_bind_layout).getVisibility());
		ListView lv = list(s, R.id.share_listview);
		assertEquals(3, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("小李", text(row, R.id.share_item_name));
		assertEquals("138****0002", text(row, R.id.share_item_phone));

		((EditText) v.findViewById(R.id.share_et_code)).setText("AM0002");
		click(s, R.id.share_bind_btn);
		// A successful bind reloads from page 1. The bound code shows, the form hides, and the
		// list stays at 3 rows because it is cleared before the reload rather than appended to.
		waitUntil(() -> "AM0002".equals(text(v, R.id.share_other_code)));
		assertEquals("绑定成功", toast());
		assertEquals(View.GONE, v.findViewById(R.id.share_bind_layout).getVisibility());
		assertEquals(3, lv.getAdapter().getCount());

		click(s, R.id.share_btn);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The chooser wraps a send intent whose text contains the own code.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("AM0001"));
	}

	@Test
	public void bindingRefusesAnEmptyOrOwnCode() {
		ShareFragment s = fromMine(R.id.mine_share);
		View v = s.getView();
		waitUntil(() -> "AM0001".equals(text(v, R.id.share_mine_code)));
		click(s, R.id.share_bind_btn);
		assertEquals("请输入邀请码", toast());
		((EditText) v.findViewById(R.id.share_et_code)).setText("am0001");
		click(s, R.id.share_bind_btn);
		// The own code typed in lower case is refused by the backend, whose message arrives
		// through bindCode's failure toast, and the bound code stays 未绑定.
		waitUntil(() -> "不能绑定自己的邀请码".equals(toast()));
		assertEquals("未绑定", text(v, R.id.share_other_code));
	}
}
