/*
 * Click handler that empties the phone field on the login screen.
 */
package com.renmera.activity;

import android.view.View;

class PhoneClearListener implements View.OnClickListener {
  final LogInActivity logInActivity;

  PhoneClearListener(LogInActivity logInActivity) {
    this.logInActivity = logInActivity;
  }

  @Override
  public void onClick(View v) {
    logInActivity.phoneEdit.setText("");
  }
}
