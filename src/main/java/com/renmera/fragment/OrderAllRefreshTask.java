/*
 * Runnable that calls the fragment's resetOrders each time it runs and keeps no state besides the
 * fragment.
 */
package com.renmera.fragment;

class OrderAllRefreshTask implements Runnable {
    final OrderFragment fragment;

    OrderAllRefreshTask(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.resetOrders();
    }
}
