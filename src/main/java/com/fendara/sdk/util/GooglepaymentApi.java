/*
 * Runs one in-app purchase through Google Play billing and reports it to a payment server. onPay
 * stores the order details in static fields, builds a fresh IabHelper and starts setup. On success
 * it queries the inventory. If the SKU is already owned, that purchase is consumed; otherwise
 * message 1 on iapHandler launches the purchase flow. The purchase listener consumes the item,
 * posts an encrypted order report and, on a positive reply, records analytics events and calls the
 * platform pay callback. All listeners read the shared statics when they fire, so they always
 * describe the most recent onPay call.
 */
package com.fendara.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.fendara.sdk.http.AsyncHttpClient;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.http.RequestParams;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaPlatform;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglepaymentApi {
	/**
	 * Set true after the first successful setup; no shown code sets it back to false.
	 */
	private static boolean iap_is_ok;
	/**
	 * Passed as the key to every IabHelper built in onPay, so it must be assigned before onPay is
	 * called.
	 */
	public static String GOOGLE_Key = "";
	private static String GOOGLE_SKU = "";
	private static String OrderId;
	private static String goodsNum;
	private static String goodsPrice;
	private static String goodsAmount;
	/**
	 * Sent unchanged as payMethod in every confirmation report.
	 */
	private static String payMethodId = "100003";
	private static Context mContext;
	private static String originalJson = "";
	private static String signature = "";
	// 购买行为完成后返回码
	static final int RC_REQUEST = 10001; // arbitrary request code for the purchase flow
	/** 游戏谷歌开发者丢单验证字符串 **/
	private static String payload;
	public static IabHelper mHelper;

	/**
	 * Message 1 is the only case handled; it is sent by the inventory listener when the SKU is not
	 * already owned.
	 */
	static Handler iapHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (iap_is_ok) {
					try {
						// mContext must be an Activity here, or the cast throws
						// ClassCastException.
						mHelper.launchPurchaseFlow((Activity) mContext, GOOGLE_SKU, RC_REQUEST, mPurchaseFinishedListener, payload);
					} catch (IabHelper.IabAsyncInProgressException e1) {
						e1.printStackTrace();
					}
				} else {
					FendaRaPlatform.Log(mContext, "Googlepayment!  Initialization failed");
				}
				break;
			default:
				break;
			}
		}
	};

	public static void onPay(Context context, String orderId, String _payload, String _sku, int num, float price, float amount) {
		mContext = context;
		payload = _payload;
		GOOGLE_SKU = _sku;
		OrderId = orderId;
		goodsPrice = String.valueOf(price);
		goodsAmount = String.valueOf(amount);
		goodsNum = String.valueOf(num);
		// Each call replaces the previous helper, so listeners that are still pending use the
		// newest one through mHelper.
		mHelper = new IabHelper(context, GOOGLE_Key);
		mHelper.enableDebugLogging(false);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					Log.d("Problem setting up in-app billing: ", "" + result);
					return;
				}
				if (mHelper == null)
					return;
				iap_is_ok = true;
				if (iap_is_ok) {
					try {
						// If setup is not done or another async operation is running, nothing
						// further happens for this call and no purchase is launched.
						if (mHelper.isSetupDone() && !mHelper.isAsyncInProgress())
							mHelper.queryInventoryAsync(mGotInventoryListener);
					} catch (IabHelper.IabAsyncInProgressException e1) {
						e1.printStackTrace();
					}
				} else {
					FendaRaPlatform.Log(mContext, "Googlepayment!  Initialization failed");
				}

			}
		});
	}

	// Callback for when a purchase is finished
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			System.out.println("---------------OnIabPurchaseFinishedListener");
			// A failed or cancelled purchase returns without calling any pay callback.
			if (result.isFailure())
				return;
			if (mHelper == null)
				return;
			// 消耗产品
			if (purchase.getSku() != null) {
				try {
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				}
			}
			originalJson = purchase.getOriginalJson(); // receipt信息
			signature = purchase.getSignature();

			JSONObject obj = new JSONObject();
			try {
				obj.put("uid", FendaRaGeneraryUsing.getLastLoginUid(mContext));
				obj.put("orderId", OrderId);
				obj.put("cpOrderId", payload);
				// The purchase signature goes in transactionNumber and the raw receipt JSON in
				// extParams.
				obj.put("transactionNumber", signature);
				obj.put("gameId", FendaRaPlatform.App_ID);
				obj.put("gameGoodsId", GOOGLE_SKU);
				obj.put("goodsNum", goodsNum);
				obj.put("goodsPrice", goodsPrice);
				obj.put("goodsAmount", goodsAmount);
				obj.put("payStatus", "510");
				obj.put("extParams", originalJson);
				obj.put("payMethod", payMethodId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			FendaRaPlatform.Log(mContext, obj.toString());
			// If encryption throws, p stays empty and the empty value is still posted.
			String p = "";
			try {
				p = SimpleCrypto.getInstance().encrypt(obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}

			FendaRaPlatform.Log(mContext, "p--" + p);
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("p", p);
			client.post(Constants.URL_PAY_GOOGLECONFIRMORDER, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					FendaRaPlatform.Log(mContext, content);
					try {
						JSONObject json = new JSONObject(content);
						// A reply without errorCode or errorMessage throws here, is caught below,
						// and neither pay callback is called.
						String errorCode = json.getString("errorCode");
						String errorMsg = json.getString("errorMessage");
						if ("0".equals(errorCode)) {
							String status = json.getString("status");
							// Analytics are recorded only when the reply status is "510", but
							// onFinish is called for any errorCode "0".
							if (status != null && status.equals("510")) {
								// 增加appsflyer事件统计
								if (FendaRaApi.appsflyerEventEnable) {
									Map<String, Object> eventValues = new HashMap<String, Object>();
									eventValues.put("af_revenue", goodsAmount);
									eventValues.put("af_content_id", FendaRaGeneraryUsing
											.getLastLoginUid(mContext));
									AppsFlyerLib.getInstance().trackEvent(mContext, "af_purchase", eventValues);
								}
								// 增加 fb 事件统计
								if (FendaRaApi.facebookEventEnable) {
									AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
									// goodsAmount comes from String.valueOf(float), for example
									// 4.99f gives "4.99", which BigDecimal parses as 4.99.
									BigDecimal bigDecimal = new BigDecimal(goodsAmount);
									Currency currency = Currency.getInstance("USD");
									logger.logPurchase(bigDecimal, currency);
								}
							}
							FendaRaPlatform.getInstance().getPayCallback().onFinish();
						} else {
							FendaRaGeneraryUsing.showToast(mContext, errorMsg);
							FendaRaPlatform.getInstance().getPayCallback().onPayFaile(errorMsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable error) {
				}
			});
		}
	};

	// Called when consumption is complete
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			if (mHelper == null)
				return;
			if (!result.isSuccess()) {
				Log.d("Error while consuming: ", "" + result);
			}
		}
	};

	// 查看购买的商品是否已经消费过了
	static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			if (result.isFailure())
				return;

			Purchase premiumPurchase = inventory.getPurchase(GOOGLE_SKU);
			// Any non-null owned purchase counts, because verifyDeveloperPayload returns true.
			boolean isPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
			// An owned purchase is consumed instead of launching a new flow, so in this case the
			// user must call onPay again to buy.
			if (isPremium) {
				try {
					mHelper.consumeAsync(premiumPurchase, mConsumeFinishedListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
				}
			} else
				iapHandler.sendEmptyMessage(1);
		}
	};

	/** Accepts the developer payload of every purchase. */
	static boolean verifyDeveloperPayload(Purchase p) {
		return true;
	}

}
