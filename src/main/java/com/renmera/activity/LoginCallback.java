/*
 * Handles the login response: it resets the activity's loading dialog and toasts on a null result
 * or a nonzero code. On code 0 it reads the user id from the response data and saves a UserRecord
 * built from that id, the phone and "1". It then finishes the activity with RESULT_OK and a slide
 * transition.
 */
package com.renmera.activity;

import android.app.Activity;

import com.renmera.dao.UserDao;
import com.renmera.data.model.ResponseResult;
import com.renmera.model.UserRecord;
import com.renmera.task.BaseRequestTask;
import com.renmera.util.UiUtil;

class LoginCallback implements BaseRequestTask.ResultCallback {
  final LogInSubmitListener submitListener;
  final String phone;

  LoginCallback(LogInSubmitListener submitListener, String phone) {
    this.submitListener = submitListener;
    this.phone = phone;
  }

  @Override
  public void onResponse(ResponseResult result) {
    LogInActivity logInActivity = submitListener.logInActivity;
    logInActivity.loadingDialog.reset();
    if (result == null) {
      UiUtil.showToast(logInActivity, "网络连接失败，请检查您的网络");
    } else if (result.getCode() != 0) {
      UiUtil.showToast(logInActivity, result.getCodeMsg());
    } else {
      try {
        // data 为用户 id
        String userId = String.valueOf(result.getData().nextValue());
        UserDao.saveUser(logInActivity.getContentResolver(), new UserRecord(userId, phone, "1"));
        // RESULT_OK tells the caller the login succeeded; MainActivity routes request code 2 to
        // its current tab and asks it to refresh.
        logInActivity.setResult(Activity.RESULT_OK);
        logInActivity.finish();
        UiUtil.overrideTransition(logInActivity, R.anim.slide_in_left, R.anim.slide_out_left);
      } catch (Exception e) {
        UiUtil.showToast(logInActivity, "登录失败，请稍后重试");
      }
    }
  }
}
