/*
 * Reports a finished share to the server: on each message it reads the share target and an id from
 * the message bundle, adds the first stored user's phone and id, and posts them to the
 * share-success endpoint with ShareResultCallback.
 */
package com.renmera.activity;

import android.os.Handler;
import android.os.Message;

import com.renmera.dao.UserDao;
import com.renmera.task.MapRequestTask;

import java.util.HashMap;
import java.util.Map;

class ShareMessageHandler extends Handler {

  final MainActivity activity;

  ShareMessageHandler(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    try {
      // With no stored user the throw skips the request entirely.
      if (!UserDao.hasUsers(activity.getContentResolver())) {
        throw new Exception("no user");
      }
      String shareType = msg.getData().getString("shareto");
      // The bundle's "uid" value is sent as "activity"; the request's own "uid" comes from the
      // stored user.
      String activityId = msg.getData().getString("uid");
      Map<Object, Object> extras = new HashMap<>();
      extras.put("mobile", UserDao.getFirstUser(activity.getContentResolver()).getPhone());
      extras.put("uid", UserDao.getFirstUser(activity.getContentResolver()).getUserId());
      extras.put("share_type", shareType);
      extras.put("activity", activityId);
      new MapRequestTask(activity, extras, "api/share/success", new ShareResultCallback(this)).start(new String[0]);
    } catch (Exception e) {
    }
  }

}
