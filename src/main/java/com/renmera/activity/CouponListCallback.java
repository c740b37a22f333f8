/*
 * Handles the first-page coupon response. It clears the list, puts a fresh adapter on
 * CouponActivity, and shows the coupons, an empty-state layout or the failed loading state.
 * CouponMoreCallback later appends to the adapter created here.
 */
package com.renmera.activity;

import android.view.View;

import org.json.JSONArray;

import com.renmera.data.model.ResponseResult;
import com.renmera.task.BaseRequestTask;
import com.renmera.util.UiUtil;

class CouponListCallback implements BaseRequestTask.ResultCallback {
  final CouponActivity couponActivity;

  CouponListCallback(CouponActivity couponActivity) {
    this.couponActivity = couponActivity;
  }

  @Override
  public void onResponse(ResponseResult result) {
    couponActivity.stopListLoading();
    try {
      // A null result shows the failed state and jumps to the catch, skipping the rebuild.
      if (result == null) {
        couponActivity.loadingHelper.showFailed();
        throw new Exception();
      }
      couponActivity.loadingHelper.hideLoading();
      couponActivity.couponList.removeAllViewsInLayout();
      // A new adapter drops every coupon from earlier loads, so each call is a full reload.
      couponActivity.adapter = couponActivity.new CouponAdapter(couponActivity);
      if (result.getCode() == 0) {
        // The data must parse to a JSON array; any other value throws ClassCastException, which is
        // handled below as a failure.
        JSONArray couponArray = (JSONArray) result.getData().nextValue();
        if (couponArray.length() == 0) {
          couponActivity.noDataLayout.setVisibility(View.VISIBLE);
          couponActivity.couponDataLayout.setVisibility(View.GONE);
        } else {
          couponActivity.couponDataLayout.setVisibility(View.VISIBLE);
          couponActivity.noDataLayout.setVisibility(View.GONE);
          for (int i = 0; i < couponArray.length(); i++) {
            couponActivity.adapter.addCoupon(couponArray.getJSONObject(i));
          }
          couponActivity.adapter.notifyDataSetChanged();
        }
        couponActivity.couponList.setAdapter(couponActivity.adapter);
        couponActivity.adapter.notifyDataSetChanged();
        // Loading more is enabled only after a successful first page.
        couponActivity.couponList.setPullLoadEnable(true);
      } else {
        couponActivity.couponList.setAdapter(couponActivity.adapter);
        UiUtil.showToast(couponActivity, "获取更多优惠劵失败" + result.getCodeMsg());
      }
    } catch (Exception e) {
      couponActivity.loadingHelper.showFailed();
    }
  }
}
