/*
 * Fills the static root and user directory paths in init, using external storage when it reports
 * mounted and the app's files directory otherwise; both stay empty strings until init runs.
 */
package com.renmera.constant;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {

    public static String rootPath = "";
    public static String userDir  ="";
    
    public static final void init(Context context) {
        String storageState = Environment.MEDIA_REMOVED;
		try {
			// A failing state query leaves MEDIA_REMOVED, which selects the internal directory.
			storageState = Environment.getExternalStorageState();
		} catch (Exception e) {
		}
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
        	 rootPath = Environment.getExternalStorageDirectory().toString() + File.separator;
        } else {
        	 rootPath = context.getFilesDir().toString();
        }
        userDir=rootPath+File.separator+"wubadriveruser"+File.separator;
    }
    
}
