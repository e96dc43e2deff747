/*
 * An activity that shows the task center and can be launched with an optional room id. onCreate
 * sets the layout, binds the view model and its state observer, hooks the error view's retry, and
 * then loads. refreshData uses both viewModel and stateView, so it has to come after both init
 * methods. The observer turns list states into view states and reloads the list on state 5.
 */
package com.sohu.qianfan.modules.taskcenter.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.view.MultiStateView;

import app.util2.ClickStatePrefs;

import androidx.lifecycle.Observer;

import taskcenter.TaskCenterViewModel;

/**
 * 任务中心
 */
public class TaskCenterActivity extends BaseActivity implements View.OnClickListener {

    public static void start(@NonNull Context context) {
        startWithRoom(context, null);
    }

    public static void startWithRoom(@NonNull Context context, String roomId) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, TaskCenterActivity.class));
        // Is null when the activity is launched through start.
        intent.putExtra("roomId", roomId);
        context.startActivity(intent);
    }

    public TaskCenterViewModel viewModel;
    public MultiStateView stateView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_task_center, "任务中心");
        initViewModel();
        initStateView();
        refreshData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.error_view) {
            refreshData();
        }
    }

    public final void refreshData() {
        ClickStatePrefs.setTaskItemClicked(true);
        // The view is put in state 3 before the request, and observer updates later replace it.
        stateView.setViewState(3);
        viewModel.loadSignList();
    }

    public final void initStateView() {
        stateView = findViewById(R.id.task_center_state_view);
        // The view for state 1 is the one the observer shows for list state 1; its error_view
        // child retries through onClick.
        View errorView = stateView.getView(1);
        if (errorView != null) {
            View loadErrorView = errorView.findViewById(R.id.error_view);
            if (loadErrorView != null) {
                loadErrorView.setOnClickListener(this);
            }
        }
    }

    public final void initViewModel() {
        viewModel = ViewModelProviders.of(this).get(TaskCenterViewModel.class);
        // The launch room id is stored as is in the view model's title field.
        viewModel.title = getIntent().getStringExtra("roomId");
        viewModel.taskListState.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer value) {
                if (value == null) {
                    return;
                }
                // Any other value is ignored, and state 5 requests the list again without changing
                // the shown view.
                switch (value) {
                    case 1:
                        stateView.setViewState(1);
                        break;
                    case 2:
                        stateView.setViewState(0);
                        break;
                    case 5:
                        viewModel.loadSignList();
                        break;
                }
            }
        });
    }
}
