package com.renmera.fragment;

import android.view.View;

class DriversListFirstClickListener implements View.OnClickListener {
    final DriversListFragment fragment;

    DriversListFirstClickListener(DriversListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.requestLocation();
    }
}
