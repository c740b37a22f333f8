package com.renmera.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TransitionKeyListener implements DialogInterface.OnKeyListener {
	final TransitionDialog owner;

	TransitionKeyListener(TransitionDialog transitiondialog) {
		owner = transitiondialog;
	}

	public boolean onKey(DialogInterface dialoginterface, int keyCode,
			KeyEvent checkevent) {
		return checkevent.getKeyCode() == 84;

	}

}
