/*
 * Handles a back press on the request dialog: it clears the cached last location, ends the pending
 * location timeout at once, cancels the driver search and shows the no-network view.
 */
package com.renmera.fragment;

import com.renmera.dialog.RequestDialog;

class DriversListBackInterceptor implements RequestDialog.BackInterceptor {
    final DriversListFragment fragment;

    DriversListBackInterceptor(DriversListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onBackIntercept() {
        try {
            DriversListFragment.lastLocation = null;
            // The posted timeout is removed before it is run directly, so its work does not run a
            // second time later.
            fragment.mainHandler.removeCallbacks(fragment.locationTimeoutRunnable);
            fragment.locationTimeoutRunnable.run();
            fragment.cancelFindDrivers();
            fragment.showNoNetwork();
            // The method returns false both here and when any step throws.
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
