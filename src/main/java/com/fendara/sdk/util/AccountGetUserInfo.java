package com.fendara.sdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.fendara.sdk.R;
import com.fendara.sdk.activity.LoginGuestActivity;

import java.io.IOException;

/**
 * 为 {@link LoginGuestActivity} 通过 GoogleAuthUtil 获取token，
 * 供 AccountGetUserInfoTask 请求用户信息
 * */
public class AccountGetUserInfo extends AccountGetUserInfoTask {

	/**
	 * Reopens LoginGuestActivity with the broadcast's extras. NEW_TASK is required because a
	 * receiver's context is not an activity.
	 */
	public static class CallbackReceiver extends BroadcastReceiver {

		public static final String TAG = "CallbackReceiver";

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			Intent launch = new Intent(context, LoginGuestActivity.class);
			launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			launch.putExtras(extras);
			Log.i(TAG, "Received broadcast. Resurrecting activity");
			context.startActivity(launch);

		}

	}

	public AccountGetUserInfo(LoginGuestActivity activity, String email,
			String scope, Handler handler) {
		super(activity, email, scope, handler);

	}

	/**
	 * Returns null on every failure. For a recoverable auth error, the consent screen is started
	 * with request code 1002, so LoginGuestActivity receives the outcome in onActivityResult; for any
	 * other failure the player is told.
	 */
	@Override
	protected String fetchToken() throws IOException {
		String token = null;
		try {
			token = GoogleAuthUtil.getToken(mActivity, mEmail, mScope, null);
		} catch (UserRecoverableAuthException e) {
			// 授权失败：被用户拒绝、修改密码、权限被回收。重新显示授权界面
			Intent i = e.getIntent();
			mActivity.startActivityForResult(i, 1002);

		} catch (GoogleAuthException fatalException) {
			// 一些其他类型的未修复错误
			FendaRaGeneraryUsing.showToast(mActivity, mActivity.getString(R.string.fendara_google_sign_in_failed));
		} catch (IOException e) {
			FendaRaGeneraryUsing.showToast(mActivity, mActivity.getString(R.string.Networkconnectionfailure));
		}
		return token;

	}

	private Intent makeCallback(String name) {
		Intent i = new Intent();
		i.setAction("com.fendara.sdk.Callback");
		i.putExtra("extra_accountname", name);
		i.putExtra("type_key", "BACKGROUND");
		return i;
	}

}
