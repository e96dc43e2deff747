/*
 * Receives the task list from the server and switches the activity between showing the list and
 * showing the error layout. Server errors and network errors both lead to the error layout.
 */
package com.sohu.qianfan.task;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.TaskInfo;
import com.sohu.qianfan.net.ApiRequest;

class TaskListCallback extends ApiRequest.ResultCallback<TaskInfo.TaskModel> {

    final TaskActivity activity;

    TaskListCallback(TaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(TaskInfo.TaskModel tasks) throws Exception {
        activity.showOnly(activity.taskList);
        // Clears the list before adding, so a reload replaces the tasks rather than appending
        // them. Unfinished tasks go in before finished ones, so they appear first after the
        // header.
        activity.tasks.clear();
        activity.tasks.addAll(tasks.unFinish);
        activity.tasks.addAll(tasks.finish);
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onServerError(int errCode, String msg) throws Exception {
        activity.showOnly(activity.errorLayout);
    }

    @Override
    public void onVolleyError(VolleyError error) {
        activity.showOnly(activity.errorLayout);
    }
}
