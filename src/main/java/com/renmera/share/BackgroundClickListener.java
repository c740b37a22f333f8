package com.renmera.share;

import android.view.View;

// handle touch share View(not share item), do dismiss
class BackgroundClickListener implements View.OnClickListener{

	final ShareDialog owner;
	BackgroundClickListener(ShareDialog owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		// when click dialog background, just dismiss dialog and finishActivity
		owner.dialog.dismissWithAnimation();
		owner.finishActivity();	
	}
}
