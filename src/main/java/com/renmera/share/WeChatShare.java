/*
 * Sends a ShareInfo to WeChat as a webpage message, either to a chat or to the timeline depending
 * on isTimeline. The constructor registers the API handle at once, so share() can be called
 * straight after construction. An optional thumbnail from setBitmap is encoded into the message
 * and then recycled, so it must be set again before each share. After sending, the activity id and
 * a target code are saved to preferences and a share tag is added through the base class; the
 * activity finishes when the share info is enabled.
 */
package com.renmera.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.renmera.data.model.ShareInfo;
import com.renmera.util.PrefsUtil;

public class WeChatShare extends ShareTarget {

	private Activity activity;
	/**
	 * Stays false with the two-argument constructor, which selects the chat title, description and
	 * URL.
	 */
	private boolean isTimeline;
	private IWXAPI wxApi;
	private Bitmap thumbnail;
	private ShareInfo shareInfo;

	public WeChatShare(Activity activity, ShareInfo shareInfo) {
		this.activity = activity;
		this.shareInfo = shareInfo;
		registerWxApi();
	}

	public WeChatShare(Activity activity, ShareInfo shareInfo,
			boolean isTimeline) {
		this(activity, shareInfo);
		this.isTimeline = isTimeline;
	}

	/**
	 * Appends the current time in milliseconds to the type, e.g. "webpage" at 1000 gives
	 * "webpage1000"; a null type yields just the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Register WxApi
	 */
	private void registerWxApi() {
		wxApi = WXAPIFactory.createWXAPI(activity,
				"YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	public void share() {
		// When the client is unsupported, nothing is sent and no preferences are written.
		if (!wxApi.isWXAppSupportAPI()) {
			Toast.makeText(activity, "当前微信版本过低！", Toast.LENGTH_LONG).show();
			if (shareInfo.getEnabled()) {
				activity.finish();
			}
		} else {
			WXWebpageObject webpageObject = new WXWebpageObject();
			if (isTimeline) {
				webpageObject.webpageUrl = shareInfo.getFriendsUrl();
			} else {
				webpageObject.webpageUrl = shareInfo.getWeixinUrl();
			}
			WXMediaMessage message = new WXMediaMessage(webpageObject);
			if (isTimeline) {
				message.description = shareInfo.getFriendsDesc();
				message.title = shareInfo.getFriendsTitle();
			} else {
				message.description = shareInfo.getWeixinDesc();
				message.title = shareInfo.getWeixinTitle();
			}
			if (thumbnail != null) {
				message.thumbData = Util.bmpToByteArray(thumbnail, true);
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = message;
			// Only the timeline case sets a scene; chat requests keep the request's default scene.
			if (isTimeline) {
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
			}
			wxApi.sendReq(req);
			// Failures here are ignored, so thumbnail cleanup and finishing still run.
			try {
				String weixinuid = shareInfo.getActivityId();
				PrefsUtil.putString(activity, "weixinuid", weixinuid);
				String shareTo = "";
				if (isTimeline) {
					// Code "4" marks a timeline share and "3" a chat share.
					shareTo = "4";
					PrefsUtil.putString(activity, "weixinshareto", shareTo);
					super.appendShareTag(activity, "ring", shareInfo);
				} else {
					shareTo = "3";
					PrefsUtil.putString(activity, "weixinshareto", shareTo);
					super.appendShareTag(activity, "weixin", shareInfo);
				}
			} catch (Exception e) {
			}
			if (thumbnail != null) {
				// Safe to recycle here because its bytes were already copied into thumbData.
				thumbnail.recycle();
				thumbnail = null;
			}
			if (shareInfo.getEnabled()) {
				activity.finish();
			}
		}
	}

	@Override
	public void setBitmap(Bitmap bitmap) {
		thumbnail = bitmap;
	}

	@Override
	public void setShareInfo(ShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}

}
