// Stand-in for the Facebook SDK's FacebookSdk: keeps the application id and whether the SDK
// was started, which is all the SDK's start and logout use.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile boolean initialized;
    private static volatile String applicationId;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    /** Starts the SDK for this app; from then on isInitialized() is true. */
    public static synchronized void sdkInitialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        // Only the flag is set; the Facebook SDK also loads the app id from the manifest.
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
