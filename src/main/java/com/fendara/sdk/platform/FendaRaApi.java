/*
 * Builds, encrypts and posts every account, pay, level and ad request, then turns the answers into
 * stored state and screen changes. Most calls start from body(), which reads the channelId, uUid
 * and app id that FendaRaPlatform.init fills, so init must run first. post shows any refusal as a
 * toast and then calls a Reply's ok or refused. Each login path ends in loginSuccess, which saves
 * the account, calls the game's login callback and starts the float button and ads. regOrder does
 * not go through post: it sends a p built by its caller and routes refusals to the game's pay
 * callback.
 */
package com.fendara.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.fendara.sdk.R;
import com.fendara.sdk.activity.LoginGuestActivity;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.activity.LoginUserActivity;
import com.fendara.sdk.activity.PaymentCenterActivity;
import com.fendara.sdk.activity.PaymentCenterH5Activity;
import com.fendara.sdk.bean.JFLoginResult;
import com.fendara.sdk.bean.PayMethod;
import com.fendara.sdk.http.AsyncHttpClient;
import com.fendara.sdk.http.AsyncHttpResponseHandler;
import com.fendara.sdk.http.RequestParams;
import com.fendara.sdk.util.Constants;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.JFConfigUtil;
import com.fendara.sdk.util.SimpleCrypto;
import com.fendara.sdk.widget.FendaRaFloatManager;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's calls to its servers. Every call posts form field p, the SimpleCrypto encryption of a
 * JSON object; the answer is JSON whose errorCode "0" means success, else errorMessage says why.
 */
public class FendaRaApi {
	/** Set from fendara.cfg by FendaRaParms; each ends with '/'. */
	public static String FENDARA_URL = "";
	/**
	 * Prefix that payMethods joins to each pay method's relative url.
	 */
	public static String FENDARA_PayURL = "";
	public static String FENDARA_LogURL = "";
	/** Set by FendaRaPlatform from JFConfig, without a trailing '/'. */
	public static String FENDARA_AdvURL = "";
	public static String WebSiteUrl = "";
	public static String ForumUrl = "";
	/**
	 * Stays empty unless init receives a non-empty channel id; body() sends whatever it holds.
	 */
	public static String channelId = "";
	/** this device's id */
	public static String uUid = "";
	/** the account whose password is being reset, set by GetVerifyCodeActivity */
	public static String userId = "";
	/**
	 * init sets both event flags from whether the config's matching key is non-empty, and
	 * initialises FacebookSdk only when this one is true.
	 */
	public static boolean facebookEventEnable = false;
	public static boolean appsflyerEventEnable = false;
	/** the level last reported through recordlevel, for the pay centre's level rules */
	public static int playerLevel = 0;

	/**
	 * What a call does with its answer. ok gets a successful answer; refused gets the server's
	 * errorMessage (already shown as a toast) or the network failure text.
	 */
	public abstract static class Reply {
		/**
		 * A JSONException thrown here is caught by post, which then toasts the network-failure
		 * text and calls refused, even if ok had already acted.
		 */
		public abstract void ok(JSONObject json) throws JSONException;

		/**
		 * Does nothing by default, for callers that only need the toast post has already shown.
		 */
		public void refused(String message) {
		}
	}

	/**
	 * Encrypts body as p, posts it to url and hands the answer to reply on the main thread.
	 */
	public static void post(final Context context, String url, JSONObject body, final Reply reply) {
		// Logs the body before encryption, and only when debug is on.
		FendaRaPlatform.Log(context, url + " " + body);
		RequestParams params = new RequestParams();
		try {
			params.put("p", SimpleCrypto.getInstance().encrypt(body.toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				FendaRaPlatform.Log(context, content);
				String message;
				try {
					JSONObject json = new JSONObject(content);
					// getString throws when errorCode is missing, so such an answer lands in the
					// catch and counts as a network failure. A success returns early and shows no
					// toast.
					if ("0".equals(json.getString("errorCode"))) {
						reply.ok(json);
						return;
					}
					message = json.optString("errorMessage");
				} catch (JSONException e) {
					message = context.getString(R.string.Networkconnectionfailure);
				}
				// Every refusal is toasted before refused runs, so a Reply need not show it again.
				FendaRaGeneraryUsing.showToast(context, message);
				reply.refused(message);
			}

			@Override
			public void onFailure(Throwable error) {
				String message = context.getString(R.string.Networkconnectionfailure);
				FendaRaGeneraryUsing.showToast(context, message);
				reply.refused(message);
			}
		});
	}

	/** A request body with the game, channel and device every account call carries. */
	public static JSONObject body() {
		// Values are read at call time, so a body built before init carries empty strings.
		JSONObject json = new JSONObject();
		try {
			json.put("gameId", FendaRaPlatform.App_ID);
			json.put("channelId", channelId);
			json.put("udid", uUid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Opens the screen that the stored login calls for: no stored user, the new-user login; the
	 * guest flag, the guest screen; else the stored user's screen.
	 */
	public static void doLogin(Context context) {
		Class<?> screen;
		// An empty stored user name sends the player to the new-user screen, whatever the guest
		// flag says.
		if ("".equals(FendaRaGeneraryUsing.getLastLoginUser(context))) {
			screen = LoginNewUserActivity.class;
		} else if (FendaRaGeneraryUsing.getGuestFlag(context)) {
			screen = LoginGuestActivity.class;
		} else {
			screen = LoginUserActivity.class;
		}
		Intent intent = new Intent(context, screen);
		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
		// Android throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * A successful login of any kind: keeps the account, tells the game, shows the float button
	 * and starts the ads, then closes the login screen.
	 */
	public static void loginSuccess(Activity screen, JSONObject json, String password, boolean isThird,
			boolean guest) {
		// Fields missing from the answer become empty strings through optString, or false through
		// optBoolean.
		JFLoginResult result = new JFLoginResult();
		result.setUserId(json.optString("userId"));
		result.setToken(json.optString("token"));
		result.setEmail(json.optString("email"));
		result.setSign(json.optString("sign"));
		result.setTokenExpire(json.optString("tokenExpire"));
		result.setNickname(json.optString("userName"));
		result.setPhone(json.optString("phone"));
		result.setBindFB(json.optBoolean("bindFB"));
		// The account is saved before the game's callback runs. emailVerified defaults to true
		// when absent, and password is stored as the caller passed it: empty for guest and
		// third-party logins.
		FendaRaGeneraryUsing.saveLoginUser(screen, json.optString("userName"), result.getUserId(), isThird,
				new ArrayList<String>(), password, result.getToken(), result.getSign(),
				json.optBoolean("emailVerified", true), result.getPhone(), false);
		FendaRaGeneraryUsing.setGuestFlag(screen, guest);
		FendaRaGeneraryUsing.setBindGP(screen, json.optBoolean("bindGP"));
		// Set before the callback, so isLogined is already true inside onSuccess.
		FendaRaPlatform.logined = true;
		if (FendaRaPlatform.getInstance().getLoginCallback() != null) {
			FendaRaPlatform.getInstance().getLoginCallback().onSuccess(result.getJsonResult());
		}
		// The float button and ads go on the game activity from init, not on the login screen,
		// which is finished last. Without init they are skipped.
		Activity game = FendaRaPlatform.gameActivity;
		if (game != null) {
			if (FendaRaPlatform.showLogo) {
				FendaRaFloatManager.creatFloatView(game);
			}
			advConfig(game);
		}
		screen.finish();
	}

	/** e-mail and password login, or the stored user's login by uid and token */
	public static void login(final Activity screen, JSONObject body, final String password) {
		post(screen, Constants.URL_LOGIN, body, new Reply() {
			public void ok(JSONObject json) {
				// isThird comes from the server's answer, because this one call serves both e-mail
				// logins and stored-user logins.
				loginSuccess(screen, json, password, json.optBoolean("isThird"), false);
			}
		});
	}

	/**
	 * Registers with e-mail and password and, on success, logs straight in as a non-guest user.
	 * The password is sent as passed to this method.
	 */
	public static void register(final Activity screen, String email, final String password) {
		JSONObject body = body();
		try {
			body.put("email", email);
			body.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(screen, Constants.URL_REG, body, new Reply() {
			public void ok(JSONObject json) {
				loginSuccess(screen, json, password, false, false);
			}
		});
	}

	/**
	 * Guest quick start: logs the stored guest in again, or registers this device as a new guest.
	 */
	public static void quickStart(final Activity screen) {
		JSONObject body = body();
		String url = Constants.URL_QUICKREG;
		// The re-login needs both the guest flag and a stored uid. For example, a guest flag with
		// an empty uid falls back to registering a new guest with the bare body.
		if (FendaRaGeneraryUsing.getGuestFlag(screen) && !"".equals(FendaRaGeneraryUsing.getLastLoginUid(screen))) {
			url = Constants.URL_QUICKLOGIN;
			try {
				body.put("uid", FendaRaGeneraryUsing.getLastLoginUid(screen));
				body.put("token", FendaRaGeneraryUsing.getLastLoginToken(screen));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		post(screen, url, body, new Reply() {
			public void ok(JSONObject json) {
				// guest=true keeps the guest flag set, so the next quickStart re-logs this guest
				// in.
				loginSuccess(screen, json, "", false, true);
			}
		});
	}

	/**
	 * Logs in with a third-party (Google) account, channel "100001".
	 */
	public static void ThirdVerification(final LoginNewUserActivity screen, String thirdPartyUid,
			String thirdPartyToken, String name, String gender, final String channel, String extra) {
		JSONObject body = thirdPartyBody(thirdPartyUid, thirdPartyToken, name, gender, channel, extra);
		// The third-party identity is saved before the request, so it stays saved even when the
		// server refuses the login.
		FendaRaGeneraryUsing.saveCurrentThirdPart(screen, channel, thirdPartyUid, thirdPartyToken, name, gender, "");
		post(screen, Constants.URL_THIRDPARTY, body, new Reply() {
			public void ok(JSONObject json) {
				loginSuccess(screen, json, "", true, false);
			}
		});
	}

	/**
	 * Shared by third-party login and binding; BindVerification adds the account's uid and token.
	 */
	private static JSONObject thirdPartyBody(String thirdPartyUid, String thirdPartyToken, String name,
			String gender, String channel, String extra) {
		JSONObject body = body();
		try {
			body.put("thirdPartyUid", thirdPartyUid);
			body.put("thirdPartyToken", thirdPartyToken);
			body.put("name", name);
			body.put("gender", gender);
			body.put("channel", channel);
			body.put("extra", extra);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body;
	}

	/**
	 * Binds a third-party (Google) account to the account uid; on success the handler is told
	 * (message 0) so the screen refreshes.
	 */
	public static void BindVerification(final Activity screen, String uid, String token, String thirdPartyUid,
			String thirdPartyToken, String name, String gender, String channel, String extra,
			final Handler refresh) {
		JSONObject body = thirdPartyBody(thirdPartyUid, thirdPartyToken, name, gender, channel, extra);
		try {
			body.put("uid", uid);
			body.put("token", token);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(screen, Constants.URL_BINDTHIRDPARTY, body, new Reply() {
			public void ok(JSONObject json) {
				FendaRaGeneraryUsing.setBindGP(screen, true);
				// Shows the errorMessage of the successful answer, because post toasts only
				// refusals.
				FendaRaGeneraryUsing.showToast(screen, json.optString("errorMessage"));
				if (refresh != null) {
					refresh.sendEmptyMessage(0);
				}
			}
		});
	}

	/**
	 * Binds an e-mail and password to the stored guest, who then is a normal user.
	 */
	public static void bind(final Activity screen, final String email, final String password, final Runnable bound) {
		JSONObject body = body();
		try {
			// uid and token come from the stored login, so this binds whichever account was saved
			// last.
			body.put("uid", FendaRaGeneraryUsing.getLastLoginUid(screen));
			body.put("token", FendaRaGeneraryUsing.getLastLoginToken(screen));
			body.put("email", email);
			body.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(screen, Constants.URL_BIND, body, new Reply() {
			public void ok(JSONObject json) {
				// Re-saves the same uid, token and sign with the e-mail as user name,
				// emailVerified true and an empty phone. bound runs only after the guest flag is
				// cleared.
				FendaRaGeneraryUsing.saveLoginUser(screen, email, FendaRaGeneraryUsing.getLastLoginUid(screen), false,
						new ArrayList<String>(), password, FendaRaGeneraryUsing.getLastLoginToken(screen),
						FendaRaGeneraryUsing.getSign(screen), true, "", false);
				FendaRaGeneraryUsing.setGuestFlag(screen, false);
				if (bound != null) {
					bound.run();
				}
			}
		});
	}

	/**
	 * Both passwords are sent as MD5 hashes. On success the stored-user login screen opens, and
	 * the calling activity, if it is one, closes.
	 */
	public static void revisePassword(final Context context, String uid, String token, String oldPassword,
			String newPassword) {
		JSONObject body = body();
		final String password = SimpleCrypto.toMd5(newPassword);
		try {
			body.put("uid", uid);
			body.put("token", token);
			body.put("oldPassword", SimpleCrypto.toMd5(oldPassword));
			body.put("newPassword", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(context, Constants.URL_CHANGEPASSWORD, body, new Reply() {
			public void ok(JSONObject json) {
				FendaRaGeneraryUsing.showToast(context, json.optString("errorMessage"));
				context.startActivity(new Intent(context, LoginUserActivity.class));
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
	}

	/** Asks for a reset code by e-mail; the answer holds userId and the code's MD5. */
	public static void verify(Context context, String email, Reply reply) {
		JSONObject body = body();
		try {
			body.put("email", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// reply gets the raw answer; post has already toasted any refusal.
		post(context, Constants.URL_VERIFY, body, reply);
	}

	/** Asks for a reset code by text message to the phone in its locale. */
	public static void verifyPhone(Context context, String phone, String local, Reply reply) {
		JSONObject body = body();
		try {
			body.put("phone", phone);
			body.put("local", local);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(context, Constants.URL_VERIFYPHONE, body, reply);
	}

	public static void newPassword(Context context, String userId, String password) {
		resetPassword(context, Constants.URL_RESETPW, userId, password, null);
	}

	public static void newPasswordPhone(Context context, String userId, String password, String local) {
		resetPassword(context, Constants.URL_RESETPWPHONE, userId, password, local);
	}

	/**
	 * local is added only when non-null, which separates the phone reset from the e-mail one. The
	 * new password is sent as its MD5, and success returns to the new-user login screen.
	 */
	private static void resetPassword(final Context context, String url, String userId, String password,
			String local) {
		JSONObject body = body();
		try {
			body.put("userId", userId);
			body.put("password", SimpleCrypto.toMd5(password));
			if (local != null) {
				body.put("local", local);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(context, url, body, new Reply() {
			public void ok(JSONObject json) {
				FendaRaGeneraryUsing.showToast(context, json.optString("errorMessage"));
				context.startActivity(new Intent(context, LoginNewUserActivity.class));
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});
	}

	/**
	 * Registers the order p; on success opens the H5 pay centre when the config has an h5url,
	 * else the pay centre with the answer's pay methods. A refusal goes to onPayFaile.
	 */
	public static void regOrder(final Context context, String p, final PayRequest info) {
		// p is sent as given, without the encryption or debug logging that post adds.
		RequestParams params = new RequestParams();
		params.put("p", p);
		new AsyncHttpClient().post(Constants.URL_PAY_REGORDER, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				FendaRaPlatform.Log(context, content);
				try {
					JSONObject json = new JSONObject(content);
					if (!"0".equals(json.getString("errorCode"))) {
						payFailed(context, json.optString("errorMessage"));
						return;
					}
					// A non-empty h5url in the config picks the H5 pay centre, which gets the
					// whole answer as jsonString. The other pay centre gets the order id and the
					// pay methods parsed here.
					String h5url = JFConfigUtil.getConfig().getH5url();
					Intent intent;
					if (h5url != null && !"".equals(h5url)) {
						intent = new Intent(context, PaymentCenterH5Activity.class);
						intent.putExtra("jsonString", content);
						intent.putExtra("goodsName", info.getGoodsName());
						intent.putExtra("goodsAmount", info.getGoodsAmount());
						intent.putExtra("gameGoodsId", info.getGameGoodsId());
						intent.putExtra("goodsNum", info.getGoodsNum());
						intent.putExtra("goodsPrice", info.getGoodsPrice());
						intent.putExtra("playerLevel", playerLevel);
					} else {
						intent = new Intent(context, PaymentCenterActivity.class);
						intent.putExtra("goodsName", info.getGoodsName());
						// The amount is sent as text here but as a float to the H5 screen; for
						// example, 4.99f becomes "4.99".
						intent.putExtra("goodsAmount", String.valueOf(info.getGoodsAmount()));
						intent.putExtra("orderId", json.getString("orderId"));
						intent.putExtra("paymethods", payMethods(json, info));
					}
					if (!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				} catch (Exception e) {
					payFailed(context, context.getString(R.string.Networkconnectionfailure));
				}
			}

			@Override
			public void onFailure(Throwable error) {
				payFailed(context, context.getString(R.string.Networkconnectionfailure));
			}
		});
	}

	/**
	 * Toasts the message, then hands it to the pay callback given to init.
	 */
	public static void payFailed(Context context, String message) {
		FendaRaGeneraryUsing.showToast(context, message);
		FendaRaPlatform.getInstance().getPayCallback().onPayFaile(message);
	}

	/** The answer's URL-encoded payMethod map, read as PaymentCenterH5Activity reads it. */
	private static ArrayList<PayMethod> payMethods(JSONObject json, PayRequest info) throws Exception {
		// payMethod is a URL-encoded JSON object keyed by method id, and each value is itself JSON
		// text, so each level is parsed separately.
		JSONObject methods = new JSONObject(URLDecoder.decode(json.getString("payMethod"), "UTF-8"));
		ArrayList<PayMethod> list = new ArrayList<PayMethod>();
		for (Iterator<String> it = methods.keys(); it.hasNext();) {
			String key = it.next();
			JSONObject m = new JSONObject(methods.getString(key));
			PayMethod pm = new PayMethod();
			// Keys must be integers. A key such as "x" throws NumberFormatException, which
			// regOrder reports as a network failure.
			pm.setId(Integer.parseInt(key));
			pm.setMethodName(m.getString("title"));
			pm.setUrl(FENDARA_PayURL + m.getString("url"));
			pm.setImageUrl(m.getString("image"));
			String sortOrder = m.optString("sortOrder", null);
			// A method without sortOrder gets 999. Collections.sort then orders the list by
			// PayMethod's natural order.
			pm.setSortOrder(sortOrder == null ? 999 : Integer.parseInt(sortOrder));
			// Every method carries the same goods amount, as text.
			pm.setsAmount(info.getGoodsAmount() + "");
			list.add(pm);
		}
		Collections.sort(list);
		return list;
	}

	/**
	 * Reports the role's level; the level is kept for the pay centre's level rules.
	 */
	public static void level(Context context, String roleId, int level, String roleName, String serverId) {
		// Stored before posting, so the pay centre sees the new level even if the report fails.
		playerLevel = level;
		// Built without body(), so this request carries no channelId or udid.
		JSONObject body = new JSONObject();
		try {
			body.put("roleId", roleId);
			body.put("level", level);
			body.put("roleName", roleName);
			body.put("serverId", serverId);
			body.put("uid", FendaRaGeneraryUsing.getLastLoginUid(context));
			body.put("gameId", FendaRaPlatform.App_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The answer is not used; a refusal is still toasted by post.
		post(context, Constants.URL_RECORDLEVEL, body, new Reply() {
			public void ok(JSONObject json) {
			}
		});
	}

	/**
	 * Fetches the ad config for this player after a login, then shows the index ad; when none
	 * shows, the popup and text ads follow at once.
	 */
	public static void advConfig(final Activity game) {
		// Like level, this body has no channelId or udid.
		JSONObject body = new JSONObject();
		try {
			body.put("uid", FendaRaGeneraryUsing.getLastLoginUid(game));
			body.put("gameId", FendaRaPlatform.App_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		post(game, Constants.URL_ADVCONFIG, body, new Reply() {
			public void ok(JSONObject json) {
				AdvManager.processAdvConfig(game, json.toString());
				AdvManager.showIndexAdv(game);
				// showIndexAd is read right after showIndexAdv returns. If it is false then,
				// message 0 makes adHandler show the popup and text ads at once.
				if (!FendaRaPlatform.showIndexAd) {
					FendaRaPlatform.adHandler.sendEmptyMessage(0);
				}
			}
		});
	}
}
