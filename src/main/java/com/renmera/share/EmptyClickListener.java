package com.renmera.share;

import android.view.View;

// handle touch share progress layout, just empty
class EmptyClickListener implements View.OnClickListener{

	final ShareDialog owner;
	EmptyClickListener(ShareDialog owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
	}
}
