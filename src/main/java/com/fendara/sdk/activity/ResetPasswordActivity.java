/*
 * Sets a new password for FendaRaApi.userId. It reads type and local from the starting intent,
 * then onClick validates the two password fields and the terms checkbox. When all checks pass, it
 * posts message 0 to mhandler, which calls the email or the phone reset in FendaRaApi. The other
 * clickable views open GetVerifyCodeActivity, call FendaRaGeneraryUsing.sendEmail or show the
 * policy popup.
 */
package com.fendara.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fendara.sdk.R;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.util.ConfirmPopWindow;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.ResourcesUtil;

/**
 * 重置密码界面
 */
public class ResetPasswordActivity extends Activity implements View.OnClickListener {
    /** 同意按钮 */
    private Button resetpasswordbutton;
    /** 我同意 */
    private CheckBox checkBoxagree;
    /** 客服，返回 */
    private TextView customerService, back, policy, resetpassword, checkBoxtext;
    /** 新密码，确认密码 */
    private EditText upnewpassword, confirmnewpassword;
    /** 字体 */
    private Typeface boldFace, regularFace;
    /** 上个界面传递过来的 */
    private String type, local;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fendara_resetactivity);
        // type picks the reset call in mhandler, and local is passed only to the phone call. Both
        // come from the intent that started this screen.
        type = getIntent().getStringExtra("type");
        local = getIntent().getStringExtra("local");
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取控件和定义字体
     */
    private void init() {
        // Views are found by name strings through ResourcesUtil rather than by R.id constants. The
        // back view's name is backc.
        resetpasswordbutton = (Button) findViewById(ResourcesUtil.getViewID(this, "resetpasswordbutton"));
        resetpasswordbutton.setOnClickListener(this);
        checkBoxagree = (CheckBox) findViewById(ResourcesUtil.getViewID(this, "checkBoxagree"));
        checkBoxagree.setOnClickListener(this);
        customerService = (TextView) findViewById(ResourcesUtil.getViewID(this, "customerService"));
        customerService.setOnClickListener(this);
        back = (TextView) findViewById(ResourcesUtil.getViewID(this, "backc"));
        back.setOnClickListener(this);
        policy = (TextView) findViewById(ResourcesUtil.getViewID(this, "policy"));
        policy.setOnClickListener(this);
        checkBoxtext = (TextView) findViewById(ResourcesUtil.getViewID(this, "checkBoxtext"));
        resetpassword = (TextView) findViewById(ResourcesUtil.getViewID(this, "resetpassword"));
        upnewpassword = (EditText) findViewById(ResourcesUtil.getViewID(this, "upnewpassword"));
        confirmnewpassword = (EditText) findViewById(ResourcesUtil.getViewID(this, "confirmnewpassword"));

        // The fields end up with regularFace, set at the end of this method.
        upnewpassword.setTypeface(Typeface.DEFAULT);
        // A new PasswordTransformationMethod on each field masks what is typed.
        upnewpassword.setTransformationMethod(new PasswordTransformationMethod());
        confirmnewpassword.setTypeface(Typeface.DEFAULT);
        confirmnewpassword.setTransformationMethod(new PasswordTransformationMethod());

        // Both fonts load from the app's assets. The bold face goes to the button and heading, and
        // the regular face to the other views.
        boldFace = Typeface.createFromAsset(getAssets(), "fonts/verdanab.ttf");
        regularFace = Typeface.createFromAsset(getAssets(), "fonts/Verdana.ttf");
        resetpasswordbutton.setTypeface(boldFace);
        checkBoxagree.setTypeface(regularFace);
        customerService.setTypeface(regularFace);
        resetpassword.setTypeface(boldFace);
        checkBoxtext.setTypeface(regularFace);
        back.setTypeface(regularFace);
        policy.setTypeface(regularFace);

        upnewpassword.setTypeface(regularFace);
        confirmnewpassword.setTypeface(regularFace);
    }

    /**
     * Created with the activity on the main thread. Message 0 is sent from onClick only after
     * every check passes, and the new password is read from the field when the message is handled.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // "email" resets through the email call; any other type uses the phone call,
                    // which also takes local. Both use FendaRaApi.userId.
                    if (type.equals("email")) {
                        FendaRaApi.newPassword(ResetPasswordActivity.this, FendaRaApi.userId, upnewpassword.getText().toString());
                    } else {
                        FendaRaApi.newPasswordPhone(ResetPasswordActivity.this, FendaRaApi.userId, upnewpassword.getText().toString(), local);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The checks run in order and stop at the first failure, each showing its own toast:
        // empty, format, empty confirm, mismatch, terms not agreed.
        if (v.getId() == resetpasswordbutton.getId()) {
            if (upnewpassword.getText().toString() == null || upnewpassword.getText().toString().equals("")) {
                FendaRaGeneraryUsing.showToast(this, getString(R.string.OTKPasswordIsEmpty));
                return;
            }
            // Six to twenty characters, each an ASCII letter or digit. For example, abc123 passes,
            // while abc12 (five characters) and abc_123 (underscore) fail.
            String passwordreg = "^([A-Za-z]|[0-9]){6,20}$";
            String password = upnewpassword.getText().toString();
            if (!password.matches(passwordreg)) {
                FendaRaGeneraryUsing.showToast(this, getString(R.string.OTKPleaseEnterASixToSixteenDigitPassword));
                return;
            }
            // This step only tests for an empty confirm field. The next step compares it with the
            // new password exactly.
            if ("".equals(confirmnewpassword.getText().toString())) {
                FendaRaGeneraryUsing.showToast(this, getString(R.string.OTKReEnterPasswordCannotBeEmpty));
                return;
            }
            if (!upnewpassword.getText().toString().equals(confirmnewpassword.getText().toString())) {
                FendaRaGeneraryUsing.showToast(this, getString(R.string.OTKPasswordIncorrectPleaseEnterAgain));
                return;
            }
            if (!checkBoxagree.isChecked()) {
                FendaRaGeneraryUsing.showToast(this, getString(R.string.Pleaseagreetotheterms));
                return;
            }
            // The message is queued, so the reset call runs through mhandler after onClick
            // returns.
            mhandler.sendEmptyMessage(0);
        }
        if (v.getId() == back.getId()) {
            // Back opens GetVerifyCodeActivity anew and closes this screen.
            Intent intent = new Intent(ResetPasswordActivity.this, GetVerifyCodeActivity.class);
            startActivity(intent);
            this.finish();
        }
        if (v.getId() == customerService.getId()) {
            FendaRaGeneraryUsing.sendEmail(this);
        }
        if (v.getId() == policy.getId()) {
            // The popup is built from the policy string, null and the agree-label string, then
            // shown centred on the view resetpwactivityll.
            ConfirmPopWindow.createPopWindow(ResetPasswordActivity.this, getString(R.string.policy), null, getString(R.string.notice_iagree))
                    .showAtLocation((View) findViewById(R.id.resetpwactivityll), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is reported as not handled and never reaches super.onKeyDown; every other key keeps
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
