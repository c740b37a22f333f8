/*
 * Runnable whose run method delegates straight to the order fragment's resetOrders.
 */
package com.renmera.fragment;

class OrderRefreshTask implements Runnable {
    final OrderFragment fragment;

    OrderRefreshTask(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.resetOrders();
    }
}
