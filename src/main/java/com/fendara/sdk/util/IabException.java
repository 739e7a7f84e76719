/*
 * Checked exception that carries an IabResult; every constructor ends in the (IabResult,
 * Exception) one, so the message comes from the result and mResult is always set.
 */
package com.fendara.sdk.util;

/**
 * thrown when there is an error during in-app billing.
 * 表示购买process中有错误发生
 */
public class IabException extends Exception {
    IabResult mResult; //购买result，具体就是mResponse和mMessage

    public IabException(IabResult r) {
        this(r,null);
    }
    /**
     * Wraps the code and message in a new IabResult.
     */
    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }
    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IAB result (error) that this exception signals. */
    public IabResult getResult() { return mResult; }
}
