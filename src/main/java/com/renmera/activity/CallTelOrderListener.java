/*
 * On click, fills the shared request parameters for an in-app phone order, schedules the delayed
 * request, dials the number and closes the screen.
 */
package com.renmera.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renmera.dao.UserDao;
import com.renmera.fragment.DriversListFragment;

class CallTelOrderListener implements View.OnClickListener {
  final CallTelActivity callTelActivity;

  CallTelOrderListener(CallTelActivity callTelActivity) {
    this.callTelActivity = callTelActivity;
  }

  @Override
  public void onClick(View v) {
    callTelActivity.extraParams.clear();
    // Assumes at least one stored user, since get(0) throws on an empty list.
    String mobile = UserDao.queryUsers(callTelActivity.getContentResolver()).get(0).getPhone();
    callTelActivity.extraParams.put("bmobile", mobile);
    callTelActivity.extraParams.put("mobile", mobile);
    if (DriversListFragment.lastLocation != null) {
      callTelActivity.extraParams.put("lat", DriversListFragment.lastLocation.getLatitude());
      callTelActivity.extraParams.put("lng", DriversListFragment.lastLocation.getLongitude());
    } else {
      // Without a known location, both coordinates are sent as the string -1.
      callTelActivity.extraParams.put("lat", "-1");
      callTelActivity.extraParams.put("lng", "-1");
    }
    callTelActivity.url = "api/guest/order/create400orderinapp";
    // extraParams and url are set before posting, because the delayed runnable reads them two
    // seconds later.
    callTelActivity.handler.postDelayed(callTelActivity.retryRunnable, 2000l);
    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));
    callTelActivity.startActivity(intent);
    callTelActivity.finish();
  }
}
