/*
 * Click handler that closes the telephone activity without dialling.
 */
package com.renmera.activity;

import android.view.View;

class CallTelCloseListener implements View.OnClickListener {
  final CallTelActivity callTelActivity;

  CallTelCloseListener(CallTelActivity callTelActivity) {
    this.callTelActivity = callTelActivity;
  }

  @Override
  public void onClick(View v) {
    callTelActivity.finish();
  }
}
