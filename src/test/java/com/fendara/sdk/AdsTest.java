/*
 * Runs the ad system end to end. An ad config is set on the server before login or fed straight to
 * AdvManager.processAdvConfig, and it decides what the show calls put up: the index screen, popup
 * dialogs and a marquee bar on the game's window. The checks read the show counts AdOperateDao has
 * stored and the click counts AdvUtil keeps, so a test relies on what its earlier steps persisted.
 * Timers advance through the main looper's clock with idle and play, and waitUntil polls for work
 * done on other threads. The helpers at the end build ads and positions with one-second times, so
 * sequences finish in a few clock steps.
 */
package com.fendara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.fendara.sdk.activity.AdIndexActivity;
import com.fendara.sdk.bean.AdPosition;
import com.fendara.sdk.bean.AdShowDetail;
import com.fendara.sdk.bean.FendaRaInitInfo;
import com.fendara.sdk.bean.Adv;
import com.fendara.sdk.platform.AdvManager;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.AdOperateDao;
import com.fendara.sdk.util.AdvUtil;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.widget.AdTextViewManager;
import com.fendara.sdk.widget.MarqueeTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class AdsTest extends SdkTest {

	@After
	public void noAds() throws Exception {
		// Clears the server's ad config for "1001" after each test, so a later login in another
		// test shows no ads.
		server.ads.setConfig("1001", new JSONObject());
	}

	@Test
	public void afterLoginTheIndexAdShowsThenThePopupAndTheText() throws Exception {
		// VIP level 3 lets ad 12 through, since its rule asks for at least 3.
		server.ads.setVipLevel("u1", 3);
		server.ads.setConfig("1001", new JSONObject()
				.put("indexAdv", position("Sequential", 0, ad(11, ""), ad(12, "'vipFirstOperator':'>=','vipFirstValue':3")))
				.put("eventAdv", position("Sequential", 0, ad(21, "")))
				.put("textAdv", position("Sequential", 0, ad(31, ""), ad(32, "")).put("playTimes", 2)));
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// Logging in fetches this config and starts the index screen; the game's login callback is
		// the first recorded event.
		FendaRaApi.loginSuccess(screen, new JSONObject("{userId:'u1',token:'t',userName:'a@b.c'}"), "", false, false);
		assertTrue(events.get(0).startsWith("login "));

		Intent intent = started();
		assertEquals(AdIndexActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, ((AdPosition) intent.getSerializableExtra("adp")).getAdvs().size());
		assertTrue(FendaRaPlatform.showIndexAd);
		final AdIndexActivity index = Robolectric.buildActivity(AdIndexActivity.class, intent).setup().get();
		final View image = index.findViewById(R.id.imageAd);
		waitUntil(() -> image.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, index.findViewById(R.id.tvSkip).getVisibility());
		// The position counts one show under the id "index", besides one per ad.
		assertEquals(1, shown("index", "index"));
		assertEquals(1, shown("index", "11"));
		// The popup and the text bar wait until the index screen is done.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertNull(textBar());

		// 1 s for the first ad, then the last ad for its close time of 1 s
		waitUntil(() -> index.isFinishing());
		assertEquals(1, shown("index", "12"));
		assertFalse(FendaRaPlatform.showIndexAd);
		// Finishing the index screen brings on the popup and the text bar together.
		assertTrue(popup(1).isShowing());
		assertEquals(1, shown("popup", "21"));
		assertNotNull(textBar());
		assertEquals(1, shown("text", "31"));
		// 31 scrolls by twice, then 32 follows
		play(() -> shown("text", "32") == 1);
		// After its last ad, the bar takes itself off the window.
		play(() -> textBar() == null);
	}

	@Test
	public void indexAdsAreFilteredByVipUserTypeDateClicksAndShows() throws Exception {
		// setAdvLastTime below moves this stored time, and the ads' startTime and endTime windows
		// are judged against it.
		long installed = FendaRaGeneraryUsing.getAdvLastTime(game);
		assertTrue(installed > 0);
		// a later start keeps the first start's time
		FendaRaPlatform platform = FendaRaPlatform.getInstance();
		platform.init(game, new FendaRaInitInfo("1001", false, "0"), platform.getLoginCallback(), platform.getPayCallback());
		assertEquals(installed, FendaRaGeneraryUsing.getAdvLastTime(game));
		// Two minutes ago gives 120 s: ad 9 (60 to 300) is open, 10 (from 130) is not yet open,
		// and 11 (to 100) is closed; the defaults of -60 to 3600 keep the rest open.
		FendaRaGeneraryUsing.setAdvLastTime(game, System.currentTimeMillis() - 120000);
		// A clicked ad is retired, so ad 12 drops out.
		AdvUtil.setIndexAdvClickTimes(game, 12);
		// At VIP 4, ad 1 passes (4 >= 3 And 4 < 6) and 2 fails. Ad 3 passes through its Or (4 =
		// 4), and 4 fails both sides. Ad 5 fails because, with the default NoRelations, only its
		// first test (4 != 4) counts. Ad 6 passes on 4 <= 4. A normal user matches ad 8 but not ad
		// 7.
		AdvManager.processAdvConfig(game, new JSONObject().put("userVipLevel", 4).put("indexAdv", position("Sequential", 0,
				ad(1, "'vipFirstOperator':'>=','vipFirstValue':3,'vipRelations':'And','vipSecondOperator':'<','vipSecondValue':6"),
				ad(2, "'vipFirstOperator':'>=','vipFirstValue':5,'vipRelations':'And','vipSecondOperator':'<','vipSecondValue':8"),
				ad(3, "'vipFirstOperator':'>','vipFirstValue':5,'vipRelations':'Or','vipSecondOperator':'=','vipSecondValue':4"),
				ad(4, "'vipFirstOperator':'>','vipFirstValue':5,'vipRelations':'Or','vipSecondOperator':'<','vipSecondValue':2"),
				ad(5, "'vipFirstOperator':'!=','vipFirstValue':4,'vipSecondOperator':'>','vipSecondValue':0"),
				ad(6, "'vipFirstOperator':'<=','vipFirstValue':4,'vipSecondOperator':'=','vipSecondValue':9"),
				ad(7, "'userType':'Quick,Third'"), ad(8, "'userType':'Normal,Quick'"),
				ad(9, "'startTime':60,'endTime':300"), ad(10, "'startTime':130,'endTime':300"),
				ad(11, "'startTime':0,'endTime':100"), ad(12, ""),
				ad(13, "'maxDisplayTimes':1"), ad(14, "'maxDisplayTimes':2"))).toString());
		// Each of 13 and 14 now has one recorded show, so 13 is at its limit of 1 and 14 still has
		// room under 2.
		AdvManager.addShowTimes(new AdShowDetail("index", "13", new Date()));
		AdvManager.addShowTimes(new AdShowDetail("index", "14", new Date()));
		AdvManager.showIndexAdv(game);
		List<Long> ids = new ArrayList<Long>();
		for (Adv adv : ((AdPosition) started().getSerializableExtra("adp")).getAdvs()) {
			ids.add(adv.getAdvId());
		}
		assertEquals("[1, 3, 6, 8, 9, 14]", ids.toString());

		// a guest is a "Quick" user
		FendaRaGeneraryUsing.setGuestFlag(game, true);
		AdvManager.processAdvConfig(game, config(position("Sequential", 0, ad(7, "'userType':'Quick,Third'"),
				ad(8, "'userType':'Normal'")), null, null));
		AdvManager.showIndexAdv(game);
		List<Adv> advs = ((AdPosition) started().getSerializableExtra("adp")).getAdvs();
		// Now 7 matches, and 8, meant for Normal users only, drops out.
		assertEquals(1, advs.size());
		assertEquals(7, advs.get(0).getAdvId());
	}

	@Test
	public void popupsComeInSequentialOrRandomOrder() throws Exception {
		// Sequential: the least shown first (ties in the config's order); an ad at its own limit gives way
		String sequential = config(null, position("Sequential", 0, ad(21, "'showTimes':2"),
				ad(22, "'showTimes':1,'maxDisplayTimes':1"), ad(23, "'showTimes':1")), null);
		// n counts every popup so far, because ShadowDialog keeps all shown dialogs and popup(n)
		// waits for the n-th one.
		int n = 0;
		// The config's showTimes of 2, 1 and 1 rank the ads. Ad 22 wins its tie with 23 by order
		// and then sits at its limit of 1. Ad 23 follows twice, because reloading the same config
		// keeps its showTimes at 1, below 21's 2.
		for (String id : new String[] { "22", "23", "23" }) {
			int before = shown("popup", id);
			AdvManager.processAdvConfig(game, sequential);
			AdvManager.showPopupAdv(game);
			popup(++n).dismiss();
			assertEquals(before + 1, shown("popup", id));
		}

		// Random: any one of the least shown
		String random = config(null, position("Random", 0, ad(24, "'showTimes':2"), ad(25, "'showTimes':1"),
				ad(26, "'showTimes':1")), null);
		for (int i = 0; i < 20; i++) {
			AdvManager.processAdvConfig(game, random);
			AdvManager.showPopupAdv(game);
			popup(++n).dismiss();
		}
		// Ad 24, with showTimes 2, is never among the least shown. If each pick is even, twenty
		// picks all land on one of 25 and 26 with a chance of 2 in 2^20, about 1 in 524288.
		assertEquals(0, shown("popup", "24"));
		assertTrue(shown("popup", "25") > 0 && shown("popup", "26") > 0);
		assertEquals(20, shown("popup", "25") + shown("popup", "26"));
	}

	@Test
	public void skipCloseAndPlayThroughThenEachPositionStopsAtItsLimit() throws Exception {
		// Every position may show once (maxDisplayTimes 1), so the second round below shows
		// nothing.
		String config = config(position("Sequential", 1, ad(11, "")), position("Sequential", 1, ad(21, "")),
				position("Sequential", 1, ad(31, "")));
		AdvManager.processAdvConfig(game, config);
		AdvManager.showIndexAdv(game);
		AdIndexActivity index = Robolectric.buildActivity(AdIndexActivity.class, started()).setup().get();
		final View skip = index.findViewById(R.id.tvSkip);
		waitUntil(() -> skip.getVisibility() == View.VISIBLE);
		skip.performClick();
		assertTrue(index.isFinishing());
		assertFalse(FendaRaPlatform.showIndexAd);

		Dialog popup = popup(1);
		popup.findViewById(R.id.btnadclose).performClick();
		assertFalse(popup.isShowing());
		// Closing the popup is not a click and adds no click count.
		assertEquals(0, AdvUtil.getPopupAdvClickTimes(game, 21));
		assertNotNull(textBar());
		play(() -> textBar() == null);

		AdvManager.processAdvConfig(game, config);
		AdvManager.showIndexAdv(game);
		AdvManager.showPopupAdv(game);
		AdvManager.showTextAdv(game);
		settle();
		// Nothing new starts, the only dialog is the earlier one, no bar appears, and the index
		// position keeps its single show.
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertNull(textBar());
		assertEquals(1, shown("index", "index"));
	}

	@Test
	public void aClickOpensTheLinkCountsAndRetiresTheAd() throws Exception {
		String config = config(position("Sequential", 0, ad(11, "")), position("Sequential", 0, ad(21, ""), ad(22, "")),
				position("Sequential", 0, ad(31, "")));
		AdvManager.processAdvConfig(game, config);
		AdvManager.showIndexAdv(game);
		AdIndexActivity index = Robolectric.buildActivity(AdIndexActivity.class, started()).setup().get();
		final View image = index.findViewById(R.id.imageAd);
		waitUntil(() -> image.getVisibility() == View.VISIBLE);
		// Clicking opens the ad's link, counts the click and finishes the index screen at once.
		image.performClick();
		assertEquals("http://ads.test/11", started().getDataString());
		assertTrue(index.isFinishing());
		assertEquals(1, AdvUtil.getIndexAdvClickTimes(game, 11));

		Dialog popup = popup(1);
		popup.findViewById(R.id.imageAd).performClick();
		assertEquals("http://ads.test/21", started().getDataString());
		assertFalse(popup.isShowing());
		assertEquals(1, AdvUtil.getPopupAdvClickTimes(game, 21));

		textBar().findViewById(R.id.tvAd2).performClick();
		assertEquals("http://ads.test/31", started().getDataString());
		assertNull(textBar());
		assertEquals(1, AdvUtil.getTextAdvClickTimes(game, 31));

		// With 11, 21 and 31 clicked and retired, only 22 is left to show; the index and text
		// positions have no ad.
		AdvManager.processAdvConfig(game, config);
		AdvManager.showIndexAdv(game);
		AdvManager.showTextAdv(game);
		AdvManager.showPopupAdv(game);
		popup(2);
		assertEquals(1, shown("popup", "22"));
		assertNull(shadowOf(game).getNextStartedActivity());
		assertNull(textBar());
	}

	@Test
	public void anIndexAdClosesWithoutItsImageAndAfterAnEarlierSkip() throws Exception {
		// the second ad's image fails to load, and the player skips before it
		AdvManager.processAdvConfig(game, config(position("Sequential", 0, ad(11, ""),
				ad(12, "'advImageLink':'" + server.base + "/adv/missing.png'")), null, null));
		// Counted before the show, so the wait below can tell when the screen's own loader thread
		// has ended.
		int loaders = picassoThreads();
		AdvManager.showIndexAdv(game);
		ActivityController<AdIndexActivity> first = Robolectric.buildActivity(AdIndexActivity.class, started()).setup();
		final View skip = first.get().findViewById(R.id.tvSkip);
		waitUntil(() -> skip.getVisibility() == View.VISIBLE);
		skip.performClick();
		// the system destroys the finished screen: its timers and its image loader end with it
		first.destroy();
		waitUntil(() -> picassoThreads() == loaders);

		// no image: the ad closes itself after 10 s; it starts before the skipped ad's time is up
		AdvManager.processAdvConfig(game, config(position("Sequential", 0,
				ad(14, "'advImageLink':'" + server.base + "/adv/missing.png'")), null, null));
		AdvManager.showIndexAdv(game);
		AdIndexActivity broken = Robolectric.buildActivity(AdIndexActivity.class, started()).setup().get();
		settle();
		idle(8000);
		// Ad 11 showed and 12 never did, because the skip finished the screen before 12 came up.
		assertEquals(1, shown("index", "11"));
		assertEquals(0, shown("index", "12"));
		assertFalse(broken.isFinishing());
		idle(1100);
		assertTrue(broken.isFinishing());
		assertFalse(FendaRaPlatform.showIndexAd);
		// An ad whose image never loaded is not counted as shown.
		assertEquals(0, shown("index", "14"));

		AdvManager.processAdvConfig(game, config(position("Sequential", 0, ad(13, "")), null, null));
		AdvManager.showIndexAdv(game);
		final AdIndexActivity last = Robolectric.buildActivity(AdIndexActivity.class, started()).setup().get();
		// A normal ad still plays through after the broken one.
		waitUntil(() -> last.isFinishing());
		assertEquals(1, shown("index", "13"));
	}

	@Test
	public void aTextBarClickedBetweenItsAdsCountsNoLaterAd() throws Exception {
		AdvManager.processAdvConfig(game, config(null, null,
				position("Sequential", 0, ad(31, ""), ad(32, "")).put("intervalTime", 1)));
		AdvManager.showTextAdv(game);
		MarqueeTextView marquee = (MarqueeTextView) textBar().findViewById(R.id.tvAd2);
		idle(100);
		// 31 has scrolled by; 32 is due a second later, and the player clicks the bar before it
		play(() -> marquee.getCurrentPosition() == marquee.getScrollWidth());
		marquee.performClick();
		assertNull(textBar());
		// Sleeping past the one-second gap in real time as well lets any delayed show of 32 happen
		// before the counts are read.
		Thread.sleep(1500);
		settle();
		assertEquals(1, shown("text", "31"));
		assertEquals(0, shown("text", "32"));
	}

	/** the running image loaders (one dispatcher thread each) */
	private static int picassoThreads() {
		int n = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			n += thread.getName().equals("Picasso-Dispatcher") ? 1 : 0;
		}
		return n;
	}

	/** an ad with its id, image, link and text, open dates and no VIP rule; more overrides them */
	private JSONObject ad(int id, String more) throws Exception {
		// Each id yields its own six-hex-digit image name, so no two ads share an image. The
		// startTime and endTime defaults of -60 and 3600 keep the ad open around the reference
		// time.
		JSONObject ad = new JSONObject().put("advId", id).put("advTitle", "Ad " + id)
				.put("advImageLink", server.ads.imageUrl(String.format("%06x", id * 0x10305)))
				.put("advJumpLink", "http://ads.test/" + id).put("advDescription", "Ad number " + id)
				.put("vipRelations", "NoRelations").put("startTime", -60).put("endTime", 3600);
		// more is a list of JSON members without braces. org.json accepts its single quotes, and
		// each key in it replaces the default.
		JSONObject over = new JSONObject("{" + more + "}");
		for (Iterator<String> it = over.keys(); it.hasNext();) {
			String key = it.next();
			ad.put(key, over.get(key));
		}
		return ad;
	}

	private static JSONObject position(String order, int max, JSONObject... ads) throws Exception {
		// The tests pass a limit of 0 where a position may show any number of times; one-second
		// duration and close times keep sequences short.
		return new JSONObject().put("displayOrder", order).put("maxDisplayTimes", max).put("durationTime", 1)
				.put("closeTime", 1).put("intervalTime", 0).put("playTimes", 1).put("advs", new JSONArray(ads));
	}

	private static String config(JSONObject index, JSONObject event, JSONObject text) throws Exception {
		// A null position is left out, since JSONObject.put with a null value removes the key.
		return new JSONObject().put("indexAdv", index).put("eventAdv", event).put("textAdv", text).toString();
	}

	private Intent started() throws Exception {
		// The one-element array lets the lambda hand back the intent it took;
		// getNextStartedActivity also removes that intent, so each call returns the next start.
		final Intent[] intent = new Intent[1];
		waitUntil(() -> (intent[0] = shadowOf(game).getNextStartedActivity()) != null);
		return intent[0];
	}

	/** the latest popup, once n have shown */
	private static Dialog popup(int n) throws Exception {
		waitUntil(() -> ShadowDialog.getShownDialogs().size() >= n);
		return ShadowDialog.getLatestDialog();
	}

	private int shown(String type, String id) {
		// Counts the stored show rows for this position type and ad id.
		return new AdOperateDao(game).countShowTimes(type, id);
	}

	/** the marquee bar on the game's window, or null */
	private static View textBar() {
		if (AdTextViewManager.wm == null) {
			return null;
		}
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(AdTextViewManager.wm)).getViews()) {
			// The bar is recognised by holding the marquee view.
			if (view.findViewById(R.id.tvAd2) != null) {
				return view;
			}
		}
		return null;
	}

	/** runs the marquee's frames in big steps of the looper clock */
	private static void play(Callable<Boolean> done) throws Exception {
		// Runs up to 200 rounds of 2 s each, 400 s of looper time; the short real sleep lets other
		// threads catch up between rounds.
		for (int i = 0; i < 200 && !done.call(); i++) {
			idle(2000);
			Thread.sleep(10);
		}
		// Checked once more, so a condition still false after all rounds fails the test.
		assertTrue(done.call());
	}

	private static void idle(long ms) {
		// Runs every main-looper task that falls due within the next ms milliseconds of its clock.
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}
}
