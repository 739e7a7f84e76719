/*
 * Records each ad impression as a row in the history table of the shared database from
 * AdOperateDaoHelper. It counts rows per ad type and id, and deletes rows older than one day. Show
 * times are stored as formatted text, so deleteOverdue compares them as strings, and both methods
 * have to use the same pattern.
 */
package com.fendara.sdk.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fendara.sdk.bean.AdShowDetail;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 广告操作类
 */
public class AdOperateDao {

	private SQLiteDatabase db;

	public AdOperateDao(Context context) {
		db = AdOperateDaoHelper.getInstance(context);
	}

	/**
	 * 增加浏览记录
	 * 
	 * @param adShowDetail
	 */
	public void addShowTimes(AdShowDetail adShowDetail) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

		StringBuffer sql = new StringBuffer();
		sql.append("insert into ").append(
				AdOperateDaoHelper.TB_NAME_ADSHOW_HISTORY);
		sql.append("(adType,adId,showTime) values(?,?,?)");
		db.execSQL(sql.toString(), new Object[] { adShowDetail.getAdType(),
				adShowDetail.getAdId(),
				sdf.format(adShowDetail.getShowTime()) });
		System.out.println(sql.toString());
	}

	public void deleteOverdue() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");

		// 24 * 3600 * 1000L is 86,400,000 ms, so the cutoff is one day before now.
		Date date = new Date(new Date().getTime() - (24 * 3600 * 1000L));
		System.out.println(date);
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ").append(
				AdOperateDaoHelper.TB_NAME_ADSHOW_HISTORY);
		// String comparison orders these correctly because the pattern is zero-padded with the
		// largest unit first.
		sql.append(" where showTime <'" + sdf.format(date) + "'");
		db.execSQL(sql.toString());
		System.out.println(sql.toString());

	}

	public int countShowTimes(String adType, String adId) {

		int times = 0;
		// A null type or id skips the query and counts 0.
		if (adType != null && adId != null) {
			String sql = "select count(*) as showTimes from "
					+ AdOperateDaoHelper.TB_NAME_ADSHOW_HISTORY
					+ " where adType=? and adId=? ";
			Cursor cursor = db.rawQuery(sql, new String[] { adType, adId });
			// count(*) yields exactly one row, so the loop assigns once, giving 0 when nothing
			// matches.
			while (cursor.moveToNext()) {
				times = cursor.getInt(0);
			}
			cursor.close();

		}
		return times;
	}
}
