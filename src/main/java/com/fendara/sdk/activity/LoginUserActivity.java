package com.fendara.sdk.activity;

import android.app.Activity;

public class LoginUserActivity extends Activity {
}
