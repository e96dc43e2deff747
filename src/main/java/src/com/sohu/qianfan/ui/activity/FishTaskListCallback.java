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
        activity.tasks = fishTaskBeans;
        for (int t = 0; t < activity.tasks.size(); t++) {
            if (t < 2) {
                FishTaskView view = new FishTaskView(activity);
                view.setTaskID(activity.tasks.get(t).getTaskid());
                view.setStatus(activity.tasks.get(t).getStatus());
                view.setTaskName(activity.tasks.get(t).getTitle());
                activity.updateTaskView(activity.tasks.get(t).getStatus(), t, view);
                activity.rootOne.addView(view);
                if (t == 0) {
                    View dividerView = new View(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(activity, 1));
                    params.leftMargin = DensityUtil.dpToPx(activity, 15);
                    dividerView.setLayoutParams(params);
                    dividerView.setBackgroundColor(Color.parseColor("#e5e5e5"));
                    activity.rootOne.addView(dividerView);
                }
            } else if (t >= 2) {
                FishTaskView view = new FishTaskView(activity);
                view.setTaskID(activity.tasks.get(t).getTaskid());
                view.setStatus(activity.tasks.get(t).getStatus());
                view.setTaskName(activity.tasks.get(t).getTitle());
                activity.updateTaskView(activity.tasks.get(t).getStatus(), t, view);
                activity.rootTwo.addView(view);
                if (t + 1 < activity.tasks.size()) {
                    View dividerView = new View(activity);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(activity, 1));
                    dividerView.setBackgroundColor(Color.parseColor("#e5e5e5"));

                    params.leftMargin = DensityUtil.dpToPx(activity, 15);
                    dividerView.setLayoutParams(params);
                    activity.rootTwo.addView(dividerView);
                }
            }
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showShort(activity.context, "连接服务失败");
    }
}
