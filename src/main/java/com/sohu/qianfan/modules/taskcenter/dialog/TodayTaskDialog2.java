/*
 * Shows the daily task list in a dialog anchored to the bottom of the screen, where the user can
 * act on tasks or open the full task center. show adds the dialog to a FragmentActivity. initViews
 * binds the views and sets a retry click on the error state. onActivityCreated sets up the adapter
 * and observes a TaskCenterViewModel, and onResume fetches the tasks. ViewModel updates either
 * close the dialog or mark a task completed. Task taps go to a TaskAction built on the same
 * ViewModel.
 */
package com.sohu.qianfan.modules.taskcenter.dialog;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.home.DailyTaskState;
import com.sohu.qianfan.modules.taskcenter.activity.TaskCenterActivity;
import com.sohu.qianfan.modules.taskcenter.adapter.TaskAdapter;
import com.sohu.qianfan.modules.taskcenter.bean.TaskAwardBean;
import com.sohu.qianfan.modules.taskcenter.bean.TaskBean;
import com.sohu.qianfan.modules.taskcenter.bean.TaskListBean;
import app.net.ResponseCallback;
import com.sohu.qianfan.ui.dialog.BaseDialogFragment;

import app.live.control.LiveStatisticManager;
import app.live2.RoomInfoManager;
import app.taskcenter.TaskCenterApi;
import task.TaskAction;
import taskcenter.TaskCenterViewModel;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class TodayTaskDialog2 extends BaseDialogFragment implements View.OnClickListener, TaskAdapter.TaskClickListener {
    private MultiStateView multiStateView;
    private RecyclerView taskRecyclerView;
    private TaskAdapter taskAdapter;

    /**
     * This list is given to TaskAdapter as its data before anything loads; later loads pass a new
     * list through setNewData.
     */
    private List<TaskBean> tasks = new ArrayList<>();
    /**
     * Stays null if getActivity() returned null during onActivityCreated; onTaskClick then skips
     * the task action.
     */
    private TaskAction taskHelper;
    private static final String TAG = TodayTaskDialog2.class.getSimpleName();

    public TodayTaskDialog2() {
    }

    public static TodayTaskDialog2 show(Context context) {
        // Returns null without showing anything if the context is not a FragmentActivity or the
        // activity is finishing, so callers must check the result for null.
        if (!(context instanceof FragmentActivity)) {
            return null;
        }
        FragmentActivity activity = (FragmentActivity) context;
        if (activity.isFinishing()) {
            return null;
        }
        TodayTaskDialog2 dialog = new TodayTaskDialog2();
        dialog.setCancelable(true);
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(dialog, TAG);
        // commitAllowingStateLoss lets the add go through even after the activity's state was
        // saved, but the add can be lost when that state is restored.
        ft.commitAllowingStateLoss();
        return dialog;
    }


    @Override
    public void initViews() {
        multiStateView = findView(R.id.multi_todaytask);
        taskRecyclerView = findView(R.id.rcv_todaytask);
        findView(R.id.task_center_daily_tv_go).setOnClickListener(this);
        multiStateView.setStateListener(new MultiStateView.StateChangeListener() {
            @Override
            public void onStateChanged(int viewState) {

            }

            @Override
            public void onStateInflated(int state, @NonNull View stateView) {
                // Only state 1, which loadTasks sets on failure, gets a retry handler. The handler
                // is attached when that state's view is inflated.
                switch (state) {
                    case 1:
                        // 错误页点击重试
                        stateView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadTasks();
                            }
                        });
                        break;
                    default:
                        break;
                }

            }
        });

    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_task_center_task;
    }

    @Override
    public void applyWindowParams(Window window, WindowManager.LayoutParams params) {
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.setWindowAnimations(R.style.bottomDialogWindowAnim);
        // The content behind the dialog is dimmed lightly. The dialog spans the full width and
        // takes a fixed height from a dimension resource. Gravity comes from getGravity, so the
        // window follows any override of it.
        params.dimAmount = 0.2f;
        params.gravity = getGravity();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = mContext.getResources().getDimensionPixelOffset(R.dimen.task_daily_dialog_height);
        window.setAttributes(params);
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // taskRecyclerView must already be bound by initViews when this runs.
        taskAdapter = new TaskAdapter(tasks);
        taskAdapter.setListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        taskRecyclerView.setLayoutManager(layoutManager);
        taskAdapter.bindToRecyclerView(taskRecyclerView);
        if (getActivity() != null) {
            // ViewModelProviders.of(this) scopes the ViewModel to this dialog fragment. The same
            // instance goes to taskHelper, so task actions can push state and award updates that
            // the observers below receive.
            TaskCenterViewModel task = ViewModelProviders.of(this).get(TaskCenterViewModel.class);
            task.taskListState.observe(this, new Observer() {
                @Override
                public void onChanged(@Nullable Object value) {
                    handleStatus((Integer) value);
                }

                public void handleStatus(@Nullable Integer value){
                    // A list state of 3 closes the dialog. Any other value, or null, is ignored.
                    if (value != null && value == 3) {
                        dismiss();
                    }
                }
            });
            task.taskAward.observe(this, new Observer() {
                @Override
                public void onChanged(@Nullable Object value) {
                    handleAward((TaskAwardBean) value);
                }

                public void handleAward(@Nullable TaskAwardBean value){
                    // An award carries the adapter position of its task. That row is marked
                    // completed, and DailyTaskState is told that an award was received.
                    if (value != null) {
                        taskAdapter.markTaskCompleted(value.position);
                        DailyTaskState.setAwardReceived(true);
                    }
                }
            });
            taskHelper = new TaskAction(mContext, task, TaskAction.MODE_ONE, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tasks reload every time the fragment resumes, not only on first display.
        loadTasks();
    }

    private void loadTasks(){
        // State 3 shows while the request runs. Success switches the view to state 0 and failure
        // to state 1, where the retry handler from initViews can start another load.
        multiStateView.setViewState(3);
        TaskCenterApi.getTaskList(1, new ResponseCallback<TaskListBean>() {
            @Override
            public void onSuccess(@NonNull TaskListBean data) throws Exception {
                onTaskListLoaded(data);
            }

            public void onTaskListLoaded(@NonNull TaskListBean data) throws Exception{
                multiStateView.setViewState(0);
                // If the daily list is missing, the rows already shown stay in place, although the
                // state has already switched to 0.
                if (data.getDaily() == null) {
                    return;
                }
                taskAdapter.setNewData(data.getDaily());
            }
            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                multiStateView.setViewState(1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The statistic is reported and the task center opened only if the fragment still has a
        // context. The dialog is dismissed in either case.
        if (v.getId() == R.id.task_center_daily_tv_go) {
            if (getContext() != null) {
                LiveStatisticManager.getInstance().reportCount(111140, 111);
                TaskCenterActivity.startWithRoom(getContext(), (RoomInfoManager.getInstance().getRoomId2()));
            }
            dismiss();
        }
    }

    @Override
    public void onTaskClick(TaskBean taskBean, int position, int id) {
        if (taskHelper != null) {
            taskHelper.handleTask(taskBean, position);
        }
        // A statistic is reported only for tasks whose status is 0, after taskHelper has handled
        // the tap. The id is sent as a string.
        if (taskBean.getStatus() == 0) {
            LiveStatisticManager.getInstance().reportCustom(111141, 111, id + "");
        }
    }
}
