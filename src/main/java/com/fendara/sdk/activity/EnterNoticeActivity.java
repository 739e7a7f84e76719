/*
 * Binds an e-mail and password to the current guest. When the screen was opened from a pay, it
 * starts that pay again once the bind succeeds. The intent's fromPay flag and PayRequest decide
 * the pay part. The close button and Back both go through onBackPressed, which reports a cancel to
 * the pay callback FendaRaPlatform holds when the screen came from a pay.
 */
package com.fendara.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaManager;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.platform.PayRequest;

/**
 * Shown to a guest under forced binding who pays: the guest binds an e-mail and password here,
 * then the pay goes on with the same PayRequest. Leaving cancels the pay.
 */
public class EnterNoticeActivity extends Activity implements View.OnClickListener {
	private ImageView close;
	private EditText bindemail, bindpassword;
	private Button bindbutton;
	private boolean fromPay;
	private PayRequest payRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fendara_enternotice);
		// A missing extra reads as false, so the screen then neither restarts a pay nor reports a
		// cancel.
		fromPay = getIntent().getBooleanExtra("fromPay", false);
		payRequest = (PayRequest) getIntent().getSerializableExtra("payRequest");
		close = (ImageView) findViewById(R.id.close);
		bindemail = (EditText) findViewById(R.id.bindemail);
		bindpassword = (EditText) findViewById(R.id.bindpassword);
		bindbutton = (Button) findViewById(R.id.bindbutton);
		close.setOnClickListener(this);
		bindbutton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == close.getId()) {
			onBackPressed();
		}
		if (v.getId() == bindbutton.getId()) {
			// A null result means checkFields has already shown its toast.
			String md5 = LoginNewUserActivity.checkFields(this, bindemail, bindpassword);
			if (md5 == null) {
				return;
			}
			FendaRaApi.bind(this, bindemail.getText().toString().trim(), md5, new Runnable() {
				public void run() {
					if (fromPay) {
						// The pay is started from the game's activity because this screen finishes
						// right after.
						FendaRaManager.pay(FendaRaPlatform.getGameActivity(), payRequest);
					}
					finish();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		if (fromPay) {
			FendaRaPlatform.getInstance().getPayCallback().onPayCancel();
		}
		finish();
	}
}
