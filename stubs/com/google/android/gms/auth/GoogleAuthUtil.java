// Stand-in for Google Play services' GoogleAuthUtil: issues OAuth tokens for a Google account
// name without a network. A token is "token-" + hex of the account name's UTF-8 bytes + "-" +
// a serial number, so the stand-in userinfo server can map it back with getAccountForToken().
package com.google.android.gms.auth;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class GoogleAuthUtil {
    private static final String PREFIX = "token-";
    /** The token currently cached for each account name; invalidateToken drops it. */
    private static final Map<String, String> cachedTokens = new HashMap<String, String>();
    private static int serial;

    private GoogleAuthUtil() {
    }

    /**
     * Issues a token offline; unlike Google Play services, it never throws
     * UserRecoverableAuthException or refuses the main thread, and it ignores extras.
     */
    public static synchronized String getToken(Context context, String accountName, String scope, Bundle extras)
            throws IOException, GoogleAuthException {
        if (accountName == null || accountName.isEmpty()) {
            throw new GoogleAuthException("BadUsername");
        }
        if (scope == null || scope.isEmpty()) {
            throw new GoogleAuthException("Invalid scope");
        }
        // Reused until invalidateToken drops it, so a token never expires here, unlike Google
        // access tokens.
        String token = cachedTokens.get(accountName);
        if (token == null) {
            StringBuilder hex = new StringBuilder(PREFIX);
            for (byte b : accountName.getBytes(StandardCharsets.UTF_8)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            token = hex.append('-').append(++serial).toString();
            cachedTokens.put(accountName, token);
        }
        return token;
    }

    /** Forgets the token, so the next getToken for its account issues a new one. */
    public static synchronized void invalidateToken(Context context, String token) {
        String account = getAccountForToken(token);
        if (account != null && token.equals(cachedTokens.get(account))) {
            cachedTokens.remove(account);
        }
    }

    /** The account name a token of this class was issued for, or null if it is not one. */
    public static String getAccountForToken(String token) {
        if (token == null || !token.startsWith(PREFIX)) {
            return null;
        }
        int dash = token.indexOf('-', PREFIX.length());
        String hex = token.substring(PREFIX.length(), dash < 0 ? token.length() : dash);
        if (hex.isEmpty() || hex.length() % 2 != 0) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            bytes[i] = (byte) (hi << 4 | lo);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
