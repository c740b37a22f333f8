/*
 * Key listener that consumes only the search key, letting every other key, back included, reach
 * normal dialog handling.
 */
package com.renmera.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TransitionKeyListener implements DialogInterface.OnKeyListener {
	final TransitionDialog owner;

	TransitionKeyListener(TransitionDialog dialog) {
		owner = dialog;
	}

	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		return event.getKeyCode() == KeyEvent.KEYCODE_SEARCH;

	}

}
