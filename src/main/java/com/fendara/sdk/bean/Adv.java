/*
 * Carries one ad's image and jump links, its description, two VIP comparisons joined by
 * vipRelations, a user type, a start and end time, and its show, click and maximum display counts.
 */
package com.fendara.sdk.bean;

import java.io.Serializable;

/**
 * One ad, read from JSON with Gson by field name.
 */
public class Adv implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Gson fills these fields by reflection, so renaming one stops its JSON key from being read.
	 * advTitle has no getter.
	 */
	private long advId;
	private String advTitle;
	private String advImageLink;
	private String advJumpLink;
	private String advDescription;
	private String vipFirstOperator;
	private int vipFirstValue;
	private String vipRelations;
	private String vipSecondOperator;
	private int vipSecondValue;
	private String userType;
	private long startTime;
	private long endTime;
	private int maxDisplayTimes;
	private int showTimes;
	private int clickTimes;

	public long getAdvId() {
		return advId;
	}

	public String getAdvImageLink() {
		return advImageLink;
	}

	public String getAdvJumpLink() {
		return advJumpLink;
	}

	public String getAdvDescription() {
		return advDescription;
	}

	public String getVipFirstOperator() {
		return vipFirstOperator;
	}

	public int getVipFirstValue() {
		return vipFirstValue;
	}

	public String getVipRelations() {
		return vipRelations;
	}

	public String getVipSecondOperator() {
		return vipSecondOperator;
	}

	public int getVipSecondValue() {
		return vipSecondValue;
	}

	public String getUserType() {
		return userType;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public int getMaxDisplayTimes() {
		return maxDisplayTimes;
	}

	public int getShowTimes() {
		return showTimes;
	}

	public int getClickTimes() {
		return clickTimes;
	}

	/**
	 * The click count is the only field that can change after parsing.
	 */
	public void setClickTimes(int clickTimes) {
		this.clickTimes = clickTimes;
	}
}
