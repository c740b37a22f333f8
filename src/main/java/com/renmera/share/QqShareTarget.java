/*
 * Shares a ShareInfo to the QQ app through a Tencent SDK instance built on the activity's
 * application context. share() first checks that the QQ package is installed and new enough. If it
 * is not, share() shows a toast and finishes the activity for enabled share info. Otherwise it
 * fills a Bundle from the QQ fields of ShareInfo and hands it to shareToQQ with a QqUiListener.
 * The hosting activity must forward onActivityResult here so the SDK can deliver the result.
 */
package com.renmera.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.tauth.Tencent;
import com.dortefen.android.lib.util.commons.Logger;
import com.renmera.data.model.ShareInfo;
import com.renmera.util.UiUtil;

public class QqShareTarget extends ShareTarget {
	
    Activity activity;
    ShareInfo shareInfo;
	private Tencent tencent;
	
	public QqShareTarget(Activity activity,ShareInfo shareInfo)
	{
		this.activity = activity;
		this.shareInfo = shareInfo;
		this.tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.activity.getApplicationContext());
	}
	
	/**
	 * A missing package or any lookup failure is logged and gives false, so an absent QQ app is
	 * treated the same as an outdated one.
	 */
	private boolean isQqVersionSupported(Context context, String pkgName) {
		PackageInfo pi = null;
		try {
			PackageManager pm = activity.getPackageManager();
			pi = pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
		} catch (Exception e) {
			Logger.info("ShareDialog", "QQpackageinfo NameNotFoundException: " + e.getMessage());
		}
		return pi != null && pi.versionCode >= 30;
	}

	@Override
	public void share() {
		// 设置分享消息内容，现限定这几种形式。
		try {
			if (!isQqVersionSupported(activity, "com.tencent.mobileqq")) {
				Toast.makeText(activity, "当前QQ版本过低！", Toast.LENGTH_LONG).show();
				// ShareMainActivity enables every ShareInfo it parses, so in that flow a failed
				// check closes the share screen.
				if (shareInfo.getEnabled()){
                    activity.finish();
                }
			} else {
				final Bundle parms = new Bundle();
				parms.putString("title", shareInfo.getQqTitle());
				parms.putString("targetUrl", shareInfo.getQqUrl());
				parms.putString("summary", shareInfo.getQqDesc());
				// When no thumbnail is set, imageUrl is left out of the bundle rather than sent
				// empty.
				if (!TextUtils.isEmpty(shareInfo.getQqThumbnail()))
					parms.putString("imageUrl", shareInfo.getQqThumbnail());
				parms.putInt("req_type", 1);
				parms.putInt("cflag", 0);
				
                // 调起分享
				parms.putString("appName", "sampleapp.apk");
				tencent.shareToQQ(activity, parms, new QqUiListener(this));
				
				// The flag makes ShareMainActivity finish on its next onResume, which comes when
				// the user returns from QQ. The catch below sets the same flag, so the activity
				// also closes when launching QQ fails.
				if(shareInfo.getEnabled())
					ShareMainActivity.finishOnResume = true;
			}
		} catch (Exception e) {
			// 调起失败
			if(shareInfo.getEnabled())
                ShareMainActivity.finishOnResume = true;
			UiUtil.logAndToast(activity, "分享失败: " + e.getMessage(), "e");
        }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Without this forwarding the SDK cannot pass the QQ result back to QqUiListener.
		tencent.onActivityResult(requestCode, resultCode, data);
	}

    private Bitmap shareBitmap;
	@Override
	public void setBitmap(Bitmap bitmap){
		this.shareBitmap = bitmap;
	}

    @Override
    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }
}
