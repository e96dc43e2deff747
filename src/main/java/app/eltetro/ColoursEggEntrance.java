/*
 * Drives a 90dp clickable entrance that shows one queued chat message at a time and, on tap, opens
 * a hint or loot dialog for it. enqueue filters messages by auth and delays type 21 by three
 * seconds. addPending then appends each message and arms a ten-second expiry. The entrance view's
 * tag holds the message currently on display; showNext moves the queue head into it, or hides the
 * view when the queue is empty. All timers share one main-looper Handler, so release cancels them
 * together with the dialogs.
 */
package app.eltetro;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.dialog.HintDialog;
import app.live.control.LiveStatisticManager;
import app.live2.OrientationManager;
import app.live2.RoomInfoManager;
import app.util2.DensityUtil;
import chat.ChatMessage;
import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.envelope.ColoursEggBean;
import com.sohu.qianfan.live.module.envelope.LootEnvelopeDialog;

import java.util.LinkedList;

public class ColoursEggEntrance implements View.OnClickListener {
    public Context context;
    public View entranceView;
    public TextView entranceText;
    /**
     * Created lazily by startColoursEgg and reused afterwards, so the roomId from the first call
     * is the one it keeps.
     */
    public ColoursEggController eggPanel;
    /**
     * Created on the first accepted enqueue; showNext and addPending dereference it directly, so
     * they must not run before that.
     */
    public LinkedList<ChatMessage> queue;
    //直播中
    public HintDialog inLiveTip;
    //抢红包
    public LootEnvelopeDialog lootDialog;
    /**
     * Bound to the main looper, so the delayed runnables touch views on the UI thread; release
     * removes all of them at once.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ColoursEggEntrance(Context context, View view) {
        this.context = context;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Forces a fixed 90dp square before looking up the child views; the passed view must
        // already have layout params or this throws a NullPointerException.
        lp.height = DensityUtil.dpToPx(90.0F);
        lp.width = DensityUtil.dpToPx(90.0F);
        view.setLayoutParams(lp);

        entranceView = view.findViewById(R.id.iv_loot_redenvelope);
        entranceText = (TextView) view.findViewById(R.id.tv_colours_egg_entrance);

        entranceView.setOnClickListener(this);
    }

    public void startColoursEgg(String roomId) {
        if (eggPanel == null) {
            eggPanel = new ColoursEggController(entranceText, roomId);
        }
        // fetchEgg runs on every call, not only when the controller is first created.
        eggPanel.fetchEgg();
    }

    public void updateColoursEgg(@NonNull ColoursEggBean bean) {
        // Updates that arrive before startColoursEgg are dropped.
        if (eggPanel != null) {
            eggPanel.onEggUpdate(bean);
        }
    }

    /**
     * Dismisses at most one dialog per back press, checking the live hint first; returns true when
     * it consumed the press and false when neither dialog is showing.
     */
    public boolean handleBackPressed() {
        if (inLiveTip != null && inLiveTip.isShowing()) {
            inLiveTip.dismiss();
            return true;
        }
        if (lootDialog != null && lootDialog.isShowing()) {
            lootDialog.dismiss();
            return true;
        }
        return false;
    }

    public final RoomInfoManager getRoomSession() {
        return RoomInfoManager.getInstance();
    }

    /**
     * 队列添加消息
     */
    public void enqueue(final ChatMessage message) {
        // Only auth values 1, 2, 4 and 6 are queued; any other message is dropped before the queue
        // is even created.
        int auth = message.auth;
        if (auth != 1 && auth != 2 &&
                auth != 4 && auth != 6) {
            return;
        }
        if (queue == null) {
            queue = new LinkedList<>();
        }
        // Type 21 messages wait three seconds before being queued, others are queued at once.
        // Either way, the new message is shown straight away only when the entrance is hidden or
        // has no tagged message, so a message already on display is not replaced.
        if (message.type == 21) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addPending(message);
                    if (entranceView.getVisibility() != View.VISIBLE || entranceView.getTag() == null) {
                        showNext();
                    }
                }
            }, 3000);
        } else {
            addPending(message);
            if (entranceView.getVisibility() != View.VISIBLE || entranceView.getTag() == null) {
                showNext();
            }
        }
    }

    /**
     * Stamps createTime and appends the message, then removes it after ten seconds. If at that
     * moment the entrance is visible and shows this message (or nothing), showNext advances first.
     * Example: A is shown at t=0 and B is queued at t=2 s. At t=10 s, A's timer pops B onto the
     * entrance. At t=12 s, B's timer finds the queue empty and hides the entrance.
     */
    public final void addPending(final ChatMessage message) {
        message.createTime = System.currentTimeMillis();
        queue.add(message);

        //超过10s就从列表删除
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (entranceView.getVisibility() == View.VISIBLE &&
                        (entranceView.getTag() == null || message == entranceView.getTag())) {
                    showNext();
                }
                queue.remove(message);
            }
        }, 10 * 1000);
    }

    /**
     * Clears the queued messages, the pending timers, the dialogs and the controller's tasks.
     */
    public void release() {
        // Passing null removes every pending runnable, including delayed type-21 enqueues and
        // ten-second expiries.
        handler.removeCallbacksAndMessages(null);
        if (queue != null) queue.clear();
        if (eggPanel != null) eggPanel.cancelPendingTasks();
        if (inLiveTip != null && inLiveTip.isShowing()) inLiveTip.dismiss();
        inLiveTip = null;
        if (lootDialog != null && lootDialog.isShowing()) lootDialog.dismiss();
        lootDialog = null;
    }

    @Override
    public void onClick(View v) {
        if (v == entranceView) {
            // Reports a count before acting, with one code for auth 6 and another for every other
            // auth.
            if (entranceView.getTag() != null && entranceView.getTag() instanceof ChatMessage) {
                ChatMessage cm = (ChatMessage) entranceView.getTag();
                if (cm.auth == 6) {
                    LiveStatisticManager.getInstance().reportCount(111084, 111);
                } else {
                    LiveStatisticManager.getInstance().reportCount(111011, 111);
                }
                // For auth 6 with no uid or login from the room session, the click ends here and
                // the entrance keeps its message. Every other click on a tagged entrance advances
                // to the next message after trying to open the loot.
                if (cm.auth == 6 && TextUtils.isEmpty(getRoomSession().getUidOrLogin(context))) {
                    return;
                }
                tryOpenLoot(cm);
            }
            showNext();
        }
    }

    public final void tryOpenLoot(ChatMessage chatMessage) {
        // Messages whose auth is not 6 need the room to be live; otherwise a hint dialog, built
        // once and reused, is shown instead. Auth 6 skips this check.
        if (chatMessage.auth != 6 && !getRoomSession().isLiving()) {
            if (inLiveTip == null) {
                inLiveTip = new HintDialog(context, R.string.in_live_for_loot_envelope);
            }
            inLiveTip.show();
            return;
        }
        if (lootDialog == null) {
            // Orientation is read only when the dialog is first built, so later rotations do not
            // change the instance that is reused.
            lootDialog = new LootEnvelopeDialog(context, OrientationManager.getInstance().isLandscape());
        }
        lootDialog.requestEnvelope(chatMessage, getRoomSession().getRoomId2());
    }

    public final void showNext() {
        // Removing the head means a displayed message is no longer in the queue. An empty queue
        // hides the entrance and clears its tag.
        if (queue.size() > 0) {
            ChatMessage chatMessage = queue.removeFirst();
            if (chatMessage != null) {
                showLoot(chatMessage);
            }
        } else {
            hideEntrance();
        }
    }

    public final void showLoot(ChatMessage chatMessage) {
        // The tag is the current-message marker that enqueue, the expiry timer and onClick compare
        // against.
        entranceView.setTag(chatMessage);
        entranceView.setVisibility(View.VISIBLE);
    }

    public final void hideEntrance() {
        entranceView.setTag(null);
        entranceView.setVisibility(View.GONE);
    }
}
