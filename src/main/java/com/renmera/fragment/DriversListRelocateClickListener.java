/*
 * Every click starts a fresh location request through the fragment's requestLocation; the clicked
 * view plays no part.
 */
package com.renmera.fragment;

import android.view.View;

class DriversListRelocateClickListener implements View.OnClickListener {
    final DriversListFragment fragment;

    DriversListRelocateClickListener(DriversListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.requestLocation();
    }
}
