/*
 * Process-wide mutable static holders for the version and channel strings, which stay empty until
 * assigned, and one shared Settings instance.
 */
package com.dortefen.android.lib.util.commons;

/**
 * APP全局参数
 */
public class GlobalConfig {
	private static final String TAG = GlobalConfig.class.getSimpleName();
	
	public static String appVersion = "";
	public static String appChannel = "";
	public static Settings settings = new Settings();
}
