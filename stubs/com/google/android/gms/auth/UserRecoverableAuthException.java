// Stand-in for Google Play services' UserRecoverableAuthException: an auth error the user can
// resolve on the screen started from getIntent().
package com.google.android.gms.auth;

import android.content.Intent;

public class UserRecoverableAuthException extends GoogleAuthException {
    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    /** A copy of the intent that lets the user resolve the error, or null if there is none. */
    public Intent getIntent() {
        return intent == null ? null : new Intent(intent);
    }
}
