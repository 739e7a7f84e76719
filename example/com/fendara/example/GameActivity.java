/*
 * Plays a game against the SDK. onCreate gives FendaRaPlatform an init info and two callbacks, one
 * for login results and website links and one for how a pay ended, then asks for login at once.
 * levelUp, buyGems and quit are called afterwards from outside, and each prints what its
 * FendaRaManager call returns. A pay's outcome arrives later through the pay callback registered
 * here.
 */
package com.fendara.example;

import android.app.Activity;
import android.os.Bundle;

import com.fendara.sdk.bean.FendaRaInitInfo;
import com.fendara.sdk.listener.FendaRaPayCallback;
import com.fendara.sdk.listener.FendaRaResultCallback;
import com.fendara.sdk.platform.FendaRaManager;
import com.fendara.sdk.platform.FendaRaPlatform;
import com.fendara.sdk.platform.PayRequest;

/**
 * The game's part: it starts the SDK, then calls login, recordlevel, pay and exitGame, and prints
 * what the SDK answers.
 */
public class GameActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FendaRaInitInfo info = new FendaRaInitInfo("1001", false, "0");
		info.setGameName("Sample Game");
		// SDK screens reach the pay callback given here through getPayCallback, so a cancel on the
		// bind screen lands in onPayCancel below.
		FendaRaPlatform.getInstance().init(this, info, new FendaRaResultCallback() {
			public void onSuccess(String result) {
				System.out.println("game: logged in " + result);
			}

			public void onWebSite(String url) {
				System.out.println("game: open website " + url);
			}
		}, new FendaRaPayCallback() {
			public void onFinish() {
				System.out.println("game: pay finished");
			}

			public void onPayFaile(String message) {
				System.out.println("game: pay failed " + message);
			}

			public void onPayCancel() {
				System.out.println("game: pay cancelled");
			}
		});
		System.out.println("game: SDK started " + FendaRaPlatform.isInit());
		System.out.println("game: login -> " + FendaRaManager.login(this));
	}

	public void levelUp(int level) {
		System.out.println("game: recordlevel -> " + FendaRaManager.recordlevel(this, "role-1", level, "Hero", "s1"));
	}

	public void buyGems() {
		PayRequest request = new PayRequest();
		request.setServerId("s1");
		// The millisecond clock gives each buy its own order id, unless two buys fall in the same
		// millisecond.
		request.setCpOrderId("cp-" + System.currentTimeMillis());
		request.setGameGoodsId("gems_100");
		request.setGoodsName("100 Gems");
		request.setGoodsDesc("A bag of gems");
		request.setGoodsNum(1);
		request.setGoodsPrice(0.99f);
		request.setGoodsAmount(0.99f);
		System.out.println("game: pay -> " + FendaRaManager.pay(this, request));
	}

	public void quit() {
		System.out.println("game: exitGame -> " + FendaRaManager.exitGame(this));
	}
}
