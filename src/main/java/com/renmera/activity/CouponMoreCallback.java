/*
 * Handles a load-more coupon response by appending each returned coupon to the adapter that
 * CouponListCallback installed, so that callback must have run first.
 */
package com.renmera.activity;

import org.json.JSONArray;

import com.renmera.data.model.ResponseResult;
import com.renmera.task.BaseRequestTask;
import com.renmera.util.UiUtil;

class CouponMoreCallback implements BaseRequestTask.ResultCallback {
  final CouponActivity couponActivity;

  CouponMoreCallback(CouponActivity couponActivity) {
    this.couponActivity = couponActivity;
  }

  @Override
  public void onResponse(ResponseResult result) {
    couponActivity.stopListLoading();
    try {
      // A null result shows a network message and a non-zero code shows the server's own message;
      // in both cases the list is left unchanged.
      if (result == null || result.getCode() != 0) {
        String errorMessage;
        if (result == null) {
          errorMessage = "请求失败，请您检查网络连接";
        } else {
          errorMessage = result.getCodeMsg();
        }
        UiUtil.showToast(couponActivity, errorMessage);
        return;
      }
      if (result.getCode() == 0) {
        JSONArray couponArray = (JSONArray) result.getData().nextValue();
        // An empty array means there are no further pages, so only a toast is shown.
        if (couponArray.length() == 0) {
          UiUtil.showToast(couponActivity, "没有更多优惠劵了");
        } else {
          for (int i = 0; i < couponArray.length(); i++) {
            couponActivity.adapter.addCoupon(couponArray.getJSONObject(i));
          }
          couponActivity.adapter.notifyDataSetChanged();
        }
      }
    } catch (Exception e) {
      UiUtil.showToast(couponActivity, "获取更多优惠劵失败");
    }
  }
}
