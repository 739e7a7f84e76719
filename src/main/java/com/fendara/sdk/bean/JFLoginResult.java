/*
 * Holds the data returned by a login. Every string field starts as "", so getters give an empty
 * string rather than null unless a setter stores null. getJsonResult turns a chosen subset of the
 * fields into a JSON string.
 */
package com.fendara.sdk.bean;

import com.google.gson.JsonObject;

/**
 * 登录返回数据
 * 
 */
public class JFLoginResult {
	private String sign ="";
	private String userId = "";
	private String token = "";
	private String email = "";
	private String tokenExpire = "";
	private String third ="";
	private String nickname = "";
	private String invitationFromUid = ""; // 邀请者的用户ID(来源渠道的)
	private String invitationFromPlatformId = "";// 邀请者的用户平台 id
	
	private String phone ="";

	public String getSign(){
		return sign;
	}
	public void setSign( String sign ){
		this.sign = sign;
	}
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
    public String getToken() {
		return token;
	}
	
	public void setToken(String token) {
		this.token = token;
	}
	
	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getTokenExpire() {
		return tokenExpire;
	}
	public String getThird() {
		return third;
	}
	
	public void setThird(String third) {
		this.third = third;
	}
	public void setTokenExpire(String tokenExpire) {
		this.tokenExpire = tokenExpire;
	}
	
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getInvitationFromUid() {
		return invitationFromUid;
	}

	public void setInvitationFromUid(String invitationFromUid) {
		this.invitationFromUid = invitationFromUid;
	}

	public String getInvitationFromPlatformId() {
		return invitationFromPlatformId;
	}

	public void setInvitationFromPlatformId(String invitationFromPlatformId) {
		this.invitationFromPlatformId = invitationFromPlatformId;
	}
	
	// 绑定Facebook账号的标识
	private boolean bindFB;
	/**
	 * bindFB has no initializer, so it is false until set.
	 */
	public boolean isBindFB() {
		return bindFB;
	}
	public void setBindFB(boolean bindFB) {
		this.bindFB = bindFB;
	}
	
	public String getPhone(){
		return phone;
	}
	
	public void setPhone( String phone ){
		this.phone = phone;
	}
	
	/**
	 * Writes eight keys and leaves out third, nickname and phone. A fresh object yields
	 * {"userId":"","email":"","token":"","sign":"","tokenExpire":"","invitationFromUid":"","invitationFromPlatformId":"","bindFB":false},
	 * and a string field set to null is written as JSON null.
	 */
	public String getJsonResult(){
		JsonObject jo = new JsonObject();
		jo.addProperty("userId" , userId);
		jo.addProperty("email", email);
		jo.addProperty("token", token);
		jo.addProperty("sign", sign);
		jo.addProperty("tokenExpire", tokenExpire);
		jo.addProperty("invitationFromUid", invitationFromUid);
		jo.addProperty("invitationFromPlatformId", invitationFromPlatformId);
		jo.addProperty("bindFB", bindFB);
		return jo.toString();
	}
}
