/*
 * Cancel button handler: marks the download as stopped, cancels the progress timer if one was
 * started, closes the dialog and reports onCancel to the listener.
 */
package com.renmera.dialog;

import android.view.View;

class CancelClickListener implements android.view.View.OnClickListener {
    final DownloadController owner;

    CancelClickListener(DownloadController controller)
    {
        owner = controller;
    }

    public void onClick(View view){
    	 owner.updateInfo.downloading=false;
   	  if(owner.timer!= null){
   		  owner.timer.cancel();
   	 }
   	  owner.progressDialog.dismiss();
   	  owner.listener.onCancel();
    }
}
