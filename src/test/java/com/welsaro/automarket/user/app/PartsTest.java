/*
 * Exercises smaller screens, dialogs and utility classes under Robolectric, each test on its own.
 * Through @Config, TitledWebView replaces Robolectric's WebView shadow for the whole class, so a
 * test can set the title the web fragment reads when a page finishes. Its static title is shared
 * by every WebView and is not reset between tests. secondOrderListLoadsOrdersByTab drives the
 * second order list against the stub server, and collectTexts gathers every TextView's text in a
 * view tree for the pay-ways check.
 */
package com.welsaro.automarket.user.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.ixmelix.app.lib.view.XListView;
import com.welsaro.automarket.user.app.fragment.common.WebViewFragment;
import com.welsaro.automarket.user.app.fragment.mine.MineOrderFragment2;
import com.welsaro.automarket.user.app.fragment.mine.order.OrderDetailsFragment;
import com.welsaro.automarket.user.app.utils.DistanceUtil;
import com.welsaro.automarket.user.app.utils.ForwardUtil;
import com.welsaro.automarket.user.app.utils.ImageUtil;
import com.welsaro.automarket.user.app.utils.NetUtils;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.welsaro.automarket.user.app.utils.PriceWatcher;
import com.welsaro.automarket.user.app.utils.XListViewUtil;
import com.welsaro.automarket.user.app.view.CustomerDialog;
import com.welsaro.automarket.user.app.view.PromptDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Screens and parts offered to callers. */
@Config(shadows = PartsTest.TitledWebView.class)
public class PartsTest extends AppTestBase {

	/** The page title a WebView reports once it has the page (Robolectric's WebView has none). */
	@Implements(WebView.class)
	public static class TitledWebView extends ShadowWebView {
		/**
		 * Returned by every shadowed WebView's getTitle. It stays null until a test sets it, and
		 * nothing clears it afterwards.
		 */
		static String title;

		@Implementation
		protected String getTitle() {
			return title;
		}
	}

	@Test
	public void imageViewerFollowsThePager() {
		// pageIndex 1 is the second of three urls, so the counter shows the 1-based "2" over "/3".
		Intent i = new Intent(App.context(), ShowImgActivity.class)
				.putStringArrayListExtra("urls", new ArrayList<>(Arrays.asList("a.jpg", "b.jpg", "c.jpg")))
				.putExtra("pageIndex", 1);
		ShowImgActivity a = Robolectric.buildActivity(ShowImgActivity.class, i).setup().get();
		ViewPager vp = (ViewPager) a.findViewById(R.id.vp);
		assertEquals(1, vp.getCurrentItem());
		assertEquals("2", text(a.getWindow().getDecorView(), R.id.cur_pageindex));
		assertEquals("/3", text(a.getWindow().getDecorView(), R.id.cur_pagecount));
		// The counter follows each setCurrentItem: page 2 shows "3" and page 0 shows "1".
		vp.setCurrentItem(2);
		assertEquals("3", text(a.getWindow().getDecorView(), R.id.cur_pageindex));
		vp.setCurrentItem(0);
		assertEquals("1", text(a.getWindow().getDecorView(), R.id.cur_pageindex));
		a.findViewById(R.id.bar_left_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void testActivityShowsPayWays() {
		Activity a = Robolectric.buildActivity(TestActivity.class).setup().get();
		List<String> texts = new ArrayList<>();
		collectTexts(a.getWindow().getDecorView(), texts);
		// collectTexts gathers all five pay-way labels from anywhere in TestActivity's layout, in
		// any order.
		assertTrue(texts.containsAll(Arrays.asList("选择支付方式", "钱包支付", "微信支付", "支付宝支付", "现金支付")));
	}

	@Test
	public void webPageLoadsUrlAndTakesThePageTitle() {
		startMain(false);
		String url = server.baseUrl() + "/AutomobileMarket/ad.html?id=1";
		WebViewFragment f = new WebViewFragment(url, "");
		open(f);
		WebView web = (WebView) f.getView().findViewById(R.id.webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// With an empty caller title, the bar shows a loading placeholder until the page finishes.
		assertEquals("加载中...", text(f.getView(), R.id.bar_center_text));
		TitledWebView.title = "广州天河洗车优惠活动";
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		// The 10-character title is shown as its first 7 characters plus "...", while the
		// 4-character title later is shown whole. The loading view is hidden once the page has
		// finished.
		assertEquals("广州天河洗车优...", text(f.getView(), R.id.bar_center_text));
		assertEquals(View.INVISIBLE, f.getView().findViewById(R.id.loading_view).getVisibility());
		// A link in the page loads in the same view.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url + "&p=2"));
		// shouldOverrideUrlLoading returning true means the fragment has loaded the link itself in
		// the same WebView.
		assertEquals(url + "&p=2", shadowOf(web).getLastLoadedUrl());
		TitledWebView.title = "公司主页";
		shadowOf(web).getWebViewClient().onPageFinished(web, url + "&p=2");
		assertEquals("公司主页", text(f.getView(), R.id.bar_center_text));

		// A caller's title stays.
		String agreement = "file:///android_asset/useagreement.html";
		WebViewFragment titled = new WebViewFragment(agreement, "用户使用协议");
		open(titled);
		web = (WebView) titled.getView().findViewById(R.id.webview);
		assertEquals(agreement, shadowOf(web).getLastLoadedUrl());
		// The shared title is still set from the previous page, yet the caller's title is not
		// replaced when this page finishes.
		shadowOf(web).getWebViewClient().onPageFinished(web, agreement);
		assertEquals("用户使用协议", text(titled.getView(), R.id.bar_center_text));
	}

	@Test
	public void dialogs() {
		startMain(false);
		CustomerDialog c = new CustomerDialog(main);
		c.setTitle("提示");
		c.setMessage("确定要退出吗？");
		final boolean[] ok = {false};
		// The positive button runs this listener but leaves the dialog open; only the dialog_canle
		// button dismisses it.
		c.setPositionBtn(v -> ok[0] = true);
		c.show();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("提示", text(d.getWindow().getDecorView(), R.id.dialog_title));
		assertEquals("确定要退出吗？", text(d.getWindow().getDecorView(), R.id.dialog_msg));
		d.findViewById(R.id.dialog_ok).performClick();
		assertTrue(ok[0]);
		assertTrue(d.isShowing());
		d.findViewById(R.id.dialog_canle).performClick();
		assertFalse(d.isShowing());

		// Without a title (as the sign-up uses it) only the centred message shows.
		PromptDialog p = new PromptDialog(main, null, "报名成功");
		// This handler dismisses the dialog, so the ok tap closes it.
		p.setPositionBtn(v -> p.dismiss());
		p.show();
		d = ShadowDialog.getLatestDialog();
		assertEquals("报名成功", text(d.getWindow().getDecorView(), R.id.dialog_center_msg));
		assertEquals(View.VISIBLE, d.findViewById(R.id.dialog_center_msg).getVisibility());
		assertEquals(View.GONE, d.findViewById(R.id.dialog_title).getVisibility());
		d.findViewById(R.id.dialog_ok).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void helpers() throws Exception {
		Context ctx = App.context();
		// XListViewUtil: footer hidden until the caller enables loading; then a tap reaches the listener.
		XListView xlv = new XListView(ctx);
		final int[] loads = {0};
		// init leaves the footer hidden, and a footer tap does not reach onLoadMore until
		// setPullLoadEnable(true).
		XListViewUtil.init(xlv, new XListView.IXListViewListener() {
			public void onRefresh() {}
			public void onLoadMore() { loads[0]++; }
		});
		View footer = xlv.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.GONE, footer.getVisibility());
		footer.performClick();
		assertEquals(0, loads[0]);
		xlv.setPullLoadEnable(true);
		footer.performClick();
		assertEquals(1, loads[0]);

		// PriceWatcher, as an EditText's afterTextChanged uses it.
		EditText price = new EditText(ctx);
		price.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {}
			public void onTextChanged(CharSequence s, int a, int b, int c) {}
			public void afterTextChanged(Editable s) { PriceWatcher.watcher(s); }
		});
		// Changes made to the Editable inside afterTextChanged notify the watcher again. "12.345"
		// is cut to two decimals, a lone "." is emptied, and ".5" loses its leading dot, leaving
		// "5".
		price.setText("12.345");
		assertEquals("12.34", price.getText().toString());
		price.setText(".");
		assertEquals("", price.getText().toString());
		price.setText(".5");
		assertEquals("5", price.getText().toString());

		// ForwardUtil: the token in a shared url (as the detail pages build it) becomes the forwarding token.
		String shop = "http://h/AutomobileMarket/shopinfo.html?am_token=", fwd = ForwardUtil.am_token_forward;
		// An empty am_token value gets the forwarding token inserted. After setAm_token, the
		// stored token in a url is swapped for the forwarding token.
		String shared = ForwardUtil.newUrl(shop + "&storeid=1");
		assertTrue(shared, shared.endsWith("am_token=" + fwd + "&storeid=1") && !shared.contains("am_token=&"));
		PreferenceUtils.setAm_token(TOKEN);
		assertEquals(shop + fwd + "&storeid=1", ForwardUtil.newUrl(shop + TOKEN + "&storeid=1"));
		// A url without a query gets the token as its query.
		assertEquals("http://h/AutomobileMarket/about.html?am_token=" + fwd, ForwardUtil.newUrl("http://h/AutomobileMarket/about.html"));

		// DistanceUtil: 0.01° of latitude is 1113 m, given in km.
		assertEquals("1.113", DistanceUtil.GetDistance(new LatLng(23.10, 113.30), new LatLng(23.11, 113.30)));

		// ImageUtil: a gallery photo is shrunk and saved as a new file in the cache dir.
		File photo = new File(ctx.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The 2000 by 1500 source comes back 500 wide. An empty path yields null, as the last
		// assertion shows.
		Bitmap small = ImageUtil.resizeImage(photo.getPath(), 500, 500);
		assertEquals(500, small.getWidth());
		// The saved file lies directly in App.getCacheDirPath() and decodes to the same width as
		// the bitmap.
		String saved = ImageUtil.resizeImageToFile(small);
		assertEquals(App.getCacheDirPath(), new File(saved).getParent());
		assertEquals(small.getWidth(), BitmapFactory.decodeFile(saved).getWidth());
		assertNull(ImageUtil.resizeImage("", 500, 500));

		// NetUtils: the network type that BaseCallBack and the mine tab read.
		ConnectivityManager cm = (ConnectivityManager) NetUtils.context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// An active connected Wi-Fi network reads as "wifi" and connected. No active network reads
		// as "unknown" and not connected.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals("wifi", NetUtils.getNetworkType());
		assertTrue(NetUtils.isNetworkConnected());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals("unknown", NetUtils.getNetworkType());
		assertFalse(NetUtils.isNetworkConnected());
	}

	@Test
	public void secondOrderListLoadsOrdersByTab() {
		startMain(true);
		MineOrderFragment2 f = new MineOrderFragment2();
		open(f);
		assertEquals("我的订单", text(f.getView(), R.id.bar_center_text));
		XListView all = field(f, "listView1");
		// The all tab shows 7 orders plus the two rows the list adds.
		waitUntil(() -> all.getAdapter().getCount() == 7 + 2);
		assertEquals(View.GONE, all.findViewById(R.id.xlistview_footer_content).getVisibility());
		// The newest order (20240606006) is unused: a tap opens its details.
		all.performItemClick(null, 1, 0);
		idle();
		assertTrue(top() instanceof OrderDetailsFragment);
		// Back returns to the second list so the tab loop runs on it.
		main.back();
		idle();

		// Checking a tab loads its first page: 3 unused, 3 used, 1 expired.
		int[] tabs = {R.id.rb_1, R.id.rb_2, R.id.rb_3};
		int[] counts = {3, 3, 1};
		for (int i = 0; i < 3; i++) {
			f.getView().findViewById(tabs[i]).performClick();
			idle();
			// Tab button i+1 moves the pager to page i+1, whose list is the field listView(i+2).
			assertEquals(i + 1, f.getView().<ViewPager>findViewById(R.id.viewpager).getCurrentItem());
			XListView tab = field(f, "listView" + (i + 2));
			int count = counts[i] + 2;
			waitUntil(() -> tab.getAdapter().getCount() == count);
		}
		XListView unused = field(f, "listView2");
		// Position 3 of the unused tab is its third order; position 1 of the expired tab is its
		// only order.
		assertEquals("全车打蜡", text(unused.getAdapter().getView(3, null, unused), R.id.order_name));
		XListView expired = field(f, "listView4");
		assertEquals("小保养套餐", text(expired.getAdapter().getView(1, null, expired), R.id.order_name));
	}

	/**
	 * Walks the tree depth-first. A TextView, including subclasses such as Button and EditText,
	 * adds its text and is not descended into; any other non-group view adds nothing.
	 */
	private static void collectTexts(View v, List<String> out) {
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectTexts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
