/*
 * Replaces any pending order request with a new task that posts the fragment's order parameters,
 * with the response going to a fresh handler.
 */
package com.renmera.fragment;

import com.renmera.task.MapRequestTask;

class OrderCreateRunnable implements Runnable {
	final DriversListFragment fragment;
	OrderCreateRunnable(DriversListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		// This is called before the fields are reassigned, so the earlier task is still reachable
		// to cancel.
		fragment.cancelOrderRequest();
		fragment.responseHandler = fragment.new ResponseHandler();
    	fragment.orderRequest = new MapRequestTask(fragment.getActivity(), fragment.orderParams,
    			"api/guest/order/create400orderinapp", fragment.responseHandler);
    	fragment.orderRequest.execute(new String[] {}); 
	}
}
