/*
 * Converts dp to pixels. Adding 0.5 before truncating rounds the result; for example, 3 dp at
 * density 1.5 gives 4.5 + 0.5 = 5 px.
 */
package com.fendara.sdk.util;

import android.content.Context;

public class DensityUtils {

	/**
	 * dp to pixels for this screen, rounded.
	 */
	public static int dp2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
