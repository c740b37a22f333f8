package com.renmera.share;

// dismiss the share dialog from the posted view's queue
class DialogDismissRunnable implements Runnable{
	
	final ShareDialog owner;
	DialogDismissRunnable(ShareDialog owner){
		this.owner = owner;
	}
	
	@Override
	public void run(){
		this.owner.dialog.dismissWithAnimation();
	}
}
