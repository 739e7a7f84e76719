/*
 * Plain serializable holder for one purchase the game asks for: the server and game order it
 * belongs to, the goods, how many, the unit price and the total. FendaRaApi.regOrder copies the
 * name, amount, goods id, count and price into the pay-centre intents. The total is passed on as
 * the game set it and is never computed from price and count here.
 */
package com.fendara.sdk.platform;

import java.io.Serializable;

/**
 * What the game asks to pay for.
 */
public class PayRequest implements Serializable {
	/**
	 * Fixed serial version for Java serialization.
	 */
	private static final long serialVersionUID = 1L;
	private String serverId;
	private String cpOrderId;
	private String gameGoodsId;
	private String goodsName;
	private String goodsDesc;
	private int goodsNum;
	private float goodsPrice;
	private float goodsAmount;
	private String extParams;

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getGameGoodsId() {
		return gameGoodsId;
	}

	public void setGameGoodsId(String gameGoodsId) {
		this.gameGoodsId = gameGoodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getGoodsDesc() {
		return goodsDesc;
	}

	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public float getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(float goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public float getGoodsAmount() {
		return goodsAmount;
	}

	public void setGoodsAmount(float goodsAmount) {
		this.goodsAmount = goodsAmount;
	}

	public String getExtParams() {
		return extParams;
	}

	public void setExtParams(String extParams) {
		this.extParams = extParams;
	}
}
