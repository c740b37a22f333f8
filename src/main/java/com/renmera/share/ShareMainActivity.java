/*
 * Hosts one share request. start() passes the share JSON and target key as extras, and onCreate
 * parses them into a ShareInfo. It then shows the ShareDialog grid when there is no target, shares
 * straight to any target other than "ALL", or finishes. Activity results, new intents and Weibo
 * responses are forwarded to the dialog, which is released on destroy. finishOnResume and
 * resumeCount close the activity when the user comes back from another screen.
 */
package com.renmera.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.renmera.activity.BaseActivity;
import com.renmera.data.model.ShareInfo;
import com.renmera.data.parser.ShareInfoParser;

import org.json.JSONException;

public class ShareMainActivity extends BaseActivity implements IWeiboHandler.Response {
	/**
	 * Static so share targets can set it; cleared in onCreate and again after it is acted on in
	 * onResume.
	 */
	public static boolean finishOnResume = false;
    public static String shareInfoKey = "shareInfor";
    public static String shareExtraKey = "";
	
	private ShareDialog shareDialog;
	private ShareInfo shareInfo;
	private int resumeCount;
	
	/**
	 * parent must be an Activity, because it is cast before startActivity.
	 */
	public static void start(Context parent,String shareJson,String shareToKey)
	{
		Intent shareIntent = new Intent(parent, ShareMainActivity.class);
		shareIntent.putExtra(shareInfoKey, shareJson);
		shareIntent.putExtra(shareExtraKey, shareToKey);
        ((Activity) parent).startActivity(shareIntent);
	}
	
	private void showDialog()
	{
		if(shareDialog == null)
			shareDialog = new ShareDialog(this);
		
		if(!shareDialog.isShowing())
			shareDialog.showWith(shareInfo);
	}
	
	@Override
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(shareDialog != null)
			shareDialog.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        finishOnResume = false;
        resumeCount = 0;
        String shareJson = getIntent().getStringExtra(shareInfoKey);
        String shareToKey = getIntent().getStringExtra(shareExtraKey);
        if (TextUtils.isEmpty(shareJson))
            finish();
        else {
            ShareInfoParser parser = new ShareInfoParser();
            try {
                // A JSONException leaves shareInfo null, and the check below turns that into a
                // toast and finish.
                shareInfo = parser.parseShareInfo(shareJson);
                shareInfo.setEnabled(true);
                shareInfo.setShareTo(shareToKey);
            } catch (JSONException e) {
            }

            if (shareInfo == null) {
                Toast.makeText(getApplicationContext(), "分享失败，分享的信息有误", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                if (shareDialog == null) {
                    shareDialog = new ShareDialog(this);
                }

                // Example: an empty target shows the grid, "QQ" goes to shareDirectly, and "ALL"
                // finishes.
                if (TextUtils.isEmpty(shareInfo.getShareTo())) {
                    showDialog();
                } else if (!TextUtils.isEmpty(shareInfo.getShareTo()) && !"ALL".equals(shareInfo.getShareTo())) {
                    shareDialog.shareDirectly(shareInfo);
                } else {
                    finish();
                }
            }

        }
        
    }
	@Override
	protected void onDestroy(){
		super.onDestroy();
		if(shareDialog != null){
			shareDialog.release();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		if(shareDialog != null)
			shareDialog.onNewIntent(intent);
	}

	@Override
	public void onResponse(BaseResponse data) {
		if(shareDialog != null)
			shareDialog.onResponse(data, shareInfo);	
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The first resume follows onCreate. Any later one means the user came back from the share
		// app or the login screen, which brings the count to 2 and finishes the activity.
		resumeCount ++;
		if(finishOnResume || resumeCount > 1)
		{
			finishOnResume = false;			
			finish();
		}
	}
}
