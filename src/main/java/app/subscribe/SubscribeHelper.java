/*
 * Books and cancels calendar reminders for programs. subscribe checks that the start time is still
 * ahead and the key is non-empty, then asks CalendarHelper for calendar permission with a
 * SubscribeTask. Once permission is granted, the task either offers to cancel an existing event
 * with the same key and time, or adds one and reads the calendar again to confirm it. Failures
 * lead to a dialog that points the user to settings, and the caller's SubscribeCallback receives a
 * boolean for each subscribe or cancel outcome. parseDateTime and isSubscribable help callers
 * convert API times and check for existing events.
 */
package app.subscribe;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.calendar.CalendarHelper;
import app.util2.ResourceUtils;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.qfpermission.SettingsLauncher;
import app.util.ToastUtils;

import com.sohu.qianfan.R;
import com.sohu.qianfan.qfpermission.PermissionManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 日历预约
 */
public class SubscribeHelper {

    /**
     * 把接口返回的时间字符串转化成时间戳
     *
     * @param time 格式为 yyyy-MM-dd HH:mm:ss
     * @return 毫秒时间戳，解析失败返回0
     */
    public static long parseDateTime(String time) {
        // The string is read in the device's default time zone, since the formatter is built
        // without setting one.
        long timestamp = 0;
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            timestamp = fmt.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * 判断日历中是否已有该时间的预约
     *
     * @param startTime 开始播出时间戳
     * @return true已有，false没有或无日历权限
     */
    public static boolean isSubscribable(Activity activity, String title, long startTime) {
        // The title is matched the same way SubscribeTask matches its eventKey, together with the
        // start time.
        if (CalendarHelper.hasPermission(activity) && !TextUtils.isEmpty(title)) {
            return CalendarHelper.hasEvent(activity, title, startTime);
        } else {
            return false;
        }
    }

    /**
     * 预约及取消预约的结果回调
     */
    public interface SubscribeCallback {
        void onSubscribeResult(boolean result);

        void onCancelResult(boolean result);
    }

    /**
     * Holds every argument the permission result needs, because the calendar work runs only after
     * the asynchronous permission callback arrives.
     */
    public static class SubscribeTask extends PermissionManager.PermissionCallbackAdapter {
        private final Activity activity;
        private final String eventKey;
        private final long startTime;
        private final SubscribeCallback callback;
        private final String remark;
        private final int remindBefore;

        public SubscribeTask(Activity activity, String eventKey, long startTime, SubscribeCallback callback, String remark, int remindBefore) {
            this.activity = activity;
            this.eventKey = eventKey;
            this.startTime = startTime;
            this.callback = callback;
            this.remark = remark;
            this.remindBefore = remindBefore;
        }

        @Override
        public void onGranted() {
            // An event with the same key and start time already exists, so the user is offered
            // cancellation instead of getting a duplicate.
            if (CalendarHelper.hasEvent(activity, eventKey, startTime)) {
                ConfirmDialog cd = new ConfirmDialog(activity,
                        ResourceUtils.getString2(R.string.evdevex_if_cancel_order),
                        new SpannableStringBuilder(ResourceUtils.getString2(R.string.evdevex_program_cancel_order_tip)),
                        R.string.evdevex_no_cancel, R.string.evdevex_yes);
                cd.setListener(new CancelConfirmListener(this, cd));
                cd.show();
            } else {
                // Null or empty key and remark are passed as empty strings. Start and end are both
                // startTime, and remindBefore is passed through unchanged.
                int code = CalendarHelper.addEvent(activity,
                        TextUtils.isEmpty(eventKey) ? "" : eventKey,
                        TextUtils.isEmpty(remark) ? "" : remark,
                        startTime, startTime, remindBefore);
                // Only 200 counts as success; any other code shows the settings prompt and reports
                // false.
                if (code != 200) {
                    SubscribeHelper.requestCalendarPermission(activity);
                    if (callback != null) {
                        callback.onSubscribeResult(false);
                    }
                } else {
                    // A 200 code is confirmed by looking the event up again. The success toast
                    // appears only when a callback was supplied.
                    if (CalendarHelper.hasEvent(activity, eventKey, startTime)) {
                        if (callback != null) {
                            callback.onSubscribeResult(true);
                            ToastUtils.showToastDefault("预约成功，节目开始前你将收到日历提醒哦");
                        }
                    } else {
                        SubscribeHelper.requestCalendarPermission(activity);
                        if (callback != null) {
                            callback.onSubscribeResult(false);
                        }
                    }
                }
            }
        }

        
        public void onCancel(@NonNull List<String> cancelPermissions) {

        }

        @Override
        public void onDenied(List<PermissionManager.NoPermission> permissions) {
            // After the adapter handles the denial, the settings prompt is shown only if
            // deniedPermissions is non-empty, while the callback is told false either way.
            super.onDenied(permissions);
            if (!deniedPermissions.isEmpty()) {
                SubscribeHelper.requestCalendarPermission(activity);
            }
            if (callback != null) {
                callback.onSubscribeResult(false);
            }
        }

        /**
         * Runs the cancellation when the user confirms in the dialog and reports the outcome
         * through the task's callback.
         */
        private class CancelConfirmListener implements ConfirmDialog.ConfirmDialogListener {
            private final SubscribeTask task;
            private final ConfirmDialog cd;

            public CancelConfirmListener(SubscribeTask task, ConfirmDialog cd) {
                this.task = task;
                this.cd = cd;
            }

            @Override
            public void onConfirm() {
                // 点击是，执行的逻辑
                int code = CalendarHelper.deleteEvent(task.activity, task.eventKey, task.startTime);
                if (code != 200) {//没有取消掉
                    ToastUtils.showToastRes(R.string.cancel_subscribe_error_tips);
                    if (task.callback != null) {
                        task.callback.onCancelResult(false);
                    }
                } else {//成功取消掉了，既然删除了，就判断下
                    if (CalendarHelper.hasEvent(task.activity, task.eventKey, task.startTime)) {//没取消成功
                        ToastUtils.showToastRes(R.string.cancel_subscribe_error_tips);
                        if (task.callback != null) {
                            task.callback.onCancelResult(false);
                        }
                    } else {//最终取消掉了
                        if (task.callback != null) {
                            task.callback.onCancelResult(true);
                            ToastUtils.showToastDefault("成功取消预约");
                        }
                    }
                }
                // The dialog is dismissed after every outcome, whether the delete succeeded or
                // not.
                cd.dismiss();
            }

            @Override
            public void onCancel() {
                // 点击否，执行的逻辑
                cd.dismiss();
            }
        }
    }

    /**
     * Confirm dismisses the dialog and opens the app settings through SettingsLauncher. Cancel
     * shows a failure toast and dismisses the dialog.
     */
    public static void showCalendarPermissionDialog(Activity activity) {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity,
                R.string.variety_tab_subscribe_tips_title,
                R.string.permission_calender_setting_live_hint,
                R.string.cancel, R.string.goto_setting);
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                confirmDialog.dismiss();
                SettingsLauncher.startSettingsFromActivity(activity, -1);
            }

            @Override
            public void onCancel() {
                ToastUtils.showToastDefault("预约失败，预约需要访问您的日历");
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * 预约
     *
     * @param activity   activity
     * @param eventKey   节目标识，为空时回调预约失败
     * @param startTime  开始时间，已开始则无法预约
     * @param callback   结果回调
     * @param remindTime 间隔多长时间提醒
     */
    public static void subscribe(Activity activity, String eventKey, String remark,
                                 long startTime, int remindTime, SubscribeCallback callback) {
        // A start time equal to now counts as already started. In that case only a toast is shown
        // and the callback is not called.
        long currentTime = System.currentTimeMillis();
        if (currentTime >= startTime) {
            ToastUtils.showToastDefault("节目已经开始了，无法预约哦");
        } else {
            if (!TextUtils.isEmpty(eventKey)) {
                // The result reaches the callback later, from the SubscribeTask once the
                // permission request completes.
                CalendarHelper.requestPermission(activity, new SubscribeTask(activity, eventKey, startTime, callback, remark, remindTime));
            } else {
                if (callback != null) {
                    callback.onSubscribeResult(false);
                }
            }
        }
    }

    /**
     * Shows the settings prompt dialog rather than issuing a runtime permission request.
     */
    public static void requestCalendarPermission(Activity activity) {
        showCalendarPermissionDialog(activity);
    }
}
