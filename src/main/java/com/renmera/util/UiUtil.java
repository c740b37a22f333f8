/*
 * Static helpers for screens, bitmaps, durations, signed request parameters, logging and toasts.
 * The only state is the shared toast field, which ShortToastRunnable replaces on the UI thread.
 */
package com.renmera.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class UiUtil {

	public static int getScreenWidth(Activity activity) {
		int width = 0;
		try{
			// Returns 0 when the activity or its window manager cannot supply a display.
			width = activity.getWindowManager().getDefaultDisplay().getWidth();
		}catch(Exception e){}
		return width;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dpToPx(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 从文件地址加载为Bitmap类型的对象，文件不存在时返回null
	 */
	public static Bitmap loadBitmap(String albumUri) {
		Bitmap bitmap = null;
		try (InputStream is = new FileInputStream(albumUri)) {
			bitmap = BitmapFactory.decodeStream(is);

		} catch (IOException e) {
		}
		return bitmap;
	}

	public static String formatDuration(long duration) {
		String ts = "";
		try{
			// Turns seconds into hh:mm:ss; 3725 gives h 1, m 2, s 5, so 01:02:05. Hours are not
			// capped, so 360000 gives 100:00:00.
			int h = (int) (1l * duration / 3600);
			int m = (int) ((duration - h * 3600) / 60);
			int s = (int) (duration - h * 3600 - m * 60);
			ts = String.format("%02d", h) + ":" + String.format("%02d", m) + ":" + String.format("%02d", s);
		}catch(Exception e){}
		return ts;
	}

	/**
	 * Joins name=value pairs with & in ParamComparator order, appends privateKey and hashes the
	 * whole string with HashUtil.hash.
	 */
	public static String signParams(BasicNameValuePair[] params, String privateKey) {
	        Map<String, String> data = new HashMap<String, String>();
	        for (BasicNameValuePair param : params) {
	        	// A repeated name keeps only its last value here but appears once per occurrence
	        	// in keys, so it is printed that many times with that value.
	        	data.put(param.getName(), param.getValue());
	        }
	        List<String> keys = new ArrayList<String>();
	        if (params == null || params.length == 0) {
	            return null;
	        }
	        for (BasicNameValuePair param : params) {
	            String paddedKey = param.getName();

	            int t = 5 - paddedKey.length();
	            for (int i = 0; i < t; i++) {
	                paddedKey += "`";
	            }
	            keys.add(paddedKey);
	        }
	        Collections.sort(keys, new ParamComparator());
	        StringBuffer url = new StringBuffer();
	        for (String key : keys) {
	           key = key.replaceAll("`","");

	            if((url.toString()).equals("")){
	                url.append(key + "=" + data.get(key));
	            }else{
	                url.append("&" + key + "=" + data.get(key));
	            }

	        }
	        return HashUtil.hash(url + privateKey);
	    }
	
	 public static void overrideTransition(Activity context, int appear, int disappear) {
		  context.overridePendingTransition(appear, disappear);
		
	 }
	 
	 /**
	  * Shared with ShortToastRunnable so a new message can cancel the previous toast.
	  */
	 static Toast toast;
     public static void showToast(Activity activity, String value) {

		Toast.makeText(activity, value, 500).show();
    }
	
	public static final void logAndToast(Activity activity, String msg, String level) {
        if ("w".equals(level)) {
            Log.w("sdkDemo", msg);
        } else if("e".equals(level)) {
            Log.e("sdkDemo", msg);
        } else {
            Log.d("sdkDemo", msg);
        }
        // Posting to the UI thread lets this be called from any thread.
        activity.runOnUiThread(new ShortToastRunnable(activity, msg));
    }

    public static final void showLongToast(Activity activity, String msg) {
        activity.runOnUiThread(new LongToastRunnable(activity,msg));
    }

    public static final void showDebugToast(Activity activity, String value) {
        // A null level logs at debug before the toast.
        logAndToast(activity, value, null);
    }



}
