/*
 * Parses the share-configuration response into the fragment's ShareInfo and fills the invite list.
 * On success it hides the loading view and builds a new ShareInfo from the data object. The qq,
 * weixin, friends, weibo and ad members are each read as strings and parsed again with their own
 * JSONTokener. An InviteAdapter is then built from the ad array. A null result, a non-zero code or
 * any exception shows the failed state.
 */
package com.renmera.fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import com.renmera.data.model.ResponseResult;
import com.renmera.data.model.ShareInfo;
import com.renmera.fragment.InviteFragment.InviteItem;
import com.renmera.task.BaseRequestTask;

class InviteShareCallback implements BaseRequestTask.ResultCallback {
    final InviteLoadTask parent;

    InviteShareCallback(InviteLoadTask parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(ResponseResult result) {
        try {
            if (result == null || result.getCode() != 0) {
                parent.fragment.stateView.showFailed();
                return;
            }
            parent.fragment.stateView.hideLoading();
            // shareInfo is replaced before its fields are read, so an exception partway through
            // leaves a partly filled ShareInfo on the fragment.
            parent.fragment.shareInfo = new ShareInfo();
            parent.fragment.shareInfo.setRawJson(result.getRawJson());
            JSONObject object = (JSONObject) result.getData().nextValue();
            parent.fragment.shareInfo.setActivityId(object.getString("58_activity_id"));
            parent.fragment.shareInfo.setCheckLogin(object.getBoolean("check_login"));
            JSONObject qq = (JSONObject) new JSONTokener(object.getString("qq")).nextValue();
            parent.fragment.shareInfo.setQqTitle(qq.getString("title"));
            parent.fragment.shareInfo.setQqDesc(qq.getString("desc"));
            parent.fragment.shareInfo.setQqThumbnail(qq.getString("thumbnail"));
            JSONObject weixin = (JSONObject) new JSONTokener(object.getString("weixin")).nextValue();
            parent.fragment.shareInfo.setWeixinTitle(weixin.getString("title"));
            parent.fragment.shareInfo.setWeixinDesc(weixin.getString("desc"));
            parent.fragment.shareInfo.setWeixinThumbnail(weixin.getString("thumbnail"));
            JSONObject friends = (JSONObject) new JSONTokener(object.getString("friends")).nextValue();
            parent.fragment.shareInfo.setFriendsTitle(friends.getString("title"));
            parent.fragment.shareInfo.setFriendsDesc(friends.getString("desc"));
            parent.fragment.shareInfo.setFriendsThumbnail(friends.getString("thumbnail"));
            // The weibo block gives no title; only its desc and thumbnail are copied.
            JSONObject weibo = (JSONObject) new JSONTokener(object.getString("weibo")).nextValue();
            parent.fragment.shareInfo.setWeiboDesc(weibo.getString("desc"));
            parent.fragment.shareInfo.setWeiboThumbnail(weibo.getString("thumbnail"));
            // The callback is a fixed value and is not read from the response.
            parent.fragment.shareInfo.setCallback("http://app.example");
            JSONArray ad = (JSONArray) new JSONTokener(object.getString("ad")).nextValue();
            ArrayList<InviteItem> modelList = new ArrayList<>();
            for (int i = 0; i < ad.length(); i++) {
                // Each ad entry must hold pic, title and url strings; one missing key aborts the
                // whole list and shows the failed state.
                modelList.add(parent.fragment.new InviteItem(ad.getJSONObject(i).getString("pic"),
                        ad.getJSONObject(i).getString("title"),
                        ad.getJSONObject(i).getString("url")));
            }
            // The adapter is set only after every ad entry has parsed, so on failure the fragment
            // keeps its previous adapter.
            parent.fragment.adapter = parent.fragment.new InviteAdapter(parent.fragment.getActivity(), modelList);
            parent.fragment.inviteList.setAdapter(parent.fragment.adapter);
        } catch (Exception e) {
            parent.fragment.stateView.showFailed();
        }
    }
}
