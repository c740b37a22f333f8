/*
 * Turns the progress dialog's ok button into a pause/resume toggle, keyed on the button's current
 * label.
 */
package com.renmera.dialog;

import android.view.View;
import android.widget.Button;

class PauseResumeClickListener implements android.view.View.OnClickListener {
    final DownloadController owner;

    PauseResumeClickListener(DownloadController controller)
    {
        owner = controller;
    }

    public void onClick(View view) {
        if(((Button)view).getText().toString().equals("\u6682\u505c")){
            ((Button)view).setText("\u7ee7\u7eed");
            owner.updateInfo.downloading = false;
        }else{
       	 	((Button)view).setText("\u6682\u505c");
       	 	owner.updateInfo.downloading = true;
       	 	// Resuming starts a fresh DownloadThread on the same UpdateInfo; unlike startDownload,
       	 	// it does not reset the counters.
       	 	owner.new DownloadThread(owner.progressHandler,owner.updateInfo).start();
        }
    }
}
