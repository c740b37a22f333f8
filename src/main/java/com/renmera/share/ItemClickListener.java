/*
 * Forwards a tap on a list row to the dialog, passing the app shown at that position.
 */
package com.renmera.share;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener{

	final ShareDialog owner;
	ItemClickListener(ShareDialog owner){
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// The position indexes shownApps directly, so that list must match the adapter's row
		// order.
		owner.onAppSelected(this.owner.shownApps.get(position),view);
	}
}
