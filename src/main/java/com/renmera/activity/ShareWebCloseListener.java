/*
 * Click handler that closes the share web page and overrides its closing transition with the left
 * slide animations.
 */
package com.renmera.activity;

import android.view.View;

import com.renmera.util.UiUtil;

class ShareWebCloseListener implements View.OnClickListener {
  final ShareWebActivity shareWebActivity;

  ShareWebCloseListener(ShareWebActivity shareWebActivity) {
    this.shareWebActivity = shareWebActivity;
  }

  @Override
  public void onClick(View v) {
    shareWebActivity.finish();
    UiUtil.overrideTransition(shareWebActivity, R.anim.slide_in_left, R.anim.slide_out_left);
  }
}
