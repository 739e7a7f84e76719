// Stand-in for the Facebook SDK's LoginManager: one shared instance whose logOut() is counted,
// so a test can see that the SDK's logout also logged out of Facebook.
package com.facebook.login;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    /** How many times logOut() has run; a test may read it or set it back to 0. */
    public static volatile int logOutCount;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        synchronized (LoginManager.class) {
            // Only counts; Facebook's logOut also clears the current access token and profile.
            logOutCount++;
        }
    }
}
