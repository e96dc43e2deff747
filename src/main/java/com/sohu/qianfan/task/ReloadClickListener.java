/*
 * Starts the task list loading again when the attached view is clicked, by calling the activity's
 * loadTasks.
 */
package com.sohu.qianfan.task;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final TaskActivity activity;

    ReloadClickListener(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadTasks();
    }
}
