/*
 * Runs the SDK's pay flows end to end under Robolectric. The game activity asks to pay, and the
 * test catches each screen the SDK starts, builds it from that intent and clicks through it. It
 * then checks the order status the local server records and the events the pay callback logs. The
 * helpers share the fixture's game activity, events list and server, plus the static config in
 * JFConfigUtil, and each test logs a guest in first so a session exists. A screen's intent must be
 * taken with started before the screen is built, and a result goes back only after the child
 * screen finishes.
 */
package com.fendara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.fendara.sdk.activity.EnterNoticeActivity;
import com.fendara.sdk.activity.PaymentCenterActivity;
import com.fendara.sdk.activity.PaymentCenterH5Activity;
import com.fendara.sdk.activity.PaymentWebActivity;
import com.fendara.sdk.bean.FendaRaInitInfo;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaManager;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.platform.PayRequest;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.GooglepaymentApi;
import com.fendara.sdk.util.JFConfigUtil;
import com.fendara.sdk.util.SimpleCrypto;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.PlayBillingStandIn;

public class PayTest extends SdkTest {

	/** Logs a new guest in through the SDK's quick start, as the guest's screen does. */
	static void loginGuest(List<String> events) throws Exception {
		// The bare Activity plays the guest's screen. quickStart finishes it once the guest is in,
		// so isFinishing marks the end of login, and clearing events then drops login callbacks so
		// a test sees only pay events.
		final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		FendaRaApi.quickStart(screen);
		waitUntil(() -> screen.isFinishing());
		events.clear();
	}

	/**
	 * Ids come from goods, with two units at half the amount each so that price times count equals
	 * the amount. For example, request("Gems", 4.99f) gives cpOrderId "cp-Gems", sku "sku.Gems"
	 * and a price of 2.495, while an amount of 0 leaves the price at 0 too.
	 */
	static PayRequest request(String goods, float amount) {
		PayRequest r = new PayRequest();
		r.setServerId("s1");
		r.setCpOrderId("cp-" + goods);
		r.setGameGoodsId("sku." + goods);
		r.setGoodsName(goods);
		r.setGoodsDesc(goods + " pack");
		r.setGoodsNum(2);
		r.setGoodsPrice(amount / 2);
		r.setGoodsAmount(amount);
		r.setExtParams("role=r1");
		return r;
	}

	static Intent started(Activity from, Class<?> screen) throws Exception {
		return started(from, screen.getName());
	}

	/** Waits until from has started the screen (its class or action), and returns its intent. */
	static Intent started(final Activity from, final String screen) throws Exception {
		// A one-element array lets the lambda hand back the match, because a lambda can only
		// capture effectively final locals.
		final Intent[] found = new Intent[1];
		waitUntil(() -> {
			// Each poll drains every started intent, so unmatched ones are consumed and lost, and
			// a later match overwrites an earlier one.
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
				// Explicit intents match on their class name, and implicit ones, such as the Play
				// buy action, match on their action string.
				if (screen.equals(i.getComponent() != null ? i.getComponent().getClassName() : i.getAction())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** The game pays for the goods and the pay centre it opens comes up. */
	<T extends Activity> T payAndOpen(PayRequest request, Class<T> centre) throws Exception {
		FendaRaManager.pay(game, request);
		// The centre is built from the exact intent the game started, so extras such as orderId
		// reach it.
		return Robolectric.buildActivity(centre, started(game, centre)).setup().get();
	}

	static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The delimiter \A matches only at the start of input, so next() returns the whole page as
		// one token; an empty stream makes next() throw.
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return page;
	}

	/**
	 * The player pays (link "pay") or declines (link "decline") on the web pay page that centre
	 * opened; the WebView's client sees each page the links lead to, as it does on a device, and
	 * the web screen's result goes back to centre.
	 */
	static void payOnTheWeb(Activity centre, String choice) throws Exception {
		Intent intent = started(centre, PaymentWebActivity.class);
		PaymentWebActivity web = Robolectric.buildActivity(PaymentWebActivity.class, intent).setup().get();
		// Settling lets the web screen load its first URL before getLastLoadedUrl reads it.
		settle();
		WebView view = (WebView) web.findViewById(R.id.paymentwebview);
		String url = shadowOf(view).getLastLoadedUrl();
		// The first pass follows the chosen link, and every later page must offer a "next" link
		// until the web screen finishes itself; a page without the expected link fails assertTrue
		// instead of looping.
		for (String link = choice; !web.isFinishing(); link = "next") {
			Matcher m = Pattern.compile("id=\"" + link + "\" href=\"([^\"]+)\"").matcher(fetch(url));
			assertTrue(m.find());
			// Relative hrefs are resolved against the current page's URL.
			url = new URL(new URL(url), m.group(1)).toString();
			// The WebView does not navigate here, so each URL is handed straight to the client,
			// which decides when the pay has ended and finishes the screen.
			shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
		}
		// The centre must still be alive to receive the web screen's result.
		assertFalse(centre.isFinishing());
		shadowOf(centre).receiveResult(intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
	}

	/** The host hands the Play billing stand-in to bindService, as a device's Play store would. */
	static PlayBillingStandIn installPlayBilling() throws Exception {
		PlayBillingStandIn billing = new PlayBillingStandIn(RuntimeEnvironment.getApplication());
		// From here on, a bindService call for the Play billing component returns billing, so the
		// SDK's billing code talks to it.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), billing);
		return billing;
	}

	/** The Play buy screen that payer launched answers, and its result goes back to payer. */
	static void finishBuyFlow(final Activity payer, PlayBillingStandIn billing) throws Exception {
		// The buy flow is launched as an intent sender for a result, and waiting for it makes its
		// request code known.
		waitUntil(() -> shadowOf(payer).getLastIntentSenderRequest() != null);
		ShadowActivity.IntentSenderRequest request = shadowOf(payer).getLastIntentSenderRequest();
		Intent data = billing.buyFlowResult(started(payer, PlayBillingStandIn.ACTION_BUY));
		// A RESPONSE_CODE of 0 maps to RESULT_OK, and anything else, including a missing extra
		// (which defaults to 1), maps to RESULT_CANCELED.
		int code = data.getIntExtra("RESPONSE_CODE", 1) == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		// The H5 centre takes the result in its own onActivityResult, while a bare activity has no
		// handler, so the result goes to the helper held in GooglepaymentApi.mHelper.
		if (payer instanceof PaymentCenterH5Activity) {
			shadowOf(payer).callOnActivityResult(request.requestCode, code, data);
		} else {
			GooglepaymentApi.mHelper.handleActivityResult(request.requestCode, code, data);
		}
	}

	static String orderId(PaymentCenterH5Activity h5) throws Exception {
		// The H5 centre gets its order inside a JSON string extra rather than a plain orderId
		// extra.
		return new JSONObject(h5.getIntent().getStringExtra("jsonString")).getString("orderId");
	}

	@Test
	public void guestUnderForcedBindingBindsThenPays() throws Exception {
		FendaRaInitInfo info = new FendaRaInitInfo("1001", false, "0");
		// Forced binding makes a guest bind an account before the pay can go on.
		info.setForceBindAccount(true);
		FendaRaPlatform.getInstance().init(game, info, FendaRaPlatform.getInstance().getLoginCallback(),
				FendaRaPlatform.getInstance().getPayCallback());
		loginGuest(events);
		PayRequest request = request("Gems", 4.99f);
		FendaRaManager.pay(game, request);
		// With binding forced, pay opens the notice screen instead of the centre and marks it with
		// fromPay.
		Intent intent = started(game, EnterNoticeActivity.class);
		assertTrue(intent.getBooleanExtra("fromPay", false));
		EnterNoticeActivity notice = Robolectric.buildActivity(EnterNoticeActivity.class, intent).setup().get();
		// nanoTime gives each run a fresh address.
		String email = "payer" + System.nanoTime() + "@sample.test";
		((EditText) notice.findViewById(R.id.bindemail)).setText(email);
		((EditText) notice.findViewById(R.id.bindpassword)).setText("secret12");
		notice.findViewById(R.id.bindbutton).performClick();
		// The notice finishes only once the bind has gone through.
		waitUntil(() -> notice.isFinishing());
		assertFalse(FendaRaGeneraryUsing.getGuestFlag(game));
		assertEquals(email, FendaRaGeneraryUsing.getLastLoginUser(game));
		assertEquals("", FendaRaGeneraryUsing.getLastLoginPassword(game));
		// the same request goes on to the pay centre
		PaymentCenterActivity centre = Robolectric.buildActivity(PaymentCenterActivity.class,
				started(game, PaymentCenterActivity.class)).setup().get();
		assertEquals("Gems", centre.getIntent().getStringExtra("goodsName"));
		// A fresh order reads 500 while it is unpaid.
		assertEquals("500", server.pay.status(centre.getIntent().getStringExtra("orderId")));
		// No pay callback fires while the centre is still open.
		assertTrue(events.isEmpty());
	}

	@Test
	public void noticeChecksTheFieldsAndLeavingCancelsThePay() throws Exception {
		Intent intent = new Intent(game, EnterNoticeActivity.class).putExtra("fromPay", true).putExtra("payRequest",
				request("Gems", 4.99f));
		EnterNoticeActivity notice = Robolectric.buildActivity(EnterNoticeActivity.class, intent).setup().get();
		EditText email = (EditText) notice.findViewById(R.id.bindemail);
		EditText password = (EditText) notice.findViewById(R.id.bindpassword);
		// Each row holds an email, a password and the toast it should raise. A 5-character
		// password and an 11-character one containing a space both get the 6-to-16 message.
		String[][] cases = { { "", "secret12", notice.getString(R.string.fendara_email_is_empty) },
				{ "not-an-email", "secret12", "Please enter a valid e-mail address." },
				{ "a@b.test", "", notice.getString(R.string.OTKPasswordIsEmpty) },
				{ "a@b.test", "short", notice.getString(R.string.OTKPleaseEnterASixToSixteenDigitPassword) },
				{ "a@b.test", "with space1", notice.getString(R.string.OTKPleaseEnterASixToSixteenDigitPassword) } };
		for (String[] c : cases) {
			email.setText(c[0]);
			password.setText(c[1]);
			notice.findViewById(R.id.bindbutton).performClick();
			// Settling lets the toast show before it is read.
			settle();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertFalse(notice.isFinishing());
		}
		notice.findViewById(R.id.close).performClick();
		assertTrue(notice.isFinishing());
		// Closing a notice opened for a pay reports cancel to the pay callback.
		assertEquals("[cancel]", events.toString());
	}

	@Test
	public void webPayThroughThePaymentCentreReachesOnFinish() throws Exception {
		loginGuest(events);
		// loggedPurchases keeps growing across tests, so the check counts from this baseline.
		int purchases = AppEventsLogger.loggedPurchases.size();
		PaymentCenterActivity centre = payAndOpen(request("Gems", 4.99f), PaymentCenterActivity.class);
		String orderId = centre.getIntent().getStringExtra("orderId");
		// The methods load asynchronously, and three cells mean the grid is filled.
		waitUntil(() -> ((GridView) centre.findViewById(R.id.gridView)).getChildCount() == 3);
		// the methods in their sort order: Google Play, Credit Card, PayPal
		GridView grid = (GridView) centre.findViewById(R.id.gridView);
		// Index 1 is Credit Card in that order.
		grid.getChildAt(1).performClick();
		payOnTheWeb(centre, "pay");
		// The paid order reads 510.
		assertEquals("510", server.pay.status(orderId));
		assertTrue(events.contains("finish"));
		assertTrue(centre.isFinishing());
		assertEquals(purchases + 1, AppEventsLogger.loggedPurchases.size());
		assertTrue(AppsFlyerLib.trackedEvents.toString().contains("af_purchase"));
	}

	@Test
	public void closingTheWebPageUnpaidGoesBackToTheMethods() throws Exception {
		loginGuest(events);
		PaymentCenterActivity centre = payAndOpen(request("Gems", 4.99f), PaymentCenterActivity.class);
		GridView grid = (GridView) centre.findViewById(R.id.gridView);
		waitUntil(() -> grid.getChildCount() == 3);
		// the grid hands the first method's cell back for the third, as it does when it recycles
		grid.getAdapter().getView(2, grid.getChildAt(0), grid).performClick();
		Intent intent = started(centre, PaymentWebActivity.class);
		// The third method's id, 100011, ends the load URL.
		assertTrue(intent.getStringExtra("loadUrl").endsWith("method=100011"));
		PaymentWebActivity web = Robolectric.buildActivity(PaymentWebActivity.class, intent).setup().get();
		// Closing the web screen unpaid sends its result back, and the centre stays on the
		// methods.
		web.findViewById(R.id.close).performClick();
		shadowOf(centre).receiveResult(intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		assertFalse(centre.isFinishing());
		assertTrue(events.isEmpty());
		// a declined web pay ends at status 560, and the centre hands over to the game
		((GridView) centre.findViewById(R.id.gridView)).getChildAt(2).performClick();
		payOnTheWeb(centre, "decline");
		assertEquals("560", server.pay.status(centre.getIntent().getStringExtra("orderId")));
		assertEquals("[finish]", events.toString());
	}

	@Test
	public void h5CentreWebPayReachesOnFinish() throws Exception {
		loginGuest(events);
		// This points the H5 centre at the local server's page.
		JFConfigUtil.getConfig().setH5url(server.base + "/pay/h5");
		PaymentCenterH5Activity h5 = payAndOpen(request("Coins", 9.99f), PaymentCenterH5Activity.class);
		assertEquals("Coins", ((TextView) h5.findViewById(R.id.productnametext)).getText().toString());
		// Method buttons use the method id as their view id, so 100010 picks that method.
		h5.findViewById(100010).performClick();
		payOnTheWeb(h5, "pay");
		assertEquals("510", server.pay.status(orderId(h5)));
		assertEquals("[finish]", events.toString());
		assertTrue(h5.isFinishing());

		// a method that comes without its sort order still gets its button
		JSONObject json = new JSONObject(h5.getIntent().getStringExtra("jsonString"));
		// payMethod is URL-encoded JSON whose values are themselves JSON strings, so it takes two
		// levels of parsing.
		JSONObject methods = new JSONObject(URLDecoder.decode(json.getString("payMethod"), "UTF-8"));
		// In org.json, put with a null value removes the key, so method 100011 loses its
		// sortOrder.
		methods.put("100011", new JSONObject(methods.getString("100011")).put("sortOrder", null).toString());
		json.put("payMethod", URLEncoder.encode(methods.toString(), "UTF-8"));
		// The H5 centre is rebuilt from a copy of its intent carrying the edited JSON.
		h5 = Robolectric.buildActivity(PaymentCenterH5Activity.class,
				new Intent(h5.getIntent()).putExtra("jsonString", json.toString())).setup().get();
		assertNotNull(h5.findViewById(100011));
		assertNotNull(h5.findViewById(100010));
	}

	@Test
	public void googlePlayIsHiddenBelowTheLevelThePayConfigSets() throws Exception {
		loginGuest(events);
		JFConfigUtil.getConfig().setH5url(server.base + "/pay/h5");
		// payConfig "100003-10": Google Play from level 10; no level reported shows every method
		int[] levels = { 0, 5, 10 };
		boolean[] shown = { true, false, true };
		for (int i = 0; i < levels.length; i++) {
			// Level 0 records nothing, and recorded levels persist, so the third round sees level
			// 10 after 5.
			if (levels[i] > 0) {
				FendaRaManager.recordlevel(game, "r1", levels[i], "Hero", "s1");
			}
			PaymentCenterH5Activity h5 = payAndOpen(request("Coins", 9.99f), PaymentCenterH5Activity.class);
			assertEquals(shown[i], h5.findViewById(PaymentCenterH5Activity.PAYMETHOD_GOOGLE) != null);
			assertNotNull(h5.findViewById(100010));
		}
	}

	@Test
	public void googlePayStaysUnpaidUntilThePlayerPays() throws Exception {
		// Billing is installed before login and pay so the SDK's bind reaches it.
		PlayBillingStandIn billing = installPlayBilling();
		loginGuest(events);
		JFConfigUtil.getConfig().setH5url(server.base + "/pay/h5");
		PaymentCenterH5Activity h5 = payAndOpen(request("Coins", 9.99f), PaymentCenterH5Activity.class);
		h5.findViewById(PaymentCenterH5Activity.PAYMETHOD_GOOGLE).performClick();
		// Without payNextPurchase the buy flow ends unpaid, so the order stays at 500 and no
		// callback fires.
		finishBuyFlow(h5, billing);
		settle();
		assertEquals("500", server.pay.status(orderId(h5)));
		assertTrue(events.isEmpty());
		// the player pays on the Play store this time
		int purchases = AppEventsLogger.loggedPurchases.size();
		h5 = payAndOpen(request("Coins", 9.99f), PaymentCenterH5Activity.class);
		h5.findViewById(PaymentCenterH5Activity.PAYMETHOD_GOOGLE).performClick();
		// This makes the next buy flow end paid.
		billing.payNextPurchase();
		finishBuyFlow(h5, billing);
		// Confirming the order with the server happens asynchronously.
		waitUntil(() -> events.contains("finish"));
		assertEquals("510", server.pay.status(orderId(h5)));
		assertEquals(purchases + 1, AppEventsLogger.loggedPurchases.size());
		// the purchase was consumed, so the player can buy the goods again
		assertEquals(0, billing.getPurchases(3, game.getPackageName(), "inapp", null).getStringArrayList(
				"INAPP_PURCHASE_DATA_LIST").size());
	}

	@Test
	public void refusedOrdersAndUnknownOrdersFailThePay() throws Exception {
		loginGuest(events);
		// An amount of 0 is refused before any screen opens.
		FendaRaManager.pay(game, request("Gems", 0));
		waitUntil(() -> !events.isEmpty());
		assertEquals("[faile the amount must be above 0]", events.toString());
		assertEquals("the amount must be above 0", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(game).getNextStartedActivity());
		// a paid Google purchase for an order the server does not know is refused at confirmOrder
		events.clear();
		PlayBillingStandIn billing = installPlayBilling();
		billing.payNextPurchase();
		Activity payer = Robolectric.buildActivity(Activity.class).setup().get();
		// onPay is called directly with an order id the server never issued.
		GooglepaymentApi.onPay(payer, "FD-unknown", "cp-x", "sku.x", 1, 1f, 1f);
		finishBuyFlow(payer, billing);
		waitUntil(() -> !events.isEmpty());
		assertEquals("[faile unknown order]", events.toString());
	}
}
