/*
 * Negative button of the call confirmation dialog; it only dismisses the dialog that
 * CallClickListener stored on the order fragment.
 */
package com.renmera.fragment;

import android.content.DialogInterface;

class CallCancelListener implements DialogInterface.OnClickListener {
	final CallClickListener parent;
	CallCancelListener(CallClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.orderPanel.fragment.callDialog.dismiss();
	}
}
