/*
 * Runnable for the splash screen that starts the info load and routes its reply to
 * VersionCheckCallback, which keeps this task so it can reach the activity.
 */
package com.renmera.activity;

import com.renmera.task.InfoLoadTask;

class SplashVersionCheckTask implements Runnable {
  final SplashActivity splashActivity;

  SplashVersionCheckTask(SplashActivity splashActivity) {
    this.splashActivity = splashActivity;
  }

  @Override
  public void run() {
    new InfoLoadTask(splashActivity, new VersionCheckCallback(this)).start(new String[0]);
  }
}
