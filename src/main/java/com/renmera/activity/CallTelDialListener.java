/*
 * Click handler that places a call to the activity's number and then closes the activity.
 */
package com.renmera.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class CallTelDialListener implements View.OnClickListener {
  final CallTelActivity callTelActivity;

  CallTelDialListener(CallTelActivity callTelActivity) {
    this.callTelActivity = callTelActivity;
  }

  @Override
  public void onClick(View v) {
    // Scheduled before the call starts, so the activity's retry runnable fires 2 s later on its
    // handler.
    callTelActivity.handler.postDelayed(callTelActivity.retryRunnable, 2000l);
    // ACTION_CALL dials at once, without opening the dialer, and needs the CALL_PHONE permission.
    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + callTelActivity.tel));
    callTelActivity.startActivity(intent);
    callTelActivity.finish();
  }
}
