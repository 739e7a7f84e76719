/*
 * Looks up the Google profile for LoginUserActivity and binds it. fetchNameFromProfileServer gets
 * the token from the subclass, requests the userinfo endpoint and, on 200, hands the body to
 * getFirstName. getFirstName calls BindVerification with the last-login uid and token plus the
 * Google id, token, name, gender and refreshHand. A null token ends the run quietly and 401
 * invalidates the token. Any other status code, and each IOException or JSONException, is reported
 * through onError.
 */
package com.fendara.sdk.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.fendara.sdk.activity.LoginUserActivity;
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
 * Fetches a Google token through the subclass and reads the userinfo profile. It then binds it to
 * the last logged-in account through FendaRaApi.BindVerification, for LoginUserActivity.
 */
public abstract class AccountInfoTask extends AsyncTask<Void, Void, Void> {
	private static final String TAG = "TokenInfoTask";

	private static final String NAME_KEY = "given_name";

	protected String mScope;
	protected String mEmail;
	/**
	 * Written by fetchNameFromProfileServer and read later by getFirstName, which passes it to
	 * BindVerification.
	 */
	String token;
	protected LoginUserActivity mActivity;

	protected Handler refreshHand;

	// 取得token
	protected abstract String fetchToken() throws IOException;

	/**
	 * Package-private constructor; subclasses in this package supply the activity, account email,
	 * OAuth scope and handler.
	 */
	AccountInfoTask(LoginUserActivity activity, String email, String scope,
			Handler handler) {
		this.mActivity = activity;
		this.mScope = scope;
		this.mEmail = email;
		this.refreshHand = handler;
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
		// fetchToken handles its own failures and returns null, as AccountInfo does.
		token = fetchToken();
		if (token == null) {
			// 错误已被在fetchToken（）方法内部处理
			return;
		}
		URL url = new URL("https://www.googleapis.com/oauth2/v1/userinfo?"
				+ "access_token=" + token);

		// 请求获取用户信息
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		// getResponseCode triggers the request, so a network failure surfaces here as IOException.
		int sc = con.getResponseCode();
		if (sc == 200) {

			InputStream is = con.getInputStream();
			try {
				String name = getFirstName(readResponse(is));
				FendaRaPlatform.Log(mActivity, name);
			} finally {
				is.close();
				// disconnect runs in finally, so the connection is released even when getFirstName
				// throws.
				con.disconnect();
			}
			return;

		} else if (sc == 401) {
			// 如果token错误，调用GoogleAuthUtil.invalidateToken(context,access_token)销毁
			GoogleAuthUtil.invalidateToken(mActivity, token);
			onError("Server auth error, please try again.", null);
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
			// Only len bytes of each read are copied; the loop ends when read returns -1.
			bos.write(data, 0, len);
		}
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
		try {
			// Missing keys are tolerated: the first absent one leaves itself and the later ones
			// empty, and BindVerification still runs.
			token_id = profile.getString("id");
			token_name = profile.getString("name");
			gender = profile.getString("gender");
		} catch (Exception e) {

		}
		// Binding is requested before given_name is read, so a missing given_name throws into
		// onError only after the bind.
		FendaRaApi.BindVerification(mActivity,
				FendaRaGeneraryUsing.getLastLoginUid(mActivity),
				FendaRaGeneraryUsing.getLastLoginToken(mActivity), token_id,
				token, token_name, gender, "100001", "", refreshHand);

		// 返回用户的given_name
		return profile.getString(NAME_KEY);
	}

}
