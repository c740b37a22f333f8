/*
 * Retries the invite load through postInit, but only while the state view reports state 2; clicks
 * in any other state do nothing.
 */
package com.renmera.fragment;

import android.view.View;

class InviteRetryClickListener implements View.OnClickListener {
    final InviteFragment fragment;

    InviteRetryClickListener(InviteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.stateView.getState() == 2) {
            fragment.postInit();
        }
    }
}
