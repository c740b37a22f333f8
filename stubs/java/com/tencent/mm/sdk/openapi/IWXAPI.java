// Stand-in for the WeChat SDK (com.tencent.mm.sdk): the API towards the WeChat app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean isWXAppSupportAPI();

	boolean sendReq(SendMessageToWX.Req req);
}
