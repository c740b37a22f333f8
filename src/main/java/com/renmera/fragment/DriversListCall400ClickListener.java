/*
 * Forwards any click on its view to the fragment's callDriver; the clicked view itself is never
 * read.
 */
package com.renmera.fragment;

import android.view.View;

class DriversListCall400ClickListener implements View.OnClickListener {
    final DriversListFragment fragment;

    DriversListCall400ClickListener(DriversListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.callDriver();
    }
}
