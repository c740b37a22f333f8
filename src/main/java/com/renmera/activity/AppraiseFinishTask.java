/*
 * Deferred step that closes the appraisal activity; the result callback posts it after a short
 * delay on success.
 */
package com.renmera.activity;

class AppraiseFinishTask implements Runnable {
  final AppraiseResultCallback appraiseResultCallback;

  AppraiseFinishTask(AppraiseResultCallback appraiseResultCallback) {
    this.appraiseResultCallback = appraiseResultCallback;
  }

  @Override
  public void run() {
    appraiseResultCallback.appraiseActivity.finish();
  }
}
