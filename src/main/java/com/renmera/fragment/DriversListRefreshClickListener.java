package com.renmera.fragment;

import android.view.View;

class DriversListFilterClickListener implements View.OnClickListener {
    final DriversListFragment fragment;

    DriversListFilterClickListener(DriversListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.requestLocation();
    }
}
