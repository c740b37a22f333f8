/*
 * Handles the response to a load-more order request by first stopping the fragment's refresh. It
 * then parses the data as a JSON array, appends each object to the order adapter, and calls
 * notifyDataSetChanged once at the end. A null result, a nonzero code or any exception shows the
 * same debug toast, and an empty array shows a different one and leaves the list untouched.
 */
package com.renmera.fragment;

import org.json.JSONArray;

import com.renmera.data.model.ResponseResult;
import com.renmera.task.BaseRequestTask;
import com.renmera.util.UiUtil;

class OrderLoadMoreCallback implements BaseRequestTask.ResultCallback {
    final OrderFragment fragment;

    OrderLoadMoreCallback(OrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ResponseResult result) {
        // Runs before any checks so the refresh is stopped on every outcome, including failures.
        fragment.stopRefresh();
        try {
            if (result == null || result.getCode() != 0) {
                UiUtil.showDebugToast(fragment.getActivity(), "\u52a0\u8f7d\u8ba2\u5355\u5931\u8d25\uff0c\u8bf7\u60a8\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
                return;
            }
            JSONArray array = (JSONArray) result.getData().nextValue();
            if (array.length() == 0) {
                UiUtil.showDebugToast(fragment.getActivity(), "\u5df2\u7ecf\u6ca1\u6709\u66f4\u591a\u8ba2\u5355\u4e86");
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                fragment.adapter.addOrder(array.getJSONObject(i));
            }
            fragment.adapter.notifyDataSetChanged();
        } catch (Exception e) {
            UiUtil.showDebugToast(fragment.getActivity(), "\u52a0\u8f7d\u8ba2\u5355\u5931\u8d25\uff0c\u8bf7\u60a8\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5");
        }
    }
}
