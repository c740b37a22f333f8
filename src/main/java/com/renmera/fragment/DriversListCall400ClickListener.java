package com.renmera.fragment;

import android.view.View;

class DriversListSecondClickListener implements View.OnClickListener {
    final DriversListFragment fragment;

    DriversListSecondClickListener(DriversListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.callDriver();
    }
}
