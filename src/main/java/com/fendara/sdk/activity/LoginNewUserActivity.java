package com.fendara.sdk.activity;

import android.app.Activity;

public class LoginNewUserActivity extends Activity {
}
