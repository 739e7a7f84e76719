/*
 * Data holder for one ad slot's playback settings and its list of Adv entries, filled from JSON by
 * Gson and passed around as a Serializable object. Nothing here checks the values or ties them to
 * the string constants.
 */
package com.fendara.sdk.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class AdPosition implements Serializable {
	/**
	 * Fixed id for Java serialization; changing it makes previously serialized AdPosition data
	 * fail to read back.
	 */
	private static final long serialVersionUID = 1948622282427526139L;
	private String type;// 广告位类型
	/**
	 * Kept as plain text, so whatever the JSON holds is stored even if it matches neither
	 * ADORDER_TYPE_* constant.
	 */
	private String displayOrder;// Sequential顺序Random随机
	private int durationTime;// 每个广告的播放间隔
	private int closeTime;// 关闭按钮出现时间
	private int intervalTime;// 每次播放的间隔
	private int playTimes;// 播放次数
	/**
	 * The sample JSON in main has no such key, so Gson leaves it at 0 there.
	 */
	private int maxDisplayTimes;
	/**
	 * Stays null when the JSON has no "advs" key, so a caller must check it before iterating.
	 */
	private List<Adv> advs;

	/**
	 * Values the type field may hold; nothing in this class compares against them.
	 */
	public static final String POSITION_TYPE_INDEX = "index";
	public static final String POSITION_TYPE_POPUP = "popup";
	public static final String POSITION_TYPE_TEXT = "text";

	public static final String ADORDER_TYPE_RANDOM = "Random";
	public static final String ADORDER_TYPE_SEQUENTIAL = "Sequential";

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(String displayOrder) {
		this.displayOrder = displayOrder;
	}

	public int getDurationTime() {
		return durationTime;
	}

	public void setDurationTime(int durationTime) {
		this.durationTime = durationTime;
	}

	public int getCloseTime() {
		return closeTime;
	}

	public void setCloseTime(int closeTime) {
		this.closeTime = closeTime;
	}

	public int getIntervalTime() {
		return intervalTime;
	}

	public void setIntervalTime(int intervalTime) {
		this.intervalTime = intervalTime;
	}

	public int getPlayTimes() {
		return playTimes;
	}

	public void setPlayTimes(int playTimes) {
		this.playTimes = playTimes;
	}

	public int getMaxDisplayTimes() {
		return maxDisplayTimes;
	}

	public void setMaxDisplayTimes(int maxDisplayTimes) {
		this.maxDisplayTimes = maxDisplayTimes;
	}

	public List<Adv> getAdvs() {
		return advs;
	}

	public void setAdvs(List<Adv> advs) {
		this.advs = advs;
	}

	/**
	 * Parses a sample slot with Gson, which writes the private fields directly. With no toString
	 * override, the print shows only the class name and hash. The sample has no "type" key, so
	 * type stays null.
	 */
	public static void main(String[] args) {
		String json = "{\"displayOrder\":\"Sequential\",\"durationTime\":3,\"closeTime\":5,\"intervalTime\":4,\"playTimes\":2,\"advs\":[{\"advId\":10001,\"advTitle\":\"广告标题11\",\"advImageLink\":\"http://cdn.example/images/32000011/upload/ZFightersNovice.jpg\",\"advJumpLink\":\"http://www.baidu.com\",\"advDescription\":\"Dear players, Welcome to Z Fighters(God of Destruction)! To proe‘ve launched a new version.\",\"vipFirstOperator\":\">\",\"vipFirstValue\":2,\"vipRelations\":\"and\",\"vipSecondOperator\":\"<\",\"vipSecondValue\":8,\"userType\":\"all\",\"startTime\":6000,\"endTime\":80000},"
				+ "{\"advId\":10002,\"advTitle\":\"广告标题11\",\"advImageLink\":\"http://cdn.example/images/32000011/upload/ZFightersNovice.jpg\",\"advJumpLink\":\"http://www.baidu.com\",\"advDescription\":\"Dear players, Welcome to Z Fighters(God of Destruction)! To provide you a better game experience, we‘ve launched a new version.\",\"vipFirstOperator\":\">\",\"vipFirstValue\":2,\"vipRelations\":\"and\",\"vipSecondOperator\":\"<\",\"vipSecondValue\":8,\"userType\":\"all\",\"startTime\":6000,\"endTime\":80000}]}";
		AdPosition adPosition = new Gson().fromJson(json, AdPosition.class);
		System.out.println(adPosition);
	}

}
