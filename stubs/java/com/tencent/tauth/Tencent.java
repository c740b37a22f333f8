// Stand-in for the QQ SDK (com.tencent.tauth): the QQ app (com.tencent.mobileqq, installed as PackageManager says) takes the share and answers the caller's onActivityResult.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class Tencent {
	private static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private static final int REQUEST_QQ_SHARE = 10103;
	private static final String KEY_RESPONSE = "key_response";

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<Integer, IUiListener> pending = new HashMap<Integer, IUiListener>();

	private Tencent(Context context) {
		this.context = context;
	}

	/**
	 * appId is ignored in this stub, unlike the QQ SDK, which binds the instance to that app id.
	 */
	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(context);
	}

	public void shareToQQ(final Activity activity, Bundle params, final IUiListener listener) {
		boolean installed;
		try {
			installed = context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		if (!installed) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(new UiError(-6, "没有安装手机QQ"));
				}
			});
			return;
		}
		pending.put(REQUEST_QQ_SHARE, listener);
		final Intent answer = new Intent();
		// The share params are never read, and every share is answered as a success without QQ
		// opening, unlike the QQ SDK, whose answer depends on what the user does in QQ.
		answer.putExtra(KEY_RESPONSE, "{\"ret\":0}");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (activity.isDestroyed()) {
					return;
				}
				try {
					Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class,
							int.class, Intent.class);
					onActivityResult.setAccessible(true);
					onActivityResult.invoke(activity, REQUEST_QQ_SHARE, Activity.RESULT_OK, answer);
				} catch (InvocationTargetException e) {
					throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
							: new IllegalStateException(e.getCause());
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("cannot answer " + activity, e);
				}
			}
		});
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		IUiListener listener = pending.remove(requestCode);
		if (listener == null) {
			return false;
		}
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onCancel();
			return true;
		}
		try {
			listener.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
		} catch (JSONException e) {
			listener.onError(new UiError(-4, e.getMessage()));
		}
		return true;
	}
}
