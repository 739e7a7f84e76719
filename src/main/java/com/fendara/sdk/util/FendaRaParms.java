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
	public static boolean froms(Context context, boolean isdubug) {
		AssetManager assetManager = context.getAssets();
		try {
			InputStream inputStream = assetManager.open("fendara.cfg");
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(inputStream));
			StringBuilder newssb = new StringBuilder();
			String datanew = reader.readLine();
			newssb.append(datanew);
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					Log.e(TAG, "open config error!");
				}
			}
			String newsdata = newssb.toString();
			byte[] vtemp = android.util.Base64.decode(newsdata, android.util.Base64.DEFAULT);
			try {
				JSONObject pdata = new JSONObject(new String(vtemp));
				if (isdubug) {
					FendaRaApi.FENDARA_URL = pdata.getString("testAccountUrl")
							+ "/";
				} else {
					FendaRaApi.FENDARA_URL = pdata.getString("fendaraAccountUrl")
							+ "/";
				}
				if (isdubug) {
					FendaRaApi.FENDARA_PayURL = pdata.getString("testPaymentUrl")
							+ "/";
				} else {
					FendaRaApi.FENDARA_PayURL = pdata
							.getString("fendaraPaymentUrl") + "/";
				}
				if (isdubug) {
					FendaRaApi.FENDARA_LogURL = pdata.getString("testLogUrl")
							+ "/";
				} else {
					FendaRaApi.FENDARA_LogURL = pdata.getString("fendaraLogUrl")
							+ "/";
				}

				FendaRaApi.WebSiteUrl = pdata.getString("webSiteUrl");
				FendaRaApi.ForumUrl = pdata.getString("forumUrl");
				FendaRaFloatManager.showWebSite = pdata.getBoolean("showwebsite");
				FendaRaFloatManager.showFornm = pdata.getBoolean("showforum");

				SimpleCrypto.SEED_16_CHARACTER = pdata.getString("joyfunseed");
				GooglepaymentApi.GOOGLE_Key = pdata.getString("googleKey");
				FendaRaApi.channelId = pdata.getString("channelId");
				return true;

			} catch (JSONException e) {
				FendaRaPlatform.Log(context, "fendara.cfg error");
			}

		} catch (IOException e) {
			Log.e(TAG, "Get Config Error!");
		}
		return false;
	}
}
