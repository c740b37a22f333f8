/*
 * Posted by the cancel listener; reaches the dialog through the listener's owner, dismisses it
 * with animation, then finishes the activity.
 */
package com.renmera.share;

class CancelRunnable implements Runnable{
    
    final CancelClickListener listener; 
	CancelRunnable(CancelClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public void run(){
		this.listener.owner.dialog.dismissWithAnimation();
		//finish activity
		this.listener.owner.finishActivity();	
	}
}
