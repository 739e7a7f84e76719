/*
 * Resets a forgotten password in two steps. sendcode asks the server to send a code by e-mail, or
 * to a phone in a locale, and keeps the reply's userId and code MD5. next compares the MD5 of the
 * typed code with the kept one; on a match it puts userId in FendaRaApi.userId and opens
 * ResetPasswordActivity, saying how the code was sent. Each new send replaces what was kept, so
 * only the last code asked for passes.
 */
package com.fendara.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.SimpleCrypto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The forgotten password: asks the server to send a code to the account's e-mail, or to its phone
 * in its locale, checks the code the player types, then opens ResetPasswordActivity.
 */
public class GetVerifyCodeActivity extends Activity implements View.OnClickListener {
	private EditText account, local, code;
	/** from the answer to the last code asked for: the account, the code's MD5, how it was sent */
	private String userId, codeMd5, type, phoneLocal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.fendara_getverifycode);
		account = (EditText) findViewById(R.id.account);
		local = (EditText) findViewById(R.id.local);
		code = (EditText) findViewById(R.id.code);
		LoginNewUserActivity.views(this, new int[] { R.id.account, R.id.local, R.id.code, R.id.sendcode,
				R.id.next, R.id.backc, R.id.customerService });
	}

	/** What to do with the server's answer: keep the account and the code's MD5. */
	private FendaRaApi.Reply sent(final String type, final String phoneLocal) {
		return new FendaRaApi.Reply() {
			public void ok(JSONObject json) throws JSONException {
				userId = json.getString("userId");
				codeMd5 = json.getString("codeMd5");
				GetVerifyCodeActivity.this.type = type;
				GetVerifyCodeActivity.this.phoneLocal = phoneLocal;
				FendaRaGeneraryUsing.showToast(GetVerifyCodeActivity.this, json.optString("errorMessage"));
			}
		};
	}

	private void toast(int message) {
		FendaRaGeneraryUsing.showToast(this, getString(message));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.sendcode) {
			// an address with '@' is an e-mail, else a phone number in the locale given
			String to = account.getText().toString().trim();
			String locale = local.getText().toString().trim();
			// Checks run in order and stop at the first failure. 'a@b' has an '@' but fails EMAIL
			// because it has no dotted part. '12345' is the shortest number accepted, and
			// '+4412345' fails for its '+'.
			if ("".equals(to)) {
				toast(R.string.fendara_account_is_empty);
			} else if (to.contains("@")) {
				if (to.matches(LoginNewUserActivity.EMAIL)) {
					FendaRaApi.verify(this, to, sent("email", null));
				} else {
					toast(R.string.fendara_email_is_invalid);
				}
			} else if (!to.matches("^[0-9]{5,15}$")) {
				toast(R.string.fendara_phone_is_invalid);
			} else if ("".equals(locale)) {
				toast(R.string.fendara_local_is_empty);
			} else {
				FendaRaApi.verifyPhone(this, to, locale, sent("phone", locale));
			}
		} else if (id == R.id.next) {
			String typed = code.getText().toString().trim();
			if ("".equals(typed)) {
				toast(R.string.fendara_code_is_empty);
			} else if (codeMd5 == null) {
				toast(R.string.fendara_get_code_first);
			} else if (!codeMd5.equals(SimpleCrypto.toMd5(typed))) {
				toast(R.string.fendara_code_is_wrong);
			} else {
				// local is null when the code went by e-mail.
				FendaRaApi.userId = userId;
				Intent intent = new Intent(this, ResetPasswordActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("local", phoneLocal);
				startActivity(intent);
				finish();
			}
		} else if (id == R.id.backc) {
			startActivity(new Intent(this, LoginNewUserActivity.class));
			finish();
		} else if (id == R.id.customerService) {
			FendaRaGeneraryUsing.sendEmail(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed: the back text is the way out.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
