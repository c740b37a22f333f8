// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the Weibo app (com.sina.weibo, installed as PackageManager says) takes the share and answers the caller's onNewIntent.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class WeiboShareAPIImpl implements IWeiboShareAPI {
	private static final String WEIBO_PACKAGE = "com.sina.weibo";
	// the API level that the Weibo app answers with; the SDK needs at least MIN_SUPPORTED_API
	private static final int WEIBO_APP_API = 10351;
	private static final int MIN_SUPPORTED_API = 10350;
	private static final String EXTRA_ERRCODE = "_weibo_resp_errcode";
	private static final String EXTRA_TRANSACTION = "_weibo_transaction";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	WeiboShareAPIImpl(Context context) {
		this.context = context;
	}

	private boolean isWeiboAppInstalled() {
		try {
			return context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean registerApp() {
		return isWeiboAppInstalled();
	}

	@Override
	public int getWeiboAppSupportAPI() {
		// This stub gives a fixed level whenever the package is installed, unlike the Weibo SDK,
		// which reads the level from the installed Weibo app.
		return isWeiboAppInstalled() ? WEIBO_APP_API : -1;
	}

	@Override
	public boolean isWeiboAppSupportAPI() {
		return getWeiboAppSupportAPI() >= MIN_SUPPORTED_API;
	}

	@Override
	public boolean sendRequest(BaseRequest request) {
		if (!isWeiboAppInstalled() || !(context instanceof Activity)) {
			return false;
		}
		final Activity caller = (Activity) context;
		final Intent answer = new Intent();
		// Every request is answered as a success without any Weibo screen opening, unlike the SDK,
		// whose answer depends on what the user does in the Weibo app.
		answer.putExtra(EXTRA_ERRCODE, 0);
		answer.putExtra(EXTRA_TRANSACTION, request.transaction);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (caller.isDestroyed()) {
					return;
				}
				try {
					Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
					onNewIntent.setAccessible(true);
					onNewIntent.invoke(caller, answer);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
							: new IllegalStateException(e.getCause());
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("cannot answer " + caller, e);
				}
			}
		});
		return true;
	}

	@Override
	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
		if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERRCODE)) {
			return false;
		}
		BaseResponse response = new BaseResponse();
		response.errCode = intent.getIntExtra(EXTRA_ERRCODE, 2);
		handler.onResponse(response);
		return true;
	}
}
