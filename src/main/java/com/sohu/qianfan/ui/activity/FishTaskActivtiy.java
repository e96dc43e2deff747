/*
 * Fetches a task list from ApiClient.getFishTasks and builds one FishTaskView row per task. The
 * rows are split across two LinearLayout containers: the first two tasks go into taskRootOne with
 * a divider after the first, and the rest go into taskRootTwo with a divider between neighbours.
 * applyTaskStatus sets each row's clickability from its status and gives clickable rows a
 * TaskClickListener that holds the row's list index. A click checks for a stored mobile number,
 * then calls ApiClient.receiveReward with that task's id and either updates the row status or
 * shows a message chosen from the error code. The static start method opens the screen only for
 * logged-in users.
 */
package com.sohu.qianfan.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.util.ToastUtil;
import app.util.UserPrefs;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.bean.FishTaskBean;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.ApiClient;
import app.util2.DensityUtil;
import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import com.sohu.qianfan.view.FishTaskView;

import java.util.List;

@NBSInstrumented
public class FishTaskActivtiy extends BaseActivity {
    /**
     * Both containers are looked up in initViews and must be set before the fetch callback adds
     * rows to them.
     */
    LinearLayout taskRootOne;
    LinearLayout taskRootTwo;
    /**
     * Set when the fetch succeeds; TaskClickListener looks up tasks here by position, and
     * listeners exist only after this is set.
     */
    List<FishTaskBean> taskList;
    public NBSTraceUnit _nbs_trace;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		NBSTraceEngine.startTracing(FishTaskActivtiy.this.getClass().getName());
		super.onCreate(savedInstanceState);
		// The content view is set before initViews because findViewById needs the inflated layout.
		setContentViewWithTitle(R.layout.activity_fish_task,"新手任务");
		// initViews runs before the request, so the containers exist by the time the callback
		// fills them.
		initViews();
		ApiClient.getFishTasks(new ResponseCallback<List<FishTaskBean>>() {
			@Override
			public void onSuccess(@NonNull List<FishTaskBean> result) throws Exception {
				showTasks(result);
			}

			public void showTasks(@NonNull List<FishTaskBean> taskList) {
				FishTaskActivtiy.this.taskList = taskList;
				// An empty list adds no rows and no dividers to either container.
				for (int i = 0; i < FishTaskActivtiy.this.taskList.size(); i++) {

					// Indices 0 and 1 go into the first container. With four tasks, taskRootOne
					// gets row 0, a divider and row 1; taskRootTwo gets row 2, a divider and row
					// 3.
					if (i < 2) {
						FishTaskView taskView = new FishTaskView(FishTaskActivtiy.this);
						taskView.setTaskID(FishTaskActivtiy.this.taskList.get(i).getTaskid());
						taskView.setStatus(FishTaskActivtiy.this.taskList.get(i).getStatus());
						taskView.setTaskName(FishTaskActivtiy.this.taskList.get(i).getTitle());
						applyTaskStatus(FishTaskActivtiy.this.taskList.get(i).getStatus(), i, taskView);
						taskRootOne.addView(taskView);
						// A divider is added only after index 0, so it separates the two rows of
						// the first container and none follows index 1.
						if (i == 0) {
							View view = new View(FishTaskActivtiy.this);
							// The divider is 1dp tall, spans the full width and is inset 15dp from
							// the left; both sizes go through dp2px.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(FishTaskActivtiy.this,1));
							params.leftMargin=DensityUtil.dp2px(FishTaskActivtiy.this,15);
							view.setLayoutParams(params);
							view.setBackgroundColor(Color.parseColor("#e5e5e5"));
							taskRootOne.addView(view);
						}

					} else if (i >= 2) {
						FishTaskView taskView = new FishTaskView(FishTaskActivtiy.this);
						taskView.setTaskID(FishTaskActivtiy.this.taskList.get(i).getTaskid());
						taskView.setStatus(FishTaskActivtiy.this.taskList.get(i).getStatus());
						taskView.setTaskName(FishTaskActivtiy.this.taskList.get(i).getTitle());
						applyTaskStatus(FishTaskActivtiy.this.taskList.get(i).getStatus(), i, taskView);
						taskRootTwo.addView(taskView);
						// A divider is added only when another task follows, so the last row has
						// none; with three tasks, taskRootTwo holds only row 2.
						if (i + 1 < FishTaskActivtiy.this.taskList.size()) {
							View view = new View(FishTaskActivtiy.this);
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(FishTaskActivtiy.this,1));
							view.setBackgroundColor(Color.parseColor("#e5e5e5"));
							params.leftMargin=DensityUtil.dp2px(FishTaskActivtiy.this,15);
							view.setLayoutParams(params);
							taskRootTwo.addView(view);
						}
					}
				}
			}

			@Override
			public void onFail(@NonNull Throwable tr) {
				super.onFail(tr);
				// On a connection failure a toast appears and both containers stay empty.
				ToastUtil.show("连接服务失败");
			}
		});
		NBSAppInstrumentation.activityCreateEndIns();
	}

    /**
     * Status 0 makes the row unclickable. Status 1 or 200 makes it clickable with a listener that
     * carries index i. Any other status sets no listener and leaves the view's clickability as it
     * was. i must be the task's index in taskList, because the listener reads the task from
     * taskList at that index.
     */
    void applyTaskStatus(int status, int i, FishTaskView taskView) {
        switch (status) {
            case 0:
                taskView.setClickable(false);
                break;
            case 1:
            case 200:
                taskView.setClickable(true);
                taskView.setOnClickListener(new TaskClickListener(i, taskView));
                break;
        }
    }

    @NBSInstrumented
    class TaskClickListener implements View.OnClickListener {

        /**
         * Index into taskList used to get the id sent with the reward request.
         */
        int position;
        FishTaskView taskView;
        TaskClickListener(int position, FishTaskView taskView) {
            this.position = position;
            this.taskView = taskView;
        }

        @Override
        public void onClick(View v) {
			NBSActionInstrumentation.onClickEventEnter(v,this);
            // A null or empty stored mobile number shows a dialog and returns before any reward
            // request is made.
            if (TextUtils.isEmpty(UserPrefs.loadMobile())) {
                final ConfirmDialog dialog = new ConfirmDialog(
                        FishTaskActivtiy.this, "请先绑定手机!", R.string.cancel, R.string.bind_phone);
                dialog.setConfirmListener(new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void onConfirm() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        Intent intent = new Intent(FishTaskActivtiy.this, BindPhoneActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                dialog.show();
				// The exit marker is also called on this early return, so every enter call is
				// matched by an exit call.
				NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The request sends the bean's getId() value, not the getTaskid() value shown on the
            // view.
            ApiClient.receiveReward(taskList.get(position)
                    .getId(), new ResponseCallback<String>() {

                @Override
                public void onSuccess(@NonNull String result) throws Exception {
                    onRewardSuccess(result);
                }

                public void onRewardSuccess(@NonNull String result) {
                    ToastUtil.show("领取成功!");
                    // Setting status 200 changes what a later 403 reply reports for this row,
                    // because the 403 branch below checks this value.
                    taskView.setStatus(200);
                }

                @Override
                public void onError(int code, @NonNull String msg) {
                    // Codes 201, 404 and 405 each show a fixed toast. Code 403 picks its message
                    // from the row's current status and shows nothing when that status is neither
                    // 200 nor 0. Any other code shows nothing.
                    switch (code) {
                        case 201:
                            ToastUtil.show("请绑定手机");
                            break;
                        case 403:
                            if (taskView.getCurrentStatus() == 200) {
                                ToastUtil.show("你已领取该奖励!");
                            } else if (taskView.getCurrentStatus() == 0) {
                                ToastUtil.show("你未完成该任务!");
                            }
                            break;
                        case 404:
                            ToastUtil.show("领取帆币失败，请重新尝试!");
                            break;
                        case 405:
                            ToastUtil.show("领取帆币失败，请重新尝试!");
                            break;
                    }
                }

                @Override
                public void onFail(@NonNull Throwable tr) {
                    super.onFail(tr);
                    // A transport failure, as opposed to a server error code, shows the same
                    // connection toast used by the task fetch.
                    ToastUtil.show("连接服务失败");
                }
            });
			NBSActionInstrumentation.onClickEventExit();
        }
    }

    private void initViews() {
        taskRootOne = (LinearLayout) findViewById(R.id.activity_fish_task_llytRootOne);
        taskRootTwo = (LinearLayout) findViewById(R.id.activity_fish_task_llytRootTwo);
    }

    public static void start(Activity context) {
        // Users who are not logged in are sent to the login screen and this screen is not opened.
        if (UserPrefs.isLoggedIn())
            context.startActivity(new Intent(context, FishTaskActivtiy.class));
        else LoginActivityDialog.startLoginActivity(context);
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, FishTaskActivtiy.this.getClass().getName());
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onRestart() {
		NBSAppInstrumentation.activityRestartBeginIns(FishTaskActivtiy.this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

	@Override
	protected void onResume() {
		NBSAppInstrumentation.activityResumeBeginIns(FishTaskActivtiy.this.getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

	@Override
	protected void onStart() {
		NBSApplicationStateMonitor.getInstance().activityStarted(FishTaskActivtiy.this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

	@Override
	protected void onStop() {
		NBSApplicationStateMonitor.getInstance().activityStopped(FishTaskActivtiy.this.getClass().getName());
		super.onStop();
	}
}
