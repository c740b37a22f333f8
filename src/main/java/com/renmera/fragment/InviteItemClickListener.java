/*
 * Passes the entry at the clicked position in the fragment's shareItems, together with the clicked
 * view, to shareTo; positions must match indexes in shareItems.
 */
package com.renmera.fragment;

import android.view.View;
import android.widget.AdapterView;

class InviteItemClickListener implements AdapterView.OnItemClickListener {
    final InviteFragment fragment;

    InviteItemClickListener(InviteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        fragment.shareTo(fragment.shareItems.get(position), view);
    }
}
