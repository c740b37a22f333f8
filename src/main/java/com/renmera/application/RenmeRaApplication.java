/*
 * Process-wide setup in onCreate: storage paths and the image cache are initialised first. Then
 * SharedPreferencesProvider is configured with the name and authority below, and one ApiClient is
 * built from string resources. getApi returns that client.
 */
package com.renmera.application;

import android.app.Application;

import com.dortefen.android.lib.util.commons.SharedPreferencesProvider;
import com.dortefen.appcommons.image2.ImageCache;
import com.renmera.activity.R;
import com.renmera.api.ApiClient;
import com.renmera.constant.StoragePaths;

/**
 * 应用入口：初始化存储路径、SharedPreferencesProvider 与 ApiClient
 */
public class RenmeRaApplication extends Application {

	public static final String PREFS_AUTHORITY = "com.renmera.activity.sharedpreferences";
	public static final String PREFS_NAME = "renmera_prefs";

	/**
	 * Null until onCreate has run.
	 */
	private ApiClient api;

	@Override
	public void onCreate() {
		super.onCreate();
		StoragePaths.init(this);
		ImageCache.init(this);
		SharedPreferencesProvider.configure(PREFS_NAME, PREFS_AUTHORITY);
		api = new ApiClient(getString(R.string.app_name), getString(R.string.http_api_domain), true, this);
	}

	public ApiClient getApi() {
		return api;
	}
}
