/*
 * Loads the SDK's runtime settings from the asset fendara.cfg. It reads the file's first line,
 * Base64-decodes it and parses it as a JSON object. The fields are then copied into static fields
 * of FendaRaApi, FendaRaFloatManager, SimpleCrypto and GooglepaymentApi, with isDebug choosing
 * between the test and production account, payment and log URLs. SimpleCrypto's constructor hashes
 * SEED_16_CHARACTER, so this must succeed before SimpleCrypto.getInstance is first called, or that
 * constructor fails on a null seed.
 */
package com.fendara.sdk.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.fendara.sdk.log.Log;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.widget.FendaRaFloatManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

//配置文件
public class FendaRaParms {

	// assets下joyfun.cfg: 一行Base64编码的JSON配置

	private static final String TAG = "FendaRaParms";

	/**
	 * Sets the URLs, seed and keys from the config; false when it cannot be read or lacks a key.
	 */
	public static boolean readConfig(Context context, boolean isDebug) {
		AssetManager assetManager = context.getAssets();
		try {
			InputStream inputStream = assetManager.open("fendara.cfg");
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputStream));
			StringBuilder sb = new StringBuilder();
			// Only the first line is read, so the whole encoded config must sit on one line;
			// anything after a line break is ignored.
			String line = reader.readLine();
			sb.append(line);
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.e(TAG, "open config error!");
				}
			}
			String encoded = sb.toString();
			byte[] decoded = android.util.Base64.decode(encoded, android.util.Base64.DEFAULT);
			try {
				// Each getString or getBoolean throws JSONException when its key is missing.
				// Fields assigned before that key keep their new values, the rest keep their old
				// ones, and the method returns false.
				JSONObject config = new JSONObject(new String(decoded));
				if (isDebug) {
					// A trailing slash is appended to each base URL, so a value ending in "api" is
					// stored as "api/" and request paths can be joined directly.
					FendaRaApi.FENDARA_URL = config.getString("testAccountUrl")
							+ "/";
				} else {
					FendaRaApi.FENDARA_URL = config.getString("fendaraAccountUrl")
							+ "/";
				}
				if (isDebug) {
					FendaRaApi.FENDARA_PayURL = config.getString("testPaymentUrl")
							+ "/";
				} else {
					FendaRaApi.FENDARA_PayURL = config
							.getString("fendaraPaymentUrl") + "/";
				}
				if (isDebug) {
					FendaRaApi.FENDARA_LogURL = config.getString("testLogUrl")
							+ "/";
				} else {
					FendaRaApi.FENDARA_LogURL = config.getString("fendaraLogUrl")
							+ "/";
				}

				// Unlike the three base URLs above, the website and forum URLs are stored exactly
				// as given, with no slash added.
				FendaRaApi.WebSiteUrl = config.getString("webSiteUrl");
				FendaRaApi.ForumUrl = config.getString("forumUrl");
				FendaRaFloatManager.showWebSite = config.getBoolean("showwebsite");
				FendaRaFloatManager.showForum = config.getBoolean("showforum");

				SimpleCrypto.SEED_16_CHARACTER = config.getString("joyfunseed");
				GooglepaymentApi.GOOGLE_Key = config.getString("googleKey");
				FendaRaApi.channelId = config.getString("channelId");
				return true;

			} catch (JSONException e) {
				// A malformed or incomplete config is reported through FendaRaPlatform.Log, while
				// a missing or unreadable asset goes to Log.e below; both paths return false.
				FendaRaPlatform.Log(context, "fendara.cfg error");
			}

		} catch (IOException e) {
			Log.e(TAG, "Get Config Error!");
		}
		return false;
	}
}
