/*
 * Lists the user's daily tasks and lets them either go and do a task or claim its reward. It
 * appears as a bottom sheet through showDialog or as a full-screen fragment through newInstance.
 * The show type travels in the arguments bundle and is read in onCreate. It then picks the layout,
 * the gravity, the landscape height cap, and whether clicks dismiss the sheet and post events.
 * Each onResume reloads the list from LiveApi.getTaskList into TodayTaskAdapter, and item clicks
 * first check for a bound phone number. Claims are flagged per row in claimingStates so a second
 * tap is refused while a request for that row is still running.
 */
package com.sohu.qianfan.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sohu.qianfan.R;
import com.sohu.qianfan.adapter.TodayTaskAdapter;
import app.runtime.DeviceInfo;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.base.view.MultiStateView;
import com.sohu.qianfan.bean.TaskInfo;
import com.sohu.qianfan.home.DailyTaskState;
import app.event.Dispatcher;
import app.live2.EventKeys;
import app.stat.StatReporter;
import app.util.UserPrefs;
import com.sohu.qianfan.qfhttp.base.QFHttp;
import app.net.ResponseCallback;
import app.net.Response;
import com.sohu.qianfan.ui.activity.BindPhoneActivity;
import com.sohu.qianfan.utils.LiveApi;
import app.home.NotifyBadgeController;
import app.util2.ClickStatePrefs;
import app.util2.LogWriter;
import app.util2.UrlRouter;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class TodayTaskDialog extends BaseDialogFragment implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Arguments key that holds TYPE_DIALOG or TYPE_FRAGMENT; it is read once in onCreate.
     */
    private static final String SHOW_TYPE_KEY = "SHOW_TYPE";
    private static final int TYPE_DIALOG = 0;
    private static final int TYPE_FRAGMENT = 1;

    private int showType;                               // 展示的类型，底部弹窗 OR 全屏fragment
    private RecyclerView recyclerView;
    private MultiStateView multiStateView;
    private TodayTaskAdapter adapter;
    /**
     * Keyed by adapter position, and true while a reward request for that row is in flight. It is
     * created on the first claim and released in onDestroy.
     */
    private Map<Integer, Boolean> claimingStates;       // 当前正在领取的条目

    /**
     * Adds a bottom-sheet instance to the activity's fragment manager. Returns null and shows
     * nothing if the context is not a FragmentActivity or the activity is finishing.
     */
    public static TodayTaskDialog showDialog(Context context) {
        if (!(context instanceof FragmentActivity)) {
            return null;
        }
        FragmentActivity activity = (FragmentActivity) context;
        if (activity.isFinishing()) {
            return null;
        }
        TodayTaskDialog fragment = new TodayTaskDialog();
        fragment.setCancelable(true);

        Bundle args = new Bundle();
        args.putInt(SHOW_TYPE_KEY, TYPE_DIALOG);
        fragment.setArguments(args);

        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        ft.add(fragment, TAG);
        // Commits even after the activity has saved its state, which avoids the
        // IllegalStateException that a plain commit would throw; the dialog may then be lost if
        // that state is restored.
        ft.commitAllowingStateLoss();
        return fragment;
    }

    /**
     * Builds a full-screen instance without attaching it, so the caller must add it in its own
     * transaction.
     */
    public static TodayTaskDialog newInstance() {
        TodayTaskDialog fragment = new TodayTaskDialog();

        Bundle args = new Bundle();
        args.putInt(SHOW_TYPE_KEY, TYPE_FRAGMENT);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so that the layout, gravity and click branches used later all see the same
        // type; a missing key falls back to the dialog type.
        showType = getArguments().getInt(SHOW_TYPE_KEY, TYPE_DIALOG);
    }

    @Override
    public int getLayoutId() {
        if (showType == TYPE_DIALOG) {
            return R.layout.dialog_taskcenter_dialog;
        }
        return R.layout.dialog_taskcenter_fragment;
    }

    @Override
    public void initViews() {
        multiStateView = (MultiStateView) findView(R.id.multi_todaytask);
        recyclerView = (RecyclerView) findView(R.id.rcv_todaytask);

        // 横屏弹窗时高度限制为 3/4
        if (showType == TYPE_DIALOG) {
            Configuration configuration = getResources().getConfiguration();
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                LinearLayout ll = (LinearLayout) findView(R.id.ll_todaytask);
                int screenHeight = DeviceInfo.getInstance().getScreenHeight();
                ViewGroup.LayoutParams layoutParams = ll.getLayoutParams();
                // The multiplication runs before the integer division, so a 1080 px screen height
                // gives 3*1080/4 = 810 px.
                layoutParams.height = 3 * screenHeight / 4;
                ll.setLayoutParams(layoutParams);
            }
        }
        multiStateView.setStateListener(new MultiStateView.StateChangeListener() {
            @Override
            public void onStateChanged(int state) {

            }

            @Override
            public void onStateInflated(int state, @NonNull View view) {
                // State 1 is the one loadTasks sets on failure, so tapping that view retries the
                // request. The listener is attached when the view is inflated, so it exists only
                // once that state has been shown.
                if (state == 1) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            loadTasks();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }
        });
    }

    @Override
    public int getGravity() {
        // The sheet anchors to the bottom, while the fragment type fills the window.
        if (showType == TYPE_DIALOG) {
            return Gravity.BOTTOM;
        }
        return Gravity.FILL;
    }

    @Override
    public void applyWindowParams(Window window, WindowManager.LayoutParams attr) {
        // A transparent decor background leaves only the layout's own background visible. The
        // animation is set before the base class applies the window params.
        window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
        window.setWindowAnimations(R.style.bottomDialogWindowAnim);
        super.applyWindowParams(window, attr);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Depends on initViews having already found recyclerView; without that, setLayoutManager
        // would be called on null.
        adapter = new TodayTaskAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemClickListener(this);

        // Records a task-entry log line that carries the current user id.
        LogWriter.writeLog("50000", String.format("#50001#新手任务入口#%s#", UserPrefs.getUserId()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up task changes after the user comes back from a task
        // page or from the phone-binding screen.
        loadTasks();
    }

    @Override
    public void onDestroy() {
        // Nulling the map makes any late onFinish callback skip its write, because that callback
        // checks for null first.
        if (claimingStates != null) {
            claimingStates.clear();
            claimingStates = null;
        }
        super.onDestroy();
        LogWriter.closeLogger();
    }

    private void loadTasks() {
        // Shows state 3 while the request runs; success switches to state 0 and failure to state
        // 1.
        multiStateView.setViewState(3);
        LiveApi.getTaskList(new ResponseCallback<TaskInfo.TaskModel>() {
            @Override
            public void onSuccess(@NonNull TaskInfo.TaskModel taskModel) throws Exception {
                multiStateView.setViewState(0);
                // A null task list leaves the previous adapter data in place, even though the
                // state view has already switched to 0.
                if (taskModel.tasks == null) {
                    return;
                }
                adapter.setNewData(taskModel.tasks);
                onTasksUpdated();
            }

            @Override
            public void onErrorOrFail() {
                super.onErrorOrFail();
                multiStateView.setViewState(1);
            }
        });
        // Badge refresh is started right after the request is sent, not after its result arrives;
        // the flag tells it whether this is the sheet type.
        NotifyBadgeController.refreshNotifyBadges(showType == TYPE_DIALOG);
    }

    private void onTasksUpdated() {
    }

    /**
     * Stores whether any reward is unclaimed, and posts the bottom mark-point event only for the
     * sheet type.
     */
    private void refreshMarkPoint(boolean canReceive) {
        ClickStatePrefs.setTaskHaveUnclaimed(canReceive);
        if (showType == TYPE_DIALOG) {
            EventKeys.postEvent("notify_bottom_mark_point");
        }
    }

    private static final String TAG = "TodayTaskDialog";

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        // The adapter parameter shadows the field, so the field is read through
        // TodayTaskDialog.this.
        final TaskInfo task = TodayTaskDialog.this.adapter.getItem(position);
        switch (task.getIfFinish()) {
            // 跳转去完成任务
            case 2:
                // With no bound phone, checkBindPhone shows the binding prompt and the click stops
                // here.
                if (checkBindPhone()) {
                    return;
                }
                // Forward 1 only toasts the attached text. Forward 2 opens that text as a URL and
                // closes the sheet type. Any other forward value does nothing, and so does an
                // empty attachment.
                if (task.getForward() == 1) {
                    if (!TextUtils.isEmpty(task.getForwardAttach())) {
                        ToastUtil.show(task.getForwardAttach());
                    }
                } else if (task.getForward() == 2) {
                    if (!TextUtils.isEmpty(task.getForwardAttach())) {
                        StatReporter.report(107054, 107, null);
                        UrlRouter.openUrl(context, task.getForwardAttach());
                        if (showType == TYPE_DIALOG) {
                            dismiss();
                        }
                    }
                }
                break;

            // 任务已完成，待领取
            case 1:
                // The report is sent before the phone check, so it counts taps even when the claim
                // is then blocked.
                StatReporter.report(107055, 107, null);
                if (checkBindPhone()) {
                    return;
                }
                if (claimingStates == null) {
                    claimingStates = new HashMap<>();
                }
                // A row already being claimed only gets a toast. onFinish sets the flag back to
                // false, so a later tap can try again.
                Boolean isClaiming = claimingStates.get(position);
                if (isClaiming != null && isClaiming) {
                    ToastUtil.show("正在领取...");
                    return;
                }
                claimingStates.put(position, true);
                // 领取任务
                LiveApi.receiveTaskReward(task.getId(), new ResponseCallback<String>(new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(@NonNull String msg) throws Exception {
                        // Value 3 takes the row out of cases 1 and 2, so further taps fall to
                        // default and do nothing.
                        task.setIfFinish(3);
                        TodayTaskDialog.this.adapter.notifyItemChanged(position);
                        onTasksUpdated();
                        if (showType == TYPE_DIALOG) {
                            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new EventKeys.MessageEvent("SHARED_ADD_STAR",
                                    Boolean.valueOf(true)));
                        }
                        NotifyBadgeController.refreshNotifyBadges(showType == TYPE_DIALOG);
                    }

                    @Override
                    public void onError(int code, @NonNull String msg) {
                        // Code 1001 is handled like success, so the row is marked claimed locally;
                        // the toast below still shows that error's message.
                        if (code == 1001) {
                            try {
                                onSuccess("");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (TextUtils.isEmpty(msg)) {
                            ToastUtil.show("领取失败，请稍后重试！");
                        } else {
                            ToastUtil.show(msg);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        super.onFail(e);
                        ToastUtil.show("网络连接失败，请重试！");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (claimingStates != null) {
                            // The flag is reset to false rather than removed, and the step is
                            // skipped if onDestroy has already dropped the map.
                            claimingStates.put(position, false);
                        }
                    }
                }) {
                    @Override
                    public void onResponse(@NonNull Response<String> response) throws Exception {
                        super.onResponse(response);
                        // Logs success or error with the response message and the user id; any
                        // other status passes null as the log text.
                        if (response.getStatus() == QFHttp.ResultStatus.STATUS_SUCCESS) {
                            LogWriter.writeLog("50000",
                                    String.format("#50002#新手任务请求成功#%s#%s#%s#",
                                            "https://tasks.example/activity/work/v1/task/taskAward.android", response.getMessage(),
                                            UserPrefs.getUserId()));
                        } else if (response.getStatus() == QFHttp.ResultStatus.STATUS_ERROR) {
                            LogWriter.writeLog("50000",
                                    String.format("#50500#新手任务请求失败#%s#%s#%s#",
                                            "https://tasks.example/activity/work/v1/task/taskAward.android", response.getMessage(),
                                            UserPrefs.getUserId()));
                        } else {
                            LogWriter.writeLog("50000", null);
                        }
                    }

                    @Override
                    public void onFail(@NonNull Throwable e) {
                        super.onFail(e);
                        // Logs the throwable's text together with the user id.
                        LogWriter.writeLog("50000",
                                String.format("#50500#新手任务请求失败#%s#%s#%s#",
                                        "https://tasks.example/activity/work/v1/task/taskAward.android", e.toString(),
                                        UserPrefs.getUserId()));
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when no mobile number is stored, after showing a confirm dialog whose confirm
     * button opens BindPhoneActivity. Callers return early when it is true, so the task action is
     * skipped until a phone is bound.
     */
    private boolean checkBindPhone() {
        String phoneNo = UserPrefs.loadMobile();
        if (TextUtils.isEmpty(phoneNo)) {
            final ConfirmDialog dialog = new ConfirmDialog(context, "请先绑定手机!", R.string.cancel, R.string.bind_phone);
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onCancel() {
                    dialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    Intent intent = new Intent(context, BindPhoneActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                }
            });
            dialog.show();
            return true;
        }
        return false;
    }
}
