/*
 * Starts a new location request through the fragment's requestLocation on every click; the clicked
 * view is not used.
 */
package com.renmera.fragment;

import android.view.View;

class DriversListRefreshClickListener implements View.OnClickListener {
    final DriversListFragment fragment;

    DriversListRefreshClickListener(DriversListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.requestLocation();
    }
}
