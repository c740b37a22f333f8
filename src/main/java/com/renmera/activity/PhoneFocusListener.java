/*
 * Shows the clear button only while the phone field has focus and holds text; in every other case
 * the button is hidden.
 */
package com.renmera.activity;

import android.view.View;

class PhoneFocusListener implements View.OnFocusChangeListener {
  final LogInActivity logInActivity;

  PhoneFocusListener(LogInActivity logInActivity) {
    this.logInActivity = logInActivity;
  }

  @Override
  public void onFocusChange(View v, boolean hasFocus) {
    if (hasFocus && logInActivity.phoneEdit.getText().toString().length() > 0) {
      logInActivity.clearButton.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE keeps the button's layout space, so the row does not shift.
      logInActivity.clearButton.setVisibility(View.INVISIBLE);
    }
  }
}
