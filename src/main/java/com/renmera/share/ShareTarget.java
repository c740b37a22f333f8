/*
 * Base class for per-app share targets and the catalogue of supported apps. getShareApps builds a
 * fixed list of four ShareApp entries, each tying a key to a title, a package name and two icons;
 * ShareDialog indexes them by key. create maps a key to its concrete target and returns null for
 * unknown keys. The hook methods do nothing by default, so subclasses override only the callbacks
 * their SDK needs; share() is the one required method.
 */
package com.renmera.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.renmera.activity.R;
import com.renmera.data.model.ShareInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class ShareTarget {
	
	public static class ShareApp
	{
		public String title;
		public String subtitle;
		public String key;
		public String packageName;
		public String id;
		/**
		 * Not set here; ShareDialog fills it from the package manager before showing the grid.
		 */
		public boolean installed;
		public int installIconRes;
		public int uninstallIconRes;
		
		public ShareApp(String title,String subtitle,String key,String id,String packageName,int installRes,int unInstallRes)
		{
			this.title = title;
			this.subtitle = subtitle;
			this.key = key;
			this.id = id;
			this.packageName = packageName;
			this.installIconRes = installRes;
			this.uninstallIconRes = unInstallRes;
		}
	}

	/**
	 * Keys are matched exactly and case-sensitively. "FRIENDS" and "WEIXIN" both build a
	 * WeChatShare, the former with the extra true flag.
	 */
	public static ShareTarget create(String key,Activity activity,ShareInfo shareInfo)
	{
		ShareTarget target = null;
		if("QQ".equals(key))
			target = new QqShareTarget(activity, shareInfo);
		
		if("SINA".equals(key))
		{
			target = new WeiboShare(activity);
			target.setShareInfo(shareInfo);
		}
		
		if("FRIENDS".equals(key))
			target = new WeChatShare(activity, shareInfo,true);
		
		if("WEIXIN".equals(key))
			target = new WeChatShare(activity, shareInfo);
		
		return target;
	}
	
	public static List<ShareApp> getShareApps()
	{
		List<ShareApp> shareApps = new ArrayList<ShareApp>();
		shareApps.add(new ShareApp("新浪微博","新浪微博客户端","SINA","sinaweibo","com.sina.weibo",R.drawable.install_sina,R.drawable.uninstall_sina));
		// FRIENDS and WEIXIN name the same package, so installing that one app marks both as
		// installed.
		shareApps.add(new ShareApp("朋友圈","微信","FRIENDS","ring","com.tencent.mm",
				R.drawable.install_pengyouquan,R.drawable.uninstall_pengyouquan));

		shareApps.add(new ShareApp("微信好友","微信","WEIXIN","weixin","com.tencent.mm",
				R.drawable.install_weixin,R.drawable.uninstall_weixin));
		shareApps.add(new ShareApp("QQ好友","手机QQ","QQ","qq","com.tencent.mobileqq",
				R.drawable.install_qq,R.drawable.uninstall_qq));

		return shareApps;
	}
	
	/**
	 * Appends appid to the extra info tag and starts with "publish" when the tag is empty.
	 * Example: an empty tag with "qq" gives "publish,qq", and adding "weixin" then gives
	 * "publish,qq,weixin".
	 */
	public void appendShareTag(Context context,String appid,ShareInfo shareInfo)
	{
		String tag = shareInfo.getExtraInfo();
		if(!TextUtils.isEmpty(tag))
            tag = tag+ ","+ appid;
		else
            tag = "publish" + ","+ appid;
		shareInfo.setExtraInfo(tag);
	}
	
	public void setBitmap(Bitmap bitmap)
	{
		
	}
	
	public void setShareInfo(ShareInfo shareInfo)
	{
		
	}
	
	public void onActivityResult(int requestCode,int resultCode,Intent data){}
	
	public void onResponse(Object data,ShareInfo shareInfo){};
	
	public void onNewIntent(Intent intent){};	
	
	public abstract void share();
}
