/*
 * Changes the logged-in user's password. onCreate reads the last-login uid and token. onClick then
 * checks the old, new and confirm fields and the terms checkbox. On success it posts message 0 to
 * mhandler, which sends uid, token and the old and new passwords to FendaRaApi.revisePassword. The
 * other clickable views open LoginUserActivity, call FendaRaGeneraryUsing.sendEmail or show the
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
 * 修改密码界面
 */
public class RevisePasswordActivity extends Activity implements View.OnClickListener {
    /** 同意按钮 */
    private Button revisepasswordbutton;
    /** 我同意 */
    private CheckBox checkBoxagree;
    /** 客服 返回 */
    private TextView customerService, back, policy;
    /** 修改密码和我同意 */
    private TextView revisepassword, checkBoxtext;
    /** 字体 */
    private Typeface boldFace, regularFace;
    /** 原密码 新密码 确认密码 */
    private EditText originalpassword, upnewpassword, confirmnewpassword;

    /**
     * Read once in onCreate and sent unchanged with the change request.
     */
    private String uid, token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fendara_reviseactivity);
        init();
        // Read after init; nothing uses them until mhandler handles message 0, which only a click
        // can trigger.
        uid = FendaRaGeneraryUsing.getLastLoginUid(this);
        token = FendaRaGeneraryUsing.getLastLoginToken(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取控件 实例化 定义字体
     */
    private void init() {
        // The button and heading are looked up by the names resetpasswordbutton and resetpassword,
        // the same names the reset screen uses.
        revisepasswordbutton = (Button) findViewById(ResourcesUtil.getViewID(this, "resetpasswordbutton"));
        revisepasswordbutton.setOnClickListener(this);
        checkBoxagree = (CheckBox) findViewById(ResourcesUtil.getViewID(this, "checkBoxagree"));
        checkBoxagree.setOnClickListener(this);
        customerService = (TextView) findViewById(ResourcesUtil.getViewID(this, "customerService"));
        customerService.setOnClickListener(this);
        back = (TextView) findViewById(ResourcesUtil.getViewID(this, "backc"));
        back.setOnClickListener(this);
        policy = (TextView) findViewById(ResourcesUtil.getViewID(this, "policy"));
        policy.setOnClickListener(this);
        checkBoxtext = (TextView) findViewById(ResourcesUtil.getViewID(this, "checkBoxtext"));
        revisepassword = (TextView) findViewById(ResourcesUtil.getViewID(this, "resetpassword"));

        originalpassword = (EditText) findViewById(ResourcesUtil.getViewID(this, "originalpassword"));
        upnewpassword = (EditText) findViewById(ResourcesUtil.getViewID(this, "upnewpassword"));
        confirmnewpassword = (EditText) findViewById(ResourcesUtil.getViewID(this, "confirmnewpassword"));

        // All three fields are masked, the old password included.
        originalpassword.setTransformationMethod(new PasswordTransformationMethod());
        upnewpassword.setTransformationMethod(new PasswordTransformationMethod());
        confirmnewpassword.setTransformationMethod(new PasswordTransformationMethod());


        boldFace = Typeface.createFromAsset(getAssets(), "fonts/verdanab.ttf");
        regularFace = Typeface.createFromAsset(getAssets(), "fonts/Verdana.ttf");
        revisepasswordbutton.setTypeface(boldFace);
        checkBoxagree.setTypeface(regularFace);
        customerService.setTypeface(regularFace);
        revisepassword.setTypeface(boldFace);
        back.setTypeface(regularFace);
        policy.setTypeface(regularFace);
        checkBoxtext.setTypeface(regularFace);

        originalpassword.setTypeface(regularFace);
        upnewpassword.setTypeface(regularFace);
        confirmnewpassword.setTypeface(regularFace);
    }

    /**
     * Created with the activity on the main thread. Message 0 reads the old and new password
     * fields when it is handled and passes them with the stored uid and token.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    FendaRaApi.revisePassword(RevisePasswordActivity.this, uid, token, originalpassword.getText().toString(), upnewpassword.getText().toString());
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The checks run in order and stop at the first failure: old password empty, new password
        // empty, format, empty confirm, mismatch, terms not agreed.
        if (v.getId() == revisepasswordbutton.getId()) {
            if (originalpassword.getText().toString() == null || originalpassword.getText().toString().equals("")) {
                FendaRaGeneraryUsing.showToast(this, getString(R.string.OTKoldPasswordIsEmpty));
                return;
            }

            if (upnewpassword.getText().toString() == null || upnewpassword.getText().toString().equals("")) {
                FendaRaGeneraryUsing.showToast(this, getString(R.string.OTKnewPasswordIsEmpty));
                return;
            }
            // Six to twenty characters, each an ASCII letter or digit. For example, pass12 passes,
            // while pass1 (five characters) and pass-12 (hyphen) fail. The old password is not
            // checked against this rule.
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
            // The message is queued, so revisePassword runs through mhandler after onClick
            // returns.
            mhandler.sendEmptyMessage(0);
        }
        if (v.getId() == back.getId()) {
            // Back opens LoginUserActivity anew and closes this screen.
            Intent intent = new Intent(RevisePasswordActivity.this, LoginUserActivity.class);
            startActivity(intent);
            this.finish();
        }
        if (v.getId() == customerService.getId()) {
            FendaRaGeneraryUsing.sendEmail(this);
        }
        if (v.getId() == policy.getId()) {
            // The popup is built from the policy string, null and the agree-label string, then
            // shown centred on the view revisepwactivityll.
            ConfirmPopWindow.createPopWindow(RevisePasswordActivity.this, getString(R.string.policy), null, getString(R.string.notice_iagree))
                    .showAtLocation((View) findViewById(R.id.revisepwactivityll), Gravity.CENTER, 0, 0);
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
