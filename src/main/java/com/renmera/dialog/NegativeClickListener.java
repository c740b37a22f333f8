/*
 * Forwards a view click to the builder's negative callback, passing the held dialog and the
 * standard negative button id, as an alert dialog button would.
 */
package com.renmera.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {

	final Dialog dialog;

    final RequestDialog2.Builder builder;

	NegativeClickListener(RequestDialog2.Builder builder, Dialog dialog) {
		this.builder = builder;
        this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
        // The listener is read from the builder on every click, so it reflects what the builder
        // holds then.
        builder.negativeListener.onClick(dialog, AlertDialog.BUTTON_NEGATIVE);
	}
}
