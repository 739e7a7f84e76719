/*
 * Loads the game's runtime configuration once into a lazily created singleton. init reads a Base64
 * string from shared preferences, decodes it as JSON and copies its fields into a JFConfig.
 * getConfig then returns that object. getConfig returns null until init has run with a non-empty,
 * fully valid entry. Any missing required key discards the whole config.
 */
package com.fendara.sdk.util;

import android.content.Context;

import com.fendara.sdk.platform.JFConfig;
import com.fendara.sdk.platform.FendaRaApi;
import com.fendara.sdk.platform.FendaRaPlatform;

import org.json.JSONException;
import org.json.JSONObject;

public class JFConfigUtil {
    static JFConfigUtil instance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static JFConfigUtil getInstance() {
        if (instance == null) {
            instance = new JFConfigUtil();

        }
        return instance;
    }

    private JFConfig config;

    public static JFConfig getConfig() {
        return JFConfigUtil.getInstance().config;
    }

    public void init(Context context) {
        // instanceof is false only for null here, so a null context throws
        // IllegalArgumentException.
        if (context instanceof Context) {
            initConfig(context);
        } else {
            throw new IllegalArgumentException("初始化系统配置模块，必须传入Context类型初始化参数.");
        }
    }


    /**
     * 1-1 获取游戏运行配置
     *
     * @param ctx
     */
    private void initConfig(Context ctx) {
        String cfg = SharedPreferenceUtil.getPrefString(ctx, "FendaraKey", "");
        // With no stored entry the method returns and config keeps its earlier value, which is
        // null if init never succeeded.
        if (cfg.equals("")) {
            //fendara.cfg信息为空，不处理
            return;
        }
        //base64 解码
        byte[] bytes = android.util.Base64.decode(cfg, android.util.Base64.DEFAULT);
        JSONObject json = null;
        try {
            // new String uses the platform default charset, which is UTF-8 on Android.
            json = new JSONObject(new String(bytes));
            config = new JFConfig();
            // Every service URL gets a trailing slash, so a value "x" is stored as "x/".
            String testAccUrl = json.getString("testAccUrl") + '/';
            String fendaraAccUrl = json.getString("fendaraAccUrl") + '/';
            String testPayUrl = json.getString("testPayUrl") + '/';
            String fendaraPayUrl = json.getString("fendaraPayUrl") + '/';
            String testLogUrl = json.getString("testLogUrl") + '/';
            String fendaraLogUrl = json.getString("fendaraLogUrl") + '/';
            // optString returns "" for a missing key, so a missing advertising URL becomes "/".
            String testAdvUrl = json.optString("testAdvUrl") + '/';
            String fendaraAdvUrl = json.optString("fendaraAdvUrl") + '/';

            String joyfunseed = json.optString("joyfunseed");
            // getString, getBoolean and getInt throw JSONException when their key is missing or of
            // the wrong type, which drops the whole config in the catch below.
            String webSiteUrl = json.getString("webSiteUrl");
            String forumUrl = json.getString("forumUrl");


            boolean showwebsite = json.getBoolean("showwebsite");
            boolean showforum = json.getBoolean("showforum");
            boolean showrcd = json.getBoolean("showrcd");
            boolean showLogo = json.getBoolean("showLogo");

            boolean forceBindAcc = json.getBoolean("forceBindAcc");

            String gameName = json.getString("gameName");

            config.setTestAccUrl(testAccUrl);
            config.setFendaraAccUrl(fendaraAccUrl);

            config.setTestPayUrl(testPayUrl);
            config.setFendaraPayUrl(fendaraPayUrl);

            config.setTestLogUrl(testLogUrl);
            config.setFendaraLogUrl(fendaraLogUrl);

            config.setTestAdvUrl(testAdvUrl);
            config.setFendaraAdvUrl(fendaraAdvUrl);

            config.setJoyfunseed(joyfunseed);
            config.setWebSiteUrl(webSiteUrl);
            config.setForumUrl(forumUrl);

            config.setShowwebsite(showwebsite);
            config.setShowforum(showforum);
            config.setShowrcd(showrcd);
            config.setShowLogo(showLogo);
            config.setForceBindAcc(forceBindAcc);
            config.setGameName(gameName);
            config.setCompanyName(json.getString("companyName"));
            config.setSupportEmail(json.getString("supportEmail"));

            int floatInitX = json.getInt("floatInitX");
            int floatInitY = json.getInt("floatInitY");

            config.setFloatInitX(floatInitX);
            config.setFloatInitY(floatInitY);

            config.setGoogleKey(json.getString("googleKey"));

            config.setFacebookAppID(json.getString("facebookAppID"));
            config.setTwitterKey(json.getString("twitterKey"));
            config.setTwitterSecret(json.getString("twitterSecret"));
            config.setAppsFlyerKey(json.getString("appsFlyerKey"));

            // A missing hideIconSec is stored as 0.
            config.setHideIconSec(json.optInt("hideIconSec"));
            config.setH5url(json.optString("h5url"));
            config.setMoreGameUrl(json.optString("moreGameUrl"));
            config.setShareUrl(json.optString("shareUrl"));
            config.setAcid(json.optString("acId"));
            config.setAhu(json.optString("ahu"));
            config.setAwu(json.optString("awu"));
            config.setAmu(json.optString("amu"));
            config.setPayConfig(json.optString("payConfig"));
            //渠道除官网之外，部分默认的游戏信息如更多游戏等,以游戏内渠道数据为准
            if (json.optString("acId") != null && !json.optString("acId").equals("") && FendaRaApi.channelId.equals(json.optString("acId"))) {
                config.setH5url(json.optString("ahu"));
                config.setWebSiteUrl(json.getString("awu"));
                config.setMoreGameUrl(json.optString("amu"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // a config with a missing or wrong key is not published half set
            config = null;
            FendaRaPlatform.Log(ctx, "fendara.cfg error");
        }


    }
    /**
     * Only creates the singleton; config stays null because init is never called.
     */
    public static void main(String[] args) {
        JFConfigUtil.getInstance();
    }
}
