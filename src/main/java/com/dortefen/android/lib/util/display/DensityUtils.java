/*
 * Converts dp values to pixels using the current display density.
 */
package com.dortefen.android.lib.util.display;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dortefen.android.lib.util.commons.TagUtils;

public final class DensityUtils {
	private static final String TAG = TagUtils.buildTag(DensityUtils.class);
	
	// 将dp值按屏幕密度换算为像素值
	public static int dpToPx(Context context,int dp){
        // Integer math truncates: 10 dp at densityDpi 240 gives 2400/160 = 15 px.
        return (dp*context.getResources().getDisplayMetrics().densityDpi)/DisplayMetrics.DENSITY_DEFAULT;
    }
	

}
