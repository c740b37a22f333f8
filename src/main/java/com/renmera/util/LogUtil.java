/*
 * Appends timestamped text entries to one log file per day in a fixed folder on external storage.
 * Paths and formats are static fields, read on every writeLog call.
 */
package com.renmera.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtil {
	public static String storageDir = Environment.getExternalStorageDirectory().toString() + File.separator;
	public static String appDir = storageDir + "wubadriveusers";
	public static String logFileName = "Log.txt";
	public static DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	public static DateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");

	public LogUtil() {
		super();
	}

	public static void writeLog(String log) {

		try {
			String dir = appDir + File.separator + "Log" + File.separator;
			
			File path = new File(dir);
			
			if (!path.exists()) {
				path.mkdirs();
			}
			// The file name is the current date as yyyyMMdd followed by logFileName, so a new file
			// begins each day.
			File file = new File(dir + File.separator + dateFormat.format(new Date()) + logFileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fw = new FileWriter(file, true);
			BufferedWriter buffWriter = new BufferedWriter(fw);

			try {
				buffWriter.newLine();
				buffWriter.write("" + timeFormat.format(new Date()) + "  :  " + log);
				fw.flush();
			} finally {
				// Closing the BufferedWriter flushes its buffered text into the file.
				buffWriter.close();
				fw.close();
			}

		} catch (IOException e) {

			e.printStackTrace();
		}

	}

}
