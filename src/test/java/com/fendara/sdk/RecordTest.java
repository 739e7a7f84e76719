/*
 * Exercises the SDK's record list end to end. register() signs a fresh player up. order() places
 * goods through FendaRaManager.pay and collects their order ids from the intents that start the
 * pay centre. webPay() settles orders directly on the pay server. The tests then open
 * RecordActivity and read its FendaRaListView through rows(). Waiting goes through SdkTest's
 * waitUntil and settle, which pump the main looper while server answers arrive. Orders must be
 * settled before the record screen is built, because its first page appears after setup with no
 * further action.
 */
package com.fendara.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fendara.sdk.activity.PaymentCenterActivity;
import com.fendara.sdk.activity.RecordActivity;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaManager;
import com.fendara.sdk.util.SimpleCrypto;
import com.fendara.sdk.widget.FendaRaListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RecordTest extends SdkTest {

	/** A new player registers, as the register screen does. */
	private void register() throws Exception {
		final Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		// nanoTime in the address gives each call a new account; the password is sent as the MD5
		// of its text.
		FendaRaApi.register(screen, "records" + System.nanoTime() + "@sample.test", SimpleCrypto.toMd5("secret12"));
		// The register screen finishing is what marks the registration as done.
		waitUntil(() -> screen.isFinishing());
		// Drops any callbacks the registration produced, so the test's events start empty.
		events.clear();
	}

	/** The game orders goods G1..Gcount for $1..$count; the ids of the orders. */
	private List<String> order(int count) throws Exception {
		List<String> ids = new ArrayList<String>();
		for (int i = 1; i <= count; i++) {
			// Good Gi costs i, so G3 shows as 3.00 in the list; ids keep creation order, so
			// ids.get(0) is G1, the oldest order.
			FendaRaManager.pay(game, PayTest.request("G" + i, i));
			ids.add(PayTest.started(game, PaymentCenterActivity.class).getStringExtra("orderId"));
		}
		return ids;
	}

	/** The player pays (510) or declines (560) the order on its web pay page. */
	private static void webPay(String orderId, String status) throws Exception {
		// Calls the server page the web pay screen would load, with no WebView; method 100010 is
		// passed as it stands.
		PayTest.fetch(FendaRaApi.FENDARA_PayURL + "web/pay?orderId=" + orderId + "&method=100010&status=" + status);
	}

	/** The rows the list shows: "product amount status". */
	private static List<String> rows(FendaRaListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Footer views count toward the adapter but are not records, so they are left out; a list
		// with no adapter yields no rows.
		for (int i = 0; adapter != null && i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			// A null convert view makes the adapter build a fresh row for each position.
			View row = adapter.getView(i, null, list);
			rows.add(text(row, R.id.OTKProduct) + " " + text(row, R.id.OTKAmount) + " " + text(row, R.id.OTKStatus));
		}
		return rows;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The player swipes the list up at its end, which asks for the next page. */
	private static void swipeUp(FendaRaListView list) {
		// The three events at 0, 10 and 20 ms move the finger from y 300 to y 100, a drag upward;
		// the idle scroll state that follows lets the list act on it.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 200, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 50, 100, 0));
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class, so the field must be declared on that
		// class itself, not on a superclass.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	private static void waitForRows(final FendaRaListView list, final int count) throws Exception {
		waitUntil(() -> rows(list).size() == count);
	}

	@Test
	public void recordsComeFiveAtATimeNewestFirstAndByFilter() throws Exception {
		register();
		List<String> ids = order(7);
		// G1, G3 and G5 are paid, G2 and G4 declined, and G6 and G7 stay unpaid.
		webPay(ids.get(0), "510");
		webPay(ids.get(1), "560");
		webPay(ids.get(2), "510");
		webPay(ids.get(3), "560");
		webPay(ids.get(4), "510");
		RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
		FendaRaListView list = (FendaRaListView) records.findViewById(R.id.recordlist);
		// The first page holds five records, newest first, so G7 down to G3.
		waitForRows(list, 5);
		assertEquals(Arrays.asList("G7 7.00 Unpaid", "G6 6.00 Unpaid", "G5 5.00 Successful", "G4 4.00 Failed",
				"G3 3.00 Successful"), rows(list));
		// another idle scroll state while the next page is on its way asks for it no second time
		final FendaRaListView.OnLoadListener load = (FendaRaListView.OnLoadListener) field(list, "mOnLoadListener");
		final int[] loads = { 0 };
		// Wraps the list's own listener: each load is counted, passed on, and followed by another
		// idle state while that page is still on its way; a total of one load shows that the
		// second idle asked for nothing.
		list.setOnLoadListener(() -> {
			loads[0]++;
			load.onLoad();
			list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		});
		swipeUp(list);
		waitForRows(list, 7);
		settle();
		assertEquals(1, loads[0]);
		// The second page brings the last two, G2 and G1, after the first five.
		assertEquals(Arrays.asList("G2 2.00 Failed", "G1 1.00 Successful"), rows(list).subList(5, 7));
		// nothing is left after the seventh
		swipeUp(list);
		// A swipe with nothing left shows the noData view and adds no rows.
		waitUntil(() -> records.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
		assertEquals(7, rows(list).size());

		// Each status filter reloads the list with only the matching records, still newest first.
		records.findViewById(R.id.OTKPaymentSuccessful).performClick();
		waitForRows(list, 3);
		assertEquals(Arrays.asList("G5 5.00 Successful", "G3 3.00 Successful", "G1 1.00 Successful"), rows(list));
		records.findViewById(R.id.OTKPaymentFailed).performClick();
		waitForRows(list, 2);
		assertEquals(Arrays.asList("G4 4.00 Failed", "G2 2.00 Failed"), rows(list));
	}

	@Test
	public void aRowOfAStatusTheListDoesNotKnowEndsItsPageAndTheLoad() throws Exception {
		register();
		List<String> ids = order(7);
		// the pay server gives the oldest order a status its status texts lack
		@SuppressWarnings("unchecked")
		Map<String, JSONObject> orders = (Map<String, JSONObject>) field(server.pay, "orders");
		// 520 is written straight into the server's stored order, with no pay page, so only G1
		// carries it.
		orders.get(ids.get(0)).put("pay_status", "520");
		RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
		FendaRaListView list = (FendaRaListView) records.findViewById(R.id.recordlist);
		waitForRows(list, 5);
		swipeUp(list);
		waitForRows(list, 6);
		settle();
		// The page stops before G1: G2 is the sixth and last row, and the loading view is hidden,
		// so the unknown row does not leave the load hanging.
		assertEquals("G2 2.00 Unpaid", rows(list).get(5));
		assertEquals(View.GONE, records.findViewById(R.id.loading).getVisibility());
	}

	@Test
	public void aNewPlayerHasNoRecordsThenSeesTheOrderInThePayCentresTab() throws Exception {
		register();
		final RecordActivity records = Robolectric.buildActivity(RecordActivity.class).setup().get();
		// A player with no orders gets the empty view in place of the list.
		waitUntil(() -> records.findViewById(R.id.norecordlist).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, records.findViewById(R.id.recordlist).getVisibility());

		FendaRaManager.pay(game, PayTest.request("G1", 1));
		// The pay centre is built from the very intent pay() started, so it carries the new
		// order's extras.
		PaymentCenterActivity centre = Robolectric.buildActivity(PaymentCenterActivity.class,
				PayTest.started(game, PaymentCenterActivity.class)).setup().get();
		centre.findViewById(R.id.rgtopuprecord).performClick();
		FendaRaListView list = (FendaRaListView) centre.findViewById(R.id.recordlist);
		waitForRows(list, 1);
		assertEquals(Arrays.asList("G1 1.00 Unpaid"), rows(list));
		// Clicking the record tab moves the pager to its second page, index 1.
		assertEquals(1, ((android.support.v4.view.ViewPager) centre.findViewById(R.id.paymentviewpager)).getCurrentItem());
	}
}
