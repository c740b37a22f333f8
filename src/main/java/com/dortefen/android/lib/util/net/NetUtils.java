/*
 * Reports the active network's type name, replacing a mobile type name with its APN extra info. It
 * returns an empty string when no network is available or the lookup throws.
 */
package com.dortefen.android.lib.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortefen.android.lib.util.commons.Logger;

// 提供网络判断等功能
public final class NetUtils {
	// 获取网络类型
	public static final String getNetworkType(Context ctx) {
		String netType = null;
		try {
			ConnectivityManager connMan = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connMan.getActiveNetworkInfo();
			if ((info != null) && (info.isAvailable())) {
				netType = info.getTypeName();
				// For mobile networks the APN name is returned instead; if the extra info is null,
				// the result is the type name followed by "#[]", such as MOBILE#[].
				if ("MOBILE".equalsIgnoreCase(netType)) {
					String apn = info.getExtraInfo();
					netType = (apn != null) ? apn : (netType + "#[]");
				}
			}
		} catch (Exception e) {
			netType = null;
			Logger.error("NetUtils","getNetType", e);
		}
		Logger.debug("NetUtils","networkType:" + netType);

		return (netType != null) ? netType : "";
	}

}
