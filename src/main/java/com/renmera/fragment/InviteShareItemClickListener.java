/*
 * Opens a ShareWebActivity when an invite list row is clicked. It passes the row's trimmed title
 * and its link as a StringPair under the "webkey" extra, then applies a slide-in-right and
 * slide-out-right transition.
 */
package com.renmera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.renmera.activity.R;
import com.renmera.activity.ShareWebActivity;
import com.renmera.fragment.InviteFragment.InviteAdapter.InviteViewHolder;
import com.renmera.model.StringPair;
import com.renmera.util.UiUtil;

class InviteShareItemClickListener implements View.OnClickListener {
    final InviteViewHolder item;

    InviteShareItemClickListener(InviteViewHolder item) {
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Rows with an empty link ignore the click, and the link must be non-null here or length()
        // throws.
        if (item.link.length() > 0) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("webkey", new StringPair(item.title.getText().toString().trim(), item.link));
            Intent intent = new Intent(item.adapter.fragment.getActivity(), ShareWebActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            item.adapter.fragment.getActivity().startActivity(intent);
            UiUtil.overrideTransition(item.adapter.fragment.getActivity(), R.anim.slide_in_right, R.anim.slide_out_right);
        }
    }
}
