/*
 * Runnable form of the coupon list reload, so the reset can be posted or delayed.
 */
package com.renmera.activity;

class CouponLoadTask implements Runnable {
  final CouponActivity couponActivity;

  CouponLoadTask(CouponActivity couponActivity) {
    this.couponActivity = couponActivity;
  }

  @Override
  public void run() {
    couponActivity.resetList();
  }
}
