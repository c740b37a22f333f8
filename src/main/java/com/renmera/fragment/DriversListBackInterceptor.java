package com.renmera.fragment;

import com.renmera.dialog.RequestDialog;

class DriversListTimeoutCallback implements RequestDialog.BackInterceptor {
    final DriversListFragment fragment;

    DriversListTimeoutCallback(DriversListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onBackIntercept() {
        try {
            DriversListFragment.lastLocation = null;
            fragment.mainHandler.removeCallbacks(fragment.retryRunnable);
            fragment.retryRunnable.run();
            fragment.cancelFindDrivers();
            fragment.showNoNetwork();
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
