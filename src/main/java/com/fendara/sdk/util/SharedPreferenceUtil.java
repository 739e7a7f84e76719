/*
 * Typed get and set helpers over one private SharedPreferences file named by PREFILENAME. Every
 * call reopens the file by that name from the given Context, so all helpers read and write the
 * same store. Getters return the caller's default when the key is absent. Setters write through
 * commit, which writes to disk synchronously and blocks the calling thread until the write
 * finishes.
 */
package com.fendara.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceUtil {
   /**
    * The single preference file used by every method here; renaming it would make all previously
    * stored values unreachable.
    */
   public final static String PREFILENAME ="FendaRaSdkInfo";

   
   public static String getPrefString(Context context, String name, String defaultvalue) {
		 SharedPreferences preferences = context.getSharedPreferences(PREFILENAME, Context.MODE_PRIVATE);
	      // SharedPreferences throws ClassCastException when the key exists but holds a value of
	      // another type. The same applies to the boolean, int, float and long getters.
	      return preferences.getString(name, defaultvalue);
	    }
	    public static void setPrefString(Context context, String name, String value) {
	    	SharedPreferences preferences = context.getSharedPreferences(PREFILENAME, Context.MODE_PRIVATE);
	    	// commit returns whether the write succeeded, but that result is discarded, so a
	    	// failed write goes unnoticed by the caller.
	    	preferences.edit().putString(name, value).commit();
	    }
	   
	    public static boolean getPrefBoolean(Context context, String name,boolean defaultvalue) {
	    	SharedPreferences preferences = context.getSharedPreferences(PREFILENAME, Context.MODE_PRIVATE);
	       return preferences.getBoolean(name, defaultvalue);
	    }
	    /**
	     * Tells a stored value apart from an absent key, which the getters cannot do when the
	     * stored value equals the default.
	     */
	    public static boolean hasKey(Context context, String name) {
	    	SharedPreferences preferences = context.getSharedPreferences(PREFILENAME, Context.MODE_PRIVATE);
	    	return preferences.contains(name);
	    	
	    }
	    public static void setPrefBoolean(Context context, String name, boolean value) {
	    	SharedPreferences preferences = context.getSharedPreferences(PREFILENAME, Context.MODE_PRIVATE);
	    	preferences.edit().putBoolean(name, value).commit();
	    }
	    public static void setPrefInt(Context context,String name,int value){
	    	SharedPreferences preferences = context.getSharedPreferences(PREFILENAME, Context.MODE_PRIVATE);
	    	preferences.edit().putInt(name, value).commit();
	    }
	       public static int getPrefInt(Context context, String name,int defaultvalue) {
	    	SharedPreferences preferences = context.getSharedPreferences(PREFILENAME, Context.MODE_PRIVATE);
	       return preferences.getInt(name, defaultvalue);
	    }
	       public static void setPrefFloat(Context context,String name,float value){
		    	SharedPreferences preferences = context.getSharedPreferences(PREFILENAME, Context.MODE_PRIVATE);
		    	preferences.edit().putFloat(name, value).commit();	       
	       }
	       public static float getPrefFloat(Context context, String name,float defaultvalue) {
	    	SharedPreferences preferences = context.getSharedPreferences(PREFILENAME, Context.MODE_PRIVATE);
	       return preferences.getFloat(name, defaultvalue);
	    }
	       public static void setPrefLong(Context context,String name,long value){
		    	SharedPreferences preferences = context.getSharedPreferences(PREFILENAME, Context.MODE_PRIVATE);
		    	preferences.edit().putLong(name, value).commit();
	       }
	       public static long getPrefLong(Context context, String name,long defaultvalue) {
	    	    SharedPreferences preferences = context.getSharedPreferences(PREFILENAME, Context.MODE_PRIVATE);
	       return preferences.getLong(name, defaultvalue);
	    }
	  
	    /**
	     * Removes every key in this file at once, including those written by other SDK code
	     * through these helpers.
	     */
	    public static void clearPreference(Context context) {
	    	 SharedPreferences preferences = context.getSharedPreferences(PREFILENAME, Context.MODE_PRIVATE);
	    	 SharedPreferences.Editor editor = preferences.edit();
	        editor.clear();
	        editor.commit();
	    }
}
