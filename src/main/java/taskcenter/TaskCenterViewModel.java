/*
 * Holds the task center screen's observable state and fills it from TaskCenterApi calls. Each load
 * method posts its response into a LiveValue. taskListState gets 1 after a failed load of either
 * list, 2 after the task list loads, or any value passed to setTaskState. Claiming an award posts
 * the award with the list position that was passed in and shows a toast.
 */
package taskcenter;

import androidx.annotation.NonNull;

import com.sohu.qianfan.modules.taskcenter.bean.SignListBean;
import com.sohu.qianfan.modules.taskcenter.bean.TaskAwardBean;
import com.sohu.qianfan.modules.taskcenter.bean.TaskListBean;

import app.util.ToastUtils;

import viewstate.BaseViewModel;
import viewstate.LiveValue;

import app.net.ResponseCallback;

import app.taskcenter.TaskCenterApi;

public class TaskCenterViewModel extends BaseViewModel {

    /**
     * Gets null when loading fails, so observers must handle null.
     */
    public LiveValue<SignListBean> signList = new LiveValue<>();

    public LiveValue<TaskListBean> taskList = new LiveValue<>();

    public LiveValue<TaskAwardBean> taskAward = new LiveValue<>();
    /**
     * Shared by both load methods and setTaskState, so the latest post wins.
     */
    public LiveValue<Integer> taskListState = new LiveValue<>();
    public String title;
    /**
     * Filled from the sign list response, not from award claims.
     */
    public LiveValue<Integer> gold = new LiveValue<>();


    public void loadSignList() {
        TaskCenterApi.getCheckinList(new ResponseCallback<SignListBean>() {
            @Override
            public void onSuccess(@NonNull SignListBean s) throws Exception {
                signList.post(s);
                gold.post(s.getGold());
            }

            @Override
            public void onErrorOrFail() {
                // A failed sign list load also posts taskListState 1, the same state as a failed
                // task list load.
                signList.post(null);
                taskListState.post(1);
            }
        });
    }

    /**
     * @param position 用于列表更新item
     */
    public void receiveTaskAward(final long taskId, final int day, final int position) {
        // Sends the id as a string by concatenation, e.g. 42 becomes "42". Both day and position
        // are passed in by the caller.
        TaskCenterApi.takeTaskAward("" + taskId, day, new ResponseCallback<TaskAwardBean>() {
            @Override
            public void onError(int code, @NonNull String message) {
                // A server error shows its message only. Nothing is posted, so the list is left
                // unchanged.
                ToastUtils.showToastDefault(message);
            }

            @Override
            public void onSuccess(@NonNull TaskAwardBean s) throws Exception {
                // Puts the position on the bean, so the observer can update that one list item.
                s.position = position;
                taskAward.post(s);
                ToastUtils.showToastDefault("已领取");
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                // A network failure shows a fixed retry toast instead of the server message.
                ToastUtils.showToastDefault("网络连接失败，请重试！");
            }
        });
    }

    public void loadTaskList(int isExpired) {
        TaskCenterApi.getTaskList(isExpired, new ResponseCallback<TaskListBean>() {
            @Override
            public void onSuccess(@NonNull TaskListBean s) throws Exception {
                // The list is posted before state 2.
                taskList.post(s);
                taskListState.post(2);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                taskListState.post(1);
            }
        });
    }

    /**
     * Lets the view post any state value directly.
     */
    public void setTaskState(int state) {
        taskListState.post(state);
    }

}
