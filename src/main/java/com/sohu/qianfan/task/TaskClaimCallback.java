/*
 * Handles the server reply to claiming one task's reward. On success it updates that TaskInfo's
 * status and refreshes the whole adapter, so bindItem redraws the task's button. Failures are
 * reported through a login dialog or a toast.
 */
package com.sohu.qianfan.task;

import com.android.volley.VolleyError;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.TaskInfo;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

import app.dialog.LoginDialog;

class TaskClaimCallback extends ApiRequest.ResultCallback<String> {
    final TaskActivity activity;
    final TaskInfo info;

    TaskClaimCallback(TaskActivity activity, TaskInfo data) {
        this.activity = activity;
        this.info = data;
    }

    @Override
    public void onSuccess(String s) throws Exception {
        // Status 200 makes bindItem show the claimed text and call unbindClick on the next bind.
        info.status = 200;
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onServerError(int errCode, String error) {
        // Code 101 asks the user to log in. Codes 106 and 107 both say the reward was already
        // claimed. Code 108 resets the task to status 0, which redraws it as unfinished. Any other
        // code shows a generic failure toast.
        switch (errCode) {
            case 101:
                LoginDialog.show(activity.context, R.string.login_hints);
                break;
            case 106:
            case 107:
                ToastUtils.showShort(activity.context, "该奖励已领取");
                break;
            case 108:
                info.status = 0;
                activity.adapter.notifyDataSetChanged();
                break;
            default:
                ToastUtils.showShort(activity.context, "领取失败，请稍后重试！");
                break;
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showShort(activity, "网络连接失败，请重试！");
    }
}
