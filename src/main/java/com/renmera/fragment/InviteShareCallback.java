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
            parent.fragment.shareTracker = new ShareInfo();
            parent.fragment.shareTracker.setShareTitle(result.getRawJson());
            JSONObject object = (JSONObject) result.getData().nextValue();
            parent.fragment.shareTracker.setActivityId(object.getString("58_activity_id"));
            parent.fragment.shareTracker.setCheckLogin(Boolean.valueOf(object.getBoolean("check_login")));
            JSONObject qq = (JSONObject) new JSONTokener(object.getString("qq")).nextValue();
            parent.fragment.shareTracker.setQqTitle(qq.getString("title"));
            parent.fragment.shareTracker.setQqDesc(qq.getString("desc"));
            parent.fragment.shareTracker.setQqThumbnail(qq.getString("thumbnail"));
            JSONObject weixin = (JSONObject) new JSONTokener(object.getString("weixin")).nextValue();
            parent.fragment.shareTracker.setWeixinTitle(weixin.getString("title"));
            parent.fragment.shareTracker.setWeixinDesc(weixin.getString("desc"));
            parent.fragment.shareTracker.setWeixinThumbnail(weixin.getString("thumbnail"));
            JSONObject friends = (JSONObject) new JSONTokener(object.getString("friends")).nextValue();
            parent.fragment.shareTracker.setFriendsTitle(friends.getString("title"));
            parent.fragment.shareTracker.setFriendsDesc(friends.getString("desc"));
            parent.fragment.shareTracker.setFriendsThumbnail(friends.getString("thumbnail"));
            JSONObject weibo = (JSONObject) new JSONTokener(object.getString("weibo")).nextValue();
            parent.fragment.shareTracker.setWeiboDesc(weibo.getString("desc"));
            parent.fragment.shareTracker.setWeiboThumbnail(weibo.getString("thumbnail"));
            parent.fragment.shareTracker.setCallback("http://app.example");
            JSONArray ad = (JSONArray) new JSONTokener(object.getString("ad")).nextValue();
            ArrayList<InviteItem> modelList = new ArrayList<>();
            for (int i = 0; i < ad.length(); i++) {
                modelList.add(parent.fragment.new InviteItem(ad.getJSONObject(i).getString("pic"),
                        ad.getJSONObject(i).getString("title"),
                        ad.getJSONObject(i).getString("url")));
            }
            parent.fragment.adapter = parent.fragment.new InviteAdapter(parent.fragment.getActivity(), modelList);
            parent.fragment.inviteList.setAdapter(parent.fragment.adapter);
        } catch (Exception e) {
            parent.fragment.stateView.showFailed();
        }
    }
}
