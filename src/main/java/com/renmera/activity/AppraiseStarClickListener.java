/*
 * Star-rating click handler: each star's tag holds its zero-based index, the score becomes index
 * plus one, and every star up to the clicked one is lit.
 */
package com.renmera.activity;

import android.view.View;
import android.widget.ImageView;

class AppraiseStarClickListener implements View.OnClickListener {
  final AppraiseActivity appraiseActivity;

  AppraiseStarClickListener(AppraiseActivity appraiseActivity) {
    this.appraiseActivity = appraiseActivity;
  }

  @Override
  public void onClick(View v) {
    int index = ((Integer) v.getTag()).intValue();
    appraiseActivity.score = index + 1;
    for (int i = 0; i < appraiseActivity.imageLayout.getChildCount(); i++) {
      ImageView star = (ImageView) appraiseActivity.imageLayout.getChildAt(i);
      // Clicking the star tagged 2 sets score 3 and lights children 0, 1 and 2; the rest turn
      // dark.
      star.setImageResource(i <= index ? R.drawable.star : R.drawable.stardark);
    }
  }
}
