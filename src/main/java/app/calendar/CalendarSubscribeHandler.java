/*
 * Handles calendar-subscription requests from a web page. handleRequest parses a JSON request and
 * routes it to add, delete or check, and each of these works through CalendarHelper and answers by
 * running the page's named JavaScript callback with true or false. Adding and deleting first
 * request calendar permissions. Adding writes the event as soon as permission is granted, while
 * deleting first asks the user to confirm in a dialog. A denial reports false, and on the add path
 * it also offers a dialog that opens the system settings.
 */
package app.calendar;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.qfpermission.SettingsLauncher;
import app.util.ToastUtils;
import app.util2.ResourceUtils;
import webhost.WebHost;

import com.sohu.qianfan.R;
import com.sohu.qianfan.qfpermission.PermissionManager;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CalendarSubscribeHandler {

    /**
     * A callback must be a dotted chain of JavaScript identifiers, such as app.onCalendar or
     * _cb$1; a name with parentheses, spaces or semicolons, like foo();bar, fails to match and no
     * script is run.
     */
    private static final Pattern CALLBACK_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    public static void handleRequest(Activity activity, String params, WebHost host) {
        String method;
        String title;
        String callback;
        long startTime;
        long endTime;
        try {
            // The opt getters turn missing fields into empty strings and 0. A method other than
            // add, delete or check does nothing, and malformed JSON is swallowed, so in both cases
            // the page gets no callback.
            JSONObject jsonObject = new JSONObject(params);
            method = jsonObject.optString("method");
            callback = jsonObject.optString("callback");
            title = jsonObject.optString("title");
            startTime = jsonObject.optLong("startTime");
            endTime = jsonObject.optLong("endTime");
            String content = jsonObject.optString("content");

            if (TextUtils.equals(method, "add")) {
                addSubscribe(activity, title, content, startTime, endTime, callback, host);
            } else if (TextUtils.equals(method, "delete")) {
                cancelSubscribe(activity, title, startTime, callback, host);
            } else if (TextUtils.equals(method, "check")) {
                checkSubscribe(activity, title, startTime, callback, host);
            }
        } catch (Exception e) {
            return;
        }

    }

    public static void checkSubscribe(Activity activity, String title, long startTime, String callback, WebHost host) {
        // The check path never prompts for permission; without READ_CALENDAR it reports false at
        // once.
        if (CalendarHelper.hasPermission(activity)) {
            boolean result = CalendarHelper.hasEvent(activity, title, startTime);
            notifyResult(result, host, callback);
        } else {
            notifyResult(false, host, callback);
        }
    }

    public static void addSubscribe(Activity activity, String title, String content, long startTime, long endTime, String callback, WebHost host) {

        CalendarHelper.requestPermission(activity, new PermissionManager.PermissionCallbackAdapter() {

            @Override
            public void onGranted() {
                // The reminder is fixed at 15 minutes before the start. Any status other than
                // SUCCESS reports false; only NO_CALENDAR also shows a toast asking the user to
                // sign in to a system calendar account.
                int result = CalendarHelper.addEvent(activity, title, content, startTime, endTime, 15);
                if (result == CalendarHelper.NO_CALENDAR) {
                    ToastUtils.showToastDefault("登录系统日历账号，即可添加日历提醒");
                }
                reportResult(result == CalendarHelper.SUCCESS, host, callback);
            }

            @Override
            public void onDenied(@NonNull List<PermissionManager.NoPermission> deniedList) {
                super.onDenied(deniedList);

                // The settings prompt appears only when at least one permission is listed as
                // denied; false is reported either way.
                if (!deniedList.isEmpty()) {
                    showPermissionSettings(activity);
                }
                reportResult(false, host, callback);
            }

            
            // A cancelled request reports nothing, so the page's callback is not called on this
            // path.
            public void onCancel(@NonNull List<String> cancelPermissions) {
            }

        });
    }

    public static void cancelSubscribe(Activity activity, String title, long startTime, String callback, WebHost host) {
        // Permission is requested first; the confirmation dialog and the deletion happen only
        // after it is granted, inside CancelSubscribePermissionCallback.
        CalendarHelper.requestPermission(activity, new CancelSubscribePermissionCallback(activity, title, startTime, host, callback));

    }

    public static void reportResult(boolean success, WebHost host, String callback) {
        notifyResult(success, host, callback);
    }

    public static void notifyResult(boolean result, WebHost host, String callback) {
        // Nothing is sent when there is no callback name or no host, or when the name fails
        // CALLBACK_NAME. For a valid name app.onAdd and a result of true, the script run is
        // app.onAdd(true).
        if (TextUtils.isEmpty(callback) || host == null) {
            return;
        }
        if (!CALLBACK_NAME.matcher(callback).matches()) {
            return;
        }
        String value = result ? "(true)" : "(false)";
        host.executeScript(callback + value);
    }

    public static void showPermissionSettings(Activity activity) {
        // Both buttons dismiss the dialog; only confirm opens the settings screen.
        ConfirmDialog dialog = new ConfirmDialog(activity, R.string.variety_tab_subscribe_tips_title, R.string.permission_calender_setting_live_hint, R.string.cancel, R.string.goto_setting);
        dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onConfirm() {
                dialog.dismiss();
                SettingsLauncher.startSettingsFromActivity(activity, -1);
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Keeps the request's arguments so that the permission result, and later the user's choice in
     * the confirmation dialog, can finish the delete and report back to the same host and
     * callback.
     */
    private static class CancelSubscribePermissionCallback extends PermissionManager.PermissionCallbackAdapter {
        private final Activity activity;
        private final String title;
        private final long startTime;
        private final WebHost host;
        private final String callback;

        public CancelSubscribePermissionCallback(Activity activity, String title, long startTime, WebHost host, String callback) {
            this.activity = activity;
            this.title = title;
            this.startTime = startTime;
            this.host = host;
            this.callback = callback;
        }

        @Override
        public void onGranted() {
            showConfirmDialog();
        }

        /**
         * Deletion waits for the user's choice; CancelConfirmListener gets this callback as owner
         * so it can reach the stored request fields.
         */
        private void showConfirmDialog() {
            ConfirmDialog dialog = new ConfirmDialog(activity, ResourceUtils.getString2(R.string.evdevex_if_cancel_order),
                    new SpannableStringBuilder(ResourceUtils.getString2(R.string.evdevex_program_cancel_order_tip)), R.string.evdevex_no_cancel, R.string.evdevex_yes);
            dialog.setListener(new CancelConfirmListener(this, dialog));
            dialog.show();
        }

        @Override
        public void onDenied(List<PermissionManager.NoPermission> deniedList) {
            super.onDenied(deniedList);
            // A denial only reports false here; unlike the add path, no settings dialog is shown.
            reportResult(false, host, callback);
        }

        
        public void onCancel(@NonNull List<String> cancelPermissions) {
        }

        /**
         * Static nested listener that reaches the outer callback's private fields through owner;
         * it performs the delete and dismisses the dialog it was given.
         */
        private static class CancelConfirmListener implements ConfirmDialog.ConfirmDialogListener {
            private final CancelSubscribePermissionCallback owner;
            private final ConfirmDialog dialog;

            private CancelConfirmListener(CancelSubscribePermissionCallback owner, ConfirmDialog dialog) {
                this.owner = owner;
                this.dialog = dialog;
            }

            @Override
            public void onConfirm() {
                // Success needs two checks: deleteEvent must return SUCCESS, and hasEvent must
                // then find no live event with the same title and start. Either failure shows the
                // same error toast and reports false.
                int result = CalendarHelper.deleteEvent(owner.activity, owner.title, owner.startTime);
                if (result != CalendarHelper.SUCCESS) {
                    ToastUtils.showToastRes(R.string.cancel_subscribe_error_tips);
                    reportResult(false, owner.host, owner.callback);
                } else {
                    if (CalendarHelper.hasEvent(owner.activity, owner.title, owner.startTime)) {
                        ToastUtils.showToastRes(R.string.cancel_subscribe_error_tips);
                        reportResult(false, owner.host, owner.callback);
                    } else {
                        reportResult(true, owner.host, owner.callback);
                    }
                }
                dialog.dismiss();
            }

            @Override
            public void onCancel() {
                // Declining the cancellation reports false, so the page learns the subscription
                // stays.
                reportResult(false, owner.host, owner.callback);
                dialog.dismiss();
            }
        }
    }
}
