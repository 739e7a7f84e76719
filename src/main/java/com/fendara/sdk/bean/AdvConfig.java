/*
 * Top-level ad settings: a VIP level plus three ad slots, each an AdPosition, read from one JSON
 * object by Gson.
 */
package com.fendara.sdk.bean;

import com.google.gson.Gson;

public class AdvConfig {
	public int userVipLevel;
	public AdPosition indexAdv;
	public AdPosition eventAdv;
	public AdPosition textAdv;

	/**
	 * In the sample, "eventAdv":{} and "textAdv":{} each give a non-null AdPosition with zero
	 * counts and null strings and list, while a missing key would leave the field null.
	 */
	public static void main(String[] args) {
		String json = "{\"userVipLevel\":2,\"indexAdv\":{\"displayOrder\":\"Sequential\",\"durationTime\":3,\"closeTime\":5,\"intervalTime\":4,\"playTimes\":2,\"advs\":[{\"advId\":10002,\"advTitle\":\"广告标题11\",\"advImageLink\":\"http://cdn.example/images/32000011/upload/ZFightersNovice.jpg\",\"advJumpLink\":\"http://www.baidu.com\",\"advDescription\":\"Dear players, Welcome to Z Fighters(God of Destruction)! To proe‘ve launched a new version.\",\"vipFirstOperator\":\">\",\"vipFirstValue\":2,\"vipRelations\":\"and\",\"vipSecondOperator\":\"<\",\"vipSecondValue\":8,\"userType\":\"all\",\"startTime\":6000,\"endTime\":80000}]},\"eventAdv\":{},\"textAdv\":{}}";
		AdvConfig adv = new Gson().fromJson(json, AdvConfig.class);
		System.out.println(adv);
		// Prints 2, the sample's userVipLevel; the line before prints only the default Object
		// form.
		System.out.println(adv.getUserVipLevel());
	}

	public int getUserVipLevel() {
		return userVipLevel;
	}

	public void setUserVipLevel(int userVipLevel) {
		this.userVipLevel = userVipLevel;
	}

	public AdPosition getIndexAdv() {
		return indexAdv;
	}

	public void setIndexAdv(AdPosition indexAdv) {
		this.indexAdv = indexAdv;
	}

	public AdPosition getEventAdv() {
		return eventAdv;
	}

	public void setEventAdv(AdPosition eventAdv) {
		this.eventAdv = eventAdv;
	}

	public AdPosition getTextAdv() {
		return textAdv;
	}

	public void setTextAdv(AdPosition textAdv) {
		this.textAdv = textAdv;
	}
	
	
}
