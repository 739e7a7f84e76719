/*
 * Checks what FendaRaPlatform.init does with the config and the init info: the URLs it derives
 * from the server base, the values it stores, and how a debug init and a channel change them. It
 * also covers what a missing or broken config leaves, and shows that level reports reach the log
 * server only after a login. Each test starts from SdkTest's init with App_ID 1001, debug off and
 * channel 0.
 */
package com.fendara.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.fendara.sdk.bean.FendaRaInitInfo;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaManager;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.JFConfigUtil;
import com.fendara.sdk.util.SimpleCrypto;
import com.fendara.sdk.widget.FendaRaFloatManager;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends SdkTest {

	/** A game whose package lacks fendara.cfg. */
	public static class GameWithoutConfig extends Activity {
		@Override
		public AssetManager getAssets() {
			// System assets hold no fendara.cfg, so opening it fails, as in a game that ships
			// none.
			return Resources.getSystem().getAssets();
		}
	}

	@Test
	public void startReadsTheConfigAndSetsTheSdkUp() throws Exception {
		assertTrue(FendaRaPlatform.isInit());
		assertFalse(FendaRaPlatform.isLogined());
		// Each URL is the server base plus a fixed path; the advert one has no trailing slash.
		assertEquals(server.base + "/account/", FendaRaApi.FENDARA_URL);
		assertEquals(server.base + "/pay/", FendaRaApi.FENDARA_PayURL);
		assertEquals(server.base + "/log/", FendaRaApi.FENDARA_LogURL);
		assertEquals(server.base + "/adv", FendaRaApi.FENDARA_AdvURL);
		// The stored key is the cfg line itself.
		assertEquals(cfgLine(), FendaRaGeneraryUsing.getFendaraKey(game));
		assertEquals("Sample Games Ltd", JFConfigUtil.getConfig().getCompanyName());
		assertEquals("1001", FendaRaPlatform.App_ID);
		assertEquals("Sample Game", FendaRaPlatform.gameName);
		assertEquals(200, FendaRaFloatManager.inity);
		assertTrue(FendaRaFloatManager.showRcd);
		assertTrue(FendaRaApi.facebookEventEnable && FendaRaApi.appsflyerEventEnable);
		assertFalse(FendaRaApi.uUid.isEmpty());
		assertTrue(FendaRaGeneraryUsing.getAdvLastTime(game) > 0);
		// the seed from the cfg is the one the stand-in server decrypts with
		assertEquals("{\"a\":1}", server.decrypt(SimpleCrypto.getInstance().encrypt("{\"a\":1}")));
	}

	@Test
	public void debugStartUsesTheTestUrlsAndAGameChannelOverridesTheConfigs() throws Exception {
		FendaRaInitInfo info = new FendaRaInitInfo("1001", true, "77");
		// A second init on top of the one in startSdk, with debug on, channel 77 and no callbacks.
		FendaRaPlatform.getInstance().init(game, info, null, null);

		assertEquals(server.base + "/test/account/", FendaRaApi.FENDARA_URL);
		assertEquals(server.base + "/test/adv", FendaRaApi.FENDARA_AdvURL);
		assertEquals("77", FendaRaApi.channelId);
		// The game name is kept, though this info sets none.
		assertEquals("Sample Game", FendaRaPlatform.gameName);
	}

	@Test
	public void aMissingOrMalformedConfigLeavesTheSdkUninitialised() throws Exception {
		// Clears the flag that startSdk's init left set, so isInit below reflects only this init.
		setStatic("com.fendara.sdk.platform.FendaRaPlatform", "init", false);
		Activity other = Robolectric.buildActivity(GameWithoutConfig.class).setup().get();
		FendaRaPlatform.getInstance().init(other, new FendaRaInitInfo("1001", false, "0"), null, null);
		assertFalse(FendaRaPlatform.isInit());
		// exitGame answers 9 while the SDK is not initialised.
		assertEquals(9, FendaRaManager.exitGame(other));

		// a config that lacks one key gives no config, as a malformed one does
		setStatic("com.fendara.sdk.util.JFConfigUtil", "instance", null);
		// The cfg line is Base64 of a JSON object; one key is dropped and the rest is stored back
		// as the key.
		JSONObject cfg = new JSONObject(new String(android.util.Base64.decode(cfgLine(), 0), "UTF-8"));
		cfg.remove("supportEmail");
		FendaRaGeneraryUsing.setFendaraKey(game, android.util.Base64.encodeToString(cfg.toString().getBytes("UTF-8"), 0));
		JFConfigUtil.getInstance().init(game);
		assertNull(JFConfigUtil.getConfig());
		// A JSON text cut off after its first key gives no config either.
		FendaRaGeneraryUsing.setFendaraKey(game, android.util.Base64.encodeToString("{\"gameName\":".getBytes(), 0));
		JFConfigUtil.getInstance().init(game);
		assertNull(JFConfigUtil.getConfig());
	}

	@Test
	public void levelsReachTheServerOnlyWhenLoggedIn() throws Exception {
		FendaRaManager.recordlevel(game, "role-1", 3, "Hero", "s1");
		settle();
		// Before any login the level is dropped: after a full settle nothing sits under the key
		// appId/server/role.
		assertNull(server.log.levels.get("1001/s1/role-1"));

		FendaRaApi.loginSuccess(Robolectric.buildActivity(Activity.class).setup().get(),
				new JSONObject("{\"userId\":\"u-level\",\"token\":\"t\",\"userName\":\"lv@sample.test\"}"), "", false, false);
		// A logged-in player makes recordlevel return 10 and send the report.
		assertEquals(10, FendaRaManager.recordlevel(game, "role-1", 4, "Hero", "s1"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return server.log.levels.get("1001/s1/role-1") != null;
			}
		});
		JSONObject report = server.log.levels.get("1001/s1/role-1");
		assertEquals(4, report.getInt("level"));
		assertEquals("u-level", report.getString("uid"));
		// The level sent is also kept in FendaRaApi.playerLevel.
		assertEquals(4, FendaRaApi.playerLevel);
	}
}
