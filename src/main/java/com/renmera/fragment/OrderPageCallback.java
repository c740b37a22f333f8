/*
 * Handles the order-list response for the order type captured when the request was made. Loading
 * and pull refresh stop for every response, but the list changes only if the fragment still has
 * that type. An empty array then shows the empty layout, and a non-empty one shows a fresh
 * OrderAdapter filled row by row. A null result, a non-zero code or an exception shows the failed
 * state.
 */
package com.renmera.fragment;

import org.json.JSONArray;

import android.view.View;

import com.renmera.data.model.ResponseResult;
import com.renmera.task.BaseRequestTask;

class OrderPageCallback implements BaseRequestTask.ResultCallback {
    final OrderFragment fragment;
    final String orderType;

    OrderPageCallback(OrderFragment fragment, String orderType) {
        this.fragment = fragment;
        this.orderType = orderType;
    }

    @Override
    public void onResponse(ResponseResult result) {
        // These indicators stop before the type check, so a stale response still ends them.
        fragment.stateView.hideLoading();
        fragment.stopRefresh();
        // Only handle the response if it still belongs to the currently selected order type
        if (this.orderType == fragment.orderType) {
            try {
                if (result == null || result.getCode() != 0) {
                    fragment.stateView.showFailed();
                } else {
                    JSONArray array = (JSONArray) result.getData().nextValue();
                    if (array.length() == 0) {
                        fragment.emptyLayout.setVisibility(View.VISIBLE);
                        fragment.listView.setVisibility(View.GONE);
                    } else {
                        fragment.emptyLayout.setVisibility(View.GONE);
                        // A new adapter is built for each non-empty response, so rows from earlier
                        // loads do not carry over.
                        fragment.adapter = fragment.new OrderAdapter(fragment.getActivity());
                        fragment.listView.setAdapter(fragment.adapter);
                        for (int i = 0; i < array.length(); i++) {
                            fragment.adapter.addOrder(array.getJSONObject(i));
                        }
                        // Rows are added in the loop and the list is notified once at the end.
                        fragment.adapter.notifyDataSetChanged();
                        fragment.listView.setVisibility(View.VISIBLE);
                        // Loading more is enabled only after a non-empty page; the empty branch
                        // leaves this setting unchanged.
                        fragment.listView.setPullLoadEnable(true);
                    }
                }
            } catch (Exception e) {
                fragment.stateView.showFailed();
            }
        }
    }
}
