/*
 * Holds one ad display. The constructor sets every field and there are no setters. The Date is
 * kept as given, not copied, so changing that Date later changes this record.
 */
package com.fendara.sdk.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * One ad show record: the position type, the ad id (or the position name) and when it showed.
 */
public class AdShowDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String adType;
	private String adId;
	private Date showTime;

	public AdShowDetail(String adType, String adId, Date showTime) {
		this.adType = adType;
		this.adId = adId;
		this.showTime = showTime;
	}

	public String getAdType() {
		return adType;
	}

	public String getAdId() {
		return adId;
	}

	public Date getShowTime() {
		return showTime;
	}
}
