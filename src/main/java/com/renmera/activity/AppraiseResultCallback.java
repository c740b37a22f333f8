/*
 * Handles the reply to an appraisal request: code 0 shows a success toast, sets RESULT_OK and
 * finishes the activity 200 ms later, while any other reply toasts the server message, or a
 * network message when the reply is null.
 */
package com.renmera.activity;

import android.app.Activity;
import android.os.Handler;

import com.renmera.data.model.ResponseResult;
import com.renmera.task.BaseRequestTask;
import com.renmera.util.UiUtil;

class AppraiseResultCallback implements BaseRequestTask.ResultCallback {
  final AppraiseActivity appraiseActivity;

  AppraiseResultCallback(AppraiseActivity appraiseActivity) {
    this.appraiseActivity = appraiseActivity;
  }

  @Override
  public void onResponse(ResponseResult result) {
    try {
      appraiseActivity.loadingDialog.reset();
      if (result != null && result.getCode() == 0) {
        UiUtil.showDebugToast(appraiseActivity, "评价成功");
        appraiseActivity.setResult(Activity.RESULT_OK);

        // setResult runs first so the caller still receives RESULT_OK when finish runs; new
        // Handler() binds to the calling thread's looper.
        new Handler().postDelayed(new AppraiseFinishTask(this), 200L);
      } else {
        String errorMessage;
        if (result == null) {
          errorMessage = "评价失败，请检查网络连接";
        } else {
          errorMessage = result.getCodeMsg();
        }
        UiUtil.showDebugToast(appraiseActivity, errorMessage);
      }
    } catch (Exception e) {
    }
  }

}
