/*
 * Follows or unfollows the current room's anchor through the API, using the room session singleton
 * for both the viewer's login state and the anchor uid. Each successful request shows a toast and
 * broadcasts focus_change with the new state. toggleFollow asks for confirmation before an
 * unfollow but follows at once.
 */
package app.live.control;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sohu.qianfan.R;

import app.event.EventSource;
import app.live2.RoomInfoManager;
import app.net.ResponseCallback;
import app.util.ToastUtils;
import app.util2.QianfanApi;

import com.sohu.qianfan.push.PushUtils;
import com.sohu.qianfan.base.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.TreeMap;

public class FocusManager {

    public static FocusManager instance;

    /**
     * Double-checked lazy creation, using ArrayList.class as the lock monitor.
     */
    public static FocusManager getInstance() {
        if (instance == null) {
            synchronized (ArrayList.class) {
                if (instance == null) {
                    instance = new FocusManager();
                }
            }
        }
        return instance;
    }

    public static class FocusCallbackImpl implements EventSource.Event {
    }

    /**
     * Broadcasts "focus_change" with the new state and uid. push_focus is added only on follow,
     * and only while PushUtils reports notifications off.
     */
    public static void sendFocusBroadcast(Context context, boolean focus, String focusUid) {
        Intent intent = new Intent("focus_change");
        intent.putExtra("focus", focus);
        intent.putExtra("uid", focusUid);
        if (focus && !PushUtils.areNotificationsEnabled()) {
            intent.putExtra("push_focus", true);
        }
        context.sendBroadcast(intent);
    }

    public void follow(final Context context) {
        // The follow statistic is reported before the login check, so it is counted even when no
        // request is sent.
        LiveStatisticManager.getInstance().reportFollow();
        // Stops here when getUidOrLogin returns an empty value, and nothing is sent.
        if (TextUtils.isEmpty(getUserSession().getUidOrLogin(context))) return;
        TreeMap<String, String> treeMap = new TreeMap<>();
        // The anchor uid is read here for the request and read again in onSuccess for the
        // broadcast.
        treeMap.put("userId", getUserSession().getAnchorUid());
        treeMap.put("source", "1");
        QianfanApi.addFocusMap(treeMap, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String s) {
                ToastUtils.showToastRes(R.string.hint_focus_success);
                sendFocusBroadcast(context, true, getUserSession().getAnchorUid());
            }
        });
    }

    public final void unfollow(final Context context) {
        // This login check is needed because toggleFollow's confirm path calls unfollow directly.
        if (TextUtils.isEmpty(getUserSession().getUidOrLogin(context))) return;
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("userId", getUserSession().getAnchorUid());
        QianfanApi.unfocus(treeMap, new ResponseCallback<String>() {

            @Override
            public void onSuccess(@NonNull String s) {
                ToastUtils.showToastRes(R.string.hint_unfocus_success);
                sendFocusBroadcast(context, false, getUserSession().getAnchorUid());
            }
        });
    }

    public void toggleFollow(final Context context) {
        // follow/unfollow
        if (TextUtils.isEmpty(getUserSession().getUidOrLogin(context))) return;
        // If the viewer already follows the anchor, a dialog asks first: confirm dismisses it and
        // unfollows, cancel only dismisses it. If not, the follow request goes out without a
        // dialog.
        if (getUserSession().isFocusingAnchor()) {
            final ConfirmDialog dialog = new ConfirmDialog(context, R.string.nomore_focus, R.string.nomore_focus_tip, R.string.donot_follow, R.string.cancel, R.color.white_bg_text2, R.color.common_ff9000);
            dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    unfollow(context);
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            follow(context);
        }
    }

    /**
     * Returns the room session singleton on every call, so each read reflects the current room.
     */
    public RoomInfoManager getUserSession() {
        return RoomInfoManager.getInstance();
    }
}
