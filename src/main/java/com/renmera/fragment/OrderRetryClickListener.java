/*
 * Retries the order load through resetOrders, but only while the state view is in state 2; any
 * other state ignores the click.
 */
package com.renmera.fragment;

import android.view.View;

class OrderRetryClickListener implements View.OnClickListener {
    final OrderFragment fragment;

    OrderRetryClickListener(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.stateView.getState() == 2) {
            fragment.resetOrders();
        }
    }
}
