/*
 * Holds the SDK's configuration values: game and company names, per-service URLs, social and
 * analytics keys, floating-button and display options, and a raw pay configuration string. It is a
 * plain data holder with paired getters and setters and no logic or validation, so whatever a
 * caller or deserialiser sets is returned unchanged. Every field except hideIconSec starts at the
 * Java default (null, false or 0) until it is set.
 */
package com.fendara.sdk.platform;

public class JFConfig {
    private String gameName;// 游戏名称
    private String companyName;// 公司名称
    /**
     * Account, pay, log and ad services each have a test URL and a fendara URL. They are separate
     * fields, and nothing here picks one.
     */
    private String fendaraAccUrl;

    /**
     * Starts false; no code here reads it, it is only stored for callers.
     */
    private boolean forceBindAcc;

    private String testAccUrl;
    private String testPayUrl;
    private String fendaraPayUrl;
    private String testLogUrl;
    private String fendaraLogUrl;
    private String testAdvUrl;
    private String fendaraAdvUrl;
    /**
     * Stored and returned as an opaque string; nothing here interprets it.
     */
    private String joyfunseed;

    /**
     * False by default, so the logo flag is off unless a caller sets it.
     */
    private boolean showLogo;// 是否显示logo

    /**
     * Both coordinates start at 0 when not set.
     */
    private int floatInitX; // 浮动按钮位置初始坐标 x
    private int floatInitY;// 浮动按钮位置初始坐标 y

    /**
     * The only field with a non-default initial value; it stays 5 unless setHideIconSec is called.
     */
    private int hideIconSec = 5;

    // 选项
    private boolean showwebsite;// 是否显示官网
    private boolean showforum;// 是否显示论坛
    private String forumUrl;// 论坛连接
    private String moreGameUrl;// 更多游戏连接
    private String webSiteUrl;// 官网连接
    private String h5url;

    /**
     * These four short-named strings are held as given and only read or replaced through their
     * accessors.
     */
    private String acid;
    private String ahu;
    private String awu;
    private String amu;

    // google+ key
    private String googleKey;
    // face book
    private String facebookAppID;

    // twitter+ key
    private String twitterKey;
    private String twitterSecret;

    // appsflyer key
    private String appsFlyerKey;
    // support email
    private String supportEmail;

    /**
     * Kept as one raw string; any parsing into structured settings happens outside this class.
     */
    private String payConfig;

    private String shareUrl;

    // app rcd
    private boolean showrcd;

    /**
     * Accessors copy references only: no null checks, trimming or format checks are applied to
     * URLs or keys.
     */
    public String getTestAccUrl() {
        return testAccUrl;
    }

    public void setTestAccUrl(String testAccUrl) {
        this.testAccUrl = testAccUrl;
    }

    public String getFendaraAccUrl() {
        return fendaraAccUrl;
    }

    public void setFendaraAccUrl(String fendaraAccUrl) {
        this.fendaraAccUrl = fendaraAccUrl;
    }

    public String getTestPayUrl() {
        return testPayUrl;
    }

    public void setTestPayUrl(String testPayUrl) {
        this.testPayUrl = testPayUrl;
    }

    public String getFendaraPayUrl() {
        return fendaraPayUrl;
    }

    public void setFendaraPayUrl(String fendaraPayUrl) {
        this.fendaraPayUrl = fendaraPayUrl;
    }

    public String getTestLogUrl() {
        return testLogUrl;
    }

    public void setTestLogUrl(String testLogUrl) {
        this.testLogUrl = testLogUrl;
    }

    public String getFendaraLogUrl() {
        return fendaraLogUrl;
    }

    public void setFendaraLogUrl(String fendaraLogUrl) {
        this.fendaraLogUrl = fendaraLogUrl;
    }

    public String getTestAdvUrl() {
        return testAdvUrl;
    }

    public void setTestAdvUrl(String testAdvUrl) {
        this.testAdvUrl = testAdvUrl;
    }

    public String getFendaraAdvUrl() {
        return fendaraAdvUrl;
    }

    public void setFendaraAdvUrl(String fendaraAdvUrl) {
        this.fendaraAdvUrl = fendaraAdvUrl;
    }

    public String getJoyfunseed() {
        return joyfunseed;
    }

    public void setJoyfunseed(String joyfunseed) {
        this.joyfunseed = joyfunseed;
    }

    public String getWebSiteUrl() {
        return webSiteUrl;
    }

    public void setWebSiteUrl(String webSiteUrl) {
        this.webSiteUrl = webSiteUrl;
    }

    public String getForumUrl() {
        return forumUrl;
    }

    public void setForumUrl(String forumUrl) {
        this.forumUrl = forumUrl;
    }

    /**
     * Boolean getters use the "is" prefix with the field name as written, so isShowwebsite and
     * isShowforum keep their lower-case spelling.
     */
    public boolean isShowwebsite() {
        return showwebsite;
    }

    public void setShowwebsite(boolean showwebsite) {
        this.showwebsite = showwebsite;
    }

    public boolean isShowforum() {
        return showforum;
    }

    public boolean isForceBindAcc() {
        return forceBindAcc;
    }

    public void setForceBindAcc(boolean forceBindAcc) {
        this.forceBindAcc = forceBindAcc;
    }

    public void setShowforum(boolean showforum) {
        this.showforum = showforum;
    }

    public String getSupportEmail() {
        return supportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.supportEmail = supportEmail;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public void setShowLogo(boolean showLogo) {
        this.showLogo = showLogo;
    }

    public int getFloatInitX() {
        return floatInitX;
    }

    public void setFloatInitX(int floatInitX) {
        this.floatInitX = floatInitX;
    }

    public int getFloatInitY() {
        return floatInitY;
    }

    public void setFloatInitY(int floatInitY) {
        this.floatInitY = floatInitY;
    }

    public int getHideIconSec() {
        return hideIconSec;
    }

    /**
     * Any int is accepted, including zero or negative values; the class does not limit the range.
     */
    public void setHideIconSec(int hideIconSec) {
        this.hideIconSec = hideIconSec;
    }

    public String getGoogleKey() {
        return googleKey;
    }

    public void setGoogleKey(String googleKey) {
        this.googleKey = googleKey;
    }

    public String getFacebookAppID() {
        return facebookAppID;
    }

    public void setFacebookAppID(String facebookAppID) {
        this.facebookAppID = facebookAppID;
    }

    public String getTwitterKey() {
        return twitterKey;
    }

    public void setTwitterKey(String twitterKey) {
        this.twitterKey = twitterKey;
    }

    public String getTwitterSecret() {
        return twitterSecret;
    }

    /**
     * Returns and stores the secret string exactly as given, like the other key fields.
     */
    public void setTwitterSecret(String twitterSecret) {
        this.twitterSecret = twitterSecret;
    }

    public String getAppsFlyerKey() {
        return appsFlyerKey;
    }

    public void setAppsFlyerKey(String appsFlyerKey) {
        this.appsFlyerKey = appsFlyerKey;
    }

    public String getH5url() {
        return h5url;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public String getMoreGameUrl() {
        return moreGameUrl;
    }

    public void setMoreGameUrl(String moreGameUrl) {
        this.moreGameUrl = moreGameUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isShowrcd() {
        return showrcd;
    }

    public void setShowrcd(boolean showrcd) {
        this.showrcd = showrcd;
    }

    public String getAcid() {
        return acid;
    }

    public void setAcid(String acid) {
        this.acid = acid;
    }

    public String getAhu() {
        return ahu;
    }

    public void setAhu(String ahu) {
        this.ahu = ahu;
    }

    public String getAwu() {
        return awu;
    }

    public void setAwu(String awu) {
        this.awu = awu;
    }

    public String getAmu() {
        return amu;
    }

    public void setAmu(String amu) {
        this.amu = amu;
    }

    /**
     * Returns the raw string as stored; a null result means it was never set.
     */
    public String getPayConfig() {
        return payConfig;
    }

    public void setPayConfig(String payConfig) {
        this.payConfig = payConfig;
    }

}
