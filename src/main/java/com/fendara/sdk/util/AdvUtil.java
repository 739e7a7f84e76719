/*
 * Each set*ClickTimes method increments a stored count by reading it and committing the value plus
 * one, and the get* methods default to 0.
 */
package com.fendara.sdk.util;

import android.content.Context;

/**
 * Keeps per-ad click counts in the "FendaRaSdkAdv" preference file. The key is type + id + "click",
 * e.g. index ad 12 gives "index12click".
 */
public class AdvUtil {
	public static final String PREFILENAME = "FendaRaSdkAdv";

	public static void setPrefInt(Context context, String key, int times) {
		// commit writes synchronously, and its boolean result is discarded.
		context.getSharedPreferences(PREFILENAME, Context.MODE_PRIVATE).edit().putInt(key, times).commit();
	}

	public static int getPrefInt(Context context, String key, int defaultTimes) {
		return context.getSharedPreferences(PREFILENAME, Context.MODE_PRIVATE).getInt(key, defaultTimes);
	}

	public static void setIndexAdvClickTimes(Context context, long advId) {
		// On the first click this reads the default 0 and stores 1 under "index<id>click".
		int times = getIndexAdvClickTimes(context, advId);
		setPrefInt(context, "index" + advId + "click", times + 1);
	}

	public static int getIndexAdvClickTimes(Context context, long advId) {
		return getPrefInt(context, "index" + advId + "click", 0);
	}

	/**
	 * Popup and text counters use their own key prefixes, so the same id is counted separately for
	 * each ad kind.
	 */
	public static void setPopupAdvClickTimes(Context context, long advId) {
		int times = getPopupAdvClickTimes(context, advId);
		setPrefInt(context, "popup" + advId + "click", times + 1);
	}

	public static int getPopupAdvClickTimes(Context context, long advId) {
		return getPrefInt(context, "popup" + advId + "click", 0);
	}

	public static void setTextAdvClickTimes(Context context, long advId) {
		int times = getTextAdvClickTimes(context, advId);
		setPrefInt(context, "text" + advId + "click", times + 1);
	}

	public static int getTextAdvClickTimes(Context context, long advId) {
		return getPrefInt(context, "text" + advId + "click", 0);
	}
}
