/*
 * A bottom bar that plays queued broadcast and headline messages one at a time as a marquee.
 * addToQueue starts playback only when nothing is showing. Each time the marquee stops, showNext
 * pops another message, or hides the bar and clears the broadcasting flag once the queue is empty.
 * Tapping the bar offers, through a confirm dialog, to jump to the room named by the message
 * currently showing.
 */
package com.sohu.qianfan.live.ui.views;

import app.live2.RoomLauncher;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.ConfirmDialog;
import com.sohu.qianfan.im.bean.BroadcastMessage;
import com.sohu.qianfan.im.bean.HeadLineMessage;
import com.sohu.qianfan.im.bean.UserMessage;
import app.live.controller.LiveDataManager;
import app.live.control.LiveStatisticManager;
import app.chat.span.BroadcastSpanBuilder;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveBroadcastTextView;

import java.util.LinkedList;

import app.log.qf.Logger;

/**
 * 直播房间底部公告条
 */
@NBSInstrumented
public class LiveShowBottomBroadcastLayout extends RelativeLayout implements View.OnClickListener
        , LiveBroadcastTextView.OnMarqueeListener {

    private final String tag = "LiveShowBottomBroadcastLayout";

    protected LiveBroadcastTextView broadcastTextView;

    public SpannableStringBuilder currentText;
    /**
     * True from the first shown message until the queue is found empty; addToQueue relies on it to
     * avoid restarting playback mid-marquee.
     */
    public boolean broadcasting = false;
    //广播消息队列
    protected LinkedList<BroadcastSpanBuilder.MessageHolder> messageQueue = new LinkedList<>();
    /**
     * Not cleared when the queue drains, so it keeps the last shown message.
     */
    public BroadcastSpanBuilder.MessageHolder currentMessage;

    public LiveShowBottomBroadcastLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LiveShowBottomBroadcastLayout(Context context) {
        this(context, null);
    }

    public LiveShowBottomBroadcastLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        broadcastTextView = (LiveBroadcastTextView) findViewById(R.id.tv_live_broadcast);
        broadcastTextView.setOnMargueeListener(this);
        setOnClickListener(this);

        broadcastTextView.setDelays(4000, 1000, 1000);
    }

    public void addToQueue(BroadcastSpanBuilder.MessageHolder message) {
        messageQueue.add(message);
        // When a message is already playing, the new one just waits; onMarqueeStop will reach it.
        if (!broadcasting) {
            showNext();
        }
    }

    /**
     * 添加消息到队列
     */
    public void addMessage(int type, UserMessage message) {
        BroadcastSpanBuilder.MessageHolder item = new BroadcastSpanBuilder.MessageHolder();
        item.type = type;
        item.message = message;
        addToQueue(item);
    }

    /**
     * 显示下条
     */
    protected void showNext() {
        if (messageQueue.size() <= 0) {
            broadcasting = false;
            setVisibility(View.INVISIBLE);
        } else {
            setVisibility(View.VISIBLE);
            broadcasting = true;
            // Messages are added at the tail and taken from the tail, so the newest queued message
            // plays first. Example: A plays while B and C are queued, so C plays before B.
            currentMessage = messageQueue.removeLast();
            currentText = BroadcastSpanBuilder.buildMessageText(currentMessage);
            if (TextUtils.isEmpty(currentText)) {
                // An empty text moves straight on to the next message, so a run of empty messages
                // recurses once per message. The error is logged after that recursion returns.
                skipCurrent();
                Logger.e(tag,"bottom broadcast is empty");
            } else {
                broadcastTextView.setMarqueeText(currentText);
            }
        }
    }

    @Override
    public void onMarqueeStop() {
        skipCurrent();
    }

    protected void skipCurrent() {
        showNext();
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        enterBroadcastRoom();
        NBSEventTraceEngine.onClickEventExit();
    }

    private void enterBroadcastRoom() {
        // The anchor's own view and a locked room switch never open the jump dialog.
        if (LiveDataManager.getInstance().isAnchorSelf()) {
            return;
        }
        if (LiveDataManager.getInstance().isRoomSwitchLocked()) {
            return;
        }
        if (currentMessage == null || currentMessage.message == null) {
            return;
        }
        String roomId = "", userName = "";
        // Only broadcast and headline messages carry a room id. Any other message type leaves
        // roomId empty and returns below.
        if (currentMessage.message instanceof BroadcastMessage) {
            // The click is counted before the room check, so taps on messages for the current room
            // are still reported.
            LiveStatisticManager.getInstance().reportCount(111021, 111);
            BroadcastMessage broadcastMessage = (BroadcastMessage) currentMessage.message;
            roomId = broadcastMessage.rid;
            userName = broadcastMessage.arName;
        } else if (currentMessage.message instanceof HeadLineMessage) {
            LiveStatisticManager.getInstance().reportCount(111013, 111);
            HeadLineMessage headLineMessage = (HeadLineMessage) currentMessage.message;
            roomId = headLineMessage.roomId;
            userName = headLineMessage.tUserName;
        }
        String currentRoomId = LiveDataManager.getInstance().getRoomId();
        // No jump is offered when there is no room id or when the message points at the room
        // already open.
        if (TextUtils.isEmpty(roomId) || TextUtils.equals(roomId, currentRoomId)) {
            return;
        }
        // Copied into a final local so the anonymous listener can read it.
        final String roomIdToEnter = roomId;
        final ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                "进入 " + userName + " 的房间"
                , R.string.cancel, R.string.confirm);
        confirmDialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onLeftClickListener() {
                confirmDialog.dismiss();
            }

            @Override
            public void onRightClickListener() {
                RoomLauncher.launchDefault(roomIdToEnter, getContext());
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }
}
