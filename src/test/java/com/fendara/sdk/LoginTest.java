/*
 * Walks the account flows through the real screens: e-mail login and registration, guest quick
 * start, Google sign-in and binding, password change, reset by e-mail or phone code, and the input
 * checks. A test types into fields and clicks buttons, then waits for a toast or for the game's
 * login callback. That callback reaches events as "login " followed by the user JSON. Accounts
 * last on the server across tests, so each test makes fresh e-mails or phone numbers, and what the
 * SDK keeps on the device is read back through FendaRaGeneraryUsing.
 */
package com.fendara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendara.sdk.activity.GetVerifyCodeActivity;
import com.fendara.sdk.activity.LoginGuestActivity;
import com.fendara.sdk.activity.LoginNewUserActivity;
import com.fendara.sdk.activity.LoginUserActivity;
import com.fendara.sdk.activity.ResetPasswordActivity;
import com.fendara.sdk.activity.RevisePasswordActivity;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaManager;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.Constants;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.GetUserInfo;
import com.fendara.sdk.util.SimpleCrypto;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends SdkTest {

	/** a new e-mail for each account: the stand-in server keeps its accounts for the whole run */
	static String newEmail(String name) {
		// nanoTime is appended so that repeated names still get new addresses.
		return name + System.nanoTime() + "@mail.test";
	}

	/** Posts the SDK's way (p encrypted) and gives the server's successful answer. */
	JSONObject post(String url, String... fields) throws Exception {
		// Starts from FendaRaApi.body() and adds fields as name, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException at the last name.
		JSONObject body = FendaRaApi.body();
		for (int i = 0; i < fields.length; i += 2) {
			body.put(fields[i], fields[i + 1]);
		}
		final JSONObject[] answer = new JSONObject[1];
		FendaRaApi.post(game, url, body, new FendaRaApi.Reply() {
			public void ok(JSONObject json) {
				answer[0] = json;
			}
		});
		// Only ok is overridden, so only a successful reply fills answer.
		waitUntil(() -> answer[0] != null);
		return answer[0];
	}

	/** Waits until the screen has been started (by any screen) and opens it as the system would. */
	<T extends Activity> T opened(Class<T> screen) throws Exception {
		final Intent[] found = new Intent[1];
		waitUntil(() -> {
			// Drains started intents until one names this class. Any others, including ones with
			// no component such as a link opened elsewhere, are consumed and dropped.
			for (Intent i; found[0] == null && (i = shadowOf(game).getNextStartedActivity()) != null;) {
				found[0] = i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName()) ? i : null;
			}
			return found[0] != null;
		});
		// Building the screen with the found intent gives it the extras its starter put in.
		return Robolectric.buildActivity(screen, found[0]).setup().get();
	}

	static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** The player types the e-mail and password and clicks the button. */
	static void enter(Activity screen, String email, String password, int button) {
		type(screen, R.id.email, email);
		type(screen, R.id.password, password);
		screen.findViewById(button).performClick();
	}

	/** the n-th login the game was told of */
	JSONObject login(int n) throws Exception {
		// Waits for the n-th event, checks that it is a login, and parses the JSON after its
		// six-character "login " prefix.
		waitUntil(() -> events.size() >= n);
		assertTrue(events.get(n - 1).startsWith("login "));
		return new JSONObject(events.get(n - 1).substring(6));
	}

	static void toasted(String text) throws Exception {
		// Passes once any toast so far has had this text, not only the latest one.
		waitUntil(() -> ShadowToast.showedToast(text));
	}

	void addGoogleAccount(String email) {
		// Registers the address as a Google-type account on the shadow account manager.
		shadowOf(AccountManager.get(game)).addAccount(new Account(email, "com.google"));
	}

	@Test
	public void emailLoginFromTheGameReachesTheLoginCallback() throws Exception {
		String email = newEmail("ann");
		// Registers directly, sending the password as its MD5 hash, so the test starts from an
		// existing account.
		post(Constants.URL_REG, "email", email, "password", SimpleCrypto.toMd5("secret1"));
		assertEquals(10, FendaRaManager.login(game));
		LoginNewUserActivity screen = opened(LoginNewUserActivity.class);
		enter(screen, email, "secret1", R.id.login);

		JSONObject result = login(1);
		assertEquals(email, result.getString("email"));
		assertFalse(result.getString("userId").isEmpty() || result.getString("token").isEmpty());
		assertTrue(screen.isFinishing() && FendaRaPlatform.isLogined());
		assertEquals(email, FendaRaGeneraryUsing.getLastLoginUser(game));
		assertEquals(result.getString("userId"), FendaRaGeneraryUsing.getLastLoginUid(game));
		// the password is not kept on the device
		assertEquals("", FendaRaGeneraryUsing.getLastLoginPassword(game));
		// An e-mail login is stored as not a guest.
		assertFalse(FendaRaGeneraryUsing.getGuestFlag(game));
	}

	@Test
	public void registerLogsTheNewAccountInOnceAndRefusesItsEmailAfter() throws Exception {
		String email = newEmail("bob");
		LoginNewUserActivity screen = Robolectric.buildActivity(LoginNewUserActivity.class).setup().get();
		enter(screen, email, "secret2", R.id.register);
		assertEquals(email, login(1).getString("email"));
		assertTrue(screen.isFinishing());

		LoginNewUserActivity again = Robolectric.buildActivity(LoginNewUserActivity.class).setup().get();
		// The same e-mail a second time is refused: the screen stays open and no second login
		// reaches the game.
		enter(again, email, "secret2", R.id.register);
		toasted("This e-mail is already registered");
		assertFalse(again.isFinishing());
		assertEquals(1, events.size());
	}

	@Test
	public void guestQuickStartComesBackAsTheSameGuest() throws Exception {
		LoginNewUserActivity screen = Robolectric.buildActivity(LoginNewUserActivity.class).setup().get();
		screen.findViewById(R.id.quickstart).performClick();
		String guest = login(1).getString("userId");
		assertTrue(FendaRaGeneraryUsing.getGuestFlag(game));
		// A guest is stored under "Guest" plus its user id.
		assertEquals("Guest" + guest, FendaRaGeneraryUsing.getLastLoginUser(game));

		FendaRaManager.login(game);
		// The guest screen's continue button logs the same guest in again without making a new
		// account.
		opened(LoginGuestActivity.class).findViewById(R.id.continueguest).performClick();
		assertEquals(guest, login(2).getString("userId"));
		assertTrue(FendaRaGeneraryUsing.getGuestFlag(game));
	}

	@Test
	public void googleLoginMakesOneAccountForEachGoogleAccount() throws Exception {
		String gmail = newEmail("jane.doe");
		addGoogleAccount(gmail);
		LoginNewUserActivity screen = Robolectric.buildActivity(LoginNewUserActivity.class).setup().get();
		screen.findViewById(R.id.googlelogin).performClick();
		String uid = login(1).getString("userId");
		// A Google login is stored as a third-party login already bound to Google, under the
		// account's display name.
		assertTrue(screen.isFinishing() && FendaRaGeneraryUsing.getIsThirdLogin(game));
		assertTrue(FendaRaGeneraryUsing.getBindGP(game));
		assertTrue(FendaRaGeneraryUsing.getLastLoginUser(game).startsWith("Jane Doe"));

		// Google asked the player to allow the sign-in (request 1002), and the player did
		LoginNewUserActivity again = Robolectric.buildActivity(LoginNewUserActivity.class).setup().get();
		// Request code 1002 answered with RESULT_OK makes the screen retry the sign-in, which
		// finds the same account.
		again.startActivityForResult(new Intent("consent"), 1002);
		shadowOf(again).receiveResult(new Intent("consent"), Activity.RESULT_OK, null);
		assertEquals(uid, login(2).getString("userId"));

		// Google refuses a stale token with a bare 401: the sign-in ends without a login or a crash
		GetUserInfo stale = new GetUserInfo(again, gmail, "oauth2:https://www.googleapis.com/auth/userinfo.profile") {
			// Only the token fetch is overridden; the rest of the task runs as it does in the app.
			@Override
			protected String fetchToken() {
				return "stale";
			}
		};
		stale.execute();
		waitUntil(() -> stale.getStatus() == AsyncTask.Status.FINISHED);
		// The task ends normally, not cancelled, and the event count stays at the two earlier
		// logins.
		assertFalse(stale.isCancelled());
		assertEquals(2, events.size());
	}

	@Test
	public void userBindsGoogleForLaterGoogleLoginsAndNoOtherAccountCanBindIt() throws Exception {
		addGoogleAccount(newEmail("hal"));
		// The Google account and the registered e-mail are two different addresses, so only the
		// binding links them.
		enter(Robolectric.buildActivity(LoginNewUserActivity.class).setup().get(), newEmail("hal"), "secret8",
				R.id.register);
		String uid = login(1).getString("userId");
		FendaRaManager.login(game);
		View bindGoogle = opened(LoginUserActivity.class).findViewById(R.id.bindgoogle);
		bindGoogle.performClick();
		// The bind button hides once the binding succeeds.
		waitUntil(() -> bindGoogle.getVisibility() == View.GONE);
		Robolectric.buildActivity(LoginNewUserActivity.class).setup().get().findViewById(R.id.googlelogin).performClick();
		// A Google login now returns the bound user's id.
		assertEquals(uid, login(2).getString("userId"));
		// switching account forgets the binding with the rest of the stored login
		FendaRaManager.login(game);
		opened(LoginUserActivity.class).findViewById(R.id.switchaccount).performClick();
		assertFalse(FendaRaGeneraryUsing.getBindGP(game));

		enter(opened(LoginNewUserActivity.class), newEmail("ivy"), "secret8", R.id.register);
		login(3);
		FendaRaManager.login(game);
		opened(LoginUserActivity.class).findViewById(R.id.bindgoogle).performClick();
		// A second account cannot bind a Google account that is already bound, and its flag stays
		// false.
		toasted("This Google account is bound to another account");
		assertFalse(FendaRaGeneraryUsing.getBindGP(game));
	}

	@Test
	public void guestBindsGoogleThenAnEmailAndIsAUserAfter() throws Exception {
		Robolectric.buildActivity(LoginNewUserActivity.class).setup().get().findViewById(R.id.quickstart).performClick();
		String guest = login(1).getString("userId");
		FendaRaManager.login(game);
		LoginGuestActivity screen = opened(LoginGuestActivity.class);
		View bindGoogle = screen.findViewById(R.id.bindgoogle);
		// A guest is offered Google binding.
		assertEquals(View.VISIBLE, bindGoogle.getVisibility());

		addGoogleAccount(newEmail("gail"));
		bindGoogle.performClick();
		waitUntil(() -> bindGoogle.getVisibility() == View.GONE);
		toasted("Your Google account is bound");
		assertTrue(FendaRaGeneraryUsing.getBindGP(game));

		String email = newEmail("gus");
		enter(screen, email, "secret3", R.id.bindemail);
		// Binding an e-mail keeps the guest's user id and turns the guest into a normal user under
		// that e-mail.
		assertEquals(guest, login(2).getString("userId"));
		assertTrue(screen.isFinishing());
		assertFalse(FendaRaGeneraryUsing.getGuestFlag(game));
		assertEquals(email, FendaRaGeneraryUsing.getLastLoginUser(game));
		FendaRaManager.login(game);
		assertEquals(email, ((TextView) opened(LoginUserActivity.class).findViewById(R.id.username)).getText());
	}

	@Test
	public void userChangesThePasswordAndLogsInWithTheNewOne() throws Exception {
		String email = newEmail("cy");
		enter(Robolectric.buildActivity(LoginNewUserActivity.class).setup().get(), email, "secret4", R.id.register);
		login(1);
		FendaRaManager.login(game);
		opened(LoginUserActivity.class).findViewById(R.id.changepassword).performClick();
		RevisePasswordActivity revise = opened(RevisePasswordActivity.class);
		type(revise, R.id.originalpassword, "wrong44");
		type(revise, R.id.upnewpassword, "fresh44");
		type(revise, R.id.confirmnewpassword, "fresh44");
		revise.findViewById(R.id.checkBoxagree).performClick();
		revise.findViewById(R.id.resetpasswordbutton).performClick();
		// A wrong old password is refused and the screen stays open.
		toasted("The old password is wrong");
		assertFalse(revise.isFinishing());

		type(revise, R.id.originalpassword, "secret4");
		revise.findViewById(R.id.resetpasswordbutton).performClick();
		// Success returns to the user screen, and the new password is not kept on the device
		// either.
		LoginUserActivity user = opened(LoginUserActivity.class);
		toasted("Your password has been changed");
		assertTrue(revise.isFinishing());
		assertEquals("", FendaRaGeneraryUsing.getLastLoginPassword(game));

		user.findViewById(R.id.switchaccount).performClick();
		// Switching account clears the stored user, so the next login starts from the new-user
		// screen.
		assertEquals("", FendaRaGeneraryUsing.getLastLoginUser(game));
		enter(opened(LoginNewUserActivity.class), email, "fresh44", R.id.login);
		assertEquals(email, login(2).getString("email"));
	}

	@Test
	public void emailCodeResetsThePasswordForTheNextLogin() throws Exception {
		String email = newEmail("dee");
		post(Constants.URL_REG, "email", email, "password", SimpleCrypto.toMd5("secret5"));
		FendaRaManager.login(game);
		opened(LoginNewUserActivity.class).findViewById(R.id.forgotpassword).performClick();
		GetVerifyCodeActivity verify = opened(GetVerifyCodeActivity.class);
		type(verify, R.id.account, email);
		verify.findViewById(R.id.sendcode).performClick();
		toasted("A verification code has been sent");
		String code = server.accounts.lastCode(email);
		// Picks a code that surely differs from the one sent, so this first try must fail.
		type(verify, R.id.code, code.equals("000000") ? "000001" : "000000");
		verify.findViewById(R.id.next).performClick();
		toasted(verify.getString(R.string.fendara_code_is_wrong));
		type(verify, R.id.code, code);
		verify.findViewById(R.id.next).performClick();

		ResetPasswordActivity reset = opened(ResetPasswordActivity.class);
		// The reset screen is told which path, e-mail here, brought the player.
		assertEquals("email", reset.getIntent().getStringExtra("type"));
		type(reset, R.id.upnewpassword, "fresh55");
		type(reset, R.id.confirmnewpassword, "fresh55");
		reset.findViewById(R.id.checkBoxagree).performClick();
		reset.findViewById(R.id.resetpasswordbutton).performClick();
		LoginNewUserActivity screen = opened(LoginNewUserActivity.class);
		toasted("Your password has been reset");
		enter(screen, email, "fresh55", R.id.login);
		assertEquals(email, login(1).getString("email"));
	}

	@Test
	public void phoneCodeResetsThroughThePhonePathWithItsLocale() throws Exception {
		// A ten-digit number from 1000000000 to 1999999999, fresh for each run.
		String phone = String.valueOf(1000000000L + System.nanoTime() % 1000000000L);
		post(Constants.URL_REGPHONE, "phone", phone, "local", "US", "password", SimpleCrypto.toMd5("secret6"));
		GetVerifyCodeActivity verify = Robolectric.buildActivity(GetVerifyCodeActivity.class).setup().get();
		type(verify, R.id.account, phone);
		// The number is registered under US, so under GB it is not found.
		type(verify, R.id.local, "GB");
		verify.findViewById(R.id.sendcode).performClick();
		toasted("No account has this phone");
		type(verify, R.id.local, "US");
		verify.findViewById(R.id.sendcode).performClick();
		toasted("A verification code has been sent");
		type(verify, R.id.code, server.accounts.lastCode(phone));
		verify.findViewById(R.id.next).performClick();

		ResetPasswordActivity reset = opened(ResetPasswordActivity.class);
		assertEquals("phone", reset.getIntent().getStringExtra("type"));
		assertEquals("US", reset.getIntent().getStringExtra("local"));
		type(reset, R.id.upnewpassword, "fresh66");
		type(reset, R.id.confirmnewpassword, "fresh66");
		reset.findViewById(R.id.checkBoxagree).performClick();
		reset.findViewById(R.id.resetpasswordbutton).performClick();
		opened(LoginNewUserActivity.class);
		toasted("Your password has been reset");
		// the code is spent: a second reset for the same user is refused
		reset.findViewById(R.id.resetpasswordbutton).performClick();
		toasted("Please ask for a verification code first");
	}

	@Test
	public void faultyFieldsToastAndSendNothingAndRefusalsKeepTheScreen() throws Exception {
		String email = newEmail("eve");
		post(Constants.URL_REG, "email", email, "password", SimpleCrypto.toMd5("secret7"));
		LoginNewUserActivity screen = Robolectric.buildActivity(LoginNewUserActivity.class).setup().get();
		// Each case gives the player's input and the one toast it must cause.
		String[][] cases = { { "", "secret7", screen.getString(R.string.fendara_email_is_empty) },
				{ "eve@mail", "secret7", screen.getString(R.string.fendara_email_is_invalid) },
				{ email, "", screen.getString(R.string.OTKPasswordIsEmpty) },
				{ email, "sec 7", screen.getString(R.string.OTKPleaseEnterASixToSixteenDigitPassword) },
				{ email, "wrong77", "Wrong password" },
				{ newEmail("nobody"), "secret7", "No account has this e-mail" } };
		for (String[] c : cases) {
			enter(screen, c[0], c[1], R.id.login);
			toasted(c[2]);
			settle();
			// Checking the latest toast after settle shows that no other message came after this
			// one.
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		screen.findViewById(R.id.googlelogin).performClick();
		// With no Google account on the device, Google login only shows a toast.
		toasted(screen.getString(R.string.fendara_no_google_account));

		GetVerifyCodeActivity verify = Robolectric.buildActivity(GetVerifyCodeActivity.class).setup().get();
		// Account cases: empty input, a bad e-mail, a bad phone, a phone without a locale, and an
		// unknown e-mail.
		String[][] accounts = { { "", "", verify.getString(R.string.fendara_account_is_empty) },
				{ "eve@mail", "", verify.getString(R.string.fendara_email_is_invalid) },
				{ "55-01", "US", verify.getString(R.string.fendara_phone_is_invalid) },
				{ "5550100", "", verify.getString(R.string.fendara_local_is_empty) },
				{ newEmail("nobody"), "", "No account has this e-mail" } };
		for (String[] c : accounts) {
			type(verify, R.id.account, c[0]);
			type(verify, R.id.local, c[1]);
			verify.findViewById(R.id.sendcode).performClick();
			toasted(c[2]);
			settle();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
		}
		// The next button needs a typed code first, and then a code that was actually sent.
		verify.findViewById(R.id.next).performClick();
		toasted(verify.getString(R.string.fendara_code_is_empty));
		type(verify, R.id.code, "123456");
		verify.findViewById(R.id.next).performClick();
		toasted(verify.getString(R.string.fendara_get_code_first));
		assertFalse(screen.isFinishing() || verify.isFinishing());
		// No case reached the login callback or left the player logged in.
		assertTrue(events.isEmpty() && !FendaRaPlatform.isLogined());
	}

	@Test
	public void theTermsAndTheSupportMailOpenFromTheLoginScreen() throws Exception {
		LoginNewUserActivity screen = Robolectric.buildActivity(LoginNewUserActivity.class).setup().get();
		screen.findViewById(R.id.policy).performClick();
		PopupWindow terms = shadowOf(screen.getApplication()).getLatestPopupWindow();
		assertTrue(terms.isShowing());
		TextView text = (TextView) terms.getContentView().findViewById(R.id.tvcontext);
		// The terms text loads after the popup shows, so the test waits for the support address to
		// appear in it.
		waitUntil(() -> text.getText().toString().contains("support@sample-games.test"));
		screen.findViewById(R.id.customerService).performClick();
		Intent mail = shadowOf(screen).getNextStartedActivity();
		// The support entry starts an e-mail app through a mailto link addressed to support.
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:support@sample-games.test", mail.getDataString());
	}

	@Test
	public void theGamesLoginOpensTheScreenTheStoredLoginCallsFor() throws Exception {
		// With nothing stored, the game's login opens the new-user screen.
		FendaRaManager.login(game);
		opened(LoginNewUserActivity.class);
		FendaRaGeneraryUsing.saveLoginUser(game, "Guest7", "7", false, new ArrayList<String>(), "", "t", "", true, "",
				false);
		// A stored login with the guest flag set opens the guest screen.
		FendaRaGeneraryUsing.setGuestFlag(game, true);
		FendaRaManager.login(game);
		opened(LoginGuestActivity.class);
		FendaRaGeneraryUsing.setGuestFlag(game, false);
		FendaRaManager.login(game);
		// With the flag cleared, the same stored login opens the user screen showing its name.
		assertEquals("Guest7", ((TextView) opened(LoginUserActivity.class).findViewById(R.id.username)).getText());
	}
}
