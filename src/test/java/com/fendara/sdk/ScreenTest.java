/*
 * Checks two SDK screens on their own, without SdkTest's server or init. The password form must
 * reject an empty old password with a toast. The web pay screen must tie its progress dialog to
 * the WebView's load progress, which the test drives by hand through the chrome client.
 */
package com.fendara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.widget.Button;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.fendara.sdk.activity.PaymentWebActivity;
import com.fendara.sdk.activity.RevisePasswordActivity;
import com.fendara.sdk.util.FendaRaProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

	@Test
	public void revisePasswordOpensWithItsLayoutAndRefusesAnEmptyOldPassword() {
		Activity screen = Robolectric.buildActivity(RevisePasswordActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.upnewpassword)).setText("abc12345");

		((Button) screen.findViewById(R.id.resetpasswordbutton)).performClick();
		// The toast is posted through the main looper, so the looper must run before the toast
		// text is read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(screen.getString(R.string.OTKoldPasswordIsEmpty), ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void webPayShowsTheProgressDialogWhileItsPageLoads() {
		// Port 1 on the loopback address is not expected to answer; the test feeds the progress
		// itself instead of waiting for a page.
		Intent intent = new Intent().putExtra("loadUrl", "http://127.0.0.1:1/pay").putExtra("totalAmount", "1.0");
		Activity web = Robolectric.buildActivity(PaymentWebActivity.class, intent).setup().get();
		WebView view = (WebView) web.findViewById(R.id.paymentwebview);

		shadowOf(view).getWebChromeClient().onProgressChanged(view, 30);
		FendaRaProgressDialog dialog = (FendaRaProgressDialog) ShadowDialog.getLatestDialog();
		// Gives the dialog window focus by hand before the animation is checked.
		dialog.onWindowFocusChanged(true);
		ImageView loading = (ImageView) dialog.findViewById(R.id.loadingImageView);
		assertTrue(dialog.isShowing() && ((AnimationDrawable) loading.getBackground()).isRunning());

		// Progress 100 marks the page as loaded, and the dialog must then be gone.
		shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
		assertFalse(dialog.isShowing());
	}
}
