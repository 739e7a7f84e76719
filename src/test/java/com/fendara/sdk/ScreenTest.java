package com.fendara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.fendara.sdk.activity.RevisePasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

	@Test
	public void revisePasswordOpensWithItsLayoutAndRefusesAnEmptyOldPassword() {
		Activity screen = Robolectric.buildActivity(RevisePasswordActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.upnewpassword)).setText("abc12345");

		((Button) screen.findViewById(R.id.resetpasswordbutton)).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(screen.getString(R.string.OTKoldPasswordIsEmpty), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}
}
