/*
 * Holds one billing call's outcome; the constructor folds the code into the message, so getMessage
 * and toString always carry it.
 */
package com.fendara.sdk.util;

/**
 * The outcome of an in-app billing call: a billing response code (0 is success, the helper's own
 * codes are negative) and a message.
 */
public class IabResult {
	int mResponse;
	String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// For example, (7, "Item owned") gives "Item owned (response: 7)".
		mMessage = message + " (response: " + response + ")";
	}

	public int getResponse() { return mResponse; }
	public String getMessage() { return mMessage; }
	public boolean isSuccess() { return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }
	public String toString() { return "IabResult: " + getMessage(); }
}
