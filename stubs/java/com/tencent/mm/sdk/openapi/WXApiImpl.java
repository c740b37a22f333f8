// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the WeChat app (com.tencent.mm, installed as PackageManager says) takes the request; it answers only a WXEntryActivity, which this app lacks.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.pm.PackageManager;

class WXApiImpl implements IWXAPI {
	private static final String WECHAT_PACKAGE = "com.tencent.mm";

	private final Context context;

	WXApiImpl(Context context) {
		this.context = context;
	}

	private boolean isWXAppInstalled() {
		try {
			return context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean registerApp(String appId) {
		return isWXAppInstalled();
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return isWXAppInstalled();
	}

	@Override
	public boolean sendReq(SendMessageToWX.Req req) {
		return isWXAppInstalled();
	}
}
