/*
 * Handles the reply to a coupon bind request started by the coupon click listener: code 0 toasts
 * success and reloads the list, while anything else toasts the server message, or a network
 * message when the reply is null.
 */
package com.renmera.activity;

import com.renmera.data.model.ResponseResult;
import com.renmera.task.BaseRequestTask;
import com.renmera.util.UiUtil;

class CouponBindCallback implements BaseRequestTask.ResultCallback {
  final CouponActivity.CouponClickListener couponBinder;

  CouponBindCallback(CouponActivity.CouponClickListener couponBinder) {
    this.couponBinder = couponBinder;
  }

  @Override
  public void onResponse(ResponseResult result) {
    // Runs before the try block so the loading dialog is cleared even if the later steps throw.
    couponBinder.couponActivity.loadingDialog.reset();
    try {
      if (result != null && result.getCode() == 0) {
        UiUtil.showToast(couponBinder.couponActivity, "绑定优惠劵成功");
        couponBinder.couponActivity.resetList();
      } else {
        String errorMessage;
        if (result == null) {
          errorMessage = "请求失败，请您检查网络连接";
        } else {
          errorMessage = result.getCodeMsg();
        }
        UiUtil.showToast(couponBinder.couponActivity, errorMessage);
      }
    } catch (Exception e) {
    }
  }
}
