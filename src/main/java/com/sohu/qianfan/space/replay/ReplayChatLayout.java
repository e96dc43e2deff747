/*
 * Shows a scrolling chat list for a replay room. Each incoming user message is checked for
 * back-to-back type 14 notices, then buildMessageItem turns it into a styled MessageItem. The item
 * is either added to the list adapter or parked per target key in pendingMessages. The layout is
 * inflated in onFinishInflate, so addMessage does nothing until initView has created the adapter.
 * Auto-scroll and the new-message tip share the autoScrollToEnd and unreadCount state: dragging
 * turns auto-scroll off, new messages then show the tip, and reaching the last item or tapping the
 * tip turns it back on.
 */
package com.sohu.qianfan.space.replay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.MessageItem;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.im.ui.ScrollLinearLayoutManager;
import com.sohu.qianfan.live.bean.ChatData;
import com.sohu.qianfan.live.fluxbase.ui.adapter.MessageListAdapter;

import app.chat.span.BroadcastFormatter;

import app.util2.UserBadgeBuilder;

import app.chat.GiftImageCache;

import app.live2.RoomInfoManager;

import app.util.UserPrefs;

import gift.preload.GiftPreloadFetcher;

import app.ui.FadeItemDecoration;
import com.sohu.qianfan.space.util.MessageItemAnimator;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 聊天区，包括聊天信息列表
 */
public class ReplayChatLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Used as the key in place of a null send tuid, so messages without a target still get a
     * bucket in pendingMessages and a key for the adapter.
     */
    public final String cacheKey = "CACHE_KEY";
    /**
     * Items that handleMessage did not show, grouped by send tuid or by cacheKey; each
     * cacheMessage call appends one item to the list for its key.
     */
    public HashMap<String, ArrayList<MessageItem>> pendingMessages = new HashMap<>();
    /**
     * Last send seen for each key. cacheMessage stores it for every key including cacheKey, while
     * handleMessage stores it only for a non-null tuid.
     */
    public HashMap<String, ChatData.Send> sendByKey = new HashMap<>();
    /**
     * Send set through setSend; getChargeKey reads its tuid only while replaying.
     */
    public ChatData.Send send;
    public Context context;
    public RecyclerView messageListView;
    public MessageListAdapter adapter;
    /**
     * True while the list should follow new messages. It is cleared on a drag and set again when
     * the last item becomes visible or the tip is tapped.
     */
    public boolean autoScrollToEnd = true;
    public TextView newMsgTip;
    /**
     * Messages added while auto-scroll was off; reset to 0 whenever the tip is hidden.
     */
    public int unreadCount;

    public ReplayChatLayout(Context context) {
        this(context, null);
    }

    public ReplayChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplayChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    /**
     * The layout must be inflated before the lookups below, and initRecyclerView needs
     * messageListView to be found or the adapter stays null.
     */
    public void initView() {
        inflate(context, R.layout.layout_replay_chat, this);
        messageListView = (RecyclerView) findViewById(R.id.message_listview);
        initRecyclerView();
        initNewMsgTip();
    }

    public void initNewMsgTip() {
        newMsgTip = (TextView) findViewById(R.id.new_msg_tip);
        newMsgTip.setOnClickListener(this);
    }

    /**
     * Targets the last adapter position; with no items nothing happens, so position -1 is never
     * requested.
     */
    public void scrollToBottom(boolean animate) {
        if (adapter.getItemCount() > 0) {
            if (animate) {
                messageListView.smoothScrollToPosition(adapter.getItemCount() - 1);
            } else {
                messageListView.scrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }

    public void initRecyclerView() {
        if (messageListView != null) {
            adapter = new MessageListAdapter(context);
            LinearLayoutManager layoutManager = new ScrollLinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            messageListView.setLayoutManager(layoutManager);
            messageListView.getLayoutManager().setItemPrefetchEnabled(false);
            messageListView.setItemAnimator(new MessageItemAnimator());
            messageListView.addItemDecoration(new FadeItemDecoration());
            messageListView.setAdapter(adapter);
            messageListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // A user drag turns auto-scroll off, so later addMessage calls show the tip
                    // instead of moving the list.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        setAutoScrollToEnd(false);
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE && !autoScrollToEnd) {
                        // Auto-scroll resumes only when scrolling stops with the last position
                        // visible; with 20 items, position 19 must be on screen.
                        int pos = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                        if (pos == recyclerView.getAdapter().getItemCount() - 1) {
                            // 已滚动到最后一条，恢复自动滚动并隐藏新消息提示
                            setAutoScrollToEnd(true);
                            updateNewMsgTip(false);
                        }
                    }
                }
            });
        }
    }

    public void setAutoScrollToEnd(boolean autoScrollToEnd) {
        this.autoScrollToEnd = autoScrollToEnd;
    }

    /**
     * Adds one item to the adapter under extra, using cacheKey for null. The adapter's return
     * value picks the scroll style: an update at the top gives an instant jump to the bottom,
     * otherwise a smooth scroll. The scroll is posted so it runs on a later pass of the UI thread,
     * after the adapter has taken the change. With auto-scroll off, the tip is shown and
     * unreadCount grows by one per message instead.
     */
    public final void addMessage(String extra, MessageItem message) {
        if (extra == null) {
            extra = cacheKey;
        }

        if (adapter == null || messageListView == null) {
            return;
        }

        final boolean updateTop = adapter.addMessage(extra, message);

        if (autoScrollToEnd || isReplaying()) {
            messageListView.post(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom(!updateTop);
                }
            });
        } else {
            updateNewMsgTip(true);
        }
    }

    public void updateNewMsgTip(boolean isNewMsg) {
        // true counts one more unread message and shows the tip; false clears the count and hides
        // it. The count changes even when the tip view is missing.
        if (isNewMsg) {
            unreadCount++;
        } else {
            unreadCount = 0;
        }
        if (newMsgTip != null) {
            newMsgTip.setVisibility(isNewMsg ? VISIBLE : GONE);
        }

    }

    @Override
    public void onClick(View view) {
        // Tapping the tip restores auto-scroll, clears the unread count and jumps without
        // animation to the last item.
        if (view.getId() == R.id.new_msg_tip) {
            setAutoScrollToEnd(true);
            updateNewMsgTip(false);
            messageListView.post(new Runnable() {
                @Override
                public void run() {
                    messageListView.scrollToPosition(adapter.getItemCount() - 1);
                }
            });

        }
    }

    /**
     * @return true显示用户发言，false音影用户发言
     */
    public boolean handleMessage(ChatData.Send send, UserMessage message) {

        // A type 14 that directly follows another is dropped but still reported as shown, so it is
        // not cached either.
        if (isDuplicateType14(message.type)) {
            return true;
        }

        // A message goes straight to the list only when its tuid matches getChargeKey. Because
        // isReplaying returns false here, that key is null, so only a null send or a null tuid
        // matches and every other message is cached.
        String extra = send == null ? null : send.tuid;
        if (TextUtils.equals(extra, getChargeKey())) {
            addMessage(extra, buildMessageItem(message));
            if (extra != null) {
                sendByKey.put(extra, send);
            }
            return true;
        }
        // Undo this call's own mark so cacheMessage's check sees the state before this message.
        type14Pending = false;
        cacheMessage(send, message);
        return false;
    }

    /**
     * Stores the built item under the send's tuid, or cacheKey when there is none, and creates the
     * list on first use; a duplicate type 14 is not stored. The item is built at arrival, so its
     * text reflects the names and gift cache at that moment.
     */
    public void cacheMessage(ChatData.Send send, UserMessage message) {

        if (isDuplicateType14(message.type)) {
            return;
        }

        String extra = send == null ? null : send.tuid;
        if (extra == null) {
            extra = cacheKey;
        }

        ArrayList<MessageItem> messages = pendingMessages.get(extra);

        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.add(buildMessageItem(message));
        pendingMessages.put(extra, messages);
        sendByKey.put(extra, send);
    }

    /**
     * Creates an item carrying the message type and history flag. Each listed type is formatted
     * entirely by BroadcastFormatter and returned at once. Every other type gets a sender prefix,
     * an optional car entrance, and then gift or chat text.
     */
    public MessageItem buildMessageItem(UserMessage userMessage) {
        MessageItem message = new MessageItem(userMessage.type);
        message.isHistory = userMessage.isHistory;

        // CHECKSTYLE:OFF
        switch (userMessage.type) {
            case 7:
            case 9:
                BroadcastFormatter.formatMute(message, userMessage);
                return message;
            case 11:
                BroadcastFormatter.formatGuardOpen(message, userMessage, getContext());
                return message;
            case 25:
                BroadcastFormatter.formatDemandOrder(message, userMessage);
                return message;
            case 47:
                BroadcastFormatter.formatShareAward(message, userMessage);
                return message;
            case 51:
                BroadcastFormatter.formatSuperFansBroadcast(message, userMessage);
                return message;
            case 65:
                BroadcastFormatter.formatPkEvent(message, userMessage);
                return message;
            case 84:
                BroadcastFormatter.formatAnniversaryVote(message, userMessage);
                return message;
            case 86:
                BroadcastFormatter.formatCelebrationPopularity(message, userMessage);
                return message;
            case 98:
                BroadcastFormatter.formatDigGift(message, userMessage);
                return message;
            case 55:
                BroadcastFormatter.formatAnniversaryVoteGet(message, userMessage);
                return message;
            case 56:
                BroadcastFormatter.formatLuckyGiftRoom(message, userMessage);
                return message;
            case 103:
                BroadcastFormatter.formatAuthoriseAdmin(message, userMessage,
                        getBaseDataService().getAnchorName());
                return message;
            case 104:
                BroadcastFormatter.formatAdminAction(message, userMessage);
                return message;
            case 106:
                BroadcastFormatter.formatAnniversary2017(message, userMessage);
                return message;
            case 107:
                BroadcastFormatter.formatBirthdayGuard(message, userMessage);
                return message;
            case 14:
                BroadcastFormatter.formatNoticeOrWeekly(message, userMessage);
                return message;
            case 15:
                BroadcastFormatter.formatLevelRise(message, userMessage);
                return message;
            case 16:
                BroadcastFormatter.formatSuperFansFollow(message, userMessage);
                return message;
            default:
                SpannableStringBuilder builder = new SpannableStringBuilder();
                if (userMessage.type == -1) {
                    message.mMsgType = 101;
                }
                String displayName = getDisplayName(userMessage);

                // The target user's name goes into the prefix only for a message aimed at someone
                // with a non-empty name; otherwise an empty string is passed.
                if (userMessage.isTallToSB() && !TextUtils.isEmpty(userMessage.tUserName)) {
                    BroadcastFormatter.appendSenderPrefix(builder, userMessage, displayName, userMessage.tUserName);
                } else {
                    BroadcastFormatter.appendSenderPrefix(builder, userMessage, displayName, "");
                }

                // Car entrance for type 3 with a positive car id. Two named cars use a different
                // connector and also replace userMessage.msg, which changes the text appended
                // below and the caller's message object. Other cars use the default connector, and
                // the car name takes the same color constant as gift names.
                if (userMessage.type == 3 && userMessage.pcarId > 0
                        && userMessage.type == 3) {
                    if (TextUtils.equals(userMessage.pcarName, "白马车队")) {
                        builder.append(" 的 ");
                        userMessage.msg = "出场";
                    } else if (TextUtils.equals(userMessage.pcarName, "百兽仪仗队")) {
                        builder.append(" 的 ");
                        userMessage.msg = "出巡";
                    } else {
                        builder.append(" 坐着 ");
                    }
                    appendColoredText(userMessage.pcarName, -8526337, builder);
                    builder.append(" ");
                }

                // Gift messages get gift text. Other messages get a space and then the message:
                // the whole text is colored for type 3, emoji are parsed otherwise, and an empty
                // msg adds nothing.
                if (userMessage instanceof GiftMessage) {
                    appendGiftText((GiftMessage) userMessage, builder);
                } else {
                    builder.append(" ");
                    if (userMessage.type == 3) {
                        appendColoredText(userMessage.msg, -6007, builder);
                    } else if (!TextUtils.isEmpty(userMessage.msg)) {
                        builder.append(ChatData.getEmojiSmileyBuilder(getContext(), userMessage.msg, true));
                    }
                }

                message.msg = builder;
                return message;
        }
    }

    /**
     * Appends, in order, the verb, the gift name plus a trailing space in color, a one-character
     * image placeholder, and then the count. For giftName "Rose", amount 3 and a non-special id,
     * this yields the verb, "Rose " colored, "* " with the image over "*", and " x3" colored.
     */
    public void appendGiftText(GiftMessage params, SpannableStringBuilder builder) {
        builder.append("送");

        int start = builder.length();
        String gift = params.giftName + " ";
        builder.append(gift);
        builder.setSpan(
                new ForegroundColorSpan(
                        -8526337),
                start,
                start + gift.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = builder.length();

        // The image is added for id -100 or for any id that isSpecialGiftId rejects; the span
        // covers only the asterisk, so the space remains as a gap.
        if (params.giftId == -100
                || !GiftMessage.isSpecialGiftId(params.giftId)) {
            String holder = "* ";
            builder.append(holder);
            builder.setSpan(
                    new ImageSpan(getGiftDrawable(params.giftId), ImageSpan.ALIGN_BASELINE),
                    start,
                    start + 1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A count of 1 or less adds no multiplier.
        if (params.amount > 1) {
            start = builder.length();
            gift = " x" + params.amount;
            builder.append(gift);
            builder.setSpan(
                    new ForegroundColorSpan(
                            -8526337),
                    start,
                    start + gift.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public String getChargeKey() {
        // Null unless replaying with a send set, so in this class it is always null.
        return isReplaying() && send != null ? send.tuid : null;
    }

    /**
     * Returns false in this class, which keeps getChargeKey null and leaves addMessage's scrolling
     * to autoScrollToEnd alone.
     */
    public boolean isReplaying() {
        return false;
    }

    public void appendColoredText(String text, int color, SpannableStringBuilder builder) {
        // Null or empty text appends nothing; otherwise the span covers exactly the appended
        // characters.
        if (!TextUtils.isEmpty(text)) {
            int start = builder.length();
            builder.append(text);
            builder.setSpan(
                    new ForegroundColorSpan(color),
                    start,
                    start + text.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Whether the last message checked by isDuplicateType14 was type 14; handleMessage clears it
     * before it delegates to cacheMessage.
     */
    public boolean type14Pending;

    /**
     * 过滤一个14通知紧挨另一个14的情况
     */
    public final boolean isDuplicateType14(int type) {
        // In a run of type 14 messages only the first passes, and any other type ends the run. For
        // types 14, 14, 3, 14 the results are false, true, false, false.
        if (type == 14) {
            if (type14Pending) {
                return true;
            } else {
                type14Pending = true;
                return false;
            }
        } else {
            type14Pending = false;
            return false;
        }
    }

    /**
     * Looks up the gift bitmap by id. On a miss it asks the preloader to fetch that gift and uses
     * the bitmap cached under -1 for now. The drawable is a square whose side is the badge icon
     * width.
     */
    public Drawable getGiftDrawable(int uid) {
        GiftImageCache loader = GiftImageCache.INSTANCE;
        Bitmap bitmap = loader.getBitmap2(uid, false);
        if (bitmap == null) {
            GiftPreloadFetcher.preloadGift(uid);
            bitmap = loader.getBitmap2(-1, false);
        }
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        int size = UserBadgeBuilder.getInstance().getIconWidth();
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /**
     * 显示名称：secret 为 1 且 rName 与昵称不同时，主播或发言者本人看到的名称后附带 rName
     */
    public final String getDisplayName(UserMessage params) {
        String name = params.userName;
        // A message from the anchor always shows the plain name. For example, userName "Moon" with
        // rName "Star" and secret 1 gives "Moon [Star]", while secret 0 or an rName of "Moon"
        // gives just "Moon".
        if (TextUtils.equals(getBaseDataService().getAnchorUid(), params.uid)) {
            return name;
        }
        if (getBaseDataService().isSelfAnchor() || TextUtils.equals(params.uid, UserPrefs.getUserId())) {
            if (params.secret == 1
                    && !TextUtils.isEmpty(params.rName)
                    && !TextUtils.equals(params.userName, params.rName)) {
                return params.userName + " [" + params.rName + "]";
            } else {
                return name;
            }
        }
        return name;
    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    /**
     * Sets the send whose tuid getChargeKey returns while replaying.
     */
    public void setSend(ChatData.Send send) {
        this.send = send;
    }
}
