/*
 * Holds one order record row as text: amount, date, product, order id and status, each kept as
 * given with no parsing or checks.
 */
package com.fendara.sdk.bean;

/**
 * One row of the order records.
 */
public class RecordData {
	/**
	 * Unlike the other beans, it is not Serializable.
	 */
	private String amount;
	private String date;
	private String product;
	private String orderId;
	private String status;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getProduct() {
		return product;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
