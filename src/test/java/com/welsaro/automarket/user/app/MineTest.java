/*
 * Robolectric tests for login and the mine tab. They start MainActivity through AppTestBase,
 * logged in or not, and build LoginActivity from the intent that MainActivity started. They then
 * walk the screens the mine tab opens. Expected values come from the stub ShopServer, and car()
 * reads the seeded user's car straight from the server's private fields to see what an upload
 * stored. Photo flows tap a popup button and hand back a result with receiveResult. Outcomes are
 * checked through toasts, drawable resource ids and list adapter counts that include header and
 * footer.
 */
package com.welsaro.automarket.user.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Reply;
import com.welsaro.automarket.user.app.fragment.aiche.CarFrameNumberFragment;
import com.welsaro.automarket.user.app.fragment.aiche.LicensePlateNumberFragment;
import com.welsaro.automarket.user.app.fragment.aiche.PerfectCarInfoFragment;
import com.welsaro.automarket.user.app.fragment.main.MineFragment;
import com.welsaro.automarket.user.app.fragment.mine.AboutFragment;
import com.welsaro.automarket.user.app.fragment.mine.FeedbackFragment;
import com.welsaro.automarket.user.app.fragment.mine.MineInfoFragment;
import com.welsaro.automarket.user.app.fragment.mine.userinfo.NicknameFragment;
import com.welsaro.automarket.user.app.fragment.mine.userinfo.SexFragment;
import com.welsaro.automarket.user.app.http.model.mine.UserInfoModel;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.welsaro.automarket.user.app.utils.ShareKey;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;

import stubs.server.ShopServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Login, the mine tab and the screens it opens: user info, car info, wallet, tickets, feedback, about. */
public class MineTest extends AppTestBase {

	private MineFragment mine() {
		return tab("mineFragment");
	}

	private String mineText(int id) {
		return text(mine().getView(), id);
	}

	/** Taps the mine tab and, logged in, waits until the backend's profile shows. */
	private void mineTab(String name) {
		main.findViewById(R.id.main_tab_mine).performClick();
		// Used in both states: pass 请登录 when logged out or the profile name when logged in.
		waitUntil(() -> name.equals(mineText(R.id.mine_user_name)));
	}

	private Intent loginStarted() {
		// Takes the next started activity from the shadow, so each call uses up one intent. It
		// fails if nothing was started or if the started activity is not LoginActivity.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private void type(Fragment f, int id, String s) {
		((EditText) f.getView().findViewById(id)).setText(s);
	}

	/**
	 * Unlike FindTest's type, this helper does not request focus first.
	 */
	private boolean done(Fragment f, int id) {
		ImageView v = (ImageView) f.getView().findViewById(id);
		// An ImageView with no drawable counts as not done rather than failing.
		return v.getDrawable() != null
				&& shadowOf(v.getDrawable()).getCreatedFromResId() == R.drawable.ic_perfect_carinfo_ok;
	}

	private PerfectCarInfoFragment openCarInfo(String plate) {
		// Opens a fresh fragment and waits until the backend's plate shows, so callers know the
		// car data has loaded.
		PerfectCarInfoFragment car = new PerfectCarInfoFragment();
		open(car);
		waitUntil(() -> plate.equals(text(car.getView(), R.id.perfect_carinfo_chepaihao_res_str)));
		return car;
	}

	/** Taps a button of the photo popup the row opened; returns the intent started for its result. */
	private IntentForResult photoFrom(int button) {
		// Uses the latest popup Robolectric recorded for the application. The started intent is
		// taken from the shadow, so a second call returns the next one.
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		content.findViewById(button).performClick();
		idle();
		return shadowOf(main).getNextStartedActivityForResult();
	}

	/** A field of the car the backend holds for the seeded user. */
	private String car(String name) {
		// Reads the server's private db by reflection and takes the first user, which must be the
		// seeded one.
		List<?> users = field(field(server, "db"), "users");
		return field(field(users.get(0), "car"), name);
	}

	private ListView list(Fragment f, int id, int count) {
		ListView lv = (ListView) f.getView().findViewById(id);
		// Waits until the adapter count, header and footer included, reaches count before
		// returning.
		waitUntil(() -> lv.getAdapter().getCount() == count);
		return lv;
	}

	private String row(ListView lv, int position, int id) {
		// Builds the row from the adapter, so position 0 is the header and data starts at 1.
		return text(lv.getAdapter().getView(position, null, lv), id);
	}

	@Test
	public void loginWithPhoneAndCodeShowsTheUserOnTheMineTab() {
		// as startMain(false), keeping the controller: MainActivity pauses under the login screen
		PreferenceUtils.set(ShareKey.isFirst, false);
		ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
		main = mc.get();
		mineTab("请登录");
		mine().getView().findViewById(R.id.mine_info_enter).performClick();
		// Pausing reflects the login screen covering MainActivity. After resume the tab must show
		// the logged-in user, as the assertions below expect.
		mc.pause();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginStarted()).setup().get();
		((EditText) login.findViewById(R.id.login_et_phone)).setText("13800000001");
		login.findViewById(R.id.login_send_code).performClick();
		waitUntil(() -> "验证码已发送".equals(toast()));
		((EditText) login.findViewById(R.id.login_et_code)).setText(server.codeFor("13800000001"));
		login.findViewById(R.id.login_btn).performClick();
		// A successful login finishes LoginActivity, and the stored token must then equal TOKEN.
		waitUntil(login::isFinishing);
		mc.resume();
		idle();
		assertEquals("老王", mineText(R.id.mine_user_name));
		assertEquals("3", mineText(R.id.mine_ticket_num));
		assertEquals(TOKEN, PreferenceUtils.getAm_token());
	}

	// Empty fields and a wrong code are refused, the screen stays
	@Test
	public void loginRefusesEmptyFieldsAndAWrongCode() {
		startMain(false);
		mine().getView().findViewById(R.id.mine_share).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginStarted()).setup().get();
		login.findViewById(R.id.login_send_code).performClick();
		assertEquals("请输入手机号", toast());
		// Clears the previous toast, so the next 请输入手机号 is proven to come from the login button
		// and not from send_code.
		ShadowToast.reset();
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入手机号", toast());
		((EditText) login.findViewById(R.id.login_et_phone)).setText("13800000001");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请输入验证码", toast());
		((EditText) login.findViewById(R.id.login_et_code)).setText("x");
		login.findViewById(R.id.login_btn).performClick();
		waitUntil(() -> "验证码错误".equals(toast()));
		// A wrong code keeps the screen open and stores no token.
		assertFalse(login.isFinishing());
		assertNull(PreferenceUtils.getAm_token());
	}

	// Logged out
	@Test
	public void loggedOutEveryPersonalRowOpensLogin() {
		startMain(false);
		mineTab("请登录");
		assertEquals(View.GONE, mine().getView().findViewById(R.id.mine_user_age).getVisibility());
		// Each of the six rows starts LoginActivity instead of opening a fragment. loginStarted
		// uses up each intent, and no fragment ends on top.
		for (int id : new int[] {R.id.mine_info_enter, R.id.mine_bag, R.id.mine_ticket, R.id.mine_order,
				R.id.mine_collect, R.id.mine_share}) {
			click(mine(), id);
			loginStarted();
		}
		assertNull(top());
	}

	// Logged in
	@Test
	public void loggedInTheMineTabShowsTheUserAndCounters() {
		startMain(true);
		mineTab("老王");
		// The age is the current year minus 1988, so the expected text moves with the clock: in
		// year Y it reads (Y - 1988)岁.
		assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1988) + "岁", mineText(R.id.mine_user_age));
		assertEquals("狮子座", mineText(R.id.mine_user_xz));
		ImageView sex = (ImageView) mine().getView().findViewById(R.id.mine_user_sex_ic);
		assertEquals(R.drawable.ic_user_sex_man, shadowOf(sex.getDrawable()).getCreatedFromResId());
		// The balance is shown with a ￥ sign and two decimals.
		assertEquals("可用金额：￥598.00", mineText(R.id.mine_bag_num));
		assertEquals("3", mineText(R.id.mine_ticket_num));
		assertEquals("7", mineText(R.id.mine_order_num));
		assertEquals("5", mineText(R.id.mine_collect_num));
	}

	// 10001 drops back to logged out
	@Test
	public void aRejectedTokenDropsBackToLoggedOutAndRowsOpenLogin() {
		// A cached profile plus a token the backend does not know. The tab must still end on 请登录,
		// drop the token and blank the counters instead of showing the cached name.
		UserInfoModel cached = new UserInfoModel();
		cached.userName = "老王";
		PreferenceUtils.setUserInfo(cached);
		PreferenceUtils.setAm_token("unknown-token");
		startMain(false);
		mineTab("请登录");
		assertNull(PreferenceUtils.getAm_token());
		assertEquals("", mineText(R.id.mine_ticket_num));
		click(mine(), R.id.mine_bag);
		loginStarted();
		assertNull(top());
	}

	@Test
	public void nicknameAndSexAreSavedToTheBackendAndShown() {
		startMain(true);
		mineTab("老王");
		click(mine(), R.id.mine_info_enter);
		MineInfoFragment info = top();
		assertEquals("男", text(info.getView(), R.id.mineinfo_sex_tv));
		click(info, R.id.mineinfo_nickname);
		NicknameFragment nick = top();
		// An empty nickname is not saved, and the editor stays on top.
		type(nick, R.id.et_nickname, "");
		click(nick, R.id.bar_right_tv_ok);
		assertSame(nick, top());
		type(nick, R.id.et_nickname, "王师傅");
		click(nick, R.id.bar_right_tv_ok);
		// Saving pops back to the info screen, which shows the new name once the backend answers.
		waitUntil(() -> "王师傅".equals(text(info.getView(), R.id.mineinfo_nickname_tv)));
		assertSame(info, top());
		click(info, R.id.mineinfo_sex);
		SexFragment sex = top();
		click(sex, R.id.user_info_sex_woman);
		click(sex, R.id.bar_right_tv_ok);
		waitUntil(() -> "女".equals(text(info.getView(), R.id.mineinfo_sex_tv)));
		assertEquals("王师傅", mineText(R.id.mine_user_name));
		// a fresh load from the backend, without the cached profile
		PreferenceUtils.setUserInfo(null);
		startMain(true);
		mineTab("王师傅");
		ImageView icon = (ImageView) mine().getView().findViewById(R.id.mine_user_sex_ic);
		assertEquals(R.drawable.ic_user_sex_woman, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	// The nickname editor survives the activity being re-created
	@Test
	public void theNicknameEditorSurvivesRecreation() {
		PreferenceUtils.set(ShareKey.isFirst, false);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		main = c.get();
		open(new NicknameFragment(null, "老王"));
		// recreate destroys and rebuilds the activity, and the fragment stack must come back with
		// the editor on top.
		c.recreate();
		main = c.get();
		idle();
		assertTrue(top() instanceof NicknameFragment);
	}

	// Each row opens its own editor; the 行驶证 from the gallery, as drivinglicense
	@Test
	public void carInfoEditsPlateAndFrameAndUploadsTheLicenseFromTheGallery() throws Exception {
		startMain(true);
		PerfectCarInfoFragment car = openCarInfo("粤A12345");
		assertEquals("LSVAM4187C2184847", text(car.getView(), R.id.perfect_carinfo_chejia_res_str));
		// The licence row starts not done for the seeded car.
		assertFalse(done(car, R.id.perfect_carinfo_xingshi_res));
		click(car, R.id.perfect_carinfo_chepaihao);
		assertTrue(top() instanceof LicensePlateNumberFragment);
		type(top(), R.id.et_number, "粤B54321");
		click(top(), R.id.bar_right_tv_ok);
		waitUntil(() -> "车牌号更新成功".equals(toast()));
		click(car, R.id.perfect_carinfo_chejiahao);
		// Compares the exact class, so a subclass would not pass.
		assertEquals(CarFrameNumberFragment.class, top().getClass());
		type(top(), R.id.et_number, "LFV3A23C1D3000002");
		click(top(), R.id.bar_right_tv_ok);
		waitUntil(() -> "车架号更新成功".equals(toast()));

		click(car, R.id.perfect_carinfo_xingshi);
		IntentForResult pick = photoFrom(R.id.carinfo_getphoto);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A real 64x48 PNG is written to the cache dir so the upload has a readable file.
		File photo = new File(main.getCacheDir(), "licence.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Uri uri = Uri.parse("content://gallery.example/images/7");
		// Any query on the picked Uri gets a cursor whose first row returns the PNG's path from
		// every column.
		shadowOf(main.getContentResolver()).setCursor(uri, new BaseCursor() {
			public boolean moveToFirst() { return true; }
			public int getColumnIndex(String column) { return 0; }
			public String getString(int column) { return photo.getAbsolutePath(); }
			public void close() {}
		});
		// Delivers RESULT_OK with the Uri as the answer to the request that started the pick
		// intent.
		shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
		waitUntil(() -> "行驶证上传成功".equals(toast()));
		// The gallery photo is stored under drivinglicense, and golicense stays empty.
		assertNotEquals("", car("drivinglicense"));
		assertEquals("", car("golicense"));

		click(car, R.id.bar_left_back);
		// Reopening loads from the backend: the new plate and frame show, and only the licence row
		// is done.
		PerfectCarInfoFragment again = openCarInfo("粤B54321");
		assertEquals("LFV3A23C1D3000002", text(again.getView(), R.id.perfect_carinfo_chejia_res_str));
		assertTrue(done(again, R.id.perfect_carinfo_xingshi_res));
		assertFalse(done(again, R.id.perfect_carinfo_jiashizheng_res));
	}

	// The 驾驶证 from the camera lands under its own field, golicense
	@Test
	public void aCameraPhotoOfTheDriverLicenseShowsOnItsOwnRowAfterAReload() {
		// External storage is reported as mounted before the camera flow runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		startMain(true);
		PerfectCarInfoFragment car = openCarInfo("粤A12345");
		click(car, R.id.perfect_carinfo_jiashizheng);
		IntentForResult camera = photoFrom(R.id.carinfo_takephoto);
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// The camera result carries its picture as a data extra bitmap rather than a Uri.
		Intent result = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, result);
		waitUntil(() -> "驾驶证上传成功".equals(toast()));
		// This photo is stored under golicense; after a reload only the 驾驶证 row is done.
		assertNotEquals("", car("golicense"));
		click(car, R.id.bar_left_back);
		PerfectCarInfoFragment again = openCarInfo("粤A12345");
		assertTrue(done(again, R.id.perfect_carinfo_jiashizheng_res));
		assertFalse(done(again, R.id.perfect_carinfo_xingshi_res));
	}

	// A photo taken while the car info failed to load is still uploaded
	@Test
	public void aPhotoTakenWhenTheCarInfoFailedToLoadIsUploaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		startMain(true);
		// With the server stopped, the car info load fails, and the wait ends when the progress
		// dialog is no longer showing.
		server.stop();
		PerfectCarInfoFragment car = new PerfectCarInfoFragment();
		open(car);
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		// A new server is started and its base URL written to the stubs.server system property.
		// The upload must then succeed even though the car info never loaded.
		server = ShopServer.start();
		System.setProperty("stubs.server", server.baseUrl());
		click(car, R.id.perfect_carinfo_jiashizheng);
		IntentForResult camera = photoFrom(R.id.carinfo_takephoto);
		Intent result = new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
		shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, result);
		waitUntil(() -> "驾驶证上传成功".equals(toast()));
	}

	// Balance and records, paged; paging stops at the last page
	@Test
	public void walletShowsBalanceAndRecordsPageByPage() {
		startMain(true);
		mineTab("老王");
		click(mine(), R.id.mine_bag);
		Fragment wallet = top();
		// 12 is 10 records plus header and footer, and the footer shows while more pages remain.
		ListView lv = list(wallet, R.id.mine_wallect_lv, 12);
		assertEquals("￥598.00元", text(wallet.getView(), R.id.wallet_total_money));
		// Row 1 is a 支出 of 30.00 and row 2 is a 收入.
		assertEquals("支出", row(lv, 1, R.id.item_value2));
		assertEquals("30.00", row(lv, 1, R.id.item_value3));
		assertEquals("收入", row(lv, 2, R.id.item_value2));
		View more = lv.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		// The second page adds 2 records, making 14, and the footer hides because that page was
		// the last.
		list(wallet, R.id.mine_wallect_lv, 14);
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void ticketsShowTheUsersCouponsOnOnePage() {
		startMain(true);
		mineTab("老王");
		click(mine(), R.id.mine_ticket);
		// 5 is 3 coupons plus header and footer. They fit on one page, so the footer is hidden
		// from the start.
		ListView lv = list(top(), R.id.listview, 5);
		assertEquals("洗车代金券", row(lv, 1, R.id.ticket_name));
		assertEquals("20", row(lv, 1, R.id.ticket_price));
		assertEquals(View.GONE, lv.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void feedbackSendsTheTextAndClearsTheInputButNotAnEmptyText() {
		startMain(false);
		click(mine(), R.id.mine_advice);
		FeedbackFragment fb = top();
		// The FeedbackAgent is read from the fragment's private fb field. The assertions below
		// require sends to append to this same reply list, so sent grows as the test goes on.
		List<Reply> sent = ((FeedbackAgent) field(fb, "fb")).getDefaultConversation().getReplyList();
		// An empty text shows no toast and sends nothing.
		click(fb, R.id.mine_feekback_btn);
		assertNull(toast());
		assertTrue(sent.isEmpty());
		type(fb, R.id.feedback_et, "希望增加夜间洗车");
		click(fb, R.id.mine_feekback_btn);
		assertEquals("发送成功", toast());
		// A sent text clears the input, so the next message starts empty.
		assertEquals("", text(fb.getView(), R.id.feedback_et));
		type(fb, R.id.feedback_et, "门店营业时间能否显示");
		click(fb, R.id.mine_feekback_btn);
		assertEquals(2, sent.size());
		assertEquals("希望增加夜间洗车", sent.get(0).content);
		assertEquals("门店营业时间能否显示", sent.get(1).content);
	}

	@Test
	public void aboutOpensTheAgreementAndCompanyPagesAndChecksTheVersion() {
		startMain(false);
		click(mine(), R.id.mine_about);
		AboutFragment about = top();
		click(about, R.id.about_item_xieyi);
		assertEquals("用户使用协议", text(top().getView(), R.id.bar_center_text));
		WebView web = (WebView) top().getView().findViewById(R.id.webview);
		// The agreement comes from a page bundled in the app's assets.
		assertEquals("file:///android_asset/useagreement.html", shadowOf(web).getLastLoadedUrl());
		click(top(), R.id.bar_left_back);
		assertSame(about, top());
		click(about, R.id.about_item_aiche_home);
		web = (WebView) top().getView().findViewById(R.id.webview);
		assertEquals("http://www.company.example/", shadowOf(web).getLastLoadedUrl());
		click(top(), R.id.bar_left_back);
		// The version check answers with the already-latest toast.
		click(about, R.id.version);
		assertEquals("恭喜您，已经是最新版本了！", toast());
	}
}
