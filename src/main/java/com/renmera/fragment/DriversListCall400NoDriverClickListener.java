/*
 * Like the other call listener, this sends every click straight to the fragment's callDriver and
 * ignores which view was clicked.
 */
package com.renmera.fragment;

import android.view.View;

class DriversListCall400NoDriverClickListener implements View.OnClickListener {
    final DriversListFragment fragment;

    DriversListCall400NoDriverClickListener(DriversListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.callDriver();
    }
}
