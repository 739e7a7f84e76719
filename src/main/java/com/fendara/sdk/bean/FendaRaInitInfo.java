/*
 * Initialization settings handed to the SDK: the app and channel ids, a debug switch, logo and
 * account-binding choices, and the start position of a floating button.
 */
package com.fendara.sdk.bean;

public class FendaRaInitInfo {
	// 游戏名称
	private String GameName;
	// 是否显示Logo,默认为true
	private boolean showLogo = true;

	// joyfun平台分配
	private String AppId;
	// 是否强制绑定账户，否为游客模式
	private boolean forceBindAccount;
	
	// 是否debug模式,默认为false
	private boolean debug;
	// 悬浮按钮默认x坐标
	private int floatInitX;
	// 悬浮按钮默认y坐标
	private int floatInitY;
	
	// 渠道Id
	private String channelId;
	
	/**
	 * Leaves every field at its Java default except showLogo, which starts true.
	 */
	public FendaRaInitInfo() {}
	
	/**
	 * Sets only these three fields; GameName stays null, forceBindAccount false, floatInitX and
	 * floatInitY 0, and showLogo true.
	 */
	public FendaRaInitInfo(String appId, boolean debug, String channelId) {
		// No "this." is needed because the field is AppId and the parameter is appId, which Java
		// treats as different names.
		AppId = appId;
		this.debug = debug;
		this.channelId = channelId;
	}

	public String getGameName() {
		return GameName;
	}

	public void setGameName(String gameName) {
		GameName = gameName;
	}

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public boolean isForceBindAccount() {
		return forceBindAccount;
	}

	public void setForceBindAccount(boolean forceBindAccount) {
		this.forceBindAccount = forceBindAccount;
	}

	public boolean isShowLogo() {
		return showLogo;
	}

	public void setShowLogo(boolean showLogo) {
		this.showLogo = showLogo;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public int getFloatInitX() {
		return floatInitX;
	}

	public void setFloatInitX(int floatInitX) {
		this.floatInitX = floatInitX;
	}

	public int getFloatInitY() {
		return floatInitY;
	}

	public void setFloatInitY(int floatInitY) {
		this.floatInitY = floatInitY;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
}
