package com.dortefen.android.lib.util.commons;

import com.dortefen.android.lib.util.task.BaseTask;

/**
 * 
 * 用于管理task的工具类
 * 
 */
public class TaskUtils {
    private static final String TAG = TagUtils.buildTag(TaskUtils.class);

    /**
     * Cancel a undersirable background task.
     * 
     * @param task
     */
    public static void cancelTask(final BaseTask<?, ?, ?> task) {
        cancelTask(task, true);
    }

    /**
     * Cancel a undersirable background task.
     * 
     * @param task
     * @param interrupt if the thread should be interrupted
     */
    public static void cancelTask(final BaseTask<?, ?, ?> task, final boolean interrupt) {
        if (task == null) {
            return;
        }
        if (task.getStatus() != BaseTask.TaskStatus.FINISHED) {
            task.cancel(interrupt);
        }
    }
}
