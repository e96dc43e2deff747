/*
 * Turns a task-center item into a user action. handleTask switches on the task status, either
 * jumping to where the task can be done or claiming its award through the TaskCenterViewModel
 * listener. In performJump, mode selects the route: MODE_TWO opens a room via RoomLauncher using
 * getForwardTarget, while MODE_ONE acts in place (posting a chat or mark event, or opening share)
 * and then sets task state 3 on the listener. A non-null forwardText takes priority over the
 * bean's own forward attachment.
 */
package task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.R;
import com.sohu.qianfan.modules.taskcenter.bean.TaskBean;
import com.sohu.qianfan.recharge.RechargeActivity;
import com.sohu.qianfan.ui.activity.BindPhoneActivity;

import app.util.ToastUtils;
import app.util.UserPrefs;

import org.greenrobot.eventbus.EventBus;

import app.event.Dispatcher;

import app.live2.EventKeys;
import app.live2.LiveChatController;
import app.live2.RoomLauncher;
import app.live2.ShareManager;

import com.sohu.qianfan.base.view.ConfirmDialog;

import taskcenter.TaskCenterViewModel;

public class TaskAction {
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    /**
     * Only MODE_ONE and MODE_TWO are tested; any other value skips every mode-dependent branch.
     */
    public int mode;
    public Context context;
    public TaskCenterViewModel listener;
    public String forwardText;


    public TaskAction(Context context, TaskCenterViewModel listener, int mode, String forwardTxt) {
        this.context = context;
        this.listener = listener;
        this.mode = mode;
        this.forwardText = forwardTxt;
    }

    /**
     * 领取手机号的提示
     */
    public static boolean ensurePhoneBound(Context context, String data) {
        // Returns true and shows the bind dialog only when no mobile number is stored, and the
        // caller must stop there. Confirm opens BindPhoneActivity and cancel just dismisses.
        // Otherwise it returns false without showing any UI.
        if (TextUtils.isEmpty(UserPrefs.loadMobile())) {
            ConfirmDialog dialog = new ConfirmDialog(context, data, R.string.cancel, R.string.bind_phone);
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    Intent intent = new Intent(context, BindPhoneActivity.class);
                    context.startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * 处理任务
     */
    public void handleTask(TaskBean bean, int position) {
        if (bean == null) {
            return;
        }
        // Status values other than 0 and 1 fall through with no action.
        switch (bean.getStatus()) {
            case 0:
                // 未完成,查看jump
                if (bean.getJump() == 1 || bean.getJump() == 2) {
                    performJump(bean);
                } else {
                    if (bean.getForward() == 2) {
                        // 有跳转信息 或 是第一模式
                        if (!TextUtils.isEmpty(getForwardTarget(bean)) || mode == MODE_ONE) {
                            performJump(bean);
                        }
                    }
                }
                break;
            case 1:
                // 未领取奖励
                if (ensurePhoneBound(context, "请绑定手机号码后领取奖励")) {
                    return;
                }
                // Reached only after the phone check passes; the position is passed on so the
                // listener can update that row.
                listener.receiveTaskAward(bean.getId(), bean.getType(), position);
                break;
        }

    }


    // 获取跳转目标
    public final String getForwardTarget(TaskBean bean) {
        // Only null falls back to the bean's attachment; an empty forwardText is returned as it
        // is.
        return forwardText == null ? bean.getForwardAttach() : forwardText;
    }


    // 跳转
    public final void performJump(TaskBean bean) {
        // 在直播间内执行后需刷新任务状态
        boolean setState = false;
        // Jump values outside 1–7 do nothing and leave the state unchanged.
        switch (bean.getJump()) {
            case 3:
                if (mode == MODE_TWO) {
                    RoomLauncher.launchDefault(getForwardTarget(bean), context);
                } else if (mode == MODE_ONE) {
                    Dispatcher.getInstance(EventBus.getDefault()).postMessage(new LiveChatController.ChatSendEvent(null, false, null, 0L));
                    setState = true;
                }
                // The remaining count is taskNum − finishNum; for example, 5 − 3 shows "还需2次发言哦".
                // The toast appears in any mode, and zero or negative counts show nothing.
                int leftNum = bean.getTaskNum() - bean.getFinishNum();
                if (leftNum > 0) {
                    ToastUtils.showToastDefault(String.format("还需%d次发言哦", leftNum));
                }
                break;
            case 1:
                Intent intent = new Intent(context, BindPhoneActivity.class);
                context.startActivity(intent);
                break;
            case 4:
                if (mode == MODE_TWO) {
                    RoomLauncher.launchDefault(getForwardTarget(bean), context);
                }
                int leftMinute = bean.getTaskNum() - bean.getFinishNum();
                if (leftMinute > 0) {
                    ToastUtils.showToastDefault(String.format("还需观看%d分钟哦", leftMinute));
                }
                break;
            case 5:
                if (mode == MODE_TWO) {
                    RoomLauncher.launchDefault(getForwardTarget(bean), context);
                } else if (mode == MODE_ONE) {
                    Dispatcher.getInstance(EventBus.getDefault()).postMessage(new EventKeys.MarkPointEvent(null, true));
                    setState = true;
                }
                break;

            case 7:
                if (mode == MODE_TWO) {
                    RoomLauncher.launchDefault(getForwardTarget(bean), context);
                } else if (mode == MODE_ONE) {
                    // The cast needs the context to be a FragmentActivity in MODE_ONE; any other
                    // context throws ClassCastException here.
                    ShareManager.getInstance().share((FragmentActivity) context);
                    setState = true;
                }
                break;

            case 2:
                // Jump types 1 and 2 ignore mode and never set the refresh state.
                RechargeActivity.startRecharge(context, "home|pay",0);
                break;


            case 6:
                if (mode == MODE_TWO) {
                    RoomLauncher.launchDefault(getForwardTarget(bean), context);
                }
                ToastUtils.showToastDefault("去关注主播吧");
                break;
        }

        // State 3 is set only after the MODE_ONE in-place actions for jump types 3, 5 and 7.
        if (setState) {
            listener.setTaskState(3);
        }
    }

}
