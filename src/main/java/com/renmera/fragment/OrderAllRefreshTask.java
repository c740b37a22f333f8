package com.renmera.fragment;

class OrderRetryTask implements Runnable {
    final OrderFragment fragment;

    OrderRetryTask(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.resetOrders();
    }
}
