/*
 * Opens CouponRuleActivity from the coupon screen with the slide-right animations. The coupon
 * screen is not finished, so going back returns to it.
 */
package com.renmera.activity;

import android.content.Intent;
import android.view.View;

import com.renmera.util.UiUtil;

class CouponRuleListener implements View.OnClickListener {
  final CouponActivity couponActivity;

  CouponRuleListener(CouponActivity couponActivity) {
    this.couponActivity = couponActivity;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(couponActivity, CouponRuleActivity.class);
    couponActivity.startActivity(intent);
    UiUtil.overrideTransition(couponActivity, R.anim.slide_in_right, R.anim.slide_out_right);
  }
}
