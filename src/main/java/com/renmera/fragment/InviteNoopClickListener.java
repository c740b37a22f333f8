/*
 * Click listener bound to the invite fragment whose onClick ignores every click.
 */
package com.renmera.fragment;

import android.view.View;

class InviteNoopClickListener implements View.OnClickListener {
    final InviteFragment fragment;

    InviteNoopClickListener(InviteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
    }
}
