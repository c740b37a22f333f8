/*
 * Repaints the dialog's stat row, detail line and bar text from the strings ProgressDialog holds;
 * refresh posts the empty message that triggers it, so the work runs on the handler's thread.
 */
package com.renmera.dialog;

import android.os.Handler;
import android.os.Message;

import com.renmera.control.MytxtProgressBar;

class DialogUpdateHandler extends Handler {
    final ProgressDialog owner;

    DialogUpdateHandler(ProgressDialog dialog)
    {
        owner = dialog;
    }

    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        owner.leftStatView.setText(owner.speedText + "," + owner.timeText);
        owner.detailView.setText(owner.detailText);
        ((MytxtProgressBar)owner.progressBar).setProgressText(owner.progressText);
    }
}
