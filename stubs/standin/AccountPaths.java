// Stand-in server: the maker's account paths and Google's userinfo path. Accounts are kept in
// memory by e-mail, by phone, by Google id and, for guests, by device id. Passwords arrive as the
// MD5 the SDK makes of what the player typed and are kept as they came. A Google token is one
// that GoogleAuthUtil issued: it names its account's e-mail, from which the Google id is made.
package standin;

import com.google.android.gms.auth.GoogleAuthUtil;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountPaths {
	static class Account {
		String uid, token, name, email = "", password = "", phone = "", local = "", googleId = "";
		boolean guest, third;
	}

	private final StandInServer server;
	private final Map<String, Account> byUid = new HashMap<String, Account>();
	private final Map<String, Account> byEmail = new HashMap<String, Account>();
	private final Map<String, Account> byPhone = new HashMap<String, Account>();
	private final Map<String, Account> byGoogleId = new HashMap<String, Account>();
	/** device id -> its guest */
	private final Map<String, Account> guests = new HashMap<String, Account>();
	/** uid -> where its reset code went: "email", or the phone's locale */
	private final Map<String, String> resets = new HashMap<String, String>();
	/** e-mail or phone -> the last code sent to it */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final SecureRandom random = new SecureRandom();
	private int lastUid = 100000;

	AccountPaths(StandInServer server) {
		this.server = server;
		StandInServer.Path path = new StandInServer.Path() {
			public StandInServer.Answer handle(StandInServer.Request r) throws Exception {
				return answer(r);
			}
		};
		for (String name : new String[] { "login", "reg", "hreg", "quickreg", "quicklogin", "thirdparty",
				"bindthirdparty", "bind", "changepassword", "verify", "hverify", "resetpassword", "hresetpassword" }) {
			server.on("/account/" + name, path);
		}
		server.on("/oauth2/v1/userinfo", path);
	}

	/** The code last sent to this e-mail or phone, as the player would read it there. */
	public synchronized String lastCode(String emailOrPhone) {
		return codes.get(emailOrPhone);
	}

	private synchronized StandInServer.Answer answer(StandInServer.Request r) throws Exception {
		JSONObject p = r.p;
		String email = p.optString("email"), password = p.optString("password");
		String phone = p.optString("local") + " " + p.optString("phone");
		Account a;
		switch (r.path) {
		case "/oauth2/v1/userinfo":
			return userinfo(r.query.get("access_token"));
		case "/account/login":
			if (p.has("uid")) {
				return (a = user(p)) == null ? expired() : loggedIn(a, "Login successful");
			}
			if (email.isEmpty() || password.isEmpty()) {
				return StandInServer.refuse("1", "Please enter your e-mail and password");
			}
			if ((a = byEmail.get(email)) == null) {
				return StandInServer.refuse("7", "No account has this e-mail");
			}
			return password.equals(a.password) ? loggedIn(a, "Login successful")
					: StandInServer.refuse("8", "Wrong password");
		case "/account/reg":
			if (email.isEmpty() || password.isEmpty()) {
				return StandInServer.refuse("1", "Please enter your e-mail and password");
			}
			if (byEmail.containsKey(email)) {
				return StandInServer.refuse("2", "This e-mail is already registered");
			}
			a = create(email);
			a.email = email;
			a.password = password;
			byEmail.put(email, a);
			return loggedIn(a, "Registered");
		case "/account/hreg":
			if (p.optString("phone").isEmpty() || p.optString("local").isEmpty() || password.isEmpty()) {
				return StandInServer.refuse("1", "Please enter your phone, its country code and a password");
			}
			if (byPhone.containsKey(phone)) {
				return StandInServer.refuse("2", "This phone is already registered");
			}
			a = create(p.optString("phone"));
			a.phone = p.optString("phone");
			a.local = p.optString("local");
			a.password = password;
			byPhone.put(phone, a);
			return loggedIn(a, "Registered");
		case "/account/quickreg":
			String udid = p.optString("udid");
			if (udid.isEmpty()) {
				return StandInServer.refuse("1", "The device id is missing");
			}
			if ((a = guests.get(udid)) == null) {
				a = create(null);
				a.name = "Guest" + a.uid;
				a.guest = true;
				guests.put(udid, a);
			}
			return loggedIn(a, "Welcome");
		case "/account/quicklogin":
			return (a = user(p)) == null || !a.guest ? expired() : loggedIn(a, "Welcome back");
		case "/account/thirdparty":
			String google = googleAccount(p);
			if (google == null) {
				return StandInServer.refuse("4", "The Google sign-in could not be verified");
			}
			if ((a = byGoogleId.get(p.optString("thirdPartyUid"))) == null) {
				a = create(p.optString("name").isEmpty() ? google : p.optString("name"));
				a.third = true;
				a.googleId = p.optString("thirdPartyUid");
				byGoogleId.put(a.googleId, a);
			}
			return loggedIn(a, "Login successful");
		case "/account/bindthirdparty":
			if ((a = user(p)) == null) {
				return expired();
			}
			if (googleAccount(p) == null) {
				return StandInServer.refuse("4", "The Google sign-in could not be verified");
			}
			String googleId = p.optString("thirdPartyUid");
			Account holder = byGoogleId.get(googleId);
			if (holder != null && holder != a || !a.googleId.isEmpty() && !a.googleId.equals(googleId)) {
				return StandInServer.refuse("5", "This Google account is bound to another account");
			}
			a.googleId = googleId;
			byGoogleId.put(googleId, a);
			return loggedIn(a, "Your Google account is bound");
		case "/account/bind":
			if ((a = user(p)) == null || !a.guest) {
				return expired();
			}
			if (email.isEmpty() || password.isEmpty()) {
				return StandInServer.refuse("1", "Please enter your e-mail and password");
			}
			if (byEmail.containsKey(email)) {
				return StandInServer.refuse("2", "This e-mail is already registered");
			}
			a.email = a.name = email;
			a.password = password;
			a.guest = false;
			byEmail.put(email, a);
			guests.values().remove(a);
			return loggedIn(a, "Your account is bound");
		case "/account/changepassword":
			if ((a = user(p)) == null) {
				return expired();
			}
			if (!a.password.equals(p.optString("oldPassword"))) {
				return StandInServer.refuse("8", "The old password is wrong");
			}
			a.password = p.optString("newPassword");
			return StandInServer.Answer.json(StandInServer.ok("Your password has been changed"));
		case "/account/verify":
			a = byEmail.get(email);
			return a == null ? StandInServer.refuse("7", "No account has this e-mail") : sendCode(a, email, "email");
		case "/account/hverify":
			a = byPhone.get(phone);
			return a == null ? StandInServer.refuse("7", "No account has this phone")
					: sendCode(a, p.optString("phone"), p.optString("local"));
		default:
			// resetpassword and hresetpassword: only for the user the last code of that kind was for
			String via = r.path.equals("/account/resetpassword") ? "email" : p.optString("local");
			a = byUid.get(p.optString("userId"));
			if (a == null || !via.equals(resets.get(a.uid))) {
				return StandInServer.refuse("10", "Please ask for a verification code first");
			}
			if (password.isEmpty()) {
				return StandInServer.refuse("1", "Please enter a new password");
			}
			a.password = password;
			resets.remove(a.uid);
			return StandInServer.Answer.json(StandInServer.ok("Your password has been reset"));
		}
	}

	private Account create(String name) {
		Account a = new Account();
		a.uid = String.valueOf(++lastUid);
		a.token = md5(a.uid + random.nextLong());
		a.name = name;
		byUid.put(a.uid, a);
		return a;
	}

	/** the account of the request's uid, if its token is the one issued */
	private Account user(JSONObject p) {
		Account a = byUid.get(p.optString("uid"));
		return a != null && a.token.equals(p.optString("token")) ? a : null;
	}

	private static StandInServer.Answer expired() throws Exception {
		return StandInServer.refuse("3", "Your login has expired, please log in again");
	}

	private StandInServer.Answer loggedIn(Account a, String message) throws Exception {
		JSONObject json = StandInServer.ok(message);
		json.put("userId", a.uid);
		json.put("token", a.token);
		json.put("userName", a.name);
		json.put("email", a.email);
		json.put("phone", a.phone);
		json.put("sign", md5(a.uid + a.token + server.cfg.getString("joyfunseed")));
		json.put("tokenExpire", String.valueOf(System.currentTimeMillis() / 1000 + 30 * 24 * 3600));
		json.put("isThird", a.third);
		json.put("bindGP", !a.googleId.isEmpty());
		return StandInServer.Answer.json(json);
	}

	private StandInServer.Answer sendCode(Account a, String to, String via) throws Exception {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(to, code);
		resets.put(a.uid, via);
		JSONObject json = StandInServer.ok("A verification code has been sent");
		json.put("userId", a.uid);
		json.put("codeMd5", md5(code));
		return StandInServer.Answer.json(json);
	}

	/** the e-mail of the request's Google token, if thirdPartyUid is that account's Google id */
	private static String googleAccount(JSONObject p) {
		String email = GoogleAuthUtil.getAccountForToken(p.optString("thirdPartyToken"));
		return email != null && googleId(email).equals(p.optString("thirdPartyUid")) ? email : null;
	}

	private static String googleId(String email) {
		return String.format("1%020d", new BigInteger(md5(email), 16).mod(BigInteger.TEN.pow(20)));
	}

	private static StandInServer.Answer userinfo(String token) throws Exception {
		String email = GoogleAuthUtil.getAccountForToken(token);
		if (email == null) {
			// a token Google does not know: a bare 401, with no body
			return new StandInServer.Answer(401, "application/json", new byte[0]);
		}
		// The name is made from the e-mail's local part, split at dots and underscores, while
		// Google's userinfo returns the account's own profile name.
		String[] parts = email.substring(0, email.indexOf('@') < 0 ? email.length() : email.indexOf('@')).split("[._]");
		StringBuilder name = new StringBuilder();
		for (String part : parts) {
			if (!part.isEmpty()) {
				name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(part.charAt(0)))
						.append(part.substring(1));
			}
		}
		JSONObject profile = new JSONObject();
		profile.put("id", googleId(email));
		profile.put("email", email);
		profile.put("name", name.toString());
		profile.put("given_name", name.toString().split(" ")[0]);
		// Google's userinfo also returns fields such as verified_email and picture, which this
		// answer leaves out.
		profile.put("gender", "other");
		return StandInServer.Answer.json(profile);
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
