/*
 * The screen for a user whose login is stored: it shows the stored user name and logs in again
 * with the stored uid and token. LoginGuestActivity shares loginStored and calls it once a guest
 * has bound an e-mail. A Google bind runs AccountInfo with the refresh handler, whose message 0
 * reads the bound flag again and hides the button. Request 1002 coming back ok retries the bind.
 */
package com.fendara.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.util.AccountInfo;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stored user's screen: log in as that user, switch account, change the password, or bind
 * Google while none is bound.
 */
public class LoginUserActivity extends Activity implements View.OnClickListener {

	/** Message 0: a Google account was bound, so its button goes. */
	Handler refresh = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showBindGoogle();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fendara_loginuser);
		LoginNewUserActivity.views(this, new int[] { R.id.login, R.id.switchaccount, R.id.changepassword,
				R.id.bindgoogle });
		((TextView) findViewById(R.id.username)).setText(FendaRaGeneraryUsing.getLastLoginUser(this));
		showBindGoogle();
	}

	/** Logs the stored user in again by uid and token. */
	static void loginStored(Activity screen) {
		// This login sends uid and token instead of e-mail and password, and the stored password
		// goes in as the third argument, where the e-mail login passes its MD5.
		JSONObject body = FendaRaApi.body();
		try {
			body.put("uid", FendaRaGeneraryUsing.getLastLoginUid(screen));
			body.put("token", FendaRaGeneraryUsing.getLastLoginToken(screen));
		} catch (JSONException e) {
			// A failed put is only printed, and the login is still sent.
			e.printStackTrace();
		}
		FendaRaApi.login(screen, body, FendaRaGeneraryUsing.getLastLoginPassword(screen));
	}

	private void showBindGoogle() {
		// The button is hidden while getBindGP is true.
		findViewById(R.id.bindgoogle).setVisibility(FendaRaGeneraryUsing.getBindGP(this) ? View.GONE : View.VISIBLE);
	}

	private void bindGoogle() {
		String account = LoginNewUserActivity.googleAccount(this);
		if (account != null) {
			new AccountInfo(this, account, LoginNewUserActivity.SCOPE, refresh).execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1002: the player has resolved what kept Google from giving a token
		if (requestCode == 1002 && resultCode == RESULT_OK) {
			bindGoogle();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.login) {
			loginStored(this);
		} else if (id == R.id.switchaccount) {
			// cleanData runs before the new-user screen opens, and this screen finishes so it is
			// not left beneath that one.
			FendaRaGeneraryUsing.cleanData(this);
			startActivity(new Intent(this, LoginNewUserActivity.class));
			finish();
		} else if (id == R.id.changepassword) {
			// RevisePasswordActivity comes back here by its back text or once the password is changed
			startActivity(new Intent(this, RevisePasswordActivity.class));
			finish();
		} else if (id == R.id.bindgoogle) {
			bindGoogle();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed: the player leaves this screen by logging in.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
