/*
 * Passes a click on the appraise screen's submit control to AppraiseActivity.submitComment, which
 * does the submitting.
 */
package com.renmera.activity;

import android.view.View;

class AppraiseSubmitListener implements View.OnClickListener {
  final AppraiseActivity appraiseActivity;

  AppraiseSubmitListener(AppraiseActivity appraiseActivity) {
    this.appraiseActivity = appraiseActivity;
  }

  @Override
  public void onClick(View v) {
    appraiseActivity.submitComment();
  }
}
