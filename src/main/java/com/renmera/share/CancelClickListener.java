/*
 * On a cancel click, hides progress, stops loading, then posts the dialog dismissal and activity
 * finish to the view's queue.
 */
package com.renmera.share;

import android.view.View;

class CancelClickListener implements View.OnClickListener{
	final ShareDialog owner;
	final View view;
	CancelClickListener(ShareDialog owner,View view){
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		owner.setProgressVisible(View.GONE);
		owner.cancelLoading();
		view.post(new CancelRunnable(this));
	}
}
