package com.fendara.sdk.activity;

import android.app.Activity;

public class GetVerifyCodeActivity extends Activity {
}
