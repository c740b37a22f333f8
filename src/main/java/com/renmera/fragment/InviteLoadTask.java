/*
 * Shows the invite fragment's default loading state and then starts a fresh request to the
 * "api/share" endpoint. Its result goes to an InviteShareCallback that holds this task.
 */
package com.renmera.fragment;

import com.renmera.task.MapRequestTask;
import com.dortefen.android.lib.util.commons.TaskUtils;

class InviteLoadTask implements Runnable {
    final InviteFragment fragment;

    InviteLoadTask(InviteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.stateView.showDefaultLoading();
        // Cancels any request still in flight first, so fragment.requestTask ends up holding only
        // the new request.
        if (fragment.requestTask != null) {
            TaskUtils.cancelTask(fragment.requestTask);
            fragment.requestTask = null;
        }
        fragment.requestTask = new MapRequestTask(fragment.getActivity(), null, "api/share", new InviteShareCallback(this));
        fragment.requestTask.execute(new String[0]);
    }
}
