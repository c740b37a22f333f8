/*
 * Runnable that restarts the call-order request: it cancels any pending call, makes a fresh
 * CallResultListener and starts a MapRequestTask with the activity's current extraParams and url.
 */
package com.renmera.activity;

import com.renmera.task.MapRequestTask;

class CallTelLoadTask implements Runnable {
  final CallTelActivity callTelActivity;

  CallTelLoadTask(CallTelActivity callTelActivity) {
    this.callTelActivity = callTelActivity;
  }

  @Override
  public void run() {
    callTelActivity.cancelCall();
    callTelActivity.resultListener = callTelActivity.new CallResultListener();
    callTelActivity.mapTask =
        new MapRequestTask(callTelActivity, callTelActivity.extraParams, callTelActivity.url,
            callTelActivity.resultListener);
    callTelActivity.mapTask.start(new String[0]);

  }
}
