/*
 * Base class for the SDK tests, which does its setup before each test. It first clears the SDK's
 * static state by reflection. It then starts the test server from the first line of the app's
 * fendara.cfg, installs GoogleRoute on the server's port, and gives the device an Android id.
 * Last, it inits the SDK from a bare activity, with callbacks that append text to events.
 * Subclasses wait on background work with waitUntil or settle, both of which advance the main
 * looper clock in 50 ms steps.
 */
package com.fendara.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.fendara.sdk.bean.FendaRaInitInfo;
import com.fendara.sdk.listener.FendaRaPayCallback;
import com.fendara.sdk.listener.FendaRaResultCallback;
import com.fendara.sdk.platform.FendaRaPlatform;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GoogleRoute;
import standin.StandInServer;

/**
 * Starts the stand-in server and the SDK from a plain game activity, as a game does. Robolectric
 * keeps the SDK's static state between tests, so each test starts from a reset SDK.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTest {
	protected Activity game;
	protected StandInServer server;
	/** what the game's callbacks received, e.g. "login {...}", "finish", "faile msg", "cancel" */
	protected final List<String> events = new CopyOnWriteArrayList<String>();

	@Before
	public void startSdk() throws Exception {
		// Must run before anything touches the SDK, or a flag left by an earlier test would carry
		// over.
		resetStatics();
		server = StandInServer.start(cfgLine());
		GoogleRoute.install(server.port);
		// the device's id, which a real device has and Robolectric leaves unset
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// false here keeps the live URLs; StartTest shows that true switches to the /test/ ones.
		FendaRaInitInfo info = new FendaRaInitInfo("1001", false, "0");
		info.setGameName("Sample Game");
		FendaRaPlatform.getInstance().init(game, info, new FendaRaResultCallback() {
			public void onSuccess(String result) {
				events.add("login " + result);
			}

			public void onWebSite(String url) {
				events.add("website " + url);
			}
		}, new FendaRaPayCallback() {
			public void onFinish() {
				events.add("finish");
			}

			public void onPayFaile(String message) {
				events.add("faile " + message);
			}

			public void onPayCancel() {
				events.add("cancel");
			}
		});
	}

	protected static String cfgLine() throws Exception {
		BufferedReader r = new BufferedReader(new InputStreamReader(
				RuntimeEnvironment.getApplication().getAssets().open("fendara.cfg")));
		// Only the first line is used; a file with no lines gives null.
		String line = r.readLine();
		r.close();
		return line;
	}

	/** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		// The 10 s deadline is wall-clock time. Each round advances the looper clock by 50 ms and
		// sleeps 20 ms so other threads can run. A condition that already holds returns at once.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	/** Runs the main looper for a while so pending answers arrive. */
	protected static void settle() throws Exception {
		// Twenty rounds advance the looper by 1 s and sleep about 400 ms in all, for tests that
		// check that something did not happen.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}

	protected static void setStatic(String className, String field, Object value) throws Exception {
		// The class is loaded by name and the field is set on no instance, so only static fields
		// work; a wrong name throws NoSuchFieldException.
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	private static void resetStatics() throws Exception {
		// Flags go back to false, the player level to 0 and each held instance to null, so no test
		// sees what an earlier one left.
		setStatic("com.fendara.sdk.platform.FendaRaPlatform", "init", false);
		setStatic("com.fendara.sdk.platform.FendaRaPlatform", "logined", false);
		setStatic("com.fendara.sdk.platform.FendaRaPlatform", "showIndexAd", false);
		setStatic("com.fendara.sdk.platform.FendaRaApi", "playerLevel", 0);
		setStatic("com.fendara.sdk.platform.AdvManager", "advConfig", null);
		setStatic("com.fendara.sdk.util.AdOperateDaoHelper", "adOperateDaoHelper", null);
		setStatic("com.fendara.sdk.widget.FendaRaFloatManager", "isShown", false);
		setStatic("com.fendara.sdk.widget.FendaRaFloatManager", "wm", null);
		setStatic("com.fendara.sdk.widget.FendaRaFloatManager", "floatViewL", null);
		setStatic("com.fendara.sdk.widget.FendaRaFloatManager", "floatViewR", null);
		setStatic("com.fendara.sdk.widget.AdTextViewManager", "isShown", false);
		setStatic("com.fendara.sdk.util.JFConfigUtil", "instance", null);
	}
}
