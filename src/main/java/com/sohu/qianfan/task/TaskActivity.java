/*
 * Shows the user's tasks in a two-column grid and lets them claim rewards. onCreate finds the
 * views, builds the adapter over the tasks list, fetches tasks from LiveApi and then wires the
 * click listeners. As the fetch proceeds, showOnly switches between the loading, error and list
 * views. Clicking a task's button first checks that a phone number is stored, then requests the
 * reward and updates that task's status in place before redrawing the list.
 */
package com.sohu.qianfan.task;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.BaseRecyclerAdapter;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.bean.TaskInfo;
import app.net.ResponseCallback;
import com.sohu.qianfan.ui.activity.BindPhoneActivity;
import app.dialog.LoginDialog;
import app.util2.DensityUtil;
import com.sohu.qianfan.utils.LiveApi;

import java.util.ArrayList;
import java.util.List;
import app.util.UserPrefs;

public class TaskActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener<TaskInfo> {

    RecyclerView taskList;
    /**
     * Created in initData and handed to the adapter; loadTasks and the reward callbacks change its
     * contents and then call notifyDataSetChanged.
     */
    List<TaskInfo> tasks;
    TaskAdapter adapter;
    private ViewGroup emptyLayout;
    ViewGroup errorLayout;
    private ViewGroup loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_task, "任务");
        initViews();
        initData();
        // initData has to run before this, because initRecyclerView creates the adapter that
        // initListeners registers this activity on.
        initListeners();
    }

    private void initViews() {
        taskList = (RecyclerView) findViewById(R.id.task_list);
        emptyLayout = (ViewGroup) findViewById(R.id.task_empty);
        errorLayout = (ViewGroup) findViewById(R.id.layout_info_error);
        loadingLayout = (ViewGroup) findViewById(R.id.layout_info_loading);
    }

    private void initData() {
        tasks = new ArrayList<>();
        initRecyclerView();
        loadTasks();
    }

    private void initListeners() {
        // Tapping the error view retries the whole fetch.
        errorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTasks();
            }
        });
        adapter.setItemClickListener(this);
    }

    private void initRecyclerView() {
        adapter = new TaskAdapter(this, tasks);
        adapter.setEmptyView(emptyLayout);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int spanSize = 1;
                // view type 1 spans the whole row
                switch (adapter.getItemViewType(position)) {
                    case 1:
                        spanSize = 2;
                        break;
                    default:
                        break;
                }
                return spanSize;
            }
        });

        taskList.setLayoutManager(gridLayoutManager);
        taskList.addItemDecoration(new RecyclerView.ItemDecoration() {
            // 10dp is converted to pixels once, when the decoration is created.
            int spacing = DensityUtil.dip2px(TaskActivity.this, 10.0f);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Position 0 gets no offsets at all. Every other item gets bottom spacing, and
                // parity picks which side gets the half gap: with spacing of 20px, position 2 gets
                // left 10 and right 20, while position 3 gets left 20 and right 10.
                if (position != 0) {
                    outRect.bottom = spacing;
                    if (position % 2 == 0) {
                        outRect.left = spacing / 2;
                        outRect.right = spacing;
                    } else if (position % 2 == 1) {
                        outRect.left = spacing;
                        outRect.right = spacing / 2;
                    }
                }
            }
        });
        taskList.setAdapter(adapter);
    }

    void loadTasks() {
        // The loading view is shown first, and each callback then shows exactly one of the list or
        // the error view.
        showOnly(loadingLayout);
        LiveApi.getTaskList(new ResponseCallback<TaskInfo.TaskModel>() {
            @Override
            public void onSuccess(TaskInfo.TaskModel data) throws Exception {
                showOnly(taskList);
                // Clearing first keeps a retry from duplicating entries, and unfinished tasks are
                // placed ahead of finished ones.
                tasks.clear();
                tasks.addAll(data.unFinish);
                tasks.addAll(data.finish);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(int type, String msg) throws Exception {
                // A server error and a network failure both end on the same error view, whose
                // click listener retries.
                showOnly(errorLayout);
            }

            @Override
            public void onFail(Throwable e) {
                showOnly(errorLayout);
            }
        });
    }

    public static final void start(Activity activity) {
        Intent intent = new Intent(activity, TaskActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Only the list, error and loading views take part; any other view, including emptyLayout,
     * leaves every visibility unchanged. For one of the three, all three are hidden and then the
     * given one is shown.
     */
    void showOnly(View layout) {
        if (layout == taskList || layout == errorLayout || layout == loadingLayout) {
            taskList.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View v, RecyclerView.ViewHolder holder, final TaskInfo t, Object[] params) {
        switch (v.getId()) {
            case R.id.task_btn:
                // checkBindPhone returns true when it has shown the bind prompt, so the reward
                // request is sent only once a phone number is stored.
                if (!checkBindPhone()) {
                    LiveApi.receiveTaskReward((long) t.id, new ResponseCallback<String>() {
                        @Override
                        public void onSuccess(String data) throws Exception {
                            // The task is marked locally with status 200 and redrawn, without
                            // fetching the list again.
                            t.status = 200;
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onError(int type, String msg) {
                            //101=未登录, 106/107=奖励已领取
                            switch (type) {
                                case 106:
                                case 107:
                                    ToastUtil.showToast("该奖励已领取");
                                    break;
                                // Resets this task's status to 0 locally and redraws, so its
                                // button reflects the new state.
                                case 108:
                                    t.status = 0;
                                    adapter.notifyDataSetChanged();
                                    break;
                                case 101:
                                    LoginDialog.show(mContext, R.string.login_hints);
                                    break;
                                default:
                                    ToastUtil.showToast("领取失败，请稍后重试！");
                                    break;
                            }
                        }

                        @Override
                        public void onFail(Throwable e) {
                            ToastUtil.showToast("网络连接失败，请重试！");
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private boolean checkBindPhone() {
        // A missing or empty stored mobile counts as unbound. The dialog offers going back or
        // opening BindPhoneActivity, and either choice dismisses it.
        if (TextUtils.isEmpty(UserPrefs.loadMobile())) {
            final ConfirmDialog dialog = new ConfirmDialog(this, "请先绑定手机!", R.string.back, R.string.bind_phone);
            dialog.setOnDialogClickListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onNegativeClick() {
                    dialog.dismiss();
                }

                @Override
                public void onPositiveClick() {
                    Intent intent = new Intent(TaskActivity.this, BindPhoneActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialog.show();
            // true tells the caller to stop. The bind screen is started without waiting for a
            // result, so the user has to tap the task again after binding.
            return true;
        }
        return false;
    }
}
