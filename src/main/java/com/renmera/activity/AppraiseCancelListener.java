/*
 * Back-key hook for a request dialog that cancels the activity's pending comment task and clears
 * its reference, so a later check finds none in flight; it returns true on every call.
 */
package com.renmera.activity;

import com.dortefen.android.lib.util.commons.TaskUtils;
import com.renmera.dialog.RequestDialog;

class AppraiseCancelListener implements RequestDialog.BackInterceptor {
  final AppraiseActivity appraiseActivity;

  AppraiseCancelListener(AppraiseActivity appraiseActivity) {
    this.appraiseActivity = appraiseActivity;
  }

  @Override
  public boolean onBackIntercept() {
    if (appraiseActivity.commentTask != null) {
      TaskUtils.cancelTask(appraiseActivity.commentTask);
      appraiseActivity.commentTask = null;
    }
    return true;
  }
}
