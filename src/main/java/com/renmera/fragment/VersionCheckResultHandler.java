/*
 * Handles the result of a version check started from the settings page. It clears the waiting flag
 * and resets the loading dialog if it is showing, then acts on the result. A null result gets a
 * network-error toast, type 0 an up-to-date toast, type 1 an optional update dialog and type 2 a
 * mandatory one; other types do nothing. The UpdateInfo, with its file name and save directory
 * filled in, is stored on the fragment for downloadUpdate and DownloadCallback. Exceptions are
 * swallowed.
 */
package com.renmera.fragment;

import com.renmera.constant.StoragePaths;
import com.renmera.data.model.UpdateInfo;
import com.renmera.dialog.RequestDialog2;
import com.renmera.task.InfoLoadTask;
import com.renmera.util.UiUtil;

class VersionCheckResultHandler implements InfoLoadTask.InfoCallback {
	final SettingFragment.SettingClickListener clickListener;
	
	VersionCheckResultHandler(SettingFragment.SettingClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	@Override
	public void onResult(UpdateInfo updateInfo) {
		try {
			clickListener.fragment.waitingForVersion = false;
			if (clickListener.fragment.loadingDialog.isShowing()) {
				clickListener.fragment.loadingDialog.reset();
			}
	        
	        if (updateInfo == null) {
	        	UiUtil.showToast(clickListener.fragment.getActivity(), "网络错误，请检查您的网络");	            	
	        } else {
	        	// Fixed name and directory; DownloadCallback joins them to find the file to
	        	// install.
	        	updateInfo.fileName = "guestclient.apk";
	        	updateInfo.saveDir = StoragePaths.userDir;
	        	clickListener.fragment.versionInfo = updateInfo;
	        	String url = updateInfo.getUrl();
	            
	            if (updateInfo.getType() == 0) {
	                UiUtil.showToast(clickListener.fragment.getActivity(), "目前已是最新版本");	            	
	            }
	            else if (updateInfo.getType() == 1) {
	                // An existing dialog is shown again as it is, so after a type-2 result a later
	                // type-1 result reshows the mandatory dialog.
	                if (clickListener.fragment.updateDialog == null) {
	                	try {
	                		clickListener.fragment.updateDialog = new RequestDialog2.Builder(clickListener.fragment.getActivity())
	                		.setTitleCentered("提示")
	                        .setMessage("发现新的软件版本,建议您立即更新.")
	                        .setPositiveButton("马上更新",new UpdateConfirmListener(this, url))
	                        .setNegativeButton("以后再说",new LaterUpdateListener(this))
	                        .create();
	                	}
	                	catch (Exception e) {
	                	}
	                	clickListener.fragment.updateDialog.show();
	                }
	                else {
	                	clickListener.fragment.updateDialog.show();
	                }
	            }
	            else if (updateInfo.getType() == 2) {
	                // A new mandatory dialog is built unless the current one is already mandatory;
	                // it has only a positive button and offers no option to update later.
	                if (clickListener.fragment.updateDialog == null || !clickListener.fragment.updateDialogForced) {
	                	try {
		                	clickListener.fragment.updateDialog = new RequestDialog2.Builder(clickListener.fragment.getActivity())
		                		.setTitleOptions("提示", 1, false, 0)
		                        .setMessage("发现新的软件版本,您必须立即更新.")
		                        .setPositiveButton("马上更新",new ForceUpdateListener(this, url))
		                        .create();		                		
		                	clickListener.fragment.updateDialogForced = true;
	                	}
	                	catch (Exception e) {
	                	}
	                    clickListener.fragment.updateDialog.show();
	                }
	                else {
	                	clickListener.fragment.updateDialog.show();
	                }
	            }
	        }
		}
		catch (Exception e) {				
		}
	}
}
