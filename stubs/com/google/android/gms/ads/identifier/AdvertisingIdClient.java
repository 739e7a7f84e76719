// Stand-in for Google Play services' AdvertisingIdClient: the advertising id is a UUID derived
// from the device's ANDROID_ID (or the package name when there is none), so it stays the same
// on one device.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.provider.Settings;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AdvertisingIdClient {

    public static final class Info {
        private final String id;

        public Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }

    /**
     * Never throws, even on the main thread, where the Google Play services call throws
     * IllegalStateException.
     */
    public static Info getAdvertisingIdInfo(Context context) throws IOException {
        String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (seed == null || seed.isEmpty()) {
            seed = context.getPackageName();
        }
        return new Info(UUID.nameUUIDFromBytes(("adid:" + seed).getBytes(StandardCharsets.UTF_8)).toString());
    }
}
