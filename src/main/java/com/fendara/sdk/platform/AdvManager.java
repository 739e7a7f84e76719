/*
 * Selects and shows three kinds of ads, index, popup and scrolling text, from one configuration
 * that is parsed from JSON and held in a static field. processAdvConfig parses a downloaded JSON
 * string, drops ads whose VIP rule fails or that were already clicked, and caches the result as
 * JSON; loadAdvConfig restores that cache when nothing is loaded yet. Each show method first
 * deletes overdue show records, loads the config if needed, and stops if the position's display
 * cap is reached. It then filters that position's ads by user type, time window, clicks and per-ad
 * cap before opening an activity, dialog or floating view. All state is static and shared:
 * advConfig holds the ads, and mContext is the context every helper uses for storage.
 */
package com.fendara.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.fendara.sdk.R;
import com.fendara.sdk.activity.AdIndexActivity;
import com.fendara.sdk.activity.AdPopupDialog;
import com.fendara.sdk.bean.AdPosition;
import com.fendara.sdk.bean.AdShowDetail;
import com.fendara.sdk.bean.Adv;
import com.fendara.sdk.bean.AdvConfig;
import com.fendara.sdk.util.AdOperateDao;
import com.fendara.sdk.util.AdvUtil;
import com.fendara.sdk.util.FendaRaGeneraryUsing;
import com.fendara.sdk.widget.AdTextViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AdvManager {
	/**
	 * Single shared configuration; the filtering helpers remove entries from its ad lists in
	 * place, so pruning persists across calls until the config is reparsed.
	 */
	private static AdvConfig advConfig;

	/**
	 * Set by processAdvConfig and each show method and read by every storage helper; loadAdvConfig
	 * and addShowTimes do not set it, so they rely on an earlier call having set it.
	 */
	static Context mContext;

	/**
	 * 初始化云端广告配置数据
	 * 
	 * @param context
	 * @param jsonString
	 */
	public static void processAdvConfig(Context context, String jsonString) {
		// Must be assigned before removeDisableAdv and saveAdvConfig, which read click counts and
		// write the cache through this context.
		mContext = context;

		// 获取云端广告数据，并解析
		getAdvFromJson(jsonString);

		// 移除不可用的广告，包括VIP等级不符、已经点击过
		removeDisableAdv();

		// 缓存广告数据
		saveAdvConfig();
	}

	/**
	 * 读取本地缓存的广告配置数据
	 * 
	 * @param context
	 */

	public static void loadAdvConfig(Context context) {
		// A null or empty cached string leaves advConfig unchanged, so callers still check it for
		// null afterwards.
		getAdvFromJson(FendaRaGeneraryUsing.getAdvConfig(context));
	}

	/**
	 * 显示首页广告
	 * 
	 * @param context
	 */
	public static void showIndexAdv(Context context) {
		mContext = context;

		// 移除过期展示数据
		removeOverdueAd();
		// 确保广告已初始化
		if (advConfig == null) {
			loadAdvConfig(context);
		}
		if (advConfig == null)
			return;

		AdPosition ap = advConfig.getIndexAdv();
		// 判断最大展示次数
		if (ap != null) {
			// Position-wide count uses the type name as the position id, unlike the per-ad counts
			// that use the ad id.
			int times = countShowTimes("index", "index");
			// A cap of 0 means unlimited; with a cap of 3, a third recorded show makes times 3 and
			// 3 >= 3 stops here.
			if (ap.getMaxDisplayTimes() != 0 && times >= ap.getMaxDisplayTimes())
				return;
		} else {
			// 无广告配置
			return;
		}

		List<Adv> advs = getEnableIndexAdv();
		if (advs == null || advs.size() <= 0)
			return;

		// The flag is raised before the activity starts; it is not set on any path that returns
		// early.
		FendaRaPlatform.showIndexAd = true;
		// The cast requires the caller to pass an Activity; any other Context throws
		// ClassCastException.
		Activity activity = (Activity) context;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The activity receives the whole position object under key "adp", not the filtered list
		// returned above.
		bundle.putSerializable("adp", ap);
		intent.setClass(context, AdIndexActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);

	}

	/**
	 * 显示弹出广告
	 * 
	 * @param context
	 */
	public static void showPopupAdv(Context context) {
		mContext = context;

		// 移除过期数据
		removeOverdueAd();
		// 确保广告已初始化
		if (advConfig == null) {
			loadAdvConfig(context);
		}
		if (advConfig == null)
			return;

		AdPosition ap = advConfig.getEventAdv();

		// 判断最大展示次数
		if (ap != null) {
			int times = countShowTimes("popup", "popup");
			if (ap.getMaxDisplayTimes() != 0 && times >= ap.getMaxDisplayTimes())
				return;
		} else {
			// 无广告配置
			return;
		}

		Adv adv = getEnableEventAdv();
		if (adv == null)
			return;

		Activity activity = (Activity) context;
        LayoutInflater inflater = activity.getLayoutInflater();
        // The root view is looked up by id in the current activity's layout; if the id is absent
        // the root is null.
        View layout = inflater.inflate(
                R.layout.fendara_adpopupdialog,
                (ViewGroup) activity.findViewById(R.id.popupaddialog));

		// Chooses a single ad through getEnableEventAdv, unlike the index and text paths that only
		// check the filtered list is non-empty.
		new AdPopupDialog.Builder(context)
        .setAdv(adv)
        .setContentView(layout)
        .create()
        .setCancelable(false);
	}

	/**
	 * 显示跑马灯广告
	 * 
	 * @param context
	 */
	public static void showTextAdv(Context context) {
		mContext = context;

		// 移除过期数据
		removeOverdueAd();
		// 确保广告已加载
		if (advConfig == null) {
			loadAdvConfig(context);
		}
		if (advConfig == null)
			return;

		AdPosition ap = advConfig.getTextAdv();
		if (ap == null)
			return;

		// 判断最大展示次数
		if (ap != null) {
			int times = countShowTimes("text", "text");
			if (ap.getMaxDisplayTimes() != 0 && times >= ap.getMaxDisplayTimes())
				return;
		} else {
			// 无广告配置
			return;
		}

		List<Adv> advs = getEnableTextAdv();
		if (advs == null || advs.size() <= 0)
			return;

		// The floating view is given the position, not the filtered list computed just above.
		AdTextViewManager.creatFloatView(context, ap);
	}

	/**
	 * 解析json字符串 转换为广告对象
	 * 
	 * @param jsonString
	 *            广告json字符串
	 */
	private static void getAdvFromJson(String jsonString) {
		// Null or empty input leaves any previously loaded advConfig in place instead of clearing
		// it.
		if (jsonString == null || jsonString.equals(""))
			return;

		Gson gson = new Gson();
		advConfig = gson.fromJson(jsonString, AdvConfig.class);
	}

	/**
	 * 缓存广告数据String
	 */
	private static void saveAdvConfig() {
		// Serialises the config after removeDisableAdv, so the cache already lacks VIP-mismatched
		// and clicked ads.
		String advString = advConfigToJson(advConfig);

		if (advString == null || advString.equals(""))
			return;

		FendaRaGeneraryUsing.setAdvConfig(mContext, advString);
	}

	/**
	 * 将广告数据转换为String
	 * 
	 * @param adv
	 */
	private static String advConfigToJson(AdvConfig adv) {
		Gson gson = new Gson();
		return gson.toJson(adv);
	}

	/**
	 * 判断广告对象的userType属性与用户的账号属性是否匹配
	 * 
	 * @param typeString
	 */
	private static boolean isMatchType(String typeString) {
		// Substring test: typeString "guest,fb" matches a user type "fb" because indexOf finds it;
		// a null or empty typeString matches every user.
		if (typeString == null || typeString.equals("") || typeString.indexOf(FendaRaGeneraryUsing.getUserType(mContext)) >= 0) {
			return true;
		}
		return false;
	}

	/**
	 * 判断广告对象的userVip属性是否与用户的VIP等级匹配，未设置或无法识别的条件视为匹配
	 * 
	 * @param adv
	 */
	private static boolean isMatchVip(Adv adv) {
		// Both flags start true, so an unset or unrecognised operator counts as satisfied.
		boolean isFirst = true;
		boolean isSecond = true;
		if (adv.getVipFirstOperator() != null && !adv.getVipFirstOperator().equals("")) {
			if (adv.getVipFirstOperator().equals(">")) {
				// Example: operator ">" with value 2 rejects a user at level 2 and accepts level
				// 3.
				if (advConfig.getUserVipLevel() <= adv.getVipFirstValue())
					isFirst = false;
				else
					isFirst = true;
			} else if (adv.getVipFirstOperator().equals(">=")) {
				if (advConfig.getUserVipLevel() < adv.getVipFirstValue())
					isFirst = false;
				else
					isFirst = true;
			} else if (adv.getVipFirstOperator().equals("<")) {
				if (advConfig.getUserVipLevel() >= adv.getVipFirstValue())
					isFirst = false;
				else
					isFirst = true;
			} else if (adv.getVipFirstOperator().equals("<=")) {
				if (advConfig.getUserVipLevel() > adv.getVipFirstValue())
					isFirst = false;
				else
					isFirst = true;
			} else if (adv.getVipFirstOperator().equals("=")) {
				if (advConfig.getUserVipLevel() != adv.getVipFirstValue())
					isFirst = false;
				else
					isFirst = true;
			} else if (adv.getVipFirstOperator().equals("!=")) {
				if (advConfig.getUserVipLevel() == adv.getVipFirstValue())
					isFirst = false;
				else
					isFirst = true;
			}
		}
		if (adv.getVipSecondOperator() != null && !adv.getVipSecondOperator().equals("")) {
			if (adv.getVipSecondOperator().equals(">")) {
				if (advConfig.getUserVipLevel() <= adv.getVipSecondValue())
					isSecond = false;
				else
					isSecond = true;
			} else if (adv.getVipSecondOperator().equals(">=")) {
				if (advConfig.getUserVipLevel() < adv.getVipSecondValue())
					isSecond = false;
				else
					isSecond = true;
			} else if (adv.getVipSecondOperator().equals("<")) {
				if (advConfig.getUserVipLevel() >= adv.getVipSecondValue())
					isSecond = false;
				else
					isSecond = true;
			} else if (adv.getVipSecondOperator().equals("<=")) {
				if (advConfig.getUserVipLevel() > adv.getVipSecondValue())
					isSecond = false;
				else
					isSecond = true;
			} else if (adv.getVipSecondOperator().equals("=")) {
				if (advConfig.getUserVipLevel() != adv.getVipSecondValue())
					isSecond = false;
				else
					isSecond = true;
			} else if (adv.getVipSecondOperator().equals("!=")) {
				if (advConfig.getUserVipLevel() == adv.getVipSecondValue())
					isSecond = false;
				else
					isSecond = true;
			}
		}

		// "NoRelations" ignores the second condition; for example, level 1 with first ">=1" and
		// second ">5" passes.
		if (adv.getVipRelations().equalsIgnoreCase("NoRelations")) {
			return isFirst;
		}
		if (adv.getVipRelations().equalsIgnoreCase("And")) {
			if (isFirst && isSecond)
				return true;
			else
				return false;
		}
		if (adv.getVipRelations().equalsIgnoreCase("Or")) {
			if (isFirst || isSecond)
				return true;
			else
				return false;
		}

		// Any relation value other than the three named ones accepts the ad.
		return true;
	}

	/**
	 * 判断广告对象是否在有效时间范围内
	 * 
	 * @param adv
	 */
	private static boolean isMatchDate(Adv adv) {
		if (adv != null) {
			long lastTime = FendaRaGeneraryUsing.getAdvLastTime(mContext);
			// Elapsed seconds since the stored last time; for example, 600 seconds with start 300
			// and end 900 passes, while exactly 300 or 900 fails because both bounds are strict.
			long t = System.currentTimeMillis() - lastTime;
			t = t / 1000;
			if (t > adv.getStartTime() && t < adv.getEndTime()) {
				return true;
			}

		}
		return false;
	}

	/**
	 * 判断该首页广告是否被点击
	 * 
	 * @param adv
	 */
	private static boolean isIndexAdvClicked(Adv adv) {
		if (adv != null) {
			// Any click count above zero marks the ad as clicked; the three click checks differ
			// only in which per-type counter they read.
			int times = AdvUtil.getIndexAdvClickTimes(mContext, adv.getAdvId());
			if (times > 0)
				return true;
		}
		return false;
	}

	/**
	 * 判断该弹出广告是否被点击
	 * 
	 * @param adv
	 */
	private static boolean isPopupAdvClicked(Adv adv) {
		if (adv != null) {
			int times = AdvUtil.getPopupAdvClickTimes(mContext, adv.getAdvId());
			if (times > 0)
				return true;
		}
		return false;
	}

	/**
	 * 判断该跑马灯广告是否被点击
	 * 
	 * @param adv
	 */
	private static boolean isTextAdvClicked(Adv adv) {
		if (adv != null) {
			int times = AdvUtil.getTextAdvClickTimes(mContext, adv.getAdvId());
			if (times > 0)
				return true;
		}
		return false;
	}

	/**
	 * 移除过期展示数据
	 */
	private static void removeOverdueAd() {
		// A new DAO is built on mContext for each call, here and in the two methods below.
		AdOperateDao dao = new AdOperateDao(mContext);
		dao.deleteOverdue();

	}

	/**
	 * 获取广告展示的次数
	 * 
	 * @param type
	 * @param positionId
	 */
	private static int countShowTimes(String type, String positionId) {
		AdOperateDao dao = new AdOperateDao(mContext);
		return dao.countShowTimes(type, positionId);
	}

	/**
	 * 添加一条广告展示记录
	 * 
	 * @param detail
	 */
	public static void addShowTimes(AdShowDetail detail) {
		AdOperateDao dao = new AdOperateDao(mContext);
		dao.addShowTimes(detail);
	}

	/**
	 * 移除三类广告中的无效广告：1、不符合VIP等级范围的，2、已经点击过的
	 */
	private static void removeDisableAdv() {
		if (advConfig == null)
			return;

		Adv adv = null;
		// 移除首页广告中无效的广告
		if (advConfig.getIndexAdv() != null) {
			// Iterator.remove is used so entries can be dropped while iterating without a
			// ConcurrentModificationException.
			for (Iterator<Adv> it = advConfig.getIndexAdv().getAdvs().iterator(); it.hasNext();) {
				adv = it.next();
				if (!isMatchVip(adv)) {
					it.remove();
				} else if (AdvUtil.getIndexAdvClickTimes(mContext, adv.getAdvId()) > 0) {
					it.remove();
				} else {
					// Only survivors reach this branch; their click count feeds the tie-break in
					// sortAdvBySequential.
					adv.setClickTimes(AdvUtil.getIndexAdvClickTimes(mContext, adv.getAdvId()));
				}
			}
		}

		// 移除事件广告中无效的广告
		if (advConfig.getEventAdv() != null) {
			for (Iterator<Adv> it = advConfig.getEventAdv().getAdvs().iterator(); it.hasNext();) {
				adv = it.next();
				if (!isMatchVip(adv)) {
					it.remove();
				} else if (AdvUtil.getPopupAdvClickTimes(mContext, adv.getAdvId()) > 0) {
					it.remove();
				} else {
					adv.setClickTimes(AdvUtil.getPopupAdvClickTimes(mContext, adv.getAdvId()));
				}
			}
		}

		// 移除跑马灯广告中无效的广告
		if (advConfig.getTextAdv() != null) {
			for (Iterator<Adv> it = advConfig.getTextAdv().getAdvs().iterator(); it.hasNext();) {
				adv = it.next();
				if (!isMatchVip(adv)) {
					it.remove();
				} else if (AdvUtil.getTextAdvClickTimes(mContext, adv.getAdvId()) > 0) {
					it.remove();
				} else {
					adv.setClickTimes(AdvUtil.getTextAdvClickTimes(mContext, adv.getAdvId()));
				}
			}
		}
	}

	/**
	 * 获取首页可用广告集合
	 */
	protected static List<Adv> getEnableIndexAdv() {
		if (advConfig == null)
			return null;
		if (advConfig.getIndexAdv() == null)
			return null;

		List<Adv> advs = advConfig.getIndexAdv().getAdvs();
		Adv adv = null;
		// 移除首页广告中无效的广告
		for (Iterator<Adv> it = advs.iterator(); it.hasNext();) {
			adv = it.next();
			// Checks run in order: type, date window, click, then per-ad cap; the first failing
			// check removes the ad.
			if (!isMatchType(adv.getUserType())) {
				it.remove();
			} else if (!isMatchDate(adv)) {
				it.remove();
			} else if (isIndexAdvClicked(adv)) {
				it.remove();
			} else {
				// Per-ad shows are counted with the ad id converted to a string as the position
				// id.
				int times = countShowTimes("index", adv.getAdvId() + "");
				if (adv.getMaxDisplayTimes() != 0 && times >= adv.getMaxDisplayTimes())
					it.remove();
			}
		}
		// Returns null rather than an empty list, so callers test both cases.
		if (advs.size() > 0)
			return advs;

		return null;
	}

	/**
	 * 获取可用的弹出广告对象
	 */

	protected static Adv getEnableEventAdv() {
		if (advConfig == null)
			return null;
		if (advConfig.getEventAdv() == null)
			return null;
		List<Adv> advs = advConfig.getEventAdv().getAdvs();
		Adv adv = null;
		if (advs == null || advs.size() <= 0)
			return null;
		// 过滤条件： 1.可用的广告，2.还有展示次数的
		for (Iterator<Adv> it = advs.iterator(); it.hasNext();) {
			adv = it.next();
			if (!isMatchType(adv.getUserType())) {
				it.remove();
			} else if (!isMatchDate(adv)) {
				it.remove();
			} else if (isPopupAdvClicked(adv)) {
				it.remove();
			} else {
				int times = countShowTimes("popup", adv.getAdvId() + "");
				if (adv.getMaxDisplayTimes() != 0 && times >= adv.getMaxDisplayTimes())
					it.remove();
			}
		}

		if (advs.size() <= 0)
			return null; // 无可用的广告

		// 排序展示
		sortAdvBySequential(advs);
		// 判断展示顺序
		String sort = advConfig.getEventAdv().getDisplayOrder();
		// Sequential order always returns that first ad; random order picks among the ads tied
		// with it.
		if (sort.equalsIgnoreCase(AdPosition.ADORDER_TYPE_SEQUENTIAL)) {
			return advs.get(0);
		} else if (sort.equalsIgnoreCase(AdPosition.ADORDER_TYPE_RANDOM)) {
			List<Adv> objs = new ArrayList<Adv>();
			int t = 0;
			for (int i = 0; i < advs.size(); i++) {
				if (i == 0) {
					t = advs.get(i).getShowTimes();
				}
				// Keeps every ad whose show count equals the first ad's. Example: sorted show
				// counts [1,1,3] keep two ads, and shuffle returns one of them.
				if (t == advs.get(i).getShowTimes()) {
					objs.add(advs.get(i));
				}
			}
			if (objs.size() > 0) {
				Collections.shuffle(objs);
				return objs.get(0);
			}
		}

		// Reached when the display order is neither sequential nor random.
		return null;
	}

	/**
	 * 获取跑马灯可用广告集合
	 */
	protected static List<Adv> getEnableTextAdv() {
		if (advConfig == null)
			return null;
		if (advConfig.getTextAdv() == null)
			return null;

		List<Adv> advs = advConfig.getTextAdv().getAdvs();
		Adv adv = null;
		// 过滤不符合要求的广告
		for (Iterator<Adv> it = advs.iterator(); it.hasNext();) {
			adv = it.next();
			if (!isMatchType(adv.getUserType())) {
				it.remove();
			} else if (!isMatchDate(adv)) {
				it.remove();
			} else if (isTextAdvClicked(adv)) {
				it.remove();
			} else {
				int times = countShowTimes("text", adv.getAdvId() + "");
				if (adv.getMaxDisplayTimes() != 0 && times >= adv.getMaxDisplayTimes())
					it.remove();
			}
		}
		if (advs.size() > 0)
			return advs;

		return null;
	}

	/**
	 * 根据展示次数排序，次数相同时按点击次数排序
	 * 
	 * @param advs
	 */
	private static List<Adv> sortAdvBySequential(List<Adv> advs) {
		Collections.sort(advs, new Comparator<Adv>() {
			@Override
			public int compare(Adv item1, Adv item2) {
				// Ascending by show count, then by click count; for example, (shows 2, clicks 0)
				// sorts before (shows 2, clicks 1).
				int times = item1.getShowTimes() - item2.getShowTimes();
				int clickTimes = item1.getClickTimes() - item2.getClickTimes();
				if (times == 0) {
					return clickTimes;
				} else {
					return times;
				}
			}
		});
		// Returns the same list it sorted.
		return advs;
	}

	public static List<Adv> sortAdvByRandom(List<Adv> advs) {
		return null;
	}

	public static AdvConfig getAdvConfig() {
		return advConfig;
	}

	public static void setAdvConfig(AdvConfig advConfig) {
		// Replaces the shared config directly, bypassing the VIP and click pruning and the cache
		// write that processAdvConfig performs.
		AdvManager.advConfig = advConfig;
	}
}
