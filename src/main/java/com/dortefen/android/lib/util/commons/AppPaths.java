/*
 * Holds shared relative directory names and paths under one common root, plus a platform label and
 * a month-day hour-minute date format.
 */
package com.dortefen.android.lib.util.commons;

import java.text.SimpleDateFormat;

public final class AppPaths {
	// 根目录的名称
	public static String rootDir = "apputils";

	// 音乐
	public static String mp3Dir = "appmp3";
	/**
	 * Built once when the class is initialized, so reassigning rootDir or mp3Dir later does not
	 * change this path; the same holds for logPath and cameraDir.
	 */
	public static String mp3Path = rootDir + "/" + mp3Dir;

	// 日志文件名称
	public static String logDirName = "logfile";
	public static String logPath = rootDir + "/" + logDirName;

	// 平台名称
	public static String platform = "ANDROID";

	public static SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");

	// 图片
	public static final String cameraDir = rootDir + "/appcamera";

}
