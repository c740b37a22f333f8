/*
 * Drives the share flow for ShareMainActivity in two modes. showWith builds a sliding
 * TransitionDialog once, fills its grid with the apps named in the share info and waits for a tap.
 * shareDirectly skips the grid and goes straight to the app named by getShareTo. Either path
 * creates a ShareTarget for the chosen key and may download that key's thumbnail on a
 * LoadImageTask. It then calls completeShare, which hands over the bitmap and calls share().
 * Activity results, new intents and Weibo responses are routed to the current shareTarget, and
 * release() frees the bitmap and the loading dialog.
 */
package com.renmera.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.dortefen.android.lib.util.commons.Logger;
import com.renmera.activity.LogInActivity;
import com.renmera.activity.R;
import com.renmera.cache.FileCache;
import com.renmera.dao.UserDao;
import com.renmera.data.model.ShareInfo;
import com.renmera.dialog.RequestDialog;
import com.renmera.dialog.TransitionDialog;
import com.renmera.model.StringPair;
import com.renmera.share.ShareTarget.ShareApp;
import com.renmera.util.UiUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDialog implements TransitionDialog.TransitionCallback {
	
	/**
	 * Compared with getShareTo() in waitMinDisplay; only this target gets the minimum display
	 * delay.
	 */
	public static String sinaType = "SINA";
	
	Context context;
	private List<ShareApp> allApps;
	/**
	 * Maps each app key to its index in allApps so findApp avoids a scan; built once in the
	 * constructor.
	 */
	private Map<String,Integer> appIndexByKey;
	
	private View anchorView;
	private Bitmap shareBitmap;
	private ShareInfo shareInfo;
	private ShareTarget shareTarget;
	/**
	 * Set only by shareDirectly. On the grid path it stays 0, so the elapsed time is the whole
	 * clock value and no delay is added.
	 */
	private long openedAt = 0;
	
	/**
	 * Example: if 120 ms have passed since openedAt, waitMinDisplay sleeps 300 − 120 = 180 ms.
	 */
	public static long minDisplayMillis = 300;
	
	public RequestDialog loadingDialog;
	TransitionDialog dialog;
	
	private LinearLayout progressLayout;
	private boolean skipNextClose;
	/**
	 * True only in direct mode. It makes LoadImageTask show the loading message, and it keeps
	 * completeShare from dismissing a grid dialog.
	 */
	private boolean fromShare;
	
	private LoadImageTask loadTask;
	
	/**
	 * Rebuilt on each showShareItems call, in the order the keys appear in the share info.
	 */
	ArrayList<ShareApp> shownApps;
	
	public ShareDialog(Context context)
	{		
		this.context = context;
		allApps = ShareTarget.getShareApps();

		// 根据key分享的索引
		appIndexByKey = new HashMap<String,Integer>();
		for(int index = 0;index < allApps.size();index++)
			appIndexByKey.put(allApps.get(index).key, index);
	}
	
	/**
	 * The lookup is exact, so case and surrounding spaces must match a key from getShareApps.
	 */
	private ShareApp findApp(String key)
	{
		Integer index = appIndexByKey.get(key);
		if(index != null)
			return allApps.get(index);
		return null;
	}
	
	/**
	 * Handles a grid tap. An installed app goes ahead only if a user exists or the share info does
	 * not require login; otherwise the login screen opens and the dialog stays. The key selects
	 * which thumbnail to fetch: with none, sharing completes at once, else LoadImageTask downloads
	 * it and calls completeShare when done. An uninstalled app shows a toast and finishes the
	 * activity.
	 */
	void onAppSelected(ShareApp app,View v)
	{
		try {
			if (app.installed) {
                Boolean needLogin = shareInfo.getCheckLogin();
                if (UserDao.hasUsers(context.getContentResolver()) || !needLogin) {
                    // Kept so completeShare can dismiss the dialog through this view's message
                    // queue.
                    anchorView = v;
                    shareTarget = ShareTarget.create(app.key, (Activity) context, shareInfo);
                    String imgUrl = "";
                    if (app.key.equals("QQ"))
                        imgUrl = shareInfo.getQqThumbnail();
                    else if (app.key.equals("SINA"))
                        imgUrl = shareInfo.getWeiboThumbnail();
                    else if (app.key.equals("WEIXIN"))
                        imgUrl = shareInfo.getWeixinThumbnail();
                    else if (app.key.equals("FRIENDS"))
                        imgUrl = shareInfo.getFriendsThumbnail();

                    if (TextUtils.isEmpty(imgUrl))
                        completeShare();
                    else {
                        // Reused across taps; onBitmapLoaded resets it once the image is ready.
                        if (loadingDialog == null)
                            loadingDialog = new RequestDialog(context);

                        loadTask = new LoadImageTask(imgUrl);
                        loadTask.execute();
                    }

                } else {
                    Intent intent = new Intent(context, LogInActivity.class);
                    intent.putExtra("webkey", new StringPair("登录", "输入手机号码登录"));
                    context.startActivity(intent);
                }
            } else {
                // 显示未安装应用的信息
                showNotInstalledToast(app.subtitle);
                finishActivity();
            }
		}
		catch(Exception e){
			// Any exception in this flow, including a null login flag being unboxed, only shows
			// this toast and leaves the activity open.
			Toast.makeText(context, "分享失败，分享的信息有误", Toast.LENGTH_SHORT).show();
		}
	}
	
	// 判断对应第三方app是否在本地安转
	private boolean isAppInstalled(Context parent, String packageName)
	{
	    // Returns false for an empty package name or one the PackageManager cannot find.
	    ApplicationInfo appInfo = null;
	    if (!TextUtils.isEmpty(packageName))
	    {
	        try {
	            appInfo = parent.getPackageManager().getApplicationInfo(packageName, 0);
	        } catch (PackageManager.NameNotFoundException e) {
	        }
	        return appInfo != null;
	    }
	    return false;
	}
	
	// 显示可分享的app列表
	private void showShareItems(String key)
	{
		GridView gridView = (GridView)dialog.findViewById(R.id.share_gridview);
		
	 	// 根据配置信息分享不同的app
		shownApps = new ArrayList<ShareApp>();
		// Example: "QQ,,XX" splits into "QQ", "" and "XX". Only QQ matches, so only QQ is shown; a
		// repeated key is listed twice.
		String[] array = key.split(",");

		for(String pkey:array){
			ShareApp app = this.findApp(pkey.trim());
			if(app == null) 
				continue;
			else{
				// Installed state is re-read each time the grid is shown, so an app installed in
				// the meantime appears as installed.
				app.installed = this.isAppInstalled(context, app.packageName);
				shownApps.add(app);
			}
		}
		
		// With no known key there is nothing to offer, so the activity finishes instead of showing
		// an empty grid.
		if(shownApps.isEmpty())
			finishActivity();
		else{
		
			// Up to 4 apps use 2 columns and more use 3; the default four keys give a 2×2 grid.
			if(shownApps.size() <= 4)
				gridView.setNumColumns(2);		
			else
				gridView.setNumColumns(3);	
			gridView.setAdapter(new ShareAdapter(context, shownApps));
			gridView.setOnItemClickListener(new ItemClickListener(ShareDialog.this));
		}
	}
	
	private void showNotInstalledToast(String appName)
	{
		String errorText = "您尚未安装" + appName + "!";
		Toast.makeText(context,errorText, Toast.LENGTH_SHORT).show();
	}
	
	private void bindButtons()
	{
		progressLayout = (LinearLayout)dialog.findViewById(R.id.share_layout_progress);
		// The listener does nothing, but a clickable overlay consumes taps so they don't reach the
		// views beneath it.
		progressLayout.setOnClickListener(new EmptyClickListener(this));
		
		View cancelButton = dialog.findViewById(R.id.share_cancel_button);
		cancelButton.setOnClickListener(new CancelClickListener(this, cancelButton));
	}

	final void cancelLoading()
	{
		// Does nothing when no task was started or the task is already cancelled.
		if(loadTask != null && !loadTask.isCancelled())
			loadTask.cancel(true);
	}

	// 关闭分享对话框
	private boolean closeShare()
	{
		// 取消下载
		this.cancelLoading();

		// 结束activity
		setProgressVisible(View.GONE);
		this.dialog.dismissWithAnimation();

		finishActivity();
		// Returning true tells TransitionDialog that the back press was handled.
		return true;
	}
	
	final void finishActivity()
	{
		try{
			((Activity)context).finish();
		}catch(Exception e){
			Logger.error("ShareDialog", "Cast Exception: " + e.getMessage());
		}
	}
	
	// 最小分享等待时间，如果分享时间太短，适当延迟对话是否
	private void waitMinDisplay()
	{	
	      // Sleeps the calling thread for whatever is left of minDisplayMillis since openedAt, and
	      // only for the SINA target.
	      if(shareInfo != null && sinaType.equals(shareInfo.getShareTo())) {
	          long mSeconds = Calendar.getInstance().getTimeInMillis() - openedAt;
	          if (mSeconds < minDisplayMillis) {
	              mSeconds = minDisplayMillis - mSeconds;
	              try {
	                  Thread.sleep(mSeconds);
	              } catch (InterruptedException e) {
	              }
	          }
	    	}
	}

	public void setProgressVisible(int visible) {
		// Skips the call when the visibility already matches.
		if(progressLayout.getVisibility() != visible)
			progressLayout.setVisibility(visible);	
	}
	

	/**
	 * Forwarded from ShareMainActivity; until a target is chosen these callbacks are ignored.
	 */
	public void onActivityResult(int requestCode,int resultCode,Intent data){
		if(shareTarget != null)
			shareTarget.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onNewIntent(Intent intent)
	{
		if(shareTarget != null)
			shareTarget.onNewIntent(intent);
	}
	
	public void onResponse(BaseResponse data,ShareInfo shareInfo)
	{
		// 处理第三方回调
		if(shareTarget != null)
			shareTarget.onResponse(data, shareInfo);
	}

	/**
	 * Direct mode: an unknown target finishes the activity, and an uninstalled one shows a toast
	 * and finishes. Otherwise it follows the same thumbnail and completeShare path as
	 * onAppSelected, without a grid dialog.
	 */
	public void shareDirectly(ShareInfo shareInfo)
	{
		this.openedAt = Calendar.getInstance().getTimeInMillis();
		this.shareInfo = shareInfo;
		
		String target = shareInfo.getShareTo();
		ShareApp app = this.findApp(target);
		
		if(app == null) 
		{
			finishActivity();
			return;
		}
		
		if(!this.isAppInstalled(context, app.packageName))
		{
			this.showNotInstalledToast(app.subtitle);
			finishActivity();
		}
		else
		{
			this.fromShare = true;
			
			String imgUrl = "";
			if(shareInfo.getShareTo().equals("QQ"))
				imgUrl = shareInfo.getQqThumbnail();
			else if(shareInfo.getShareTo().equals("SINA"))
				imgUrl = shareInfo.getWeiboThumbnail();
			else if(shareInfo.getShareTo().equals("WEIXIN"))
				imgUrl = shareInfo.getWeixinThumbnail();
			else if(shareInfo.getShareTo().equals("FRIENDS"))
				imgUrl = shareInfo.getFriendsThumbnail();
			
			this.shareTarget = ShareTarget.create(app.key,(Activity)context,shareInfo);
			
			if(TextUtils.isEmpty(imgUrl))
				completeShare();
			else
			{
				// Unlike the grid path, a new loading dialog is created on every call.
				loadingDialog = new RequestDialog(context);
				loadTask = new LoadImageTask(imgUrl);				
				loadTask.execute();
			}
		}
	}
	
	@Override
	public boolean onBackIntercept()
	{
		return closeShare();
	}
	
	/**
	 * Downloads and decodes the thumbnail on a worker thread, then stores it as shareBitmap and
	 * calls completeShare on the UI thread. Constructing a task recycles and drops the previous
	 * shareBitmap.
	 */
	public class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {

		private String imageUrl;

		public LoadImageTask(String imageUrl) {
			super();
			this.imageUrl = imageUrl;
			
			if(shareBitmap != null){
				shareBitmap.recycle();
				shareBitmap = null;
			}
		}

		protected Bitmap loadBitmap(Void... params) {

			Bitmap bitmap = null;
			// Files are cached under "home/share" in internal storage, so a URL that is already
			// cached is not downloaded again.
			FileCache fileCache = new FileCache(context,FileCache.StorageType.Internal,"home/share");
			
			if (TextUtils.isEmpty(imageUrl))
				waitMinDisplay();
			else {
				try {
					Uri uri = Uri.parse(imageUrl);
					if (!fileCache.exists(uri))
						fileCache.download(uri, true);
					// Existence is checked again because the download may fail. In that case, or
					// on any exception, bitmap stays null and the share still proceeds without an
					// image.
					if (fileCache.exists(uri))
						bitmap = UiUtil.loadBitmap(fileCache.getPath(uri));
				} catch (Exception e) {
					
				}

				// The delay runs on the worker thread after the download, so a slow download adds
				// no extra wait.
				waitMinDisplay();
			}

			return bitmap;
		}

		/**
		 * A null result still completes the share, just without a bitmap.
		 */
		protected void onBitmapLoaded(Bitmap result) {
			shareBitmap = result;

			// 隐藏对话框
			loadingDialog.reset();
			completeShare();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			onBitmapLoaded(result);
		}

		@Override
		protected void onPreExecute() {
			// Only direct mode shows the loading message.
			if(fromShare)
				loadingDialog.showLoadingMessage("请求中，请稍等...");
		}
	}
	
	/**
	 * The dialog, its animations, the background tap and the buttons are built only on the first
	 * call; later calls just rebuild the grid. Without an explicit list, the keys are offered in
	 * the order SINA, FRIENDS, WEIXIN, QQ.
	 */
	public void showWith(ShareInfo shareInfo) 
	{
		this.shareInfo = shareInfo;
		
		if (dialog == null) {
			dialog = new TransitionDialog(context, R.style.Theme_Dialog_Generic);
			Animation animBottom = AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
			Animation animBottomOut = AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
			dialog.setAnimations(animBottom, animBottomOut);
			dialog.setCallback(this);
			dialog.setContentView(R.layout.share_main_view);
			dialog.findViewById(R.id.TransitionDialogBackground).setOnClickListener(new BackgroundClickListener(this));
			
			bindButtons();
		}
		
		if(!TextUtils.isEmpty(shareInfo.getExtShareTo()))
			showShareItems(shareInfo.getExtShareTo());
		else
			showShareItems("SINA,FRIENDS,WEIXIN,QQ");
		
		dialog.show();
	}
	
	public boolean isShowing() {
		return (dialog!=null) && dialog.isShowing();
	}
	
	/**
	 * Called from onDestroy. It dismisses a loading dialog still on screen, recycles the bitmap
	 * and starts CacheCleanRunnable on a new thread.
	 */
	public void release(){
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
		if(shareBitmap != null){
			shareBitmap.recycle();
			shareBitmap = null;
		}
		(new Thread(new CacheCleanRunnable(this))).start();
	}

	@Override
	public void onShown() {	}

	/**
	 * Posting to the view defers the dismiss until that view's queued work has run; with no view
	 * the dialog is dismissed at once.
	 */
	public void dismissDialog(View view) {
		this.cancelLoading();
		
		if(view != null)
			view.post(new DialogDismissRunnable(this));
		else
			this.dialog.dismissWithAnimation();
	}
	
	/**
	 * With no target (an unknown key) the activity finishes. The target receives a copy of
	 * shareBitmap, so a later recycle in release or in a new LoadImageTask does not touch the
	 * bitmap the target holds. In grid mode the dialog is dismissed after share() starts.
	 */
	protected void completeShare()
	{
		if (shareTarget == null)
		{
			this.finishActivity();
			return;
		}
			
		if (shareBitmap != null)
			shareTarget.setBitmap(shareBitmap.copy(Bitmap.Config.ARGB_8888, false));
		// The minimum delay also applies when the share info has no picture URL.
		if (TextUtils.isEmpty(shareInfo.getPicUrl()))
			waitMinDisplay();
		shareTarget.share();
		if(!this.fromShare)
			dismissDialog(anchorView);
		if (skipNextClose)
			skipNextClose = false;
		else {
			if (!TextUtils.isEmpty(shareInfo.getCallback())) {
			}
		}
	}

}
