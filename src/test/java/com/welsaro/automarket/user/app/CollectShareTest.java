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


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collections and the share-code screen (jobs 31, 32). */
public class CollectShareTest extends AppTestBase {

	/** Opens a row of the mine tab once the logged-in user has loaded. */
	private <T extends Fragment> T fromMine(int row) {
		startMain(true);
		main.findViewById(R.id.main_tab_mine).performClick();
		idle();
		BaseFragment mine = tab("mineFragment");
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
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, 0);
		idle();
		Fragment d = top();
		assertTrue(details.isInstance(d));
		String url = shadowOf((WebView) d.getView().findViewById(R.id.webview)).getLastLoadedUrl();
		((BaseFragment) d).backLastFragment();
		idle();
		return url;
	}

	@Test
	public void collectionsTabsCountsAndDetails() {
		fix(23.12, 113.3);
		MineCollectFragment f = fromMine(R.id.mine_collect);
		waitUntil(() -> "帖子(2)".equals(text(f.getView(), R.id.rb_2)));
		assertEquals("产品(1)", text(f.getView(), R.id.rb_0));
		assertEquals("商家(2)", text(f.getView(), R.id.rb_1));
		assertEquals(3, list(f, R.id.listview).getAdapter().getCount());
		String url = openRow(f, 1, StoreDetailsFragment.class);
		assertTrue(url, url.contains("product.html") && url.contains("productId=1"));
		click(f, R.id.rb_1);
		assertEquals(4, list(f, R.id.listview).getAdapter().getCount());
		url = openRow(f, 1, StoreDetailsFragment.class);
		assertTrue(url, url.contains("shopinfo.html") && url.contains("storeid=3"));
		click(f, R.id.rb_2);
		url = openRow(f, 2, PostsDetailsFragment.class);
		assertTrue(url, url.contains("postId=1"));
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
		waitUntil(() -> "AM0002".equals(text(v, R.id.share_other_code)));
		assertEquals("绑定成功", toast());
		assertEquals(View.GONE, v.findViewById(R.id.share_bind_layout).getVisibility());
		assertEquals(3, lv.getAdapter().getCount());

		click(s, R.id.share_btn);
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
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
		waitUntil(() -> "不能绑定自己的邀请码".equals(toast()));
		assertEquals("未绑定", text(v, R.id.share_other_code));
	}
}
