/*
 * Runs the Google profile lookup off the main thread. doInBackground calls
 * fetchNameFromProfileServer, which asks the subclass for a token, performs a GET on the userinfo
 * endpoint and, on status 200, parses the body in getFirstName. The token field is written before
 * the request and read by getFirstName, so getFirstName works only after fetchToken has stored it.
 * Every IOException or JSONException ends in onError, which logs it; nothing is returned to the
 * caller.
 */
package com.fendara.sdk.util;

import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaPlatform;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a Google token through the subclass, reads the userinfo profile with it, and passes id,
 * name and gender to FendaRaApi.ThirdVerification.
 */
public abstract class AbstractGetUserInfoTask extends
		AsyncTask<Void, Void, Void> {
	private static final String TAG = "TokenInfoTask";

	private static final String NAME_KEY = "given_name";

	protected String mScope;
	protected String mEmail;
	/**
	 * Set from fetchToken; it stays null when the subclass fails, and that stops the lookup.
	 */
	String token;
	protected LoginNewUserActivity mActivity;

	// 取得token
	protected abstract String fetchToken() throws IOException;

	AbstractGetUserInfoTask(LoginNewUserActivity activity, String email,
			String scope) {
		this.mActivity = activity;
		this.mScope = scope;
		this.mEmail = email;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			fetchNameFromProfileServer();
		} catch (IOException ex) {

			onError("Following Error occured, please try again. "
					+ ex.getMessage(), ex);
		} catch (JSONException e) {
			onError("Bad response: " + e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Called on the background thread. The stack trace goes to Logcat only when an exception is
	 * supplied, while the message always goes to FendaRaPlatform.Log.
	 */
	protected void onError(String msg, Exception e) {
		if (e != null) {
			Log.e(TAG, "Exception: ", e);
		}
		FendaRaPlatform.Log(mActivity, msg);
	}

	/**
	 * 请求服务器登录
	 * */
	private void fetchNameFromProfileServer() throws IOException, JSONException {
		token = fetchToken();
		if (token == null) {
			// 错误已被在fetchToken（）方法内部处理
			return;
		}
		URL url = new URL("https://www.googleapis.com/oauth2/v1/userinfo?"
				+ "access_token=" + token);

		// 请求获取用户信息
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		int sc = con.getResponseCode();
		if (sc == 200) {

			InputStream is = con.getInputStream();
			try {
				// The finally block closes the stream and disconnects even when parsing or the
				// verification call throws.
				String name = getFirstName(readResponse(is));
				FendaRaPlatform.Log(mActivity, name);
			} finally {
				is.close();
				con.disconnect();
			}
			return;

		} else if (sc == 401) {
			// 如果token错误，调用GoogleAuthUtil.invalidateToken(context,access_token)销毁
			GoogleAuthUtil.invalidateToken(mActivity, token);
			onError("Server auth error, please try again.", null);
			// The error body is read after onError; readResponse turns a null error stream into an
			// empty string.
			Log.i(TAG,
					"Server auth error: "
							+ readResponse(con.getErrorStream()));
			con.disconnect();
			return;
		} else {
			onError("Server returned the following error code: " + sc, null);
			con.disconnect();
			return;
		}
	}

	/**
	 * 读取连接返回的数据
	 * */
	private static String readResponse(InputStream is) throws IOException {
		// an answer with no body (an error without one) has no stream
		if (is == null) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] data = new byte[2048];
		int len = 0;
		while ((len = is.read(data, 0, data.length)) >= 0) {
			bos.write(data, 0, len);
		}
		// Decoding once at the end keeps intact a multi-byte UTF-8 character that spans two
		// 2048-byte reads.
		return new String(bos.toByteArray(), "UTF-8");
	}

	/**
	 * 解析返回的json串
	 * */
	private String getFirstName(String jsonResponse) throws JSONException {
		JSONObject profile = new JSONObject(jsonResponse);
		String token_id = "";
		String token_name = "";
		String gender = "";
		// A missing key makes getString throw, and the remaining keys are skipped: with no "name",
		// gender also stays empty even if it is present.
		try {
			token_id = profile.getString("id");
			token_name = profile.getString("name");
			gender = profile.getString("gender");
		} catch (Exception e) {

		}
		// Verification is sent before given_name is read. A profile without given_name therefore
		// still reaches ThirdVerification, and then throws JSONException into onError.
		FendaRaApi.ThirdVerification(mActivity, token_id, token, token_name,
				gender, "100001", "");

		// 返回用户的given_name
		return profile.getString(NAME_KEY);
	}
}
