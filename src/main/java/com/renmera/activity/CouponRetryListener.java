/*
 * Retries the coupon list on click through CouponActivity.onRefresh, but only when the loading
 * helper reports state 2; clicks in any other state are ignored.
 */
package com.renmera.activity;

import android.view.View;

class CouponRetryListener implements View.OnClickListener {
  final CouponActivity couponActivity;

  CouponRetryListener(CouponActivity couponActivity) {
    this.couponActivity = couponActivity;
  }

  @Override
  public void onClick(View v) {
    int state = couponActivity.loadingHelper.getState();
    switch (state) {
      // 状态为 2 时重新加载
      case 2:
        couponActivity.onRefresh();
        break;

      default:
        break;
    }
  }
}
