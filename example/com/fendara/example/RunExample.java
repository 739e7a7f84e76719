/*
 * Runs the example end to end under Robolectric. It starts StandInServer from the fendara.cfg
 * asset and routes Play billing binds to PlayBillingStandIn. It then drives GameActivity through
 * registering, recording a level, paying on the web pay page and exiting. Robolectric only records
 * the screens the SDK starts, so open() builds each one from its intent, and run() advances the
 * main looper until a condition holds before the next step goes on.
 */
package com.fendara.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.fendara.sdk.R;
import com.fendara.sdk.activity.PaymentWebActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GoogleRoute;
import standin.PlayBillingStandIn;
import standin.StandInServer;

/**
 * Runs the example game on this machine: Robolectric plays the device, the stand-in server the
 * SDK's servers, and this class the player, who taps what the SDK's screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

	@Test
	public void play() throws Exception {
		BufferedReader cfg = new BufferedReader(new InputStreamReader(
				RuntimeEnvironment.getApplication().getAssets().open("fendara.cfg")));
		// StandInServer.start gets the first line of the fendara.cfg asset, and GoogleRoute then
		// gets the server's port.
		StandInServer server = StandInServer.start(cfg.readLine());
		GoogleRoute.install(server.port);
		// A bind to the Play billing service component now yields PlayBillingStandIn, so the SDK's
		// billing calls are answered in this process.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"),
				new PlayBillingStandIn(RuntimeEnvironment.getApplication()));
		// A fixed ANDROID_ID makes whatever the SDK reads from it the same on every run.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, "0123456789abcdef");
		System.out.println("host: stand-in server on " + server.base);

		// setup() runs the create, start and resume steps, so init and login have both been called
		// by the time get() returns.
		final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		Activity login = open(game);
		((EditText) login.findViewById(R.id.email)).setText("player@sample.test");
		((EditText) login.findViewById(R.id.password)).setText("secret123");
		System.out.println("player: registers player@sample.test");
		login.findViewById(R.id.register).performClick();
		// Registering ends when the login screen finishes; the wait covers the server round trip
		// made on an HTTP worker thread.
		run(() -> login.isFinishing());

		game.levelUp(5);
		run(() -> !server.log.levels.isEmpty());
		System.out.println("server: level kept " + server.log.levels.values());

		game.buyGems();
		Activity centre = open(game);
		GridView methods = (GridView) centre.findViewById(R.id.gridView);
		System.out.println("SDK: pay methods " + methods.getCount());
		// Position 1 is the second pay method in the grid. Clicking its view makes the centre
		// start PaymentWebActivity, which is then taken as the centre's next started activity.
		methods.getAdapter().getView(1, null, methods).performClick();
		Intent webIntent = shadowOf(centre).getNextStartedActivity();
		Activity web = Robolectric.buildActivity(PaymentWebActivity.class, webIntent).setup().get();
		WebView view = (WebView) web.findViewById(R.id.paymentwebview);
		run(() -> shadowOf(view).getLastLoadedUrl() != null);
		String url = shadowOf(view).getLastLoadedUrl();
		System.out.println("player: pays on " + url);
		// On its first pass the loop follows the anchor with id pay, then the one with id next.
		// Each time it fetches the current page, resolves the href against the page URL and hands
		// the result to the WebViewClient as a tapped link, until the web screen finishes.
		for (String link = "pay"; !web.isFinishing(); link = "next") {
			Matcher m = Pattern.compile("id=\"" + link + "\" href=\"([^\"]+)\"").matcher(
					new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next());
			m.find();
			url = new URL(new URL(url), m.group(1)).toString();
			shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
		}
		// Robolectric does not pass results between activities built this way, so the web screen's
		// result code and intent are handed to the centre by hand.
		shadowOf(centre).receiveResult(webIntent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());

		game.quit();
	}

	/** Opens the SDK screen that from started, as the device would. */
	private static Activity open(Activity from) throws Exception {
		// The intent is waited for without removing it and is then taken, so each call uses up
		// exactly one started screen.
		run(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		System.out.println("SDK: opens " + intent.getComponent().getShortClassName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Lets the device run until the condition holds (10 s at most). */
	private static void run(Callable<Boolean> until) throws Exception {
		// Each pass advances the main looper by 50 ms, running what was posted to it, and sleeps
		// 20 ms of real time so worker threads can progress. After 10 s of real time it returns
		// without failing, even if the condition still does not hold.
		for (long end = System.currentTimeMillis() + 10000; !until.call() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
	}
}
