/*
 * Gives tab buttons a pressed look: on touch down each ImageView child gets the pressed drawable
 * and each TextView child a highlight colour, and on touch up they return to the normal drawable
 * and white text.
 */
package com.renmera.activity;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class TabTouchListener implements View.OnTouchListener {
  TabTouchListener() {}

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    try {
      // The view must be a LinearLayout; any other type throws here and the touch leaves the tab
      // unchanged.
      LinearLayout tabButton = (LinearLayout) v;
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          for (int i = 0; i < tabButton.getChildCount(); i++) {
            if (tabButton.getChildAt(i) instanceof ImageView) {
              ((ImageView) tabButton.getChildAt(i)).setImageResource(R.drawable.backtranslet);
            } else if (tabButton.getChildAt(i) instanceof TextView) {
              ((TextView) tabButton.getChildAt(i)).setTextColor(0xffffe1b8);
            }
          }
          break;
        case MotionEvent.ACTION_UP:
          for (int i = 0; i < tabButton.getChildCount(); i++) {
            if (tabButton.getChildAt(i) instanceof ImageView) {
              ((ImageView) tabButton.getChildAt(i)).setImageResource(R.drawable.back);
            } else if (tabButton.getChildAt(i) instanceof TextView) {
              ((TextView) tabButton.getChildAt(i)).setTextColor(Color.WHITE);
            }
          }
          break;
        // Other actions, such as moves and cancels, leave the current look as it is.
        default:
          // No default Action
          break;
      }
    } catch (Exception e) {
    }
    // Returning false leaves the event unconsumed, so the button's own click handling still runs.
    return false;
  }

}
