/*
 * Click handler that closes the coupon rule screen with a leftward slide.
 */
package com.renmera.activity;

import android.view.View;

import com.renmera.util.UiUtil;

class CouponRuleCloseListener implements View.OnClickListener {
  final CouponRuleActivity couponRuleActivity;

  CouponRuleCloseListener(CouponRuleActivity couponRuleActivity) {
    this.couponRuleActivity = couponRuleActivity;
  }

  @Override
  public void onClick(View v) {
    couponRuleActivity.finish();
    // Applied after finish so the closing transition uses these animations instead of the default
    // ones.
    UiUtil.overrideTransition(couponRuleActivity, R.anim.slide_in_left, R.anim.slide_out_left);
  }
}
