/*
 * Gathers static helpers for an Android SDK: it shows toasts through a shared Handler, checks
 * connectivity, builds simple dialogs, keeps login and account state in SharedPreferences, caches
 * an encrypted string map in a file on external storage, hashes an app's signing certificate and
 * opens a support email. saveLoginUser writes login state in one batch straight into the
 * FendaRaSdkInfo preferences, and saveCurrentThirdPart does the same for third-party data. The
 * values are read back one key at a time through the SharedPreferenceUtil getters, and cleanData
 * removes them from FendaRaSdkInfo. The cache methods work as a pair: saveCacheDataToSDCard
 * encrypts and overwrites the file that getCacheDataFromSDCard decrypts and parses as JSON. Apart
 * from preferences and files, the only shared state is mContext: showToast sets it before queuing
 * a message, and the Handler reads it later.
 */
package com.fendara.sdk.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fendara.sdk.R;
import com.fendara.sdk.log.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * Every member is static, so the class holds no per-instance state and is used without creating an
 * instance.
 */
public class FendaRaGeneraryUsing {
    /**
     * log tag.
     */
    private static final String TAG = "FendaRaGeneraryUsing";
    /**
     * Holds the context from the most recent showToast call. It is read only when the queued
     * message is handled, so if two calls come in quick succession, both toasts may be built with
     * the later context.
     */
    private static Context mContext;

    /**
     * The no-argument constructor binds this Handler to the Looper of the thread that initialises
     * the class. handleMessage therefore runs on that thread, whichever thread calls showToast.
     */
    private static Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 is handled; any other message code is ignored silently.
            switch (msg.what) {
                case 1:
                    Toast mResultToast = Toast.makeText(mContext, msg.getData().getString("msg"), Toast.LENGTH_LONG);
                    // Centres the toast, then moves it 200 pixels down from the centre.
                    mResultToast.setGravity(Gravity.CENTER, 0, 200);
                    mResultToast.show();
                    break;
            }
        }
    };

    /**
     * Does not build the toast here. It puts the text in a Bundle under "msg" and queues it with
     * what = 1, so the Toast is created on the Handler's thread.
     */
    public static void showToast(Context context, String str) {
        mContext = context;
        Message msg = new Message();
        Bundle bundle = new Bundle();

        bundle.putString("msg", str);
        msg.setData(bundle);
        msg.what = 1;
        mHandler.sendMessage(msg);
    }

    public static boolean isNetworkAvailable(Context context) {
        // The check short-circuits, so is3GAvailable runs only when Wi-Fi is not active.
        // is3GAvailable accepts any active network, so this returns true whenever the active
        // network is available, whatever its type.
        return isWiFiActive(context) || is3GAvailable(context);

    }

    public static boolean isWiFiActive(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        int ipAdd = 0;
        if (info != null)
            ipAdd = info.getIpAddress();
        // A null info leaves ipAdd at 0. A Wi-Fi radio that is on but has no assigned address also
        // reports 0, so it counts as inactive. For example, enabled with IP 0 returns false.
        if (wifiManager.isWifiEnabled() && ipAdd != 0) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean is3GAvailable(Context context) {
        ConnectivityManager connMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr == null) {
            return false;
        } else {
            // getActiveNetworkInfo returns null when there is no default network, and that case
            // falls through to false. The network type is never checked, so mobile, Wi-Fi and
            // others all count.
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * Returns the builder instead of a dialog, so the caller can add more settings and must call
     * show() itself. The single OK button only dismisses the dialog.
     */
    public static AlertDialog.Builder createAlertDialog(Context context, String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Prompt");
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setMessage(msg);
        return alertDialog;
    }

    /**
     * Creates a non-cancelable spinner progress dialog.
     */
    public static ProgressDialog createGameDialog(Context context){
        ProgressDialog gameDialog = new ProgressDialog(context);
        gameDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // With cancel turned off, the back key cannot close the dialog, so whoever shows it must
        // also dismiss it.
        gameDialog.setCancelable(false);
        return gameDialog;
    }

    /**
     * All fields go through one editor and one commit. If anything throws before commit, nothing
     * is saved. A null sLoginTypes, or a null isThird (which putBoolean unboxes), throws inside
     * the try; the exception is printed and the whole save is dropped.
     */
    public static void saveLoginUser(Context ctx, String name, String uid, Boolean isThird, ArrayList<String> sLoginTypes, String pw, String token, String sign, boolean isEmailVerified, String phone, boolean isPhoneVerified) {
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("FendaRaSdkInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // Each login type becomes its own key, with the type as the value. For example, type
            // "fb" writes key "loginTypefb" = "fb", which getLoginTypefb reads. Types not in the
            // list keep whatever value they had before.
            for (int i = 0; i < sLoginTypes.size(); i++) {
                editor.putString("loginType" + sLoginTypes.get(i), sLoginTypes.get(i));
            }
            // The display name falls back to the phone number. If both are null or empty,
            // LastLoginName keeps its earlier value.
            if (name != null && !"".equals(name)) {
                editor.putString("LastLoginName", name);
            } else {
                if (phone != null && !"".equals(phone)) {
                    editor.putString("LastLoginName", phone);
                }
            }
            editor.putString("LastUid", uid);
            // the password is not kept on the device; one kept before is dropped
            editor.remove("Password");
            editor.putString("Token", token);
            editor.putBoolean("isThird", isThird);
            editor.putString("sign", sign);
            editor.putBoolean("verified", isEmailVerified);
            editor.putString("phone", phone);
            editor.putBoolean("phoneVerified", isPhoneVerified);
            // commit writes synchronously, and its boolean success result is not checked.
            editor.commit();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void saveUuid(Context ctx, String uuid) {
        SharedPreferenceUtil.setPrefString(ctx, "Uuid", uuid);
    }

    public static String getUuid(Context ctx) {
        return SharedPreferenceUtil.getPrefString(ctx, "Uuid", "");
    }

    public static String getLoginTypefb(Context ctx) {
        return SharedPreferenceUtil.getPrefString(ctx, "loginTypefb", "");
    }

    public static String getLoginTypegp(Context ctx) {
        return SharedPreferenceUtil.getPrefString(ctx, "loginTypegp", "");
    }

    public static String getLoginTypetw(Context ctx) {
        return SharedPreferenceUtil.getPrefString(ctx, "loginTypetw", "");
    }

    public static boolean getIsThirdLogin(Context ctx) {
        return SharedPreferenceUtil.getPrefBoolean(ctx, "isThird", false);
    }

    public static void setGuestFlag(Context context, boolean isGuest) {
        SharedPreferenceUtil.setPrefBoolean(context, "guestLogin", isGuest);
    }

    public static boolean getGuestFlag(Context context) {
        return SharedPreferenceUtil.getPrefBoolean(context, "guestLogin", false);
    }

    public static String getLastLoginUser(Context ctx) {
        return SharedPreferenceUtil.getPrefString(ctx, "LastLoginName", "");
    }

    public static String getLastLoginUid(Context ctx) {
        return SharedPreferenceUtil.getPrefString(ctx, "LastUid", "");
    }

    /**
     * Reads the key "Password", returning "" when it is absent. saveLoginUser and cleanData both
     * remove that key from FendaRaSdkInfo.
     */
    public static String getLastLoginPassword(Context ctx) {
        return SharedPreferenceUtil.getPrefString(ctx, "Password", "");
    }

    public static String getLastLoginToken(Context ctx) {
        return SharedPreferenceUtil.getPrefString(ctx, "Token", "");
    }

    public static void setFendaraKey(Context ctx, String key) {
        SharedPreferenceUtil.setPrefString(ctx, "FendaraKey", key);
    }

    public static String getFendaraKey(Context ctx) {
        return SharedPreferenceUtil.getPrefString(ctx, "FendaraKey", "");
    }

    public static void setInviteFromUid(Context ctx, String uid) {
        SharedPreferenceUtil.setPrefString(ctx, "InviteFromUid", uid);
    }

    public static String getInviteFromUid(Context ctx) {
        return SharedPreferenceUtil.getPrefString(ctx, "InviteFromUid", "");
    }

    public static void setInviteFromPlatId(Context ctx, String platId) {
        SharedPreferenceUtil.setPrefString(ctx, "InviteFromPlatId", platId);
    }

    public static String getInviteFromPlatId(Context ctx) {
        return SharedPreferenceUtil.getPrefString(ctx, "InviteFromPlatId", "");
    }

    public static void setBindFB(Context ctx, boolean bool) {
        SharedPreferenceUtil.setPrefBoolean(ctx, "bindFB", bool);
    }

    public static boolean getBindFB(Context ctx) {
        return SharedPreferenceUtil.getPrefBoolean(ctx, "bindFB", false);
    }

    public static void setBindGP(Context ctx, boolean bool) {
        SharedPreferenceUtil.setPrefBoolean(ctx, "bindGP", bool);
    }

    public static boolean getBindGP(Context ctx) {
        return SharedPreferenceUtil.getPrefBoolean(ctx, "bindGP", false);
    }

    public static void setBindTW(Context ctx, boolean bool) {
        SharedPreferenceUtil.setPrefBoolean(ctx, "bindTW", bool);
    }

    public static boolean getBindTW(Context ctx) {
        return SharedPreferenceUtil.getPrefBoolean(ctx, "bindTW", false);
    }

    public static void setSign(Context ctx, String sign) {
        SharedPreferenceUtil.setPrefString(ctx, "sign", sign);
    }

    public static String getSign(Context ctx) {
        return SharedPreferenceUtil.getPrefString(ctx, "sign", "");
    }

    public static void setRequestID(Context ctx, String s) {
        SharedPreferenceUtil.setPrefString(ctx, "requestID", s);
    }

    public static String getRequestID(Context ctx) {
        return SharedPreferenceUtil.getPrefString(ctx, "requestID", "");
    }

    public static void setFBID(Context ctx, String s) {
        SharedPreferenceUtil.setPrefString(ctx, "fbID", s);
    }

    public static String getFBID(Context ctx) {
        return SharedPreferenceUtil.getPrefString(ctx, "fbID", "");
    }

    public static void setEmailVerified(Context context, boolean isEmailVerified) {
        SharedPreferenceUtil.setPrefBoolean(context, "verified", isEmailVerified);
    }

    public static boolean getEmailVerified(Context context) {
        // The default here is true, so a missing "verified" key reads as verified rather than
        // unverified.
        return SharedPreferenceUtil.getPrefBoolean(context, "verified", true);
    }

    public static void setInstallTime(Context context, long current) {
        SharedPreferenceUtil.setPrefLong(context, "installTime", current);
    }

    public static long getInstallTime(Context context) {
        // Returns 0 when no install time has been stored.
        return SharedPreferenceUtil.getPrefLong(context, "installTime", 0);
    }

    public static void setLastCallEmailVerifyTime(Context context, long current) {
        SharedPreferenceUtil.setPrefLong(context, "lastCallVerifyTime", current);
    }

    public static long getLastCallEmailVerifyTime(Context context) {
        return SharedPreferenceUtil.getPrefLong(context, "lastCallVerifyTime", 0);
    }

    public static void setServerId(Context context, String serverId) {
        SharedPreferenceUtil.setPrefString(context, "serverId", serverId);
    }

    public static String getServerId(Context context) {
        return SharedPreferenceUtil.getPrefString(context, "serverId", "");
    }

    public static void setAdvConfig(Context context, String advConfig) {
        SharedPreferenceUtil.setPrefString(context, "advConfig", advConfig);
    }

    public static String getAdvConfig(Context context) {
        return SharedPreferenceUtil.getPrefString(context, "advConfig", "");
    }

    public static void setAdvLastTime(Context context, long advLastTime) {
        SharedPreferenceUtil.setPrefLong(context, "advLastTime", advLastTime);
    }

    public static long getAdvLastTime(Context context) {
        return SharedPreferenceUtil.getPrefLong(context, "advLastTime", 0);
    }

    public static void setLoginWay(Context context, String loginWay) {
        SharedPreferenceUtil.setPrefString(context, "loginWay", loginWay);
    }

    public static String getLoginWay(Context context) {
        return SharedPreferenceUtil.getPrefString(context, "loginWay", "");
    }

    public static String getPhone(Context context) {
        return SharedPreferenceUtil.getPrefString(context, "phone", "");
    }

    public static String getEmail(Context context) {
        return SharedPreferenceUtil.getPrefString(context, "email", "");
    }

    public static void setPhoneLocale(Context context, String phoneLocale) {
        SharedPreferenceUtil.setPrefString(context, "phoneLocale", phoneLocale);
    }

    public static String getPhoneLocale(Context context) {
        return SharedPreferenceUtil.getPrefString(context, "phoneLocale", "");
    }

    public static void setConfigLastTime(Context context, long configLastTime) {
        SharedPreferenceUtil.setPrefLong(context, "configLastTime", configLastTime);
    }

    public static long getConfigLastTime(Context context) {
        return SharedPreferenceUtil.getPrefLong(context, "configLastTime", 0);
    }

    public static String getUserType(Context context) {
        // The guest flag wins: if it is true, the result is "Quick" even when isThird is also
        // true. With neither flag set, the result is "Normal".
        if (FendaRaGeneraryUsing.getGuestFlag(context)) {
            return "Quick";
        }
        if (FendaRaGeneraryUsing.getIsThirdLogin(context)) {
            return "Third";
        }

        return "Normal";
    }

    /**
     * Removes login, binding, invite, third-party, verification and phone keys in one commit. This
     * call does not remove "Uuid", "FendaraKey", "guestLogin", "installTime", "serverId",
     * "advConfig", "advLastTime" or "configLastTime".
     */
    public static void cleanData(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("FendaRaSdkInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("LastLoginName");
        editor.remove("LastUid");
        editor.remove("Password");
        editor.remove("Token");
        editor.remove("isThird");
        editor.remove("loginTypefb");
        editor.remove("loginTypegp");
        editor.remove("loginTypetw");
        editor.remove("InviteFromPlatId");
        editor.remove("InviteFromUid");
        editor.remove("bindFB");
        editor.remove("bindGP");
        editor.remove("bindTW");
        editor.remove("sign");
        // These six "thc" keys are the ones saveCurrentThirdPart writes.
        editor.remove("thcchannel");
        editor.remove("thcthirdPartyUid");
        editor.remove("thcthirdPartyToken");
        editor.remove("thcthirdPartyName");
        editor.remove("thcthirdPartyGender");
        editor.remove("thcthirdPartyUidForApp");
        editor.remove("verified");
        editor.remove("lastCallVerifyTime");
        editor.remove("loginWay");
        editor.remove("phone");
        editor.remove("phoneVerified");
        editor.remove("phoneLocale");
        editor.commit();
    }

    /**
     * Saves encrypted cache data to external storage.
     */
    public static void saveCacheDataToSDCard(Context ctx, String data) {
        // If external storage is not mounted, the method returns without a trace, and the data is
        // not cached.
        if (!isSDCardMounted()) {
            return;
        }
        // The folder sits at the root of external storage. getCacheDataFromSDCard builds the same
        // path, so the two must change together.
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/Fendara");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String filePath = folder.getPath() + "/data.txt";
        File file = new File(filePath);
        BufferedWriter writer = null;
        try {
            if (!file.exists()) {
                // FileWriter below opens the file without append, so each save replaces the
                // earlier content completely.
                file.createNewFile();
            }
            // encrypt.
            String en_data = SimpleCrypto.getInstance().encrypt(data);
            writer = new BufferedWriter(new FileWriter(file));
            // Only the encrypted text is written, with no line separator. The reader takes just
            // the first line, so the text round-trips only if it contains no line break.
            writer.write(en_data);
            writer.flush();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            // Any failure, including one thrown by encrypt, is printed and swallowed, so the
            // caller cannot tell whether the write happened.
            e1.printStackTrace();
        } finally {
            if (null != writer) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * get data by key.
     */
    public static String getCacheDataByKey(Context ctx, String key) {
        // Returns null in two cases: no map could be read, or the key is absent. Callers cannot
        // tell these apart.
        String result = null;
        Map<String, String> map = getCacheDataFromSDCard(ctx);
        if (null != map && map.containsKey(key)) {
            result = map.get(key);
        }
        return result;
    }

    /**
     * Returns null when storage is not mounted, when the folder or file is missing, or when
     * reading, decrypting or parsing fails. Otherwise it returns the map Gson builds from the
     * decrypted JSON.
     */
    public static Map<String, String> getCacheDataFromSDCard(Context ctx) {
        if (!isSDCardMounted()) {
            return null;
        }
        Map<String, String> result = null;
        File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/Fendara");
        if (!folder.exists()) {
            return null;
        }
        String filePath = folder.getPath() + "/data.txt";
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        BufferedReader rd = null;
        try {
            rd = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
            // Reads only the first line. An empty file gives null here, which is still passed to
            // decrypt; any exception that follows is caught below.
            String str = rd.readLine();

            // decrypt.
            str = SimpleCrypto.getInstance().decrypt(str);
            GsonBuilder gb = new GsonBuilder();
            gb.excludeFieldsWithoutExposeAnnotation();
            Gson g = gb.create();
            // The anonymous TypeToken subclass keeps the full Map<String, String> type, so Gson
            // builds string values. For example, {"a":"1"} gives a map with a → "1".
            result = g.fromJson(str, new TypeToken<Map<String, String>>() {
            }.getType());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (null != rd) {
                try {
                    rd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // If any step fails, result is still null, since it is assigned only after parsing
        // succeeds.
        return result;
    }

    public static boolean isSDCardMounted() {
        String sdState = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts. Read-only mounts and every other state are treated as not
        // mounted.
        return sdState.equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * get package key.
     */
    public static String getKey(Context context, String packageName) {
        try {

            // GET_SIGNATURES fills pinfo.signatures. An unknown package name leads to
            // NameNotFoundException, which is turned into null.
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            Signature[] signatures = pinfo.signatures;

            // Only the first certificate is hashed. A package with an empty signature array falls
            // through to null.
            if (signatures.length > 0) {
                Signature sig = signatures[0];

                // The algorithm name "SHA" selects SHA-1, so the digest is 20 bytes.
                MessageDigest md = MessageDigest.getInstance("SHA");

                md.update(sig.toByteArray());
                // Base64.DEFAULT ends its output with a newline, so the 20-byte digest becomes 28
                // characters plus "\n". Code that compares keys has to allow for that trailing
                // character.
                return android.util.Base64.encodeToString(md.digest(), android.util.Base64.DEFAULT);
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        return null;
    }


    /**
     * Opens an email composer addressed to the support address from JFConfigUtil. When a
     * last-login UID is stored, the body starts with a line giving the user ID; otherwise it holds
     * only blank lines.
     */
    public static void sendEmail(Context mAc) {

        String body = "";
        if (FendaRaGeneraryUsing.getLastLoginUid(mAc) != null && ! "".equals(FendaRaGeneraryUsing.getLastLoginUid(mAc))) {
            body = mAc.getString(R.string.OTKMyUserIDIs) + "  " + FendaRaGeneraryUsing.getLastLoginUid(mAc);
        }
        try {
            // The address lookup is inside the try, so a failure here is logged the same way as a
            // failed launch.
            String email = JFConfigUtil.getConfig().getSupportEmail();
            /* Create the Intent */
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

            /* Fill it with Data */
            emailIntent.setData(Uri.parse("mailto:" + email));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, body + "\n  " + "\n  ");

            /* Send it off */
            mAc.startActivity(emailIntent);
        } catch (Exception e) {
            // ACTION_SENDTO with a mailto: URI matches only email apps. If none is installed,
            // startActivity throws, and control ends up here with just a log line.
            Log.e(TAG, "Send Email Error!");
        }
    }

    /**
     * Works like sendEmail(Context) but adds a line with the order ID below the user ID. In this
     * variant the ID label and the UID are joined with no spaces between them.
     */
    public static void sendEmail(Context mAc, String orderId) {

        String body = "";
        if (FendaRaGeneraryUsing.getLastLoginUid(mAc) != null && ! "".equals(FendaRaGeneraryUsing.getLastLoginUid(mAc))) {
            body = mAc.getString(R.string.OTKMyUserIDIs) + FendaRaGeneraryUsing.getLastLoginUid(mAc);
        }
        try {
            String email = JFConfigUtil.getConfig().getSupportEmail();
            /* Create the Intent */
            final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);

            /* Fill it with Data */
            emailIntent.setData(Uri.parse("mailto:" + email));
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
            emailIntent.putExtra(Intent.EXTRA_TEXT, body + "\n" + mAc.getString(R.string.OTKOrderId) + "  " + orderId + "\n  " + "\n  ");

            /* Send it off */
            mAc.startActivity(emailIntent);
        } catch (Exception e) {
            Log.e(TAG, "Send Email Error!");
        }
    }

    /**
     * Rate-limits log sending. It returns true only when the gap since the stored stamp is
     * strictly greater than 7,200,000 ms. With no stamp stored, the default of 0 makes the first
     * call return true.
     */
    public static boolean needSendLog(Context context) {

        long lastTime = SharedPreferenceUtil.getPrefLong(context, "lastLogTime", 0);
        // new Date().getTime() is wall-clock time, so changing the device clock shifts the window.
        long currentTime = new Date().getTime();

        // at most once every two hours
        if (currentTime - lastTime > 7200000L) {

            // The stamp moves only on a true result, so the window counts from the last time
            // sending was allowed. For example, with a stamp of 1,000,000, now = 7,200,000 gives
            // false and leaves the stamp unchanged, while now = 8,200,001 gives true and stores
            // 8,200,001.
            SharedPreferenceUtil.setPrefLong(context, "lastLogTime", currentTime);

            return true;
        }
        return false;
    }

    /**
     * save channel, third party user's uid, token, name, gender, uid for app.
     */
    public static void saveCurrentThirdPart(Context ctx, String channel, String uid, String token, String name, String gender,
                                            String uid2sdk) {
        // Writes to the same FendaRaSdkInfo file that saveLoginUser uses, with a single commit.
        // All six keys are later removed by cleanData.
        SharedPreferences prefs = ctx.getSharedPreferences("FendaRaSdkInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Each argument is stored as given, with no check for null or empty. uid2sdk is stored
        // under "thcthirdPartyUidForApp".
        editor.putString("thcchannel", channel);
        editor.putString("thcthirdPartyUid", uid);
        editor.putString("thcthirdPartyToken", token);
        editor.putString("thcthirdPartyName", name);
        editor.putString("thcthirdPartyGender", gender);
        editor.putString("thcthirdPartyUidForApp", uid2sdk);
        editor.commit();
    }

}
