/*
 * Restarts the owner's map request by cancelling the current one and sending the owner's params
 * and url again with a new result handler.
 */
package com.renmera.order;

import com.renmera.task.MapRequestTask;

class RetryCallTask implements Runnable {

	final CallTelListener owner;

	RetryCallTask(CallTelListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.cancel();
		owner.resultHandler = owner.new OrderResultHandler();
		owner.orderSender = new MapRequestTask(owner.activity, owner.params,
				owner.url, owner.resultHandler);
		// No arguments are passed because the request data comes from the owner.
		owner.orderSender.execute(new String[0]);
	}

}
