/*
 * Holds the shared string keys and endpoint addresses for the SDK. These include login-type names,
 * preference keys for device and attribution values, and event names. Each URL is one of four base
 * addresses from FendaRaApi followed by a fixed path. Account, phone and third-party paths use
 * FENDARA_URL, logging and level recording use FENDARA_LogURL, orders use FENDARA_PayURL, and the
 * advertising config uses FENDARA_AdvURL. Every field is static final, so the URLs are fixed once
 * the class is initialized, and a base change is made in FendaRaApi alone.
 */
package com.fendara.sdk.util;

import com.fendara.sdk.platform.FendaRaApi;

public class Constants {
	/**
	 * A key name; the three THIRDLOGIN_ values below are the upper-case provider names kept beside
	 * it.
	 */
	public static final String LOGIN_WAY = "sdkloginway";
	public static final String THIRDLOGIN_FACEBOOK = "FACEBOOK";
	public static final String THIRDLOGIN_TWITTER = "TWITTER";
	public static final String THIRDLOGIN_GOOGLE = "GOOGLE";

	
	/**
	 * PRE_ and PLATFORM_ values are key strings, not data; PLATFORM_ADID is the SharedPreferences
	 * key under which DeviceUtil.bindAdvertisingId stores the advertising ID.
	 */
	public static final String PRE_PACKAGENAME = "packagename";
	public static final String PRE_VERSIONCODE = "versioncode";
	public static final String PRE_VERSIONNAME = "versionname";
	public static final String PRE_DPI = "dpi";
	public static final String PRE_COUNTRY = "country";
	public static final String PLATFORM_ANDROIDID = "androidid";
	public static final String PRE_IMEI = "imei";
	public static final String PLATFORM_ADID = "adid";
	public static final String PLATFORM_APPSFLYERUSERID="AppsFlyerUserId";
	public static final String PLATFORM_APPSFLYERSOURCE="AppsFlyerInstallSource";
	public static final String EVENT_QUICKSTART = "EVENT_QUICKSTART";
	public static final String EVENT_LOGIN = "EVENT_LOGIN";
	public static final String EVENT_SINGUP = "EVENT_SINGUP";

	/**
	 * Paths are appended without a separator, so FENDARA_URL, FENDARA_LogURL and FENDARA_PayURL must
	 * end with '/'.
	 */
	public static final String URL_THIRDPARTY = FendaRaApi.FENDARA_URL
			+ "thirdparty";
	public static final String URL_REG = FendaRaApi.FENDARA_URL + "reg";
	public static final String URL_QUICKREG = FendaRaApi.FENDARA_URL + "quickreg";
	public static final String URL_LOGIN = FendaRaApi.FENDARA_URL + "login";
	public static final String URL_VERIFY = FendaRaApi.FENDARA_URL + "verify";
	public static final String URL_RESETPW = FendaRaApi.FENDARA_URL + "resetpassword";
	public static final String URL_THIRDPARTYREG = FendaRaApi.FENDARA_URL + "thirdpartyreg";
	public static final String URL_BINDTHIRDPARTY = FendaRaApi.FENDARA_URL + "bindthirdparty";
	public static final String URL_BIND = FendaRaApi.FENDARA_URL + "bind";
	public static final String URL_QUICKLOGIN = FendaRaApi.FENDARA_URL + "quicklogin";
	public static final String URL_CHANGEPASSWORD = FendaRaApi.FENDARA_URL + "changepassword";
	public static final String URL_FRIEND = FendaRaApi.FENDARA_URL + "friend";
	public static final String URL_INVITATION = FendaRaApi.FENDARA_URL + "invitation";
	public static final String URL_ANDGETUUID = FendaRaApi.FENDARA_URL + "Andgetuuid";
	public static final String URL_SENDVERIFYEMAIL=FendaRaApi.FENDARA_URL + "verifyemail/send";
	public static final String URL_INITDATA = "";
	
	/**
	 * This path starts with '/', unlike the others, so FENDARA_AdvURL is joined without adding
	 * another slash.
	 */
	public static final String URL_ADVCONFIG = FendaRaApi.FENDARA_AdvURL + "/getadvertising";
	public static final String URL_ACTIONLOG = FendaRaApi.FENDARA_LogURL + "getclientlog";
	public static final String URL_ACTIONLOGALL = FendaRaApi.FENDARA_LogURL + "getclientlogall";
	public static final String URL_CRASHLOG = FendaRaApi.FENDARA_LogURL + "getclienterrorlog";
	
	/**
	 * This address already carries a query string, so any further parameter must be joined with
	 * '&', not a second '?'.
	 */
	public static final String URL_PAY_REGORDER = FendaRaApi.FENDARA_PayURL
			+ "order/regOrder?v=2";
	public static final String URL_PAY_GETPAYMETHOD = FendaRaApi.FENDARA_PayURL
			+ "order/getPayMethod";
	public static final String URL_PAY_GOOGLECONFIRMORDER = FendaRaApi.FENDARA_PayURL
			+ "order/confirmOrder";
	public static final String URL_PAY_GETORDERLIST = FendaRaApi.FENDARA_PayURL
			+ "order/getOrderList";
	/**
	 * Although it sits among the order URLs, this one is built on the log base, not the pay base.
	 */
	public static final String URL_RECORDLEVEL=FendaRaApi.FENDARA_LogURL+"recordlevel";
	
	/**
	 * Each path in this group is the 'h'-prefixed form of an account path above, for example
	 * URL_REGPHONE ends in "hreg" where URL_REG ends in "reg", so the two sets reach different
	 * endpoints.
	 */
	public static final String URL_REGPHONE = FendaRaApi.FENDARA_URL + "hreg";
	public static final String URL_LOGINPHONE = FendaRaApi.FENDARA_URL + "hlogin";
	public static final String URL_BINDPHONE = FendaRaApi.FENDARA_URL + "hbind";
	public static final String URL_VERIFYPHONE = FendaRaApi.FENDARA_URL + "hverify";
	public static final String URL_RESETPWPHONE = FendaRaApi.FENDARA_URL + "hresetpassword";
	public static final String URL_BINDNOPW = FendaRaApi.FENDARA_URL + "haddinfo";
	
}
