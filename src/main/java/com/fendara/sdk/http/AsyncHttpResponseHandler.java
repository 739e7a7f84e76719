/*
 * Both callbacks do nothing by default, so a subclass overrides only the ones it needs.
 */
package com.fendara.sdk.http;

/**
 * Receives the answer of an AsyncHttpClient request on the main thread.
 */
public class AsyncHttpResponseHandler {

	public void onSuccess(String content) {
	}

	public void onFailure(Throwable error) {
	}
}
