/*
 * Receives the fish-task list from an ApiRequest, stores it on FishTaskActivtiy.taskList and
 * builds one FishTaskView for each entry. The first two tasks go into taskRootOne and every later
 * task into taskRootTwo. Each view gets its ID, status and title set before applyTaskStatus runs
 * on it. Rows in each container are separated by 1dp dividers with a 15dp left margin. A network
 * failure only shows a short toast and leaves the containers unchanged.
 */
package com.sohu.qianfan.ui.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.sohu.qianfan.bean.FishTaskBean;
import com.sohu.qianfan.net.ApiRequest;
import app.util2.DensityUtil;
import com.sohu.qianfan.utils.ToastUtils;
import com.sohu.qianfan.view.FishTaskView;

import java.util.List;

class FishTaskListCallback extends ApiRequest.ResultCallback<List<FishTaskBean>> {
    final FishTaskActivtiy activity;

    FishTaskListCallback(FishTaskActivtiy activtiy) {
        this.activity = activtiy;
    }

    @Override
    public void onSuccess(List<FishTaskBean> fishTaskBeans) {
        // The list is kept on the activity so code there can read it after this callback. A null
        // list would throw at the size() call below.
        activity.taskList = fishTaskBeans;
        for (int t = 0; t < activity.taskList.size(); t++) {
            if (t < 2) {
                FishTaskView view = new FishTaskView(activity);
                view.setTaskID(activity.taskList.get(t).getTaskid());
                view.setStatus(activity.taskList.get(t).getStatus());
                view.setTaskName(activity.taskList.get(t).getTitle());
                activity.applyTaskStatus(activity.taskList.get(t).getStatus(), t, view);
                activity.taskRootOne.addView(view);
                // A divider follows task 0 only, so it sits between the two rows of taskRootOne.
                // If the list holds a single task, the divider is still added below it.
                if (t == 0) {
                    View dividerView = new View(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(activity, 1));
                    params.leftMargin = DensityUtil.dpToPx(activity, 15);
                    dividerView.setLayoutParams(params);
                    dividerView.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    activity.taskRootOne.addView(dividerView);
                }
            } else if (t >= 2) {
                FishTaskView view = new FishTaskView(activity);
                view.setTaskID(activity.taskList.get(t).getTaskid());
                view.setStatus(activity.taskList.get(t).getStatus());
                view.setTaskName(activity.taskList.get(t).getTitle());
                activity.applyTaskStatus(activity.taskList.get(t).getStatus(), t, view);
                activity.taskRootTwo.addView(view);
                // In the second container, dividers go between rows only and never after the
                // list's last task. For example, with five tasks, dividers follow tasks 2 and 3
                // but not task 4.
                if (t + 1 < activity.taskList.size()) {
                    View dividerView = new View(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(activity, 1));
                    dividerView.setBackgroundColor(Color.parseColor("#e5e5e5"));

                    params.leftMargin = DensityUtil.dpToPx(activity, 15);
                    dividerView.setLayoutParams(params);
                    activity.taskRootTwo.addView(dividerView);
                }
            }
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        // The toast uses the activity's context field, and no retry is made.
        ToastUtils.showShort(activity.context, "连接服务失败");
    }
}
