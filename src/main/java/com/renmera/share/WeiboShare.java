/*
 * Shares a ShareInfo to Weibo through the Weibo share SDK as one ShareTarget. The constructor
 * registers the app and passes the activity's launching intent to the SDK, using the activity as
 * the response handler when it implements IWeiboHandler.Response; onNewIntent does the same for
 * later intents. share() saves the activity id and a share-to flag in preferences, then sends
 * either a text-plus-image multi message or a plain text message, depending on the API level the
 * Weibo app reports. setShareInfo must be called before share(), and setBitmap before it if an
 * image is wanted. When sending fails, the host activity is finished only if
 * shareInfo.getEnabled() is true.
 */
package com.renmera.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.renmera.activity.MainActivity;
import com.renmera.data.model.ShareInfo;
import com.renmera.util.PrefsUtil;
import com.renmera.util.UiUtil;

public class WeiboShare extends ShareTarget {

	private IWeiboShareAPI weiboApi = null;
	/**
	 * Weibo apps that report a supported API level at or above this value get the multi-message
	 * path, and lower levels get text only.
	 */
	private static int minApiVersion = 10351; 
	private Bitmap thumbnail;
	private Activity activity;
	private boolean hasResponseHandler;
	private IWeiboHandler.Response responseHandler;
	private ShareInfo shareInfo;

	public WeiboShare(Activity activity) {
		this.activity = activity;
		
		if (activity instanceof IWeiboHandler.Response) {
			responseHandler = (IWeiboHandler.Response) activity;
			hasResponseHandler = true;
		}
		weiboApi = WeiboShareSDK.createWeiboAPI(this.activity, "YOUR_WEIBO_APP_KEY");
		weiboApi.registerApp();

		if (hasResponseHandler) {
			weiboApi.handleWeiboResponse(this.activity.getIntent(),
					responseHandler);
		} else {
			weiboApi.handleWeiboResponse(this.activity.getIntent(), null);
		}
	}

	private void sendMultiMessage() {
		WeiboMultiMessage weiboMsg = new WeiboMultiMessage();
		weiboMsg.textObject = buildTextObject();
		// The image is optional, so without a bitmap the multi message carries only the
		// description text.
		if (thumbnail != null) {
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(thumbnail);
			weiboMsg.imageObject = imageObject;
		}
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the request's transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMsg;
		boolean sent = weiboApi.sendRequest(request);
		// If the SDK does not send the request, the activity is closed only when sharing is
		// enabled.
		if (!sent && shareInfo.getEnabled()) {
			activity.finish();
		}
	}

	private void sendTextMessage() {
		WeiboMessage weiboMessage = new WeiboMessage();
		TextObject textObject = new TextObject();
		// The text-only path sends the placeholder text, not the Weibo description that the multi
		// message uses.
		textObject.text = shareInfo.getPlaceholder();
		weiboMessage.mediaObject = textObject;

		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		weiboApi.sendRequest(request);
		// The bitmap is recycled and dropped even though this path does not send it, so a later
		// share needs a new setBitmap.
		if (thumbnail != null) {
			thumbnail.recycle();
			thumbnail = null;
		}
	}

	private TextObject buildTextObject() {
		TextObject textObject = new TextObject();
		textObject.text = shareInfo.getWeiboDesc();
		return textObject;
	}

	@Override
	public void share() {
		try {
			weiboApi.registerApp();
			if (weiboApi.isWeiboAppSupportAPI()) {
				int supportApi = weiboApi.getWeiboAppSupportAPI();
				// These values are written before the request is sent, so they are stored whatever
				// the response turns out to be.
				PrefsUtil.putString(activity, "sharesinauid", shareInfo.getActivityId());
				String shareTo = "1";
				PrefsUtil.putString(activity, "sharesinashareto", shareTo);
				if (supportApi >= minApiVersion) {
					sendMultiMessage();
				} else {
					sendTextMessage();
				}
			} else {
				// This toast is shown when the installed Weibo app does not support the share API.
				Toast.makeText(activity, "当前微博版本过低！", Toast.LENGTH_SHORT)
						.show();
				if (shareInfo.getEnabled()) {
					activity.finish();
				}
			}
		} catch (Exception e) {
			if (shareInfo.getEnabled()) {
				activity.finish();
			}
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		if (weiboApi != null) {
			if (hasResponseHandler) {
				weiboApi.handleWeiboResponse(intent, responseHandler);
			} else {
				weiboApi.handleWeiboResponse(intent, null);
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
	
	@Override
	public void onResponse(Object object, ShareInfo shareInfo) {
		// The object must be a BaseResponse or the cast throws, and this method reads the
		// shareInfo argument rather than the field.
		BaseResponse baseResp = (BaseResponse) object;
		// 0: success, 1: cancelled, 2: failed
		switch (baseResp.errCode) {
		// Success and cancel only flag ShareMainActivity to finish on resume, while failure
		// finishes the activity at once.
		case 0:
			if (shareInfo.getEnabled()) {
				ShareMainActivity.finishOnResume = true;
			}
			// On success, the activity id and the share-to value "1" go to MainActivity's handler
			// under the keys uid and shareto, so MainActivity.instance must be set.
			Message m = new Message();
			Bundle b = new Bundle();
			UiUtil.showDebugToast(activity, shareInfo.getActivityId());
			b.putString("uid", shareInfo.getActivityId());
			String shareTo = "1";
			b.putString("shareto", shareTo);
			m.setData(b);
			MainActivity.instance.handler.sendMessage(m);
			break;
		case 1:
			if (shareInfo.getEnabled()) {
				ShareMainActivity.finishOnResume = true;
			}
			break;
		case 2:
			if (shareInfo.getEnabled()) {
				activity.finish();
			}
			break;
		}
	}
}
