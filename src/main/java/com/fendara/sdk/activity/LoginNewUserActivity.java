/*
 * The login screen used when no login is stored, and the home of checks the other login screens
 * share. views sets fonts and click listeners, checkFields validates an e-mail and password and
 * returns the password's MD5, and googleAccount picks the device's Google account. Login sends the
 * e-mail and MD5 through FendaRaApi.login, register goes to FendaRaApi.register, and the Google
 * button runs GetUserInfo; request 1002 coming back ok retries the Google sign-in.
 */
package com.fendara.sdk.activity;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.util.ConfirmPopWindow;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.GetUserInfo;
import com.fendara.sdk.util.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login screen when no login is stored: e-mail login or register, guest quick start, Google
 * sign-in, the forgotten password, the terms and the support e-mail.
 */
public class LoginNewUserActivity extends Activity implements View.OnClickListener {
	/** the scope the Google token is asked for */
	static final String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
	/**
	 * GetVerifyCodeActivity uses this pattern too. It needs letters, digits, underscore, dot, plus
	 * or minus before the '@', then one domain label and at least one dot-led label, so 'a@b' and
	 * 'a@b..c' both fail.
	 */
	static final String EMAIL = "^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$";
	private EditText email, password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fendara_loginnewuser);
		email = (EditText) findViewById(R.id.email);
		password = (EditText) findViewById(R.id.password);
		views(this, new int[] { R.id.email, R.id.password, R.id.login, R.id.register, R.id.quickstart,
				R.id.googlelogin, R.id.forgotpassword, R.id.policy, R.id.customerService });
	}

	/** Sets the fonts of the screen's views (bold on buttons); the screen hears their clicks. */
	static void views(Activity screen, int[] ids) {
		Typeface boldFace = Typeface.createFromAsset(screen.getAssets(), "fonts/verdanab.ttf");
		Typeface regularFace = Typeface.createFromAsset(screen.getAssets(), "fonts/Verdana.ttf");
		for (int id : ids) {
			TextView view = (TextView) screen.findViewById(id);
			view.setTypeface(view instanceof Button ? boldFace : regularFace);
			if (!(view instanceof EditText)) {
				view.setOnClickListener((View.OnClickListener) screen);
			}
		}
	}

	/**
	 * The MD5 of the typed password when the e-mail and the password are well formed; else the
	 * first fault's toast and null.
	 */
	static String checkFields(Activity screen, EditText email, EditText password) {
		String address = email.getText().toString().trim();
		// The password is not trimmed, so 'abc123 ' with a trailing space fails the pattern.
		String pw = password.getText().toString();
		int fault = 0;
		if ("".equals(address)) {
			fault = R.string.fendara_email_is_empty;
		} else if (!address.matches(EMAIL)) {
			fault = R.string.fendara_email_is_invalid;
		} else if ("".equals(pw)) {
			fault = R.string.OTKPasswordIsEmpty;
		} else if (!pw.matches("^([A-Za-z]|[0-9]){6,20}$")) {
			fault = R.string.OTKPleaseEnterASixToSixteenDigitPassword;
		}
		// Only the first fault found is shown.
		if (fault != 0) {
			FendaRaGeneraryUsing.showToast(screen, screen.getString(fault));
			return null;
		}
		return SimpleCrypto.toMd5(pw);
	}

	/** The device's first Google account, or null with a toast when it has none. */
	static String googleAccount(Activity screen) {
		// When the device has several Google accounts, the first one AccountManager lists is used.
		Account[] accounts = AccountManager.get(screen).getAccountsByType("com.google");
		if (accounts.length == 0) {
			FendaRaGeneraryUsing.showToast(screen, screen.getString(R.string.fendara_no_google_account));
			return null;
		}
		return accounts[0].name;
	}

	/** Signs in with Google: GetUserInfo reads the profile and calls ThirdVerification. */
	private void googleLogin() {
		String account = googleAccount(this);
		if (account != null) {
			new GetUserInfo(this, account, SCOPE).execute();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1002: the player has resolved what kept Google from giving a token
		if (requestCode == 1002 && resultCode == RESULT_OK) {
			googleLogin();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.login || id == R.id.register) {
			String md5 = checkFields(this, email, password);
			if (md5 == null) {
				return;
			}
			String address = email.getText().toString().trim();
			if (id == R.id.register) {
				// Register gets the trimmed address and the MD5, never the typed password.
				FendaRaApi.register(this, address, md5);
				return;
			}
			JSONObject body = FendaRaApi.body();
			try {
				body.put("email", address);
				body.put("password", md5);
			} catch (JSONException e) {
				// The exception is only printed, and the login is still sent with whatever the
				// body holds.
				e.printStackTrace();
			}
			FendaRaApi.login(this, body, md5);
		} else if (id == R.id.quickstart) {
			FendaRaApi.quickStart(this);
		} else if (id == R.id.googlelogin) {
			googleLogin();
		} else if (id == R.id.forgotpassword) {
			startActivity(new Intent(this, GetVerifyCodeActivity.class));
			finish();
		} else if (id == R.id.policy) {
			// The terms show in a ConfirmPopWindow centred over the screen's layout
			// loginnewuserll.
			ConfirmPopWindow.createPopWindow(this, getString(R.string.policy), null, getString(R.string.notice_iagree))
					.showAtLocation((View) findViewById(R.id.loginnewuserll), Gravity.CENTER, 0, 0);
		} else if (id == R.id.customerService) {
			FendaRaGeneraryUsing.sendEmail(this);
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
