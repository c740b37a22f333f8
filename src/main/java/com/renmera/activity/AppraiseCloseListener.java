/*
 * Closes the appraise screen on click, then has UiUtil apply the slide-left animations to that
 * exit.
 */
package com.renmera.activity;

import android.view.View;

import com.renmera.util.UiUtil;

class AppraiseCloseListener implements View.OnClickListener {
  final AppraiseActivity appraiseActivity;

  AppraiseCloseListener(AppraiseActivity appraiseActivity) {
    this.appraiseActivity = appraiseActivity;
  }

  @Override
  public void onClick(View v) {
    appraiseActivity.finish();
    UiUtil.overrideTransition(appraiseActivity, R.anim.slide_in_left, R.anim.slide_out_left);
  }
}
