/*
 * Holds the SDK's process-wide settings and the game's callbacks, filled once by init from the
 * game's init info and the bundled config. init keeps the activity and callbacks first, then works
 * through the config; any failed step returns early and leaves isInit false. For most settings a
 * non-empty or non-zero value from the game beats the config, but showLogo needs both to agree and
 * forceBindAccount needs either. FendaRaApi later reads App_ID, the callbacks and gameActivity
 * from here.
 */
package com.fendara.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.facebook.FacebookSdk;
import com.fendara.sdk.bean.FendaRaInitInfo;
import com.fendara.sdk.listener.FendaRaPayCallback;
import com.fendara.sdk.listener.FendaRaResultCallback;
import com.fendara.sdk.util.DeviceUtil;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.FendaRaParms;
import com.fendara.sdk.util.JFConfigUtil;
import com.fendara.sdk.widget.FendaRaFloatManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The SDK's start. The game calls init once with its activity, its init info and its callbacks;
 * FendaRaManager's calls work after that.
 */
public class FendaRaPlatform {
	private static final String TAG = "FendaRaSDK";
	/**
	 * Created on first getInstance. The callbacks live on this instance; every other setting is
	 * static.
	 */
	private static FendaRaPlatform instance;

	public static String App_ID = "";
	public static String gameName = "";
	/** true while the index ad is on screen */
	public static boolean showIndexAd = false;

	private static boolean init = false;
	private static boolean debug = false;
	private static boolean forceBindAccount = false;
	static boolean showLogo = false;
	/**
	 * Set true by FendaRaApi.loginSuccess.
	 */
	static boolean logined = false;
	static Activity gameActivity;

	private FendaRaResultCallback loginCallback;
	private FendaRaPayCallback payCallback;

	/**
	 * Message 0: the index ad has ended (or none showed), so the popup and text ads follow.
	 */
	public static Handler adHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.what == 0 && gameActivity != null) {
				AdvManager.showPopupAdv(gameActivity);
				AdvManager.showTextAdv(gameActivity);
			}
		}
	};

	public static FendaRaPlatform getInstance() {
		if (instance == null) {
			instance = new FendaRaPlatform();
		}
		return instance;
	}

	/**
	 * Reads assets/fendara.cfg, stores its line for JFConfigUtil and sets the SDK's settings. A
	 * missing or malformed config leaves the SDK uninitialised.
	 */
	public void init(Activity activity, FendaRaInitInfo info, FendaRaResultCallback loginCallback,
			FendaRaPayCallback payCallback) {
		// Stored before any check, so the activity and callbacks are set even when init later
		// returns early.
		gameActivity = activity;
		this.loginCallback = loginCallback;
		this.payCallback = payCallback;
		debug = info.isDebug();
		String cfg = readConfigLine(activity);
		// Null when the asset is missing or empty.
		if (cfg == null) {
			return;
		}
		if (!FendaRaParms.readConfig(activity, debug)) {
			return;
		}
		if (info.getChannelId() != null && !"".equals(info.getChannelId())) {
			FendaRaApi.channelId = info.getChannelId();
		}
		// The raw first config line is stored before JFConfigUtil.init runs.
		FendaRaGeneraryUsing.setFendaraKey(activity, cfg);
		JFConfigUtil.getInstance().init(activity);
		JFConfig config = JFConfigUtil.getConfig();
		if (config == null) {
			return;
		}
		String advUrl = debug ? config.getTestAdvUrl() : config.getFendaraAdvUrl();
		// Constants joins "/getadvertising", so the ad URL is kept without its trailing '/'.
		FendaRaApi.FENDARA_AdvURL = advUrl.endsWith("/") ? advUrl.substring(0, advUrl.length() - 1) : advUrl;
		App_ID = info.getAppId();
		gameName = info.getGameName() != null ? info.getGameName() : config.getGameName();
		// Either the game or the config can force binding. The float button shows only when both
		// allow it.
		forceBindAccount = info.isForceBindAccount() || config.isForceBindAcc();
		showLogo = info.isShowLogo() && config.isShowLogo();
		FendaRaFloatManager.showRcd = config.isShowrcd();
		// Zero means the game gave no position, so the config's coordinate is used. A game
		// therefore cannot choose 0 over a non-zero config value.
		FendaRaFloatManager.initx = info.getFloatInitX() != 0 ? info.getFloatInitX() : config.getFloatInitX();
		FendaRaFloatManager.inity = info.getFloatInitY() != 0 ? info.getFloatInitY() : config.getFloatInitY();
		FendaRaApi.facebookEventEnable = !isEmpty(config.getFacebookAppID());
		FendaRaApi.appsflyerEventEnable = !isEmpty(config.getAppsFlyerKey());
		if (FendaRaApi.facebookEventEnable) {
			FacebookSdk.setApplicationId(config.getFacebookAppID());
			FacebookSdk.sdkInitialize(activity.getApplicationContext());
		}
		// Set before any login can start, since body() sends it as udid.
		FendaRaApi.uUid = DeviceUtil.getAndroidID(activity);
		DeviceUtil.bindAdvertisingId(activity);
		// The ads' start and end offsets count from the SDK's first start on this install.
		if (FendaRaGeneraryUsing.getAdvLastTime(activity) == 0) {
			FendaRaGeneraryUsing.setAdvLastTime(activity, System.currentTimeMillis());
		}
		// Set only after every step succeeded; isInit reports it.
		init = true;
	}

	private static String readConfigLine(Context context) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("fendara.cfg")));
			// Only the first line is read; the rest of the file is ignored.
			String line = reader.readLine();
			reader.close();
			return line;
		} catch (IOException e) {
			android.util.Log.e(TAG, "fendara.cfg missing");
			return null;
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || "".equals(s);
	}

	public static boolean isInit() {
		return init;
	}

	public static boolean isLogined() {
		return logined;
	}

	public static boolean isForceBindAccount() {
		return forceBindAccount;
	}

	/** The game's activity given to init: the float button and the ads show on it. */
	public static Activity getGameActivity() {
		return gameActivity;
	}

	/**
	 * Logs in debug mode only.
	 */
	public static void Log(Context context, String msg) {
		if (debug) {
			// String.valueOf logs a null message as "null" instead of failing.
			android.util.Log.i(TAG, String.valueOf(msg));
		}
	}

	public FendaRaResultCallback getLoginCallback() {
		return loginCallback;
	}

	public FendaRaPayCallback getPayCallback() {
		return payCallback;
	}
}
