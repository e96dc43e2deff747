/*
 * ViewModel for the task center that loads the sign-in list and the task list and claims task
 * rewards through TaskCenterApi. Each call gets its own callback, which writes its result into the
 * matching LiveData for the screen to observe. loadState is shared by both loads: it becomes 1
 * when either load fails and 2 when the task list arrives. A successful sign-in load leaves it as
 * it was. Claiming a reward updates taskAward and toasts the outcome, but never changes loadState.
 */
package com.sohu.qianfan.modules.taskcenter.model;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.modules.taskcenter.bean.SignListBean;
import com.sohu.qianfan.modules.taskcenter.bean.TaskAwardBean;
import com.sohu.qianfan.modules.taskcenter.bean.TaskListBean;

import app.net.ResponseCallback;
import app.taskcenter.TaskCenterApi;

public class TaskViewModel extends ViewModel {

    public MutableLiveData<SignListBean> signList = new MutableLiveData<>();

    public MutableLiveData<TaskListBean> taskList = new MutableLiveData<>();

    public MutableLiveData<TaskAwardBean> taskAward = new MutableLiveData<>();

    /**
     * Set to 1 on a load failure and to 2 after the task list loads; callers may store any other
     * value through setLoadState.
     */
    public MutableLiveData<Integer> loadState = new MutableLiveData<>();

    public MutableLiveData<Integer> gold = new MutableLiveData<>();

    public String text;

    public void loadSignList() {
        TaskCenterApi.getCheckinList(new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull Object bean) throws Exception {
                handleSignList((SignListBean) bean);
            }

            public void handleSignList(@NonNull SignListBean bean) throws Exception {
                signList.setValue(bean);
                // The gold balance travels in the sign-in payload and is republished on its own so
                // observers can watch it separately.
                gold.setValue(bean.getGold());
            }

            @Override
            public void onErrorOrFail() {
                // Observers receive an explicit null for the list before loadState reports the
                // failure.
                signList.setValue(null);
                loadState.setValue(1);
            }
        });
    }

    public void loadTaskList(int type) {
        TaskCenterApi.getTaskList(type, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull Object bean) throws Exception {
                handleTaskList((TaskListBean) bean);
            }

            public void handleTaskList(@NonNull TaskListBean bean) throws Exception {
                taskList.setValue(bean);
                loadState.setValue(2);
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                loadState.setValue(1);
            }
        });
    }

    public void setLoadState(int state) {
        loadState.setValue(state);
    }

    public void receiveAward(long reward, int type, int position) {
        // The reward is sent as its decimal string, so 15 becomes "15".
        TaskCenterApi.takeTaskAward(reward + "", type, new ResponseCallback() {
            @Override
            public void onSuccess(@NonNull Object bean) throws Exception {
                handleTaskAward((TaskAwardBean) bean);
            }

            public void handleTaskAward(@NonNull TaskAwardBean bean) throws Exception {
                // The list position is stamped onto the reply so the observer knows which item was
                // claimed.
                bean.position = position;
                taskAward.setValue(bean);
                ToastUtil.show("已领取");
            }

            @Override
            public void onError(int code, @NonNull String text) {
                ToastUtil.show(text);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                ToastUtil.show("网络连接失败，请重试！");
            }
        });
    }

}
