package com.welsaro.automarket.user.app;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does the host's part and no more. Launches WelcomActivity, passes the first-launch
 * splash into MainActivity, lets the home tab load from the backend replacement and prints it.
 * Run alone with the README's start command; the normal test run leaves it out.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		WelcomActivity welcome = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		((ViewPager) welcome.findViewById(R.id.pager)).setCurrentItem(3);
		idle();
		welcome.vp_content.get(3).findViewById(R.id.start_btn).performClick();
		Intent next = shadowOf(welcome).getNextStartedActivity();
		main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		View home = main.findViewById(R.id.realtabcontent);
		final ViewPager banners = (ViewPager) home.findViewById(R.id.vp);
		final ViewPager ads = (ViewPager) home.findViewById(R.id.home_ad_vp);
		waitUntil(() -> banners.getAdapter() != null && banners.getAdapter().getCount() > 0
				&& ads.getAdapter() != null && ads.getAdapter().getCount() > 0);
		System.out.println("screen: " + main.getClass().getSimpleName());
		System.out.println("bar city: \"" + text(home, R.id.bar_left_where) + "\" (set by the first location fix)");
		System.out.println("countdown: " + text(home, R.id.dur_start));
		System.out.println("banners: " + banners.getAdapter().getCount());
		System.out.println("ad pages: " + ads.getAdapter().getCount());
	}
}
