/*
 * Positive button of the call confirmation dialog: it dismisses the dialog, then calls the number
 * captured when the dialog was built, with a slide-in transition.
 */
package com.renmera.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.renmera.activity.R;
import com.renmera.util.UiUtil;

class CallConfirmListener implements DialogInterface.OnClickListener {
	final CallClickListener parent;
	final String phone;
	CallConfirmListener(CallClickListener parent, String phone) {
		this.parent = parent;
		this.phone = phone;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		parent.orderPanel.fragment.callDialog.dismiss();
		// ACTION_CALL places the call straight away instead of opening the dialer with the number
		// filled in.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        parent.orderPanel.fragment.getActivity().startActivity(intent);
        UiUtil.overrideTransition(parent.orderPanel.fragment.getActivity(), R.anim.slide_in_right,
                R.anim.slide_out_right);
	}
}
