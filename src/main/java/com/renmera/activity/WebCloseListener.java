/*
 * Click handler that finishes the web page and replaces its exit transition with the left slide
 * animations.
 */
package com.renmera.activity;

import android.view.View;

import com.renmera.util.UiUtil;

class WebCloseListener implements View.OnClickListener {
  final WebActivity webActivity;

  WebCloseListener(WebActivity webActivity) {
    this.webActivity = webActivity;
  }

  @Override
  public void onClick(View v) {
    webActivity.finish();
    UiUtil.overrideTransition(webActivity, R.anim.slide_in_left, R.anim.slide_out_left);
  }
}
