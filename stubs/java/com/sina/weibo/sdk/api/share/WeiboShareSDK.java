// Stand-in for the Weibo SDK (com.sina.weibo.sdk): makes the share API.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

public final class WeiboShareSDK {
	private WeiboShareSDK() {
	}

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		// the stand-in Weibo app takes every app key
		return new WeiboShareAPIImpl(context);
	}
}
