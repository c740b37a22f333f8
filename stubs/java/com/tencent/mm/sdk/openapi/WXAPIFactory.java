// Stand-in for the WeChat SDK (com.tencent.mm.sdk): makes the WeChat API.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public final class WXAPIFactory {
	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApiImpl(context);
	}
}
