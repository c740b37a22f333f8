package com.renmera.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BlockingKeyListener implements DialogInterface.OnKeyListener {
    final DownloadController owner;

    BlockingKeyListener(DownloadController downloadcontroller)
    {
        owner = downloadcontroller;
    }

    public boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        return true;
    }
}
