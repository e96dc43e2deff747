/*
 * Keeps the unclaimed-task flag in ClickStatePrefs current by asking the task center for the
 * logged-in user's task status. It checks once on creation and again on each login-success
 * broadcast, both without animation. Callers that want the bottom-bar bubble and mark animations
 * call refreshNotifyBadges(true) directly.
 */
package app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.live2.EventKeys;
import app.net.ResponseCallback;
import app.taskcenter.TaskCenterApi;
import app.util.UserPrefs;
import app.util2.ClickStatePrefs;

import com.sohu.qianfan.base.BaseLifecycleDelegate;

public class NotifyBadgeController extends BaseLifecycleDelegate {

    public static void refreshBadgesQuietly() {
        refreshNotifyBadges(false);
    }

    public static void refreshNotifyBadges(final boolean needAnimation) {
        if (!UserPrefs.isLoggedIn()) {
            return;
        }
        // Sends 1 or 0 for the animation choice; a logged-out user triggers no request at all.
        TaskCenterApi.checkTaskStatus(needAnimation ? 1 : 0, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) throws Exception {
                super.onSuccess(s);
                // A body of exactly "0" means nothing is unclaimed; any other body, even an empty
                // one, sets the flag. With animation, the bubble event is posted only when
                // something is unclaimed, and the mark-point event every time.
                if (TextUtils.equals("0", s)) {
                    ClickStatePrefs.setTaskHaveUnclaimed(false);
                } else {
                    ClickStatePrefs.setTaskHaveUnclaimed(true);
                    if (needAnimation) {
                        EventKeys.postEvent("notify_bottom_bubble");
                    }
                }
                if (needAnimation) {
                    EventKeys.postEvent("notify_bottom_mark_point");
                }
            }
        });
    }

    public BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS")) {
                refreshBadgesQuietly();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activity != null) {
            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("com.sohu.qianfan.receiver.ACTION_LOGIN_SUCCESS");
            // Registered only when an activity is attached; onDestroy unregisters it under the
            // same check.
            activity.registerReceiver(loginReceiver, mFilter);
        }
        refreshBadgesQuietly();
    }

    @Override
    public void onDestroy() {
        if (activity != null && loginReceiver != null) {
            activity.unregisterReceiver(loginReceiver);
        }
        super.onDestroy();
    }

}
