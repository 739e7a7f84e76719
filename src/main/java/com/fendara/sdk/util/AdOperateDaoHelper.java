/*
 * Lazily creates one helper for the "db_joyfunsdk" database and hands out its database, creating
 * the ad show history table on first open.
 */
package com.fendara.sdk.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * @classname: AdOperateDaoHelper
 */
public class AdOperateDaoHelper extends SQLiteOpenHelper {
	/**
	 * Created on the first getInstance call with the context given at that time; later calls reuse
	 * it and ignore their context.
	 */
	private static AdOperateDaoHelper adOperateDaoHelper = null;

	public static final String TB_NAME_ADSHOW_HISTORY = "tb_adshow_history";

	private static final String DB_NAME_JOYFUNSDK = "db_joyfunsdk";
	/**
	 * onUpgrade does nothing, so raising this version leaves the existing table unchanged.
	 */
	private static final int DB_NAME_JOYFUNSDK_VERSION = 1;

	public AdOperateDaoHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public static SQLiteDatabase getInstance(Context context) {
		if (adOperateDaoHelper == null) {
			adOperateDaoHelper = new AdOperateDaoHelper(context, DB_NAME_JOYFUNSDK, null, DB_NAME_JOYFUNSDK_VERSION);
		}
		return adOperateDaoHelper.getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		StringBuffer adshowHistory = new StringBuffer();
		adshowHistory.append("create table '" + TB_NAME_ADSHOW_HISTORY + "'(");
		adshowHistory.append("'id' integer primary key, ");
		adshowHistory.append("'adType' integer,");
		adshowHistory.append("'adId' varchar(30) default null,");
		adshowHistory.append("'showTime' datetime default NULL)");
		// A failure to create the table is printed, not rethrown.
		try {
			db.execSQL(adshowHistory.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 数据库版本升级
	}

}
