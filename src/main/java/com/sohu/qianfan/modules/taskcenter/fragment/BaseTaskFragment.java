/*
 * Shows one category of task-center tasks in a vertical list, and each subclass picks daily or
 * green-hand through getTaskType. initData builds the adapter over the tasks list and then calls
 * observeViewModel. That method asks a fragment-scoped TaskCenterViewModel to load the list, and
 * it forwards that model's task state and award results to the activity-scoped model that the
 * other task-center fragments observe. Each new list goes through updateTasks, which either
 * refills the adapter or removes the fragment from the activity. A task click sets needRefresh, so
 * the next onResume reloads the list.
 */
package com.sohu.qianfan.modules.taskcenter.fragment;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseFragment;
import com.sohu.qianfan.modules.taskcenter.adapter.TaskAdapter;
import com.sohu.qianfan.modules.taskcenter.bean.TaskAwardBean;
import com.sohu.qianfan.modules.taskcenter.bean.TaskBean;
import com.sohu.qianfan.modules.taskcenter.bean.TaskListBean;

import androidx.lifecycle.Observer;
import app.stat.StatReporter;
import task.TaskAction;
import taskcenter.TaskCenterViewModel;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTaskFragment extends BaseFragment
        implements TaskAdapter.TaskClickListener
{

    /**
     * Values returned by getTaskType; updateTasks uses them to pick the daily or the junior list
     * out of each result.
     */
    public static final int TYPE_DAILY = 1;
    public static final int TYPE_GREEN_HAND = 2;

    public RecyclerView recyclerView;
    /**
     * Backing list handed to TaskAdapter in initData; updateTasks clears and refills it in place
     * rather than replacing it.
     */
    public List<TaskBean> tasks = new ArrayList<>();
    public TaskAdapter adapter;
    public TaskCenterViewModel viewModel;
    /**
     * Set on every task click and cleared by updateTasks once a non-null list arrives; while it is
     * set, onResume reloads the list.
     */
    public boolean needRefresh;

    @Override
    public void onTaskClick(TaskBean task, int tasksNumOfType, int positionOfType) {
        // The action gets the fragment-scoped view model, which is the one whose list
        // observeViewModel watches, and the title from the activity-scoped one.
        TaskAction action = new TaskAction(activity, ViewModelProviders.of(this).get(TaskCenterViewModel.class), 2, viewModel.title);
        action.handleTask(task, tasksNumOfType);
        needRefresh = true;
        // Only clicks on tasks with status 0 are reported, with the task's position within its
        // type sent as a string.
        if (task.getStatus() == 0) {
            if (getTaskType() == TYPE_GREEN_HAND) {
                StatReporter.report(107103, 107, positionOfType + "");
            } else {
                StatReporter.report(107104, 107, positionOfType + "");
            }
        }
    }

    public void updateTasks(@Nullable TaskListBean result)
    {
        // A null result leaves the current list and needRefresh unchanged.
        if (result == null) {
            return;
        }
        needRefresh = false;
        tasks.clear();
        if (getTaskType() == TYPE_DAILY) {
            if (result.getDaily() != null) {
                tasks.addAll(result.getDaily());
            }
        } else if (getTaskType() == TYPE_GREEN_HAND) {
            if (result.getJunior() != null) {
                tasks.addAll(result.getJunior());
            }
        }
        // An empty list removes the fragment. A green-hand list is also removed once every task
        // has status 2: statuses [2, 2] remove it, while [2, 0] show both rows.
        if(tasks.isEmpty()){
            removeSelf();
        }else if(getTaskType() == TYPE_GREEN_HAND){
            boolean finishAll = true;
            for (TaskBean task : tasks) {
                if(task.getStatus()!=2){
                    finishAll = false;
                }
            }
            if(finishAll){
                removeSelf();
            }else{
                adapter.setNewData(tasks);
            }
        }else{
            adapter.setNewData(tasks);
        }
    }

    public void removeSelf(){
        // Removal happens only when the context is an AppCompatActivity, through that activity's
        // support fragment manager.
        if(getContext()!=null && getContext() instanceof AppCompatActivity){
            ((AppCompatActivity) getContext()).getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
        }
    }

    /**
     * adapter must already exist, which is why initData calls this last.
     */
    public final void observeViewModel()
    {
        if (getActivity() == null) {
            return;
        }
        // Activity-scoped instance shared with sibling fragments such as HeaderFragment; the local
        // declared below is scoped to this fragment and carries this type's list.
        viewModel = ViewModelProviders.of(getActivity()).get(TaskCenterViewModel.class);
        adapter.setListener(this);
        TaskCenterViewModel viewModel = ViewModelProviders.of(this).get(TaskCenterViewModel.class);
        viewModel.loadTaskList(getTaskType());

        viewModel.taskList.observe(this, new Observer<TaskListBean>() {
            @Override
            public void onChanged(@Nullable TaskListBean result) {
                updateTasks(result);
            }

        });

        viewModel.taskListState.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer newState) {
                if (newState != null) {
                    BaseTaskFragment.this.viewModel.setTaskState(newState);
                }
            }
        });

        viewModel.taskAward.observe(this, new Observer<TaskAwardBean>() {
            @Override
            public void onChanged(@Nullable TaskAwardBean taskAwardBean) {
                if (taskAwardBean != null) {
                    // An award writes the shared gold value that HeaderFragment displays, and it
                    // marks the row at the award's position as completed.
                    BaseTaskFragment.this.viewModel.gold.setValue(taskAwardBean.gold);
                    BaseTaskFragment.this.adapter.markTaskCompleted(taskAwardBean.position);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if(needRefresh){
            // Reloads through the fragment-scoped model, whose taskList observer then passes the
            // result to updateTasks.
            ViewModelProviders.of(this).get(TaskCenterViewModel.class).loadTaskList(getTaskType());
        }
    }

    @Override
    public void initView(View view)
    {
        recyclerView = view.findViewById(R.id.task_center_recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void initData()
    {
        adapter = new TaskAdapter(tasks);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        observeViewModel();
    }

    public abstract int getTaskType();
}
