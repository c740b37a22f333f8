package com.renmera.constant;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {

    public static String p = "";
    public static String userDir  ="";
    
    public static final void init(Context context) {
        String sMedia = "removed";
		try {
			sMedia = Environment.getExternalStorageState();
		} catch (Exception e) {
		}
        if (Environment.MEDIA_MOUNTED.equals(sMedia)) {
        	 p = Environment.getExternalStorageDirectory().toString() + File.separator;
        } else {
        	 p = context.getFilesDir().toString();
        }
        userDir=p+File.separator+"wubadriveruser"+File.separator;
    }
    
}
