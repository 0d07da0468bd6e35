/*
 * Drives the app's startup and main shell through Robolectric: the welcome screen on first and
 * later launches, MainActivity's tabs and its stack of secondary screens under the back key, push
 * registration, notification taps, and activity recreation. Each test builds an activity, either
 * directly or through the base class's startMain. It then pumps the main looper with idle() or
 * waitUntil() before asserting. The shared field main must always hold the current MainActivity,
 * because back() and notificationClick() send their events to it. Stored preferences, mainly
 * ShareKey.isFirst and the token, decide which launch path a test takes.
 */
package com.welsaro.automarket.user.app;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import com.viewpagerindicator.CirclePageIndicator;
import com.welsaro.automarket.user.app.fragment.common.WebViewFragment;
import com.welsaro.automarket.user.app.fragment.home.PayFinishFragment;
import com.welsaro.automarket.user.app.fragment.mine.AboutFragment;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.welsaro.automarket.user.app.utils.ShareKey;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launch, the shell's tabs and stack, the push. */
public class StartShellTest extends AppTestBase {

	@Test
	public void firstLaunchSplashStartsTheApp() {
		// No isFirst value has been stored yet, so the launch follows the first-launch path and
		// shows the guide pager instead of the welcome image.
		WelcomActivity w = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		assertEquals(View.VISIBLE, w.findViewById(R.id.firstcontent).getVisibility());
		assertEquals(View.GONE, w.findViewById(R.id.welcome).getVisibility());
		ViewPager pager = (ViewPager) w.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		CirclePageIndicator indicator = (CirclePageIndicator) w.findViewById(R.id.indicator);
		assertEquals(w.getResources().getColor(R.color.indicator_on), indicator.getFillColor());
		// The pager has four pages (indexes 0 to 3), and the start button stays hidden on index 2,
		// so it can only be reached on the last page.
		assertEquals(View.GONE, w.vp_content.get(2).findViewById(R.id.start_btn).getVisibility());
		pager.setCurrentItem(3);
		// The pager has to settle on page 3 before its start button can be tapped.
		idle();
		w.vp_content.get(3).findViewById(R.id.start_btn).performClick();
		// The read defaults to true, so this assertion only passes if the click actually wrote
		// false.
		assertFalse(PreferenceUtils.getBoolean(ShareKey.isFirst, true));
		assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		assertTrue(w.isFinishing());
		// Once in the app, a relaunch of the welcome screen closes at once.
		assertTrue(Robolectric.buildActivity(WelcomActivity.class).create().get().isFinishing());
	}

	@Test
	public void laterLaunchWelcomesThenChecksUpdate() {
		// Marks the app as launched before, so the welcome image path runs instead of the guide
		// pager.
		PreferenceUtils.set(ShareKey.isFirst, false);
		WelcomActivity w = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		assertEquals(View.VISIBLE, w.findViewById(R.id.welcome).getVisibility());
		assertEquals(View.GONE, w.findViewById(R.id.firstcontent).getVisibility());
		// At 1500 ms nothing has started yet, while at 2100 ms (1500 + 600) plus idle MainActivity
		// has started, so the welcome delay lies between those two times.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertNull(shadowOf(w).getNextStartedActivity());
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		idle();
		assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		assertTrue(w.isFinishing());
	}

	@Test
	public void tabsSwitchAndBackPopsTheStack() {
		// The false argument is also what withoutTokenNoAlias uses, where no alias gets
		// registered.
		startMain(false);
		assertTrue(tabShown("homeFragment"));
		((RadioButton) main.findViewById(R.id.main_tab_find)).performClick();
		idle();
		assertTrue(tabShown("findFragment"));
		assertFalse(tabShown("homeFragment"));
		((RadioButton) main.findViewById(R.id.main_tab_mine)).performClick();
		idle();
		assertTrue(tabShown("mineFragment"));
		assertFalse(tabShown("findFragment"));

		// Opening About and then the agreement web page from it stacks two secondary screens:
		// About is hidden under the web page, and the tab area main_rl is gone.
		click(tab("mineFragment"), R.id.mine_about);
		AboutFragment about = top();
		click(about, R.id.about_item_xieyi);
		assertTrue(top() instanceof WebViewFragment);
		assertTrue(about.isHidden());
		assertEquals(View.GONE, main.findViewById(R.id.main_rl).getVisibility());

		// The first back pops only the web page, so the same About instance shows again.
		back();
		assertSame(about, top());
		assertFalse(about.isHidden());
		assertEquals(View.VISIBLE, main.findViewById(R.id.other_rl).getVisibility());
		// The second back empties the stack, the tab layout comes back, and the Mine tab is still
		// the selected one.
		back();
		assertNull(top());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_rl).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.other_rl).getVisibility());
		assertTrue(tabShown("mineFragment"));
		assertFalse(shadowOf(main).isTaskMovedToBack());
		// With an empty stack, back moves the task to the background and does not finish the
		// activity.
		back();
		assertTrue(shadowOf(main).isTaskMovedToBack());
		assertFalse(main.isFinishing());
	}

	@Test
	public void pushRegistersAndNotificationsOpenTheirPages() {
		// Starts logged in, so an alias equal to TOKEN is expected.
		startMain(true);
		PushAgent agent = PushAgent.getInstance(main);
		// The alias is registered asynchronously, so the test polls for it instead of reading it
		// once.
		waitUntil(() -> TOKEN.equals(agent.getAlias("iCar_user")));
		String id = agent.getRegistrationId();
		assertFalse(id.isEmpty());
		// The registration id is also stored locally under Device_TOKEN.
		assertEquals(id, PreferenceUtils.getString(ShareKey.Device_TOKEN, null));

		// A secondary screen is open when the pay-finish push is tapped: the stack is replaced.
		click(tab("mineFragment"), R.id.mine_about);
		// About is open when this tap arrives, yet a single back afterwards empties the stack, so
		// the pay-finish page replaced the old stack instead of stacking on top of it.
		notificationClick("type", "1", "orderId", "20240604004");
		PayFinishFragment pay = top();
		assertEquals("20240604004", pay.orderId);
		assertTrue(pay.isVisible());
		back();
		assertNull(top());

		// Type 2 opens a dialog instead of a page, and its message joins the myEval and message
		// extras behind fixed labels.
		notificationClick("type", "2", "myEval", "很好", "message", "谢谢惠顾");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("商家回复", text(d.getWindow().getDecorView(), R.id.dialog_title));
		assertEquals("评价内容：很好\n商家回复：谢谢惠顾", text(d.getWindow().getDecorView(), R.id.dialog_msg));
		d.findViewById(R.id.dialog_ok).performClick();
		assertFalse(d.isShowing());
	}

	@Test
	public void recreationKeepsOneSetOfTabsAndTheStack() {
		// Sets the preferences by hand instead of calling startMain, so that the activity can be
		// built from a push intent and the controller can be kept for recreate().
		PreferenceUtils.set(ShareKey.isFirst, false);
		PreferenceUtils.setAm_token(TOKEN);
		Intent push = new Intent(App.context(), MainActivity.class).putExtra("type", "1").putExtra("orderId", "20240604004");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, push).setup();
		main = c.get();
		idle();
		// The push extras given at launch (type 1) open the pay-finish page straight away.
		assertTrue(top() instanceof PayFinishFragment);
		back();
		((RadioButton) main.findViewById(R.id.main_tab_mine)).performClick();
		click(tab("mineFragment"), R.id.mine_about);

		// recreate() builds a new activity instance, so main has to be reassigned, because the
		// helpers act on main.
		c.recreate();
		main = c.get();
		idle();
		// One page per tab, the about screen still on top, the push not handled a second time.
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.realtabcontent);
		// Exactly four children means one page per tab; tabs added again on recreation would raise
		// this count.
		assertEquals(4, tabs.getChildCount());
		assertTrue(top() instanceof AboutFragment);
		assertEquals(View.VISIBLE, main.findViewById(R.id.other_rl).getVisibility());
		back();
		assertNull(top());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_rl).getVisibility());
		assertTrue(tabShown("mineFragment"));
		// Counts visible tab pages and expects exactly one, so no restored tab stays shown next to
		// the selected one.
		int shown = 0;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			shown += tabs.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(1, shown);
	}

	@Test
	public void withoutTokenNoAlias() {
		startMain(false);
		PushAgent agent = PushAgent.getInstance(main);
		// Waiting for Device_TOKEN shows that registration has finished, so the missing alias is
		// not just a timing gap.
		waitUntil(() -> PreferenceUtils.getString(ShareKey.Device_TOKEN, null) != null);
		assertNull(agent.getAlias("iCar_user"));
	}

	/** Taps a notification through the handler App set, and hands its intent to the running MainActivity. */
	private void notificationClick(String... extras) {
		// extras are read as key, value pairs; an odd count makes extras[i + 1] throw.
		UMessage msg = new UMessage();
		msg.extra = new HashMap<>();
		for (int i = 0; i < extras.length; i += 2) {
			msg.extra.put(extras[i], extras[i + 1]);
		}
		App app = App.getInstance();
		// Uses the click handler installed on the push agent, as a real notification tap would.
		PushAgent.getInstance(app).getNotificationClickHandler().launchApp(app, msg);
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The shadow only records the started intent, so the test hands it to the running activity
		// itself, as a singleTop relaunch would.
		main.onNewIntent(intent);
		idle();
	}

	private void back() {
		// Sends both the down and the up event, like a real key press, and then idles so that
		// fragment transactions can run.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private boolean tabShown(String field) {
		// A tab counts as shown when its fragment is not hidden.
		return !this.<android.support.v4.app.Fragment>tab(field).isHidden();
	}
}
