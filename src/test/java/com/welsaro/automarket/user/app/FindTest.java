/*
 * Robolectric tests that drive the find tab of MainActivity through AppTestBase helpers. Each test
 * starts the activity, taps the find tab and waits for the carousel or list adapters to reach the
 * counts the test backend serves. It then taps views and checks which fragment is on top and which
 * URL its WebView last loaded. The private helpers resolve views from top() on every call, so they
 * read whatever screen is showing at that moment. back() must therefore run before a view on the
 * find page is tapped again.
 */
package com.welsaro.automarket.user.app;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welsaro.automarket.user.app.fragment.find.NoThanksFragment;
import com.welsaro.automarket.user.app.fragment.find.PostListFragment;
import com.welsaro.automarket.user.app.fragment.find.PostsDetailsFragment;
import com.welsaro.automarket.user.app.fragment.find.RankFragment;
import com.welsaro.automarket.user.app.fragment.find.SignupFragment;
import com.welsaro.automarket.user.app.fragment.home.StoreDetailsFragment;
import com.welsaro.automarket.user.app.fragment.main.FindFragment;
import com.welsaro.automarket.user.app.http.model.PostItem;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.welsaro.automarket.user.app.utils.ShareKey;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The find tab: carousel and rankings, post lists, ranking and thanks lists, post details, sign-up. */
public class FindTest extends AppTestBase {
	/**
	 * Set by openFind, or by a test that repeats its steps. carousel() and every click on the find
	 * page go through it, so it must be set before they run.
	 */
	private FindFragment find;

	/**
	 * The position is set first, so later store URLs carry latitude=23.13&longitude=113.3, as
	 * rankingPagedWithMedalsRowOpensStore asserts. The method then starts logged in, switches to
	 * the find tab and blocks until the carousel adapter holds 4 pages.
	 */
	private void openFind() {
		fix(23.13, 113.3);
		startMain(true);
		main.findViewById(R.id.main_tab_find).performClick();
		find = tab("findFragment");
		waitUntil(() -> carousel().getAdapter().getCount() == 4);
	}

	private ViewPager carousel() {
		// Read from the find fragment's current view on each call instead of being cached.
		return (ViewPager) find.getView().findViewById(R.id.vp);
	}

	/** Taps the carousel page showing the post. */
	private void tapPost(String postId) {
		ViewPager vp = carousel();
		// Only pages the ViewPager has created as children can match, and a page is identified by
		// the PostItem stored as its tag. A post that is not among the children ends in the
		// AssertionError below.
		for (int i = 0; i < vp.getChildCount(); i++) {
			if (((PostItem) vp.getChildAt(i).getTag()).postId.equals(postId)) {
				vp.getChildAt(i).performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("post not on screen: " + postId);
	}

	private String url(Fragment f) {
		// Robolectric's WebView shadow records the last URL passed to loadUrl. Tests read it here
		// to see where a tap navigated.
		return shadowOf((WebView) f.getView().findViewById(R.id.webview)).getLastLoadedUrl();
	}

	private ListView list() {
		// Resolved through top(), so the same call reads the post list, ranking list or thanks
		// list, depending on which screen is on top.
		return (ListView) top().getView().findViewById(R.id.listview);
	}

	private View row(int position) {
		ListView l = list();
		// Builds a fresh row from the adapter with no convertView instead of reading a laid-out
		// child, so rows beyond the visible area can be checked. Position 0 is the header, and
		// data rows start at 1.
		return l.getAdapter().getView(position, null, l);
	}

	private void tapRow(int position) {
		// The position is passed as both position and id. idle() then lets the opened fragment
		// settle before callers read top().
		list().performItemClick(row(position), position, position);
		idle();
	}

	private void loadMore(int count) {
		// Taps the XListView footer to ask for the next page, then waits until the adapter count,
		// which includes header and footer, reaches count. For example, 12 (10 rows) becomes 14
		// after a second page of 2 rows.
		click(top(), R.id.xlistview_footer_content);
		waitUntil(() -> list().getAdapter().getCount() == count);
	}

	private void back() {
		click(top(), R.id.bar_left_back);
	}

	@Test
	public void findPageCarouselRankingsAndTheirTaps() {
		openFind();
		ViewPager vp = carousel();
		View root = find.getView();
		// The ten pictures share two urls; each must show the fetched image, not the load-failed one.
		List<ImageView> pictures = new ArrayList<>(field(field(find, "adapter"), "images"));
		for (int id : new int[] {R.id.iv_a_01, R.id.iv_b_01, R.id.iv_c_01, R.id.iv_d_01, R.id.iv_e_01, R.id.iv_f_01}) {
			pictures.add((ImageView) root.findViewById(id));
		}
		// The wait ends only when every picture in the list reports fetched.
		waitUntil(() -> pictures.stream().allMatch(AppTestBase::fetched));
		// Worked case from page 0: right goes to 1, the first left goes back to 0, and the second
		// left stays at 0. Left must not wrap below the first page.
		click(find, R.id.right);
		assertEquals(1, vp.getCurrentItem());
		click(find, R.id.left);
		click(find, R.id.left);
		assertEquals(0, vp.getCurrentItem());
		// The header texts put a label before the backend value: the a and c slots show 行业评分, and
		// the d and f slots show 心动指数.
		assertEquals("行业评分：4.8", text(root, R.id.iv_a_03));
		assertEquals("行业评分：4.5", text(root, R.id.iv_c_03));
		assertEquals("心动指数：30", text(root, R.id.iv_d_03));
		assertEquals("心动指数：22", text(root, R.id.iv_f_03));

		// Post 2 from the carousel opens postinfo.html over https with the sign-up button gone,
		// whereas the funlive post in postDetailsLikeCollectShareAndSignUp has a tappable sign-up
		// button.
		tapPost("2");
		assertTrue(url(top()).startsWith("https://") && url(top()).contains("postinfo.html?postId=2"));
		assertEquals(View.GONE, top().getView().findViewById(R.id.posts_signup_btn).getVisibility());
		back();
		// The b and d pictures open the store pages of stores 4 and 3. The trailing & shows that
		// further parameters follow storeid.
		click(find, R.id.iv_b_01);
		assertTrue(url(top()).contains("storeid=4&"));
		back();
		click(find, R.id.iv_d_01);
		assertTrue(url(top()).contains("storeid=3&"));
		back();
		click(find, R.id.tv_header1_02);
		assertTrue(top() instanceof RankFragment);
		back();
		click(find, R.id.tv_header2_02);
		assertTrue(top() instanceof NoThanksFragment);
	}

	@Test
	public void rankingsBeforeTheFirstFix() {
		// Repeats openFind's steps without setting a position first.
		startMain(true);
		main.findViewById(R.id.main_tab_find).performClick();
		find = tab("findFragment");
		waitUntil(() -> carousel().getAdapter().getCount() == 4);
		// No position yet: store pages open without one, and the lists load.
		click(find, R.id.iv_b_01);
		// With no position the URL ends at storeid=4 and carries no latitude or longitude.
		// rankingPagedWithMedalsRowOpensStore, where a position is set, expects
		// storeid=4&latitude=23.13&longitude=113.3.
		assertEquals("https://app.example/AutomobileMarket/shopinfo.html?am_token=" + TOKEN + "&storeid=4", url(top()));
		back();
		click(find, R.id.tv_header1_02);
		waitUntil(() -> list().getAdapter().getCount() == 12);
		back();
		click(find, R.id.tv_header2_02);
		waitUntil(() -> list().getAdapter().getCount() == 12);
	}

	@Test
	public void entriesOpenPostListsByType() {
		openFind();
		// Each pair holds an entry view id and the number of posts the backend returns for that
		// type. The adapter adds a header and a footer, so funlive's 4 posts give a count of 6.
		int[][] entries = {{R.id.find_funlive, 4}, {R.id.find_self_driving_tour, 3}, {R.id.find_mycar_show, 2},
				{R.id.find_friend_car_show, 4}, {R.id.find_where_friends, 4}};
		for (int[] e : entries) {
			click(find, e[0]);
			assertTrue(top() instanceof PostListFragment);
			waitUntil(() -> list().getAdapter().getCount() == e[1] + 2);
			back();
		}
		click(find, R.id.find_rank);
		assertTrue(top() instanceof RankFragment);
		back();
		click(find, R.id.find_nothanks);
		assertTrue(top() instanceof NoThanksFragment);
		back();

		click(find, R.id.find_funlive);
		waitUntil(() -> list().getAdapter().getCount() == 6);
		// Row 2 is the second post, because position 0 is the header.
		assertEquals("车友夜骑白云山", text(row(2), R.id.item_posts_name));
		assertEquals("6人报名", text(row(2), R.id.item_posts_actvity_join));
		tapRow(2);
		assertTrue(top() instanceof PostsDetailsFragment);
		// Funlive posts open eventsinfo.html, while carousel posts open postinfo.html; both are
		// keyed by postId.
		assertTrue(url(top()).contains("eventsinfo.html?postId=3"));
	}

	@Test
	public void postListAndSignUpSurviveRecreation() {
		fix(23.13, 113.3);
		// The activity is built directly instead of through startMain so that the controller is
		// kept for recreate(). isFirst false and the token set here match the setup the logged-in
		// tests expect.
		PreferenceUtils.set(ShareKey.isFirst, false);
		PreferenceUtils.setAm_token(TOKEN);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		main = c.get();
		main.findViewById(R.id.main_tab_find).performClick();
		idle();
		click(tab("findFragment"), R.id.find_self_driving_tour);
		waitUntil(() -> list().getAdapter().getCount() == 3 + 2);
		// The system re-creates the activity: the list of that entry comes back.
		c.recreate();
		// recreate() builds a new activity instance, so main must be reassigned before top() or a
		// click reads it.
		main = c.get();
		waitUntil(() -> top() instanceof PostListFragment && list().getAdapter().getCount() == 3 + 2);

		// The sign-up form for post 1 is opened directly. The send after recreation still expects
		// 报名成功, so the re-created form must still be able to submit.
		open(new SignupFragment("1"));
		c.recreate();
		main = c.get();
		idle();
		SignupFragment signup = top();
		type(signup, R.id.signup_et_name, "张三");
		type(signup, R.id.signup_et_count, "1");
		type(signup, R.id.signup_et_phone, "13900000000");
		send(signup);
		waitUntil(() -> "报名成功".equals(dialogText()));
	}

	@Test
	public void rankingPagedWithMedalsRowOpensStore() {
		openFind();
		click(find, R.id.tv_header1_02);
		waitUntil(() -> list().getAdapter().getCount() == 12);
		// Rows 1 to 3 carry medals (gold for row 1, copper for row 3) and hide the position text.
		// From row 4 the medal is hidden and the position reads "4.".
		assertEquals("车之家洗车天河店", text(row(1), R.id.item_rank_name));
		assertEquals(R.drawable.goldbrand, medal(row(1)));
		assertEquals(R.drawable.copperbrand, medal(row(3)));
		assertEquals("4.", text(row(4), R.id.item_rank_pos));
		assertEquals(View.GONE, row(4).findViewById(R.id.item_rank_top3).getVisibility());
		// The second page brings the count to 14, and the footer hides because no further page
		// exists.
		loadMore(14);
		assertEquals(View.GONE, top().getView().findViewById(R.id.xlistview_footer_content).getVisibility());
		tapRow(2);
		assertTrue(top() instanceof StoreDetailsFragment);
		// Store 4 sits in row 2. Its URL carries the position set in openFind.
		assertTrue(url(top()).contains("storeid=4&latitude=23.13&longitude=113.3"));
	}

	private int medal(View row) {
		// Checks the top-three look (medal visible, position text gone) before returning the
		// resource id the drawable was created from. A caller comparing ids therefore also checks
		// visibility.
		ImageView im = (ImageView) row.findViewById(R.id.item_rank_top3);
		assertEquals(View.VISIBLE, im.getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.item_rank_pos).getVisibility());
		return shadowOf(im.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void thanksPagedRowOpensStore() {
		openFind();
		click(find, R.id.tv_header2_02);
		waitUntil(() -> list().getAdapter().getCount() == 12);
		assertEquals("金牌汽修厂", text(row(1), R.id.item_tk_name));
		assertEquals("30", text(row(1), R.id.item_tk_count));
		assertEquals(R.drawable.silverbrand, medal(row(2)));
		loadMore(14);
		// Row 12 exists only after loadMore: the first page fills positions 1 to 10, and the
		// second page's 2 rows fill 11 and 12.
		assertEquals("城南洗车店", text(row(12), R.id.item_tk_name));
		tapRow(3);
		assertTrue(url(top()).contains("storeid=11&"));
	}

	@Test
	public void postDetailsLikeCollectShareAndSignUp() {
		openFind();
		click(find, R.id.find_funlive);
		waitUntil(() -> list().getAdapter().getCount() == 6);
		tapRow(2);
		PostsDetailsFragment details = top();
		assertEquals("活动详情", text(details.getView(), R.id.bar_center_text));
		// im1 likes and im2 collects. The second tap on each gets the already-done toast, so the
		// backend keeps that state between requests within a test.
		click(details, R.id.bar_right_im1);
		waitUntil(() -> "点赞成功".equals(toast()));
		click(details, R.id.bar_right_im1);
		waitUntil(() -> "亲已经赞过了哦".equals(toast()));
		click(details, R.id.bar_right_im2);
		waitUntil(() -> "收藏成功".equals(toast()));
		click(details, R.id.bar_right_im2);
		waitUntil(() -> "已经收藏过了".equals(toast()));
		click(details, R.id.bar_right_im3);
		// Sharing starts a chooser that wraps the real share intent in EXTRA_INTENT. The text of
		// that inner intent must carry the post id.
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		String shared = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.contains("postId=3"));
		click(details, R.id.posts_signup_btn);
		assertTrue(top() instanceof SignupFragment);
	}

	@Test
	public void signUpRefusesEmptyFieldsThenOnceOnly() {
		openFind();
		tapPost("1");
		click(top(), R.id.posts_signup_btn);
		SignupFragment signup = top();
		// Nothing typed yet: the layout puts the focus in the name field.
		send(signup);
		assertEquals("请填写姓名", toast());
		type(signup, R.id.signup_et_name, "张三");
		send(signup);
		assertEquals("请填写人数", toast());
		type(signup, R.id.signup_et_count, "2");
		send(signup);
		assertEquals("请填写电话", toast());
		type(signup, R.id.signup_et_phone, "13900000000");
		send(signup);
		waitUntil(() -> "报名成功".equals(dialogText()));
		// Confirming the success dialog pops back to the post details.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		idle();
		assertTrue(top() instanceof PostsDetailsFragment);

		// A second sign-up for the same post is refused with 亲已经报名过了哦, and confirming that dialog
		// leaves the sign-up form on top.
		click(top(), R.id.posts_signup_btn);
		signup = top();
		type(signup, R.id.signup_et_name, "张三");
		type(signup, R.id.signup_et_count, "1");
		type(signup, R.id.signup_et_phone, "13900000000");
		send(signup);
		waitUntil(() -> "亲已经报名过了哦".equals(dialogText()));
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		idle();
		assertTrue(top() instanceof SignupFragment);

		// The backend counted the two people once: 12 + 2.
		back();
		back();
		click(find, R.id.find_funlive);
		waitUntil(() -> list().getAdapter().getCount() == 6);
		// Row 4 shows 14: the 12 from before plus the 2 people of the accepted sign-up, with none
		// added by the refused one.
		assertEquals("14人报名", text(row(4), R.id.item_posts_actvity_join));
	}

	private void type(Fragment f, int id, String s) {
		EditText et = (EditText) f.getView().findViewById(id);
		// The field gets focus before its text is set, so send() can hand the field being typed to
		// the shadow activity as its current focus.
		et.requestFocus();
		et.setText(s);
	}

	/** Taps 报名. Robolectric's activity reports only a focus set on its shadow: hand it the window's. */
	private void send(Fragment signup) {
		// findFocus on the decor view returns the focused descendant, or null if nothing has
		// focus, and that value is recorded as is.
		shadowOf(main).setCurrentFocus(main.getWindow().getDecorView().findFocus());
		click(signup, R.id.signup_btn);
	}

	private String dialogText() {
		// The latest dialog may still be the progress dialog, which has no message view.
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null while no dialog is showing. Callers therefore write
		// "expected".equals(dialogText()) so that null simply fails the wait.
		TextView msg = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.dialog_center_msg);
		return msg == null ? null : msg.getText().toString();
	}
}
