/*
 * Holds one pay method's name, target URL, image URL, amount text and sort order, and orders
 * methods by ascending sortOrder.
 */
package com.fendara.sdk.bean;

import java.io.Serializable;

/**
 * A pay method offered for an order, sorted by sortOrder.
 */
public class PayMethod implements Serializable, Comparable<PayMethod> {
	private static final long serialVersionUID = 1L;
	private int id;
	private String methodName;
	private String url;
	private String imageUrl;
	/**
	 * The field has a setter but no getter; only compareTo reads it.
	 */
	private int sortOrder;
	private String sAmount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public String getsAmount() {
		return sAmount;
	}

	public void setsAmount(String sAmount) {
		this.sAmount = sAmount;
	}

	@Override
	public int compareTo(PayMethod other) {
		// Compares instead of subtracting, so extreme values keep their order. A sortOrder of 1
		// sorts before 3, equal values give 0, and Integer.MIN_VALUE still sorts before
		// Integer.MAX_VALUE.
		return sortOrder < other.sortOrder ? -1 : (sortOrder == other.sortOrder ? 0 : 1);
	}
}
