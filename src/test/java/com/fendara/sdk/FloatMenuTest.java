/*
 * Checks the floating button the SDK puts on the game's window after login, and the menu it opens.
 * A tap opens the menu on the button's side. A drag moves the button, which later tucks half off
 * the nearer edge. Each menu entry starts its screen or link, and pay takes the menu or button
 * away. State is read from FendaRaFloatManager's static fields, which change as views are swapped,
 * so the tests re-read them after each step.
 */
package com.fendara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.fendara.sdk.activity.LoginGuestActivity;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.activity.LoginUserActivity;
import com.fendara.sdk.activity.RecordActivity;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaManager;
import com.fendara.sdk.platform.PayRequest;
import com.fendara.sdk.widget.FendaRaFloatManager;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class FloatMenuTest extends SdkTest {

	@Test
	public void afterLoginATapOpensTheMenuAndEachEntryDoesItsJob() throws Exception {
		login(false);
		View button = FendaRaFloatManager.btn_floatView;
		assertTrue(onWindow(button));
		assertSame(game, button.getContext());
		// A move of 3 and 2 pixels still counts as a tap, so the button leaves the window and the
		// left menu opens in its place.
		touch(button, MotionEvent.ACTION_DOWN, 5, 205);
		touch(button, MotionEvent.ACTION_MOVE, 8, 203);
		touch(button, MotionEvent.ACTION_UP, 8, 203);
		assertFalse(onWindow(button));
		View menu = FendaRaFloatManager.floatViewL;
		assertTrue(onWindow(menu));
		assertNull(FendaRaFloatManager.floatViewR);

		menu.findViewById(R.id.float_account).performClick();
		assertEquals(LoginUserActivity.class.getName(), next().getComponent().getClassName());
		menu.findViewById(R.id.float_website).performClick();
		// The website entry is checked through the last recorded event, which carries the site's
		// address.
		assertEquals("website " + server.base + "/website", events.get(events.size() - 1));
		menu.findViewById(R.id.float_forum).performClick();
		Intent forum = next();
		assertEquals(Intent.ACTION_VIEW, forum.getAction());
		assertEquals(server.base + "/forum", forum.getDataString());
		menu.findViewById(R.id.float_recorf).performClick();
		assertEquals(RecordActivity.class.getName(), next().getComponent().getClassName());

		// The logo closes the menu and puts the button back.
		menu.findViewById(R.id.float_logo).performClick();
		assertFalse(onWindow(menu));
		assertTrue(onWindow(FendaRaFloatManager.btn_floatView));
	}

	@Test
	public void aDraggedButtonTucksToItsSideAndOpensTheMenuOnThatSide() throws Exception {
		login(false);
		View button = FendaRaFloatManager.btn_floatView;
		WindowManager.LayoutParams params = FendaRaFloatManager.params;
		int width = game.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals(200, params.y);
		// Dragging by (250, 40) moves the button from (0, 200) to (250, 240).
		touch(button, MotionEvent.ACTION_DOWN, 10, 210);
		touch(button, MotionEvent.ACTION_MOVE, 260, 250);
		touch(button, MotionEvent.ACTION_UP, 260, 250);
		assertEquals(250, params.x);
		assertEquals(240, params.y);
		// The button stays put for 4.5 s. By 5.5 s it has tucked to the right edge with half its
		// width beyond the screen, and the new x is also saved in initx.
		idle(4500);
		assertEquals(250, params.x);
		idle(1000);
		assertTrue(button.getWidth() > 0);
		int right = width - button.getWidth() / 2;
		assertEquals(right, params.x);
		assertEquals(params.x, FendaRaFloatManager.initx);

		// On the right side, a tap opens the right menu instead.
		touch(button, MotionEvent.ACTION_DOWN, 300, 250);
		touch(button, MotionEvent.ACTION_UP, 300, 250);
		assertTrue(onWindow(FendaRaFloatManager.floatViewR));
		assertNull(FendaRaFloatManager.floatViewL);
		FendaRaFloatManager.floatViewR.findViewById(R.id.float_logo).performClick();
		assertNull(FendaRaFloatManager.floatViewR);

		button = FendaRaFloatManager.btn_floatView;
		assertEquals(right, FendaRaFloatManager.params.x);
		touch(button, MotionEvent.ACTION_DOWN, 300, 250);
		// Dragged down and left, the button tucks to the left edge with half of it hidden, and y
		// is held at the display height minus the button's height.
		touch(button, MotionEvent.ACTION_MOVE, 100, 900);
		touch(button, MotionEvent.ACTION_UP, 100, 900);
		idle(5500);
		assertEquals(-button.getWidth() / 2, FendaRaFloatManager.params.x);
		assertEquals(game.getWindowManager().getDefaultDisplay().getHeight() - button.getHeight(),
				FendaRaFloatManager.params.y);
	}

	@Test
	public void theAccountEntryFollowsTheStoredLoginAndRecordsNeedALogin() throws Exception {
		// With no stored login, the account entry opens the new-user screen and the records entry
		// starts nothing.
		FendaRaFloatManager.creatFloatView(game);
		View menu = openMenu();
		menu.findViewById(R.id.float_account).performClick();
		assertEquals(LoginNewUserActivity.class.getName(), next().getComponent().getClassName());
		menu.findViewById(R.id.float_recorf).performClick();
		assertNull(shadowOf(game).getNextStartedActivity());
		menu.findViewById(R.id.float_logo).performClick();

		// After a guest login, the same entry opens the guest screen.
		login(true);
		menu = openMenu();
		menu.findViewById(R.id.float_account).performClick();
		assertEquals(LoginGuestActivity.class.getName(), next().getComponent().getClassName());

		// With the platform marked as not initialised, the entry only shows a toast.
		setStatic("com.fendara.sdk.platform.FendaRaPlatform", "init", false);
		menu.findViewById(R.id.float_account).performClick();
		settle();
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(game.getString(R.string.Initializationfailed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void payClosesTheMenuOrTheButton() throws Exception {
		login(false);
		View menu = openMenu();
		PayRequest request = new PayRequest();
		request.setGoodsName("Gems");
		// Paying takes down an open menu; with no menu open, it takes down the button.
		FendaRaManager.pay(game, request);
		assertFalse(onWindow(menu));
		assertNull(FendaRaFloatManager.floatViewL);

		FendaRaFloatManager.creatFloatView(game);
		View button = FendaRaFloatManager.btn_floatView;
		assertTrue(onWindow(button));
		FendaRaManager.pay(game, request);
		assertFalse(onWindow(button));
		settle();
	}

	private void login(boolean guest) throws Exception {
		// An empty ad config keeps ads from showing after this login; the last argument makes it a
		// guest login.
		server.ads.setConfig("1001", new JSONObject());
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		FendaRaApi.loginSuccess(screen, new JSONObject("{userId:'u1',token:'t',userName:'a@b.c'}"), "", false, guest);
		settle();
	}

	/** taps the button and returns the menu it opened */
	private static View openMenu() {
		View button = FendaRaFloatManager.btn_floatView;
		// A tap with no move; the menu opens on the left while the button is on that side.
		touch(button, MotionEvent.ACTION_DOWN, 20, 220);
		touch(button, MotionEvent.ACTION_UP, 20, 220);
		return FendaRaFloatManager.floatViewL;
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The down time and event time are the same instant; the event goes back to the pool after
		// dispatch.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	private Intent next() {
		return shadowOf(game).getNextStartedActivity();
	}

	private static boolean onWindow(View view) {
		// Looks the view up among the views the shadow window manager holds.
		return ((ShadowWindowManagerImpl) Shadow.extract(FendaRaFloatManager.wm)).getViews().contains(view);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}
}
