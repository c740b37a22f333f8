/*
 * Consumes every key event sent to the download progress dialog, so back and other keys cannot
 * close it.
 */
package com.renmera.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BlockingKeyListener implements DialogInterface.OnKeyListener {
    final DownloadController owner;

    BlockingKeyListener(DownloadController controller)
    {
        owner = controller;
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        return true;
    }
}
