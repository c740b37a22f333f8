/*
 * Handles a tap on the order panel's phone view. It reads the trimmed number and shows a debug
 * toast if the number fails the mobile-number check; otherwise it builds and shows a confirm
 * dialog whose buttons place or cancel the call.
 */
package com.renmera.fragment;

import android.view.View;

import com.renmera.dialog.RequestDialog2;
import com.renmera.util.UiUtil;
import com.dortefen.android.lib.util.commons.StringUtils;

class CallClickListener implements View.OnClickListener {
	final OrderFragment.OrderViewHolder orderPanel;
	
	CallClickListener(OrderFragment.OrderViewHolder orderPanel) {
		this.orderPanel = orderPanel;
	}
	
	@Override
	public void onClick(View v) {
		String phone = orderPanel.phoneView.getText().toString().trim();
    	if (!StringUtils.isMobileNumber(phone)) {
			UiUtil.showDebugToast(orderPanel.fragment.getActivity(), "获取司机手机号码错误，无法呼叫");			
    	}
    	else {
        	// The dialog is kept on the fragment so both button listeners can dismiss it; each
        	// valid tap replaces it with a new one.
        	orderPanel.fragment.callDialog = null;
        	orderPanel.fragment.callDialog = new RequestDialog2.Builder(orderPanel.fragment.getActivity())
            .setTitleCentered("是否拨打电话")
            .setMessage(phone)
            .setPositiveButton("拨打", new CallConfirmListener(this, phone))
            .setNegativeButton("取消", new CallCancelListener(this))
            .create();
        	orderPanel.fragment.callDialog.show();
    	}
	}
}
