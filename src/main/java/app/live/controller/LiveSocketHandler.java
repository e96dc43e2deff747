/*
 * Fans incoming socket messages out to registered room callbacks. It is a lazily created,
 * process-wide Handler: producers send it Messages, and handleMessage, on the looper it is bound
 * to, maps each what code to one callback method and calls that on every listener that is non-null
 * and enabled. Listeners are held in a copy-on-write list, so adding or removing during dispatch
 * leaves the loop in progress untouched. Codes outside the switch are dropped.
 */
package app.live.controller;

import android.os.Handler;
import android.os.Message;

import com.sohu.qianfan.live.base.LiveShowMessageCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveSocketHandler extends Handler {
    private static LiveSocketHandler instance;
    private final String tag = "LiveSocketHandler";
    private List<LiveShowMessageCallback> listeners;

    /**
     * The no-arg Handler constructor binds to the looper of whichever thread first calls
     * getInstance, so that thread must have one and dispatch runs there.
     */
    private LiveSocketHandler() {
    }

    public static LiveSocketHandler getInstance() {
        if (instance == null) {
            instance = new LiveSocketHandler();
        }
        return instance;
    }

    public void addListener(LiveShowMessageCallback l) {
        // The list exists only after the first add; until then handleMessage returns early and
        // removeListener does nothing.
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        // Duplicates are not filtered: a callback added twice gets each message twice, and one
        // remove takes out only one copy.
        listeners.add(l);
    }

    public void removeListener(LiveShowMessageCallback l) {
        if (listeners != null && listeners.contains(l)) {
            listeners.remove(l);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (listeners == null) {
            return;
        }
        // dispatch each socket message type to every enabled listener
        for (LiveShowMessageCallback callback : listeners) {
            // Disabled listeners stay registered and receive messages again once isEnabled returns
            // true.
            if (callback == null || !callback.isEnabled()) {
                continue;
            }
            switch (msg.what) {
                case 16:
                    // Only code 16 drops a message whose obj is null; every other case passes obj
                    // on as it is, null included.
                    if (msg.obj != null) {
                        callback.onPublicChat(msg.obj);
                    }
                    break;
                case 32:
                    callback.onPrivateChat(msg.obj);
                    break;
                case 33:
                    callback.onFollowUser(msg.obj);
                    break;
                case 34:
                    callback.onSystemChat(msg.obj);
                    break;


                // Codes 64, 65 and 66 all reach onEcoMessage, which cannot tell them apart because
                // msg.what is not passed.
                case 64:
                    callback.onEcoMessage(msg.obj);
                    break;
                case 65:
                    callback.onEcoMessage(msg.obj);
                    break;
                case 66:
                    callback.onEcoMessage(msg.obj);
                    break;
                case 67:
                    callback.onMessage67(msg.obj);
                    break;
                case 68:
                    callback.onMessage68(msg.obj);
                    break;
                case 69:
                    callback.onMessage69(msg.obj);
                    break;
                case 70:
                    callback.onMessage70(msg.obj);
                    break;


                // One callback serves both codes: 71 calls onItemToggled(obj, true) and 72 calls
                // it with false.
                case 71:
                case 72:
                    callback.onItemToggled(msg.obj, msg.what == 71);
                    break;


                case 80:
                    callback.onSmallGift(msg.obj);
                    break;
                case 81:
                    callback.onBigGift(msg.obj);
                    break;
                case 82:
                    callback.onFlyGift(msg.obj);
                    break;
                case 85:
                    callback.onItemAdded(msg.obj);
                    break;
                case 86:
                    callback.onMessage86(msg.obj);
                    break;
                case 87:
                    callback.onMessage87(msg.obj);
                    break;
                case 88:
                    callback.onMessage88(msg.obj);
                    break;


                // Same pairing as 71 and 72: 97 passes true, 98 false.
                case 97:
                case 98:
                    callback.onItemToggled(msg.obj, msg.what == 97);
                    break;
                case 99:
                    // arg1 is passed through unchanged as the second argument.
                    callback.onItemAddedAt(msg.obj, msg.arg1);
                    break;
                case 100:
                    callback.onLike(msg.obj);
                    break;
                case 101:
                    callback.onAnchorLevel(msg.obj);
                    break;


                case 145:
                    // Code 145 uses only arg1; obj is ignored.
                    callback.onPositionChanged(msg.arg1);
                    break;
            }

        }
    }
}
