/*
 * Opens the appraisal screen for the holder's order id, or shows a debug toast when the id is
 * empty.
 */
package com.renmera.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.renmera.activity.AppraiseActivity;
import com.renmera.activity.R;
import com.renmera.util.UiUtil;

class AppraiseClickListener implements View.OnClickListener {
	final OrderFragment.OrderViewHolder orderPanel;
	
	AppraiseClickListener(OrderFragment.OrderViewHolder orderPanel) {
		this.orderPanel = orderPanel;
	}
	
	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent(orderPanel.fragment.getActivity(), AppraiseActivity.class);
			// An empty or null id goes through the catch, so both kinds of failure end in the same
			// debug toast.
			if (TextUtils.isEmpty(orderPanel.orderId)) {
				throw new Exception();
			}
    		else {
    			intent.putExtra("orderid", orderPanel.orderId);
    			// Started from the host activity, so the result with request code 4 arrives in
    			// that activity's onActivityResult.
    			orderPanel.fragment.getActivity().startActivityForResult(intent, 4);
    			UiUtil.overrideTransition(orderPanel.fragment.getActivity(), R.anim.slide_in_right,
    					R.anim.slide_out_right);
    		}			
		}
		catch (Exception e) {
			UiUtil.showDebugToast(orderPanel.fragment.getActivity(), "获取订单编号失败，无法评价");			
		}
	}
}
