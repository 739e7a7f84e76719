/*
 * Lets a stored guest go on as a guest, bind an e-mail and password, or bind a Google account. An
 * e-mail bind ends in a login as the stored user. A Google bind runs AccountGetUserInfo with the
 * refresh handler, whose message 0 makes the screen read the bound flag again and hide the Google
 * button.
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
import android.widget.EditText;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.util.AccountGetUserInfo;
import com.fendara.sdk.util.FendaRaGeneraryUsing;

/**
 * The stored guest's screen: go on as the guest, bind an e-mail account, or bind Google.
 */
public class LoginGuestActivity extends Activity implements View.OnClickListener {
	private EditText email, password;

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
		setContentView(R.layout.fendara_loginguest);
		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		LoginNewUserActivity.views(this, new int[] { R.id.continueguest, R.id.email, R.id.password,
				R.id.bindemail, R.id.bindgoogle });
		showBindGoogle();
	}

	private void showBindGoogle() {
		// The button is hidden while getBindGP is true, so it disappears after a bind and stays
		// visible otherwise.
		findViewById(R.id.bindgoogle).setVisibility(FendaRaGeneraryUsing.getBindGP(this) ? View.GONE : View.VISIBLE);
	}

	private void bindGoogle() {
		// googleAccount has already shown a toast when the device has no Google account.
		String account = LoginNewUserActivity.googleAccount(this);
		if (account != null) {
			// The handler was created on the main thread, so its message is handled there.
			new AccountGetUserInfo(this, account, LoginNewUserActivity.SCOPE, refresh).execute();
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
		if (id == R.id.continueguest) {
			// This is the same call as LoginNewUserActivity's quick start button.
			FendaRaApi.quickStart(this);
		} else if (id == R.id.bindemail) {
			// A null result means checkFields found a fault and showed its toast, and nothing is
			// sent.
			String md5 = LoginNewUserActivity.checkFields(this, email, password);
			if (md5 != null) {
				// once bound, the player goes on as the account the guest has become
				FendaRaApi.bind(this, email.getText().toString().trim(), md5, new Runnable() {
					public void run() {
						LoginUserActivity.loginStored(LoginGuestActivity.this);
					}
				});
			}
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
