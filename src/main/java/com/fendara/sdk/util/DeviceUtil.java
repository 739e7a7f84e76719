/*
 * Reads device facts for the SDK: Android ID, SIM country, network type name, screen size and the
 * advertising ID, which it saves to preferences. Most readers query a system service or Settings
 * and fall back instead of failing. They return null when a service or active network is missing,
 * use the older Display getters when getRealSize does not exist, and return 1080 for width with no
 * WindowManager. bindAdvertisingId returns at once and writes Constants.PLATFORM_ADID later from a
 * worker thread, so that preference can still be unset right after the call.
 */
package com.fendara.sdk.util;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.UUID;

public class DeviceUtil {
	/**
	 * On any exception a new random UUID is returned, so the fallback differs on every call and
	 * cannot serve as a stable device key.
	 */
	public static String getAndroidID(Context context){
		try {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			return UUID.randomUUID().toString();
		}
	}
	
	public static String getCountry(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			// The country comes from the SIM provider, not from the locale or the network
			// currently in use.
			return telephonyManager.getSimCountryIso();
		}
		return null;
	}

	public static String getNetName(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null) {
			// Wi-Fi is reported by its type name and mobile data by its subtype name (the radio
			// technology), so callers get two kinds of label from one method.
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				return networkInfo.getTypeName();
			}
			return networkInfo.getSubtypeName();
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	public static String getDPI(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			Display display = windowManager.getDefaultDisplay();
			try {
				Point point = new Point();
				try {
					// getRealSize counts the area taken by system bars and the older getters do
					// not, so a device can report different sizes depending on which path runs.
					// Height comes first: a 1080-wide, 1920-tall portrait screen gives
					// "1920*1080".
					display.getRealSize(point);
				} catch (NoSuchMethodError e) {
					return display.getHeight() + "*" + display.getWidth();
				}
				return point.y + "*" + point.x;
			} catch (Exception e) {
				return display.getHeight() + "*" + display.getWidth();
			}
		}
		return null;
	}

	
	@SuppressWarnings("deprecation")
	public static int getDisplayWidth(Context context) {
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null) {
			Display display = windowManager.getDefaultDisplay();
			try {
				Point point = new Point();
				try {
					display.getRealSize(point);
				} catch (NoSuchMethodError e) {
					return display.getWidth();
				}
				return point.x;
			} catch (Exception e) {
				return display.getWidth();
			}
		}
		// With no WindowManager a fixed 1080 is returned, so callers always get a usable positive
		// width.
		return 1080;
	}
	
	public static void bindAdvertisingId(final Context context){
		// The lookup starts only when Play services report SUCCESS; otherwise nothing is written
		// and any earlier value under PLATFORM_ADID stays.
		if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
			new Thread(){
				public void run()  {
				        try {
							// getAdvertisingIdInfo blocks on Play services, which is why it runs
							// on its own thread; any failure is only printed, leaving the
							// preference unchanged.
							AdvertisingIdClient.Info adInfo=AdvertisingIdClient.getAdvertisingIdInfo(context);
					        if(adInfo!=null){
					        	SharedPreferenceUtil.setPrefString(context, Constants.PLATFORM_ADID, adInfo.getId());
					        }
						} catch (Exception e) {
							e.printStackTrace();
						}			        
				}
			}.start();
		}
	}
	
	public static void printDeviceInfo(){
		String deviceInfo="Product: "+Build.PRODUCT+   ", CPU_ABI: "+Build.CPU_ABI+   ", TAGS: "+Build.TAGS+   ", VERSION_CODES.BASE: "+Build.VERSION_CODES.BASE+   ", MODEL: "+Build.MODEL+   ", SDK: "+Build.VERSION.SDK+   ", VERSION.RELEASE: "+Build.VERSION.RELEASE+   
             ", DEVICE: "+Build.DEVICE+   ", DISPLAY: "+Build.DISPLAY+   ", BRAND: "+Build.BRAND+   ", BOARD: "+Build.BOARD+   ", FINGERPRINT: "+Build.FINGERPRINT+   ", ID: "+Build.ID+   
             ", MANUFACTURER: "+Build.MANUFACTURER+   ", USER: "+Build.USER;
	
		System.out.println(deviceInfo);
   }
}
