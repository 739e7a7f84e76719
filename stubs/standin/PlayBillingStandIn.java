// Stand-in for the Google Play store's in-app billing service: the IInAppBillingService binder
// that com.android.vending serves to "com.android.vending.billing.InAppBillingService.BIND", and
// its buy screen. Purchases stay unpaid: the buy screen's result is a cancel, unless a test has
// called payNextPurchase(); then the next buy is paid, signed (SHA1withRSA with this stand-in's own
// key, as Play signs with the app's key) and owned until it is consumed.
package standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlayBillingStandIn extends IInAppBillingService.Stub {
	/** the action of the buy screen's intent; its extras are the getBuyIntent arguments */
	public static final String ACTION_BUY = "standin.PlayBillingStandIn.BUY";
	static final int OK = 0, USER_CANCELED = 1, BILLING_UNAVAILABLE = 3, ITEM_ALREADY_OWNED = 7, ITEM_NOT_OWNED = 8;

	private final Context context;
	private final KeyPair keys;
	/** purchaseToken -> {purchase data, signature} of the owned, unconsumed purchases */
	private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
	private boolean payNext;
	private int sequence;

	public PlayBillingStandIn(Context context) throws Exception {
		this.context = context.getApplicationContext();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		keys = generator.generateKeyPair();
	}

	/** The player pays the next purchase on the buy screen. */
	public synchronized void payNextPurchase() {
		payNext = true;
	}

	public int isBillingSupported(int apiVersion, String packageName, String type) {
		// Only "inapp" counts as supported in this stub, and the package name is ignored. The Play
		// store's billing service can also answer OK for "subs" on API 3 and up.
		return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
	}

	public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
		Bundle bundle = new Bundle();
		for (String[] purchase : owned.values()) {
			if (sku.equals(json(purchase[0]).optString("productId"))) {
				bundle.putInt("RESPONSE_CODE", ITEM_ALREADY_OWNED);
				return bundle;
			}
		}
		Intent buy = new Intent(ACTION_BUY);
		buy.putExtra("packageName", packageName);
		buy.putExtra("sku", sku);
		buy.putExtra("developerPayload", developerPayload);
		bundle.putInt("RESPONSE_CODE", OK);
		bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, ++sequence, buy, PendingIntent.FLAG_IMMUTABLE));
		return bundle;
	}

	/**
	 * What the buy screen started from buy hands back: RESPONSE_CODE 1 (a cancel) unless a test
	 * called payNextPurchase(), else RESPONSE_CODE 0 with the purchase data and its signature.
	 */
	public synchronized Intent buyFlowResult(Intent buy) throws Exception {
		Intent data = new Intent();
		if (!payNext) {
			data.putExtra("RESPONSE_CODE", USER_CANCELED);
			return data;
		}
		payNext = false;
		String token = "token-" + buy.getStringExtra("sku") + "-" + (++sequence);
		JSONObject purchase = new JSONObject();
		purchase.put("orderId", "GPA.0000-" + sequence);
		purchase.put("packageName", buy.getStringExtra("packageName"));
		purchase.put("productId", buy.getStringExtra("sku"));
		purchase.put("purchaseTime", System.currentTimeMillis());
		purchase.put("purchaseState", 0);
		purchase.put("developerPayload", buy.getStringExtra("developerPayload"));
		purchase.put("purchaseToken", token);
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(purchase.toString().getBytes("UTF-8"));
		String signature = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		owned.put(token, new String[] { purchase.toString(), signature });
		data.putExtra("RESPONSE_CODE", OK);
		data.putExtra("INAPP_PURCHASE_DATA", purchase.toString());
		data.putExtra("INAPP_DATA_SIGNATURE", signature);
		return data;
	}

	/**
	 * This stub ignores type and continuationToken. It sends every owned purchase of the package
	 * in one bundle, with no INAPP_CONTINUATION_TOKEN. The Play store pages long lists and keeps
	 * "subs" purchases apart from "inapp" ones.
	 */
	public synchronized Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
		ArrayList<String> skus = new ArrayList<String>();
		ArrayList<String> data = new ArrayList<String>();
		ArrayList<String> signatures = new ArrayList<String>();
		for (String[] purchase : owned.values()) {
			if (packageName.equals(json(purchase[0]).optString("packageName"))) {
				skus.add(json(purchase[0]).optString("productId"));
				data.add(purchase[0]);
				signatures.add(purchase[1]);
			}
		}
		Bundle bundle = new Bundle();
		bundle.putInt("RESPONSE_CODE", OK);
		bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
		bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
		bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
		return bundle;
	}

	public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
		return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
	}

	private static JSONObject json(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
