/*
 * Forwards a view click to the builder's positive callback, passing the held dialog and the
 * standard positive button id.
 */
package com.renmera.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {

	final Dialog dialog;

    final RequestDialog2.Builder builder;

	PositiveClickListener(RequestDialog2.Builder builder, Dialog dialog) {
		this.builder = builder;
        this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// Looked up at click time rather than captured in the constructor.
		builder.positiveListener.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
	}
}
