/*
 * Handles the reply to a claim-reward request for one task row and reports the outcome as short
 * toasts on that row's context. On success, the row's FishTaskView is set to status 200, the same
 * value the 403 branch treats as already claimed. Server codes 201, 403, 404 and 405 each map to a
 * message. Any other code shows nothing.
 */
package com.sohu.qianfan.ui.activity;

import com.android.volley.VolleyError;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.utils.ToastUtils;

class FishTaskRewardCallback extends ApiRequest.ResultCallback<String> {
    final FishTaskActivtiy.TaskClickListener holder;

    FishTaskRewardCallback(FishTaskActivtiy.TaskClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(String s) {
        ToastUtils.showShort(holder.taskView.getContext(), "领取成功!");
        holder.taskView.setStatus(200);
    }

    @Override
    public void onServerError(int errorCode, String errorMsg) {
        switch (errorCode) {
            case 201:
                ToastUtils.showShort(holder.taskView.getContext(), "请绑定手机");
                break;
            case 403:
                // For code 403 the text depends on the row's current status: 200 gives the
                // already-claimed toast and 0 gives the unfinished-task toast. Any other status
                // shows no toast.
                if (holder.taskView.getCurrentStatus() == 200) {
                    ToastUtils.showShort(holder.taskView.getContext(), "你已领取该奖励!");
                } else if (holder.taskView.getCurrentStatus() == 0) {
                    ToastUtils.showShort(holder.taskView.getContext(), "你未完成该任务!");
                }
                break;
            case 404:
                ToastUtils.showShort(holder.taskView.getContext(), "领取帆币失败，请重新尝试!");
                break;
            case 405:
                ToastUtils.showShort(holder.taskView.getContext(), "领取帆币失败，请重新尝试!");
                break;
        }
    }

    @Override
    public void onVolleyError(VolleyError error) {
        ToastUtils.showShort(holder.taskView.getContext(), "连接服务失败");
    }
}
