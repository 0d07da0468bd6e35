package com.welsaro.automarket.user.app;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaro.automarket.user.app.fragment.base.BaseFragment;
import com.welsaro.automarket.user.app.utils.PreferenceUtils;
import com.welsaro.automarket.user.app.utils.ShareKey;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stubs.server.ShopServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh backend replacement on a free loopback port, with the app's
 * preferences emptied, and drives the app the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final String TOKEN = "seed-token-1";
	protected ShopServer server;
	protected MainActivity main;

	@Before
	public void startBackend() throws Exception {
		server = ShopServer.start();
		System.setProperty("stubs.server", server.baseUrl());
		PreferenceUtils.edit().clear().commit();
	}

	@After
	public void stopBackend() {
		server.stop();
	}

	/** Opens MainActivity as a later launch would, logged in when asked. */
	protected MainActivity startMain(boolean loggedIn) {
		PreferenceUtils.set(ShareKey.isFirst, false);
		if (loggedIn) {
			PreferenceUtils.setAm_token(TOKEN);
		}
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		main = c.get();
		idle();
		return main;
	}

	/** The device reports this position; the location client takes it on its next round. */
	protected static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	/** Runs the main looper until the condition holds, giving the backend time to answer. */
	protected void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in time");
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The secondary screen on top of MainActivity's stack. */
	@SuppressWarnings("unchecked")
	protected <T extends Fragment> T top() {
		return (T) main.getSupportFragmentManager().findFragmentById(R.id.other_rl);
	}

	protected void open(BaseFragment fragment) {
		main.switchOtherFragment(fragment);
		idle();
	}

	protected void click(Fragment f, int id) {
		f.getView().findViewById(id).performClick();
		idle();
	}

	/** One of MainActivity's private tab fragments, by field name (homeFragment, mineFragment...). */
	protected <T> T tab(String name) {
		return field(main, name);
	}

	/** A private field of a screen, read as the screen holds it. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object o, String name) {
		try {
			java.lang.reflect.Field fl = o.getClass().getDeclaredField(name);
			fl.setAccessible(true);
			return (T) fl.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	protected String toast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	/** True once the view shows a picture fetched from the backend (8 px wide), not the loading or load-failed image. */
	protected static boolean fetched(ImageView im) {
		return im.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) im.getDrawable()).getBitmap().getWidth() == 8;
	}

	protected String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
