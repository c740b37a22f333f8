/*
 * Shows the coupon rule screen and wires its back area to close and touch listeners.
 */
package com.renmera.activity;

import android.os.Bundle;
import android.widget.LinearLayout;

public class CouponRuleActivity extends BaseActivity {
    private LinearLayout backLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_couponrule);
        // This lookup must follow setContentView, or findViewById returns null and the listener
        // calls below throw.
        this.backLayout = (LinearLayout) this.findViewById(R.id.back_layout);
        backLayout.setOnClickListener(new CouponRuleCloseListener(this));
        backLayout.setOnTouchListener(LogInActivity.blankTouchListener);
    }
}
