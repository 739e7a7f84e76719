/*
 * Public entry points that a game calls for login, payment, logout, exit and level reporting, and
 * each returns a fixed int code. Payment goes one of two ways. A guest is sent to
 * EnterNoticeActivity when account binding is forced. Otherwise the floating widget is hidden, and
 * the order is built as JSON, logged, encrypted and handed to FendaRaApi.regOrder. The floating
 * widget's state lives in static fields of FendaRaFloatManager, which pay reads and may
 * initialise.
 */
package com.fendara.sdk.platform;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.fendara.sdk.activity.EnterNoticeActivity;
import com.fendara.sdk.listener.FendaRaResultCallback;
import com.fendara.sdk.util.Constants;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.util.SharedPreferenceUtil;
import com.fendara.sdk.util.SimpleCrypto;
import com.fendara.sdk.widget.FendaRaFloatManager;

import org.json.JSONException;
import org.json.JSONObject;

public class FendaRaManager {
	public static String ROLE_ID = "";// roleID

	/**
	 * Returns 10 as soon as login has been handed to FendaRaApi.doLogin.
	 */
	public static int login(Context appContext) {
		FendaRaApi.doLogin(appContext);
		return 10;
	}

	/**
	 * Returns 9 whichever branch runs; the order number is not returned here.
	 */
	public static int pay(Context context, PayRequest info) {
		// 游客 强制绑定状态下
		if (FendaRaGeneraryUsing.getGuestFlag(context)
				&& FendaRaPlatform.isForceBindAccount()) {
			// On the guest path no order is registered here. The PayRequest travels to
			// EnterNoticeActivity in the "payRequest" extra, so it has to be Parcelable or
			// Serializable for the Intent to carry it.
			Intent i = new Intent(context, EnterNoticeActivity.class);
			i.putExtra("fromPay", true);
			i.putExtra("payRequest", info);
			context.startActivity(i);
		} else {
			// 支付关闭浮动窗口
			if (FendaRaFloatManager.wm != null) {
				// 关闭侧边栏
				if (FendaRaFloatManager.floatViewL != null
						&& FendaRaFloatManager.floatViewL.isShown()) {
					FendaRaFloatManager.removeWindowL(context);

				} else if (FendaRaFloatManager.floatViewR != null
						&& FendaRaFloatManager.floatViewR.isShown()) {
					FendaRaFloatManager.removeWindowR(context);
				} else
				// 直接消失浮动窗口
				if (FendaRaFloatManager.btn_floatView != null
						&& FendaRaFloatManager.btn_floatView.isShown()) {
					FendaRaFloatManager.hideFloat();
				}
			} else {
				// When the shared WindowManager is still null, it is fetched and stored first, and
				// then the same cascade runs. At most one view is closed per call, checked in the
				// order left panel, right panel, floating button.
				FendaRaFloatManager.wm = (WindowManager) context
						.getSystemService(Context.WINDOW_SERVICE);
				if (FendaRaFloatManager.floatViewL != null
						&& FendaRaFloatManager.floatViewL.isShown()) {
					FendaRaFloatManager.removeWindowL(context);

				} else if (FendaRaFloatManager.floatViewR != null
						&& FendaRaFloatManager.floatViewR.isShown()) {
					FendaRaFloatManager.removeWindowR(context);

				} else if (FendaRaFloatManager.btn_floatView != null
						&& FendaRaFloatManager.btn_floatView.isShown()) {
					FendaRaFloatManager.hideFloat();
				}
			}

			// If a put throws, json keeps only the fields added before it, and it is still logged
			// and encrypted.
			JSONObject json = new JSONObject();
			try {
				json.put("uid", FendaRaGeneraryUsing.getLastLoginUid(context));
				json.put("gameId", FendaRaPlatform.App_ID);
				json.put("serverId", info.getServerId());
				json.put("cpOrderId", info.getCpOrderId());
				json.put("gameGoodsId", info.getGameGoodsId());
				json.put("goodsName", info.getGoodsName());
				json.put("goodsDesc", info.getGoodsDesc());
				json.put("goodsNum", info.getGoodsNum());
				json.put("goodsPrice", info.getGoodsPrice());
				json.put("goodsAmount", info.getGoodsAmount());
				json.put("device", "Android");
				json.put("channelId", FendaRaApi.channelId);
				json.put("extParams", info.getExtParams());
				// A non-empty stored "adid" goes out as udid. An empty one falls back to
				// FendaRaApi.uUid.
				String adid = SharedPreferenceUtil.getPrefString(context,
						Constants.PLATFORM_ADID, "");
				if (!adid.equals(""))
					json.put("udid", adid);
				else
					json.put("udid", FendaRaApi.uUid);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			FendaRaPlatform.Log(context, json.toString());
			String encryptedData = "";
			// If encryption throws, encryptedData keeps its initial value and regOrder is still
			// called with it.
			try {
				encryptedData = SimpleCrypto.getInstance().encrypt(
						json.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			/** 调用网络请求，获取订单号 **/
			FendaRaApi.regOrder(context, encryptedData, info);
		}
		return 9;
	}

	public static int exitGame(Context context) {

		// Without initialisation nothing is done; both paths return 9.
		if (!FendaRaPlatform.isInit()) {
			return 9;
		}

		// Facebook logout is attempted only when the Facebook SDK reports that it has been
		// initialised.
		if (FacebookSdk.isInitialized()) {
			// facebook 退出登录
			LoginManager.getInstance().logOut();
		}

		return 9;
	}

	/**
	 * 上报玩家升级数据
	 * 
	 * @param context
	 * 
	 * @param roleId
	 *            角色id
	 * @param roleName
	 *            角色名称
	 * @param level
	 *            角色等级
	 * @param serverId
	 *            区服id
	 */
	public static int recordlevel(Context context, String roleId, int level,
			String roleName, String serverId) {
		// Level data goes to FendaRaApi.level only for a logged-in player; otherwise the call is
		// dropped silently, and 10 is returned either way.
		if (FendaRaPlatform.isLogined()) {
			FendaRaApi.level(context, roleId, level, roleName, serverId);

		}
		return 10;
	}

	public static int logout(FendaRaResultCallback callback) {
		// Returns 9 without touching the callback.
		return 9;

	}

}
