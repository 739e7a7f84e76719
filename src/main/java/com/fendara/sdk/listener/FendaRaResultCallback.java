/*
 * FendaRaApi.loginSuccess hands onSuccess the JFLoginResult's JSON after every kind of login.
 */
package com.fendara.sdk.listener;

/**
 * The game's login callback: the login result JSON, and the website the float menu asks to open.
 */
public interface FendaRaResultCallback {

	void onSuccess(String result);

	void onWebSite(String url);
}
