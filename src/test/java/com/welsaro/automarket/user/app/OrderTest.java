/*
 * Drives the order screens under Robolectric against a stub server: each test starts the main
 * activity, reaches a screen and checks what it shows. Most tests enter through openOrders, which
 * switches to the mine tab, waits for the order count and opens the order list. From there, list
 * reads a tab's private XListView by reflection, and openRow selects a tab and taps a row,
 * returning whatever fragment is then on top. The evaluation test feeds camera and gallery results
 * back through pickPhoto and the Media provider, and the last tests open the pay-finish and
 * agree-pay pages directly.
 */
package com.welsaro.automarket.user.app;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RatingBar;

import com.ixmelix.app.lib.view.CustomViewPager;
import com.ixmelix.app.lib.view.XListView;
import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.fragment.home.AgreePayResultFragment;
import com.welsaro.automarket.user.app.fragment.home.PayFinishFragment;
import com.welsaro.automarket.user.app.fragment.mine.MineOrderFragment;
import com.welsaro.automarket.user.app.fragment.mine.order.OrderDetailsFragment;
import com.welsaro.automarket.user.app.fragment.mine.order.OrderDetailsWebFragment;
import com.welsaro.automarket.user.app.fragment.mine.order.OrderEvaluationFragment;
import com.welsaro.automarket.user.app.fragment.mine.order.ShowOrderEvaluationFragment;
import com.welsaro.automarket.user.app.http.model.mine.OrderPageModel;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.welsaro.automarket.user.app.utils.ShareKey;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders, order details, evaluations, pay finish and agree-pay result. */
public class OrderTest extends AppTestBase {
	/**
	 * Radio buttons of the four order tabs in pager order: TABS[i] selects page i, as
	 * ordersTabsOpenDetailsAndRefresh asserts, and openRow indexes it by tab.
	 */
	private static final int[] TABS = {R.id.rb_0, R.id.rb_1, R.id.rb_2, R.id.rb_3};

	/** Opens the order list from the mine tab and waits until its four tabs have loaded. */
	private MineOrderFragment openOrders() {
		startMain(true);
		main.findViewById(R.id.main_tab_mine).performClick();
		idle();
		BaseFragment mine = tab("mineFragment");
		// A count of 7 on the mine tab shows the stub's orders have arrived before the list is
		// opened; 7 is also the number of orders on the all tab.
		waitUntil(() -> "7".equals(text(mine.getView(), R.id.mine_order_num)));
		click(mine, R.id.mine_order);
		MineOrderFragment f = top();
		// The last tab holds one order, so 3 is that order plus the two rows the list adds around
		// its orders; openOrders returns only once this tab has filled.
		waitUntil(() -> list(f, 3).getCount() == 3);
		return f;
	}

	/**
	 * Maps tab 0..3 to the private fields listView1..listView4. A missing field is rethrown as an
	 * unchecked RuntimeException, so callers need no throws clause.
	 */
	private XListView list(MineOrderFragment f, int tab) {
		try {
			Field field = MineOrderFragment.class.getDeclaredField("listView" + (tab + 1));
			field.setAccessible(true);
			return (XListView) field.get(f);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The pager page index, which ordersTabsOpenDetailsAndRefresh checks against the tab just
	 * clicked.
	 */
	private int currentPage(MineOrderFragment f) {
		return ((CustomViewPager) f.getView().findViewById(R.id.viewpager)).getCurrentItem();
	}

	/** Shows a tab and taps its row (1 = first row, after the pull header). */
	private <T extends Fragment> T openRow(MineOrderFragment f, int tab, int row) {
		// The tab is clicked first so its list is the one shown. The row view is built fresh from
		// the adapter because performItemClick needs a view, and position equals row since the
		// header is position 0. If the tap opens nothing, top() is still the order list, which the
		// expired-row assertion relies on.
		click(f, TABS[tab]);
		XListView lv = list(f, tab);
		lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, 0);
		idle();
		return top();
	}

	/**
	 * A press at y=10 dragged to y=1000 and released, all stamped with one time. The drag is far
	 * enough for the header to start a refresh, as the hint change after pull(used) shows.
	 */
	private void pull(XListView lv) {
		long t = SystemClock.uptimeMillis();
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 1000, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 1000, 0));
	}

	/**
	 * Text of the title bar's right button, which the web details page fills in after loading and
	 * which the evaluation tests wait on.
	 */
	private String bar(BaseFragment f) {
		return text(f.getView(), R.id.bar_right_tv_ok);
	}

	@Test
	public void ordersTabsOpenDetailsAndRefresh() {
		MineOrderFragment f = openOrders();
		// Orders per tab in the stub data (all, unused, used, expired). Each list shows two more
		// rows than it has orders, and with a single page of data the footer stays hidden.
		int[] counts = {7, 3, 3, 1};
		for (int i = 0; i < 4; i++) {
			click(f, TABS[i]);
			assertEquals(i, currentPage(f));
			assertEquals(counts[i] + 2, list(f, i).getCount());
			assertEquals(View.GONE, list(f, i).findViewById(R.id.xlistview_footer_content).getVisibility());
		}
		assertSame(f, openRow(f, 3, 1)); // an expired order opens nothing
		OrderDetailsWebFragment web = openRow(f, 2, 1); // used, quoted order 20240603003
		// The web details page loads a url built from the order id; only the page name and the
		// orderId parameter are checked.
		String url = shadowOf((WebView) web.getView().findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(url, url.contains("nonstandardorder.html") && url.contains("orderId=20240603003"));
		click(web, R.id.bar_left_back);
		assertSame(f, top());
		XListView used = list(f, 2);
		// Pulling the used tab starts a refresh: the header shows its loading hint at once and
		// returns to the idle hint when done, and the count is again 3 orders plus 2 rows.
		pull(used);
		assertEquals("正在加载...", text(used, R.id.xlistview_header_hint_textview));
		waitUntil(() -> "下拉刷新".equals(text(used, R.id.xlistview_header_hint_textview)));
		assertEquals(5, used.getCount());
	}

	/** A row shown again for an order with no product name keeps no earlier order's name. */
	@Test
	public void aReusedRowShowsNoEarlierOrdersName() throws Exception {
		// Reaches into the stub server's in-memory order list by reflection and zeroes the product
		// of the second order before the list loads, so that order arrives without a product name.
		Object order = ((List<?>) field(field(server, "db"), "orders")).get(1); // 20240602002
		Field product = order.getClass().getDeclaredField("product");
		product.setAccessible(true);
		product.setInt(order, 0); // its product is gone: no name, and it is no 综合订单
		MineOrderFragment f = openOrders();
		XListView all = list(f, 0);
		// The row for the position-6 order is built fresh and then offered as the recycled view
		// for the position-5 order, so a name left over from the first bind would fail the
		// empty-name check.
		View row = all.getAdapter().getView(6, null, all); // 20240601001
		assertEquals("", text(all.getAdapter().getView(5, row, all), R.id.order_name)); // 20240602002
	}

	/** A refresh that fails lets the list be pulled again. */
	@Test
	public void aFailedRefreshLetsTheListBePulledAgain() {
		MineOrderFragment f = openOrders();
		XListView all = list(f, 0);
		// Pointing the stubs.server property at an unreachable port makes the refresh request
		// fail. The test passes once the header is back at its idle hint, which is the state that
		// accepts another pull.
		System.setProperty("stubs.server", "http://127.0.0.1:1"); // the network is gone
		pull(all);
		waitUntil(() -> "下拉刷新".equals(text(all, R.id.xlistview_header_hint_textview)));
	}

	@Test
	public void rejectedTokenOnRefreshOpensLoginAndLeavesOrders() {
		MineOrderFragment f = openOrders();
		// With the saved token replaced, the refresh is rejected. The app then shows the main
		// screen again (main_rl visible), leaves no fragment on top and starts LoginActivity.
		PreferenceUtils.setAm_token("expired");
		click(f, R.id.rb_0);
		pull(list(f, 0));
		waitUntil(() -> main.findViewById(R.id.main_rl).getVisibility() == View.VISIBLE);
		assertNull(top());
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
	}

	@Test
	public void orderDetailsShowProductPriceCarAndQrCode() {
		MineOrderFragment f = openOrders();
		click(f, R.id.rb_1);
		ListAdapter a = list(f, 1).getAdapter();
		// Position 2 of the unused tab is its second order, whose money column shows 88.5.
		assertEquals("88.5", text(a.getView(2, null, list(f, 1)), R.id.order_money));
		// Row 3 of the unused tab opens the native details fragment rather than the web page. The
		// QR image is filled only later, so the test polls fetched(qr) instead of asserting at
		// once.
		OrderDetailsFragment d = openRow(f, 1, 3); // 20240604004
		View v = d.getView();
		assertEquals("全车打蜡", text(v, R.id.order_details_name));
		assertEquals("180", text(v, R.id.order_details_price));
		assertEquals("粤A12345", text(v, R.id.order_details_carnum));
		assertEquals("AM20240604004", text(v, R.id.order_details_qrcode));
		ImageView qr = v.findViewById(R.id.order_details_qrimg);
		waitUntil(() -> fetched(qr));
	}

	/** A photo deleted from the grid is not sent with the evaluation. */
	@Test
	public void evaluateWithScoresTextAndPhotosThenSeeIt() throws Exception {
		MineOrderFragment f = openOrders();
		// Row 2 of the used tab is an order with no evaluation, so once the page has loaded its
		// bar button offers the evaluate action.
		OrderDetailsWebFragment web = openRow(f, 2, 2); // 20240602002, not evaluated
		waitUntil(() -> "评价".equals(bar(web)));
		click(web, R.id.bar_right_tv_ok);
		OrderEvaluationFragment e = top();
		View v = e.getView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		((RatingBar) v.findViewById(R.id.item_total_score)).setRating(4);
		// Picks the fourth star of the first sub-score row, alongside the total rating of 4 set
		// above.
		v.findViewById(R.id.ll_star1).findViewById(R.id.start_4).performClick();
		((EditText) v.findViewById(R.id.item_evalu_content)).setText("打蜡很亮");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent data = new Intent();
		// A camera result carries its picture as the "data" bitmap extra, here 20 by 10 pixels.
		data.putExtra("data", Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));
		pickPhoto(e, 0, data); // camera
		File photo = File.createTempFile("pick", ".png");
		photo.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ShadowContentResolver.registerProviderInternal("gallery.example", new Media(photo.getPath()));
		pickPhoto(e, 2, new Intent().setData(Uri.parse("content://gallery.example/images/1"))); // gallery
		GridView grid = v.findViewById(R.id.gv_img);
		// After both picks the grid adapter reports 5 cells. Deleting the one at position 0 leaves
		// 4, and the evaluation shown after saving holds a single image.
		assertEquals(5, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.delete).performClick();
		assertEquals(4, grid.getAdapter().getCount());
		click(e, R.id.bar_right_tv_ok);
		// All three conditions are polled together: the success toast, the return to the web page,
		// and its bar button switching to the view-evaluation label.
		waitUntil(() -> "评价成功".equals(toast()) && top() == web && "查看评价".equals(bar(web)));
		click(web, R.id.bar_right_tv_ok);
		ShowOrderEvaluationFragment s = top();
		assertEquals("打蜡很亮", text(s.getView(), R.id.order_eva_details_content));
		// A delta of 0 demands exactly the total score of 4 that was set before submitting.
		assertEquals(4f, ((RatingBar) s.getView().findViewById(R.id.order_eva_details_score)).getRating(), 0);
		assertEquals(1, ((GridView) s.getView().findViewById(R.id.order_eva_details)).getAdapter().getCount());
	}

	/** Taps the grid cell at position and answers the activity it starts with data. */
	private void pickPhoto(OrderEvaluationFragment e, int position, Intent data) {
		GridView grid = e.getView().findViewById(R.id.gv_img);
		// Clicking the cell's content view starts an activity for result from main. That request
		// is answered with RESULT_OK and data, and idle() lets the fragment handle the result
		// before the caller checks the grid.
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.content).performClick();
		ShadowActivity sa = shadowOf(main);
		// Robolectric returns null here if the click started no activity, so started.intent would
		// then throw a NullPointerException.
		ShadowActivity.IntentForResult started = sa.getNextStartedActivityForResult();
		sa.receiveResult(started.intent, Activity.RESULT_OK, data);
		idle();
	}

	/** Stands for the gallery's media provider: one image whose DATA column is a real file. */
	private static class Media extends ContentProvider {
		/**
		 * File path served as the single row of every query.
		 */
		private final String path;

		Media(String path) {
			this.path = path;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] cols, String s, String[] a, String o) {
			// Whatever columns are asked for, one row holding the path is returned.
			// MatrixCursor.addRow throws IllegalArgumentException unless the row length matches
			// the column count, so this works only for a one-column projection.
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(new Object[] {path});
			return c;
		}

		/**
		 * The remaining operations change nothing and return null or 0.
		 */
		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/** The first image opens the viewer on "1". */
	@Test
	public void seeEvaluationImagesAndThankTheStore() {
		MineOrderFragment f = openOrders();
		// Row 3 of the used tab is an evaluated order, so its bar button opens the existing
		// evaluation.
		OrderDetailsWebFragment web = openRow(f, 2, 3); // 20240601001, evaluated
		waitUntil(() -> "查看评价".equals(bar(web)));
		click(web, R.id.bar_right_tv_ok);
		ShowOrderEvaluationFragment s = top();
		assertEquals("洗得很干净，服务热情", text(s.getView(), R.id.order_eva_details_content));
		assertEquals(5f, ((RatingBar) s.getView().findViewById(R.id.order_eva_details_score)).getRating(), 0);
		GridView grid = s.getView().findViewById(R.id.order_eva_details);
		// Tapping the first image starts ShowImgActivity. The test builds that activity from the
		// started intent, and it shows page 1 of 1.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent show = shadowOf(main).getNextStartedActivity();
		ShowImgActivity viewer = Robolectric.buildActivity(ShowImgActivity.class, show).setup().get();
		assertEquals("1", text(viewer.getWindow().getDecorView(), R.id.cur_pageindex));
		assertEquals("/1", text(viewer.getWindow().getDecorView(), R.id.cur_pagecount));
		click(s, R.id.order_thanks);
		// Tapping the thanks button sends a request, and the test waits for its success toast.
		waitUntil(() -> "感谢完成".equals(toast()));
	}

	/** The evaluation and the agree-pay pages survive the activity being re-created. */
	@Test
	public void evaluationAndAgreePayPagesSurviveRecreation() {
		// MainActivity is built here through a kept controller, not through startMain, because
		// recreate() needs that controller.
		PreferenceUtils.set(ShareKey.isFirst, false);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		main = c.get();
		// Evaluation is an inner class, so an outer OrderPageModel instance is needed to create
		// it.
		open(new ShowOrderEvaluationFragment(new OrderPageModel().new Evaluation()));
		open(new AgreePayResultFragment("xj", "20240604004", "180"));
		// recreate() makes a new activity instance, so main is read again from the controller. The
		// agree-pay page, opened last, must be on top afterwards.
		c.recreate();
		main = c.get();
		idle();
		assertTrue(top() instanceof AgreePayResultFragment);
	}

	@Test
	public void payFinishOpensThePaidOrder() {
		startMain(true);
		// With true, the see-order button opens the paid order's native details. The test first
		// waits for the latest dialog to close.
		open(new PayFinishFragment("20240605005", true));
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(top(), R.id.payres_see_myorder);
		OrderDetailsFragment d = top();
		assertEquals("内饰清洗", text(d.getView(), R.id.order_details_name));
		assertEquals("88.5", text(d.getView(), R.id.order_details_price));
	}

	@Test
	public void payFinishOpensTheListForQuotedOrOfflineOrders() {
		startMain(true);
		// With false, the same button opens the order list instead of details.
		open(new PayFinishFragment("20240605005", false));
		click(top(), R.id.payres_see_myorder);
		assertTrue(top() instanceof MineOrderFragment);
		// Returns to the main screen before the second case. The order passed there opens the list
		// even with true.
		main.backToMain();
		open(new PayFinishFragment("20240606006", true));
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(top(), R.id.payres_see_myorder);
		assertTrue(top() instanceof MineOrderFragment);
	}

	@Test
	public void agreePayShowsChannelRemindsSellerAndCountsDown() {
		startMain(true);
		// Channel "xj" selects the cash-pay icon, and the amount 180 is inserted into the result
		// text.
		open(new AgreePayResultFragment("xj", "20240604004", "180"));
		View v = ((BaseFragment) top()).getView();
		ImageView icon = v.findViewById(R.id.channel_icon);
		assertEquals(R.drawable.ic_pay_cashpay, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("请将180元支付给商家，等待商家确认...", text(v, R.id.result));
		Button b = v.findViewById(R.id.payres_see_myorder);
		b.performClick();
		idle();
		// After the reminder tap the button is disabled and counts down from 60 seconds. Running
		// 59 seconds of main-looper time leaves 1s, and one more second restores the original
		// label and enables the button again.
		assertEquals("60s后重新提醒", b.getText().toString());
		assertFalse(b.isEnabled());
		waitUntil(() -> "提醒成功".equals(toast()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
		assertEquals("1s后重新提醒", b.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("提醒商家确认", b.getText().toString());
		assertTrue(b.isEnabled());
	}
}
