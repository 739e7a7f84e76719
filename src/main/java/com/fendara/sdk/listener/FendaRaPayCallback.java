/*
 * The game's pay listener. FendaRaApi.payFailed passes the toasted refusal or network-failure text
 * to onPayFaile.
 */
package com.fendara.sdk.listener;

/**
 * The game's pay callback.
 */
public interface FendaRaPayCallback {

	void onFinish();

	void onPayFaile(String message);

	void onPayCancel();
}
