/*
 * Checks the phone number and SMS code typed on the login screen, then starts a signed request to
 * verify them, with LoginCallback handling the reply.
 */
package com.renmera.activity;

import android.view.View;
import android.widget.Toast;

import com.dortefen.android.lib.util.commons.StringUtils;
import com.renmera.task.SignedPostTask;

import java.util.HashMap;
import java.util.Map;

class LogInSubmitListener implements View.OnClickListener {
  final LogInActivity logInActivity;

  LogInSubmitListener(LogInActivity logInActivity) {
    this.logInActivity = logInActivity;
  }

  @Override
  public void onClick(View v) {
    try {
      String phoneString = logInActivity.phoneEdit.getText().toString().trim();
      String msgCodeString = logInActivity.msgCodeEdit.getText().toString().trim();
      // The checks run in order, so only the first bad field gets focus, a shake and a toast.
      if (!StringUtils.isMobileNumber(phoneString)) {
        logInActivity.phoneEdit.requestFocus();
        logInActivity.phoneEdit.startAnimation(logInActivity.shakeAnimation);
        Toast.makeText(logInActivity, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
      } else if (StringUtils.isEmpty(msgCodeString) || msgCodeString.length() != 6) {
        logInActivity.msgCodeEdit.requestFocus();
        logInActivity.msgCodeEdit.startAnimation(logInActivity.shakeAnimation);
        Toast.makeText(logInActivity, "请填写正确的验证码", Toast.LENGTH_SHORT).show();
      } else {
        // The loading message is shown before the request starts; LoginCallback receives this
        // listener and the phone number.
        logInActivity.loadingDialog.showLoadingMessage("请稍后...");
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("mobile", phoneString);
        params.put("mobilecode", msgCodeString);
        logInActivity.loginRequest =
            new SignedPostTask(logInActivity, "https://passport.example/mclientmobilereglogincheckmobilecode", params,
                new LoginCallback(this, phoneString));
        logInActivity.loginRequest.start(new String[0]);
      }
    } catch (Exception e) {
    }
  }
}
