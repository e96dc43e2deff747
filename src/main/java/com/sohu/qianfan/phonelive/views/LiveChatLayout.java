/*
 * Shows a live room's chat as styled lines in a vertical RecyclerView, with a broadcast strip, a
 * "new messages" tip and a switch that changes the list height. Each incoming UserMessage goes
 * through addMessage. A message whose sender key matches getChargeKey is turned into a spanned
 * MessageItem by createMessageItem and added at once. Any other message is grouped by sender key
 * in pendingMessages, and flushPendingMessages later moves the default bucket into the adapter.
 * The autoScrollToEnd flag, set by the scroll listener and by the tip, decides whether a new line
 * scrolls the list or raises the tip's counter. getChatMsgData and setChatMsgData carry the
 * pending maps, the sender and the adapter state out of a layout and back in.
 */
package com.sohu.qianfan.phonelive.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.MessageItem;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.im.ui.MessageListAdapter;
import com.sohu.qianfan.phonelive.PhoneLiveActivity;
import com.sohu.qianfan.show.views.BroadcastShowLayout;
import com.sohu.qianfan.ui.activity.ShowActivity;
import com.sohu.qianfan.utils.ApiRequest;
import app.util2.DensityUtil;
import com.sohu.qianfan.utils.LevelBadgeHelper;
import app.log.qf.Logger;
import chat.ChatMessageHelper;
import app.chat.GiftImageCache;
import com.sohu.qianfan.utils.LivePreloader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The host context must be a BaseActivity. Room-specific data, such as the anchor's name and uid
 * and the user card dialog, is read only when that activity is a PhoneLiveActivity or a
 * ShowActivity.
 */
public class LiveChatLayout extends RelativeLayout implements View.OnClickListener, BroadcastShowLayout.BroadcastListener {
    public RecyclerView messageList;
    public MessageListAdapter chatAdapter;
    /**
     * Current sender. In special mode its key is the one whose messages are shown at once; see
     * getChargeKey.
     */
    protected ChatMessageHelper.ChatMessage sender;
    /**
     * Messages waiting to be shown, keyed by sender key. Messages with no key sit under CACHE_KEY,
     * and only that bucket is moved into the adapter by flushPendingMessages.
     */
    protected HashMap<String, ArrayList<MessageItem>> pendingMessages = new HashMap<>();
    /**
     * Last sender seen for each key. It is written both when a message is cached and when a keyed
     * message is shown directly, so it can hold keys that have no pending list.
     */
    protected HashMap<String, ChatMessageHelper.ChatMessage> pendingSenders = new HashMap<>();
    private BroadcastShowLayout broadcastLayout;
    protected TextView newMsgTip;
    /**
     * Number of lines added while the list was not following the end. It is shown in the tip and
     * reset to zero whenever the tip is hidden.
     */
    protected int newMsgCount;
    /**
     * True while the list follows new lines. In that state each added line posts a scroll instead
     * of raising the tip counter.
     */
    protected boolean autoScrollToEnd = true;

    /**
     * Bucket key for messages whose sender, or sender key, is null. addItemToAdapter maps a null
     * key to this value as well.
     */
    protected final String CACHE_KEY = "CACHE_KEY";

    private ImageView expandSwitch;
    /**
     * True when the list is at the tall 266dp height. It is flipped by toggleExpand and read by
     * updateExpandVisibility.
     */
    private boolean expanded;
    /**
     * Once set true, the switch is hidden and the list is forced back to its short height.
     */
    private boolean expandVisible;

    protected BaseActivity activity;

    public LiveChatLayout(Context context) {
        this(context, null);
    }

    public LiveChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Any context that is not a BaseActivity throws ClassCastException here, because the cast
        // runs in every constructor path.
        activity = (BaseActivity) context;
        LevelBadgeHelper.init(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up only after inflation, so until then messageList and chatAdapter stay
        // null. Until then addItemToAdapter does nothing with a direct line.
        initViews();
    }

    protected void initViews() {
        messageList = (RecyclerView) findViewById(R.id.message_listview);
        initAdapter();
        // These views exist only outside special mode. isSpecialMode returns false in this class,
        // so here they are always looked up and must be present in the layout.
        if (!isSpecialMode()) {
            initNewMsgTip();
            broadcastLayout = (BroadcastShowLayout) findViewById(R.id.bc_layout);
            broadcastLayout.setBackgroundDrawable(null);
            // This layout receives the strip's queue callbacks, onMessageQueued and onQueueEmpty,
            // which move the expand switch above the strip or back above the list.
            broadcastLayout.setmBroadcastListner(this);

            expandSwitch = (ImageView) findViewById(R.id.iv_switch_expand);
            expandSwitch.setOnClickListener(this);
        }
    }

    protected void initNewMsgTip() {
        newMsgTip = (TextView) findViewById(R.id.new_msg_tip);
        int padding = getResources().getDimensionPixelOffset(R.dimen.px_10);
        Drawable arrow = getResources().getDrawable(R.drawable.new_msg_arrow);
        // The arrow is drawn padding wide by padding tall, starting padding from the left edge.
        // With px_10 resolving to 10 the bounds are (10,0,30,10): a 20 by 10 box whose left 10
        // pixels act as a gap after the text.
        arrow.setBounds(padding, 0, padding * 3, padding);
        newMsgTip.setCompoundDrawables(null, null, arrow, null);
        // The right padding is doubled so the arrow does not touch the tip's right edge.
        newMsgTip.setPadding(padding, padding, padding * 2, padding);
        newMsgTip.setOnClickListener(this);
    }

    /**
     * Shrinks the list to a fixed 290 by 213 dp and drops the expand switch and the broadcast
     * strip. Clearing the two fields makes every later null check, in toggleExpand,
     * updateExpandPosition and addBroadcast, skip them. newMsgTip must already exist, which holds
     * only when initViews ran outside special mode.
     */
    public void compactLayout() {
        ViewGroup.LayoutParams layoutParams = messageList.getLayoutParams();
        layoutParams.width = DensityUtil.dp2px(activity, 290.0F);
        layoutParams.height = DensityUtil.dp2px(activity, 213.0F);
        removeView(expandSwitch);
        removeView(broadcastLayout);
        expandSwitch = null;
        broadcastLayout = null;
        RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) newMsgTip.getLayoutParams();
        // In RelativeLayout, -1 is the value of RelativeLayout.TRUE, so this pins the tip to the
        // parent's left edge; the margin below is in raw pixels.
        rParams.addRule(ALIGN_PARENT_LEFT, -1);
        rParams.leftMargin = 20;
    }

    protected void initAdapter() {
        if (messageList != null) {
            chatAdapter = new MessageListAdapter(activity);
            // List items route their taps to ItemClickListener, which opens the tapped line's
            // room.
            chatAdapter.listener = itemListener;
            LinearLayoutManager llm = new LinearLayoutManager(activity);
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            messageList.setLayoutManager(llm);
            messageList.setAdapter(chatAdapter);
            // The scroll listener is what turns autoScrollToEnd off when the user scrolls away
            // from the end and back on when they return.
            messageList.addOnScrollListener(new ScrollListener(this));
        }
    }

    public void setSend(ChatMessageHelper.ChatMessage sender) {
        this.sender = sender;
    }

    public void flushCachedMessages() {
        flushPendingMessages(true);
    }

    /**
     * Moves only the CACHE_KEY bucket into the adapter; buckets under other keys stay pending.
     * to_bottom true makes the posted task jump instantly, and false makes it glide, because
     * ScrollToEndTask passes the inverse to scrollToLatest as its smooth flag.
     */
    public void flushPendingMessages(boolean to_bottom) {
        ArrayList<MessageItem> messages = pendingMessages.get(CACHE_KEY);
        if (messages != null && messages.size() > 0 && chatAdapter != null) {
            // The adapter gets a shallow copy of the list, so removing the bucket from the map
            // next does not empty what was just handed over.
            chatAdapter.addMessages(CACHE_KEY, (ArrayList<MessageItem>) messages.clone());
            pendingMessages.remove(CACHE_KEY);
            // The scroll is posted so it runs after the adapter change has been laid out.
            messageList.post(new ScrollToEndTask(this, to_bottom));
            setAutoScrollToEnd(true);
            updateNewMsgTip(false);
        }
    }

    /**
     * Targets the last adapter position, itemCount minus one; chatAdapter must be non-null when
     * this is called.
     */
    public void scrollToLatest(boolean smooth) {
        if (smooth) {
            messageList.smoothScrollToPosition(chatAdapter.getItemCount() - 1);
        } else {
            messageList.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    /**
     * True after a type 14 message was let through, until a message of another type clears it.
     * Because of this, only the first of several consecutive type 14 messages is shown.
     */
    private boolean welcomeSkipped;

    /**
     * @return true if added or skipped, false if cached
     */
    public boolean addMessage(ChatMessageHelper.ChatMessage send, UserMessage msg) {
        // A second or later consecutive type 14 message stops here and still reports true, so the
        // caller treats it as handled rather than cached.
        if (shouldSkipType(msg.type))
            return true;
        String key = send == null ? null : send.key;
        // TextUtils.equals treats two nulls as equal. Outside special mode the charge key is null,
        // so a message with no sender or no sender key is added at once. For example, send with
        // key "a" and charge key null gives a mismatch, and the message is cached under "a".
        if (TextUtils.equals(key, getChargeKey())) {
            MessageItem item = createMessageItem(msg);
            addItemToAdapter(key, item);
            // A null key is shown under CACHE_KEY inside addItemToAdapter but is not recorded as a
            // sender.
            if (key != null) {
                pendingSenders.put(key, send);
            }
            return true;
        }
        // Undo this call's own mark so cacheMessage's check sees the state before this message.
        welcomeSkipped = false;
        cacheMessage(send, msg);
        return false;
    }

    private void addItemToAdapter(String key, MessageItem item) {
        key = key == null ? CACHE_KEY : key;
        if (chatAdapter != null && messageList != null) {
            chatAdapter.addMessage(key, item);
            // In special mode every added line scrolls to the end, whatever the scroll state.
            // Otherwise a line added while the user is scrolled away only raises the tip count.
            if (autoScrollToEnd || isSpecialMode()) {
                messageList.post(new ScrollToBottomTask(this));
            } else {
                updateNewMsgTip(true);
            }
        }
    }

    /**
     * Can also be called directly. It skips type 14 repeats by the same rule as addMessage,
     * appends the built item to the sender's bucket (creating the list on first use) and records
     * the sender, which may be null, for that key.
     */
    public void cacheMessage(ChatMessageHelper.ChatMessage send, UserMessage msg) {
        //预先过滤
        if (shouldSkipType(msg.type))
            return;
        String key = send == null ? null : send.key;
        key = key == null ? CACHE_KEY : key;
        ArrayList<MessageItem> cached = pendingMessages.get(key);
        if (cached == null)
            cached = new ArrayList<>();
        cached.add(createMessageItem(msg));
        pendingMessages.put(key, cached);
        pendingSenders.put(key, send);
    }

    /**
     * Every non-14 type clears the mark and passes. For the sequence 14, 14, 5, 14, the first 14
     * passes and sets the mark, the second is skipped, the 5 clears the mark, and the last 14
     * passes again. Calling this twice for one message changes the mark, which is why addMessage
     * resets it before caching.
     */
    private boolean shouldSkipType(int type) {
        if (type == 14) {
            if (!welcomeSkipped) {
                welcomeSkipped = true;
                return false;
            }
            return true;
        }
        welcomeSkipped = false;
        return false;
    }

    public void setAutoScrollToEnd(boolean autoScroll) {
        autoScrollToEnd = autoScroll;
        // When following is turned back on inside a PhoneLiveActivity, that activity is told it
        // may intercept touches again.
        if (autoScrollToEnd && activity instanceof PhoneLiveActivity) {
            ((PhoneLiveActivity) activity).allowInterceptTouch();
        }
    }

    /**
     * Key of the sender whose messages bypass the cache. Outside special mode, or with no sender
     * set, it is null, so only keyless messages bypass.
     */
    protected String getChargeKey() {
        if (isSpecialMode() && sender != null) {
            return sender.key;
        }
        return null;
    }

    public boolean isSpecialMode() {
        return false;
    }

    public boolean hasPendingMessages() {
        // Counts buckets under every key, so this stays true after a flush if other keys still
        // hold lists.
        return pendingMessages.size() > 0;
    }

    protected void appendUserName(SpannableStringBuilder builder, int level, String name, String tName) {
        LevelBadgeHelper.getInstance().appendUserName(builder, level, name, tName);
    }

    public MessageItem createMessageItem(UserMessage msg) {
        MessageItem item = new MessageItem(msg.type);
        // Each type has its own builder, and anything else falls to the default user-line layout.
        // MessageItem is created with the incoming type; only type -1 is changed afterwards, to
        // 101.
        switch (msg.type) {
            case 14: {
                buildBroadcastMessage(item, msg);
                break;
            }
            case 7:
            case 9:
                buildRoomNoticeMessage(item, msg);
                break;
            case 25:
                buildDemandOrderMessage(item, msg);
                break;
            case 11:
                buildSystemMessage(item, msg);
                break;
            case 104:
                buildAdminActionMessage(item, msg);
                break;
            case 103:
                buildAuthoriseAdminMessage(item, msg);
                break;
            default: {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                if (msg.type == -1)
                    item.mMsgType = 101;
                if (msg.type == 3) {

                }
                //操作用户名设置上色
                if (msg.isTallToSB() && !TextUtils.isEmpty(msg.tUserName)) {
                    appendUserName(builder, msg.getLevel(), msg.userName, msg.tUserName);
                } else {
                    appendUserName(builder, msg.getLevel(), msg.userName, "");
                }
                if (msg.type == 3) {
                    // A type 3 line with a positive pcarId gets the car name in cyan followed by a
                    // space. A null or empty pcarName adds no coloured text.
                    if (msg.pcarId > 0 && msg.type == 3) {
                        if (TextUtils.equals(msg.pcarName, "")) {
                            builder.append("");
                            msg.msg = "";
                        } else if (TextUtils.equals(msg.pcarName, "")) {
                            builder.append("");
                            msg.msg = "";
                        } else {
                            builder.append("");
                        }
                        appendColoredText(msg.pcarName, 0xFF46CDDE, builder);
                        builder.append(" ");
                    }
                }
                // 用户名设置点击事件
                if (!TextUtils.isEmpty(msg.uid)) {
                    // The click span covers everything built so far, the badge name and any car
                    // part, so tapping it opens this user's card. Lines without a uid get no span.
                    setUserClickSpan(msg, builder, 0, builder.length());
                }

                // Gift messages describe the gift instead of using the text body, so msg.msg is
                // ignored for them.
                if (msg instanceof GiftMessage) {
                    appendGiftMessage((GiftMessage) msg, builder);
                } else {
                    if (item.mMsgType == 101) {
                        builder.append("");
                    }
                    if (!TextUtils.isEmpty(msg.msg)) {
                        // The text is passed through ChatMessageHelper.formatMessage before being
                        // appended, rather than appended as the raw string.
                        builder.append(ChatMessageHelper.formatMessage(getContext(), msg.msg, false));
                    }
                }
                item.msg = builder;
            }
            break;
        }
        return item;
    }

    protected void buildSystemMessage(MessageItem item, UserMessage msg) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The clickable range is the system name just appended, and the red span starts right
        // after it, so name and notice text are styled apart.
        LevelBadgeHelper.getInstance().appendSystemName(builder, "", msg.tUserName, msg.userName);
        int pos = builder.length();
        setUserClickSpan(msg, builder, 0, pos);
        builder.append("");
        builder.setSpan(new ForegroundColorSpan(0xFFEF2B55), pos, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.msg = builder;
    }

    protected void buildAdminActionMessage(MessageItem item, UserMessage msg) {
        // Callers must pass an AdminActionBC for type 104, or the cast throws. The message object
        // itself is changed below.
        CustomRoomBroadcastMessage.AdminActionBC amsg = (CustomRoomBroadcastMessage.AdminActionBC) msg;
        if (amsg.opType == 0) {
            // opType 0 replaces the uid and the user name on the message, so later readers of this
            // object see the changed values.
            amsg.uid = "-1";
            amsg.userName = "";
        }

        if (TextUtils.isEmpty(amsg.userName)) {
            amsg.userName = "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendColoredText(msg.tUserName, 0xCCFEB14A, builder);
        builder.append("");
        appendColoredText(msg.userName, 0xCCFEB14A, builder);

        // Only the text appended after this point, which depends on handleType, is coloured red;
        // the two names keep their own colour.
        int pos = builder.length();
        if (amsg.handleType == 1) {
            // For handleType 1, an opTime of exactly 60 is shown divided by 60, as 1, and any
            // other value is shown as is. handleType 2 always divides by 60 with integer division,
            // so 90 shows as 1.
            if (amsg.opTime == 60) {
                builder.append("" + amsg.opTime / 60 + "");
            } else {
                builder.append("" + amsg.opTime + "");
            }
        }
        if (amsg.handleType == 2) {
            builder.append("" + amsg.opTime / 60 + "");
        }
        if (amsg.handleType == 3) {
            builder.append("");
        }
        if (amsg.handleType == 4) {
            builder.append("");
        }
        builder.setSpan(new ForegroundColorSpan(0xFFEF2B55), pos, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.msg = builder;
    }

    protected void buildRoomNoticeMessage(MessageItem item, UserMessage msg) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // An empty user name is replaced on the message itself before the line is built.
        if (TextUtils.isEmpty(msg.userName)) msg.userName = "";
        appendColoredText(msg.tUserName, 0xCCFEB14A, builder);
        builder.append("");
        appendColoredText(msg.userName, 0xCCFEB14A, builder);
        if (msg.type == 7) {
            appendColoredText("", 0xFFEF2B55, builder);
        } else if (msg.type == 9) {
            appendColoredText("", 0xFFEF2B55, builder);
        }
        item.msg = builder;
    }

    protected void buildAuthoriseAdminMessage(MessageItem item, UserMessage msg) {
        // Callers must pass an AuthoriseAdminBC for type 103. The anchor name is read from
        // whichever supported activity hosts the view; any other host leaves it out.
        CustomRoomBroadcastMessage.AuthoriseAdminBC amsg = (CustomRoomBroadcastMessage.AuthoriseAdminBC) msg;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendColoredText(amsg.userName, 0xCCFEB14A, builder);
        builder.append("");
        if (activity instanceof PhoneLiveActivity) {
            appendColoredText(((PhoneLiveActivity) activity).getRoomInfo().getAnchorName(), 0xCCFEB14A, builder);
        }
        if (activity instanceof ShowActivity) {
            appendColoredText(((ShowActivity) activity).liveDataManager.getAnchorName(), 0xCCFEB14A, builder);
        }
        // Text for opType 1 to 4 is coloured red from this point; any other opType adds nothing
        // and gets a zero-length span.
        int pos = builder.length();
        if (amsg.opType == 1) {
            builder.append(" 设为黄金管理员");
        }
        if (amsg.opType == 2) {
            builder.append(" 设为白金管理员");
        }
        if (amsg.opType == 3) {
            builder.append("");
        }
        if (amsg.opType == 4) {
            builder.append("");
        }
        builder.setSpan(new ForegroundColorSpan(0xFFEF2B55), pos, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.msg = builder;
    }

    protected void buildDemandOrderMessage(MessageItem item, UserMessage msg) {
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // The cast happens before the type check, so any non-DemandOrderBroadcast passed here
        // throws even though type 25 is checked after it.
        CustomRoomBroadcastMessage.DemandOrderBroadcast order = (CustomRoomBroadcastMessage.DemandOrderBroadcast) msg;
        if (msg.type == 25) {
            String tCmd = order.title;
            String sName = order.userName;

            // Statuses -1 and 2 start with the anchor's name and continue with the user name.
            // Statuses 0 and 1 start with the user name. -2 only logs, and any other status leaves
            // the builder empty.
            switch (order.status) {
                case -2:
                    Logger.info("", "");
                    break;
                case -1:
                case 2:
                    appendColoredText(order.anchorName, 0xCCFEB14A, builder);
                    if (order.status == 2) {
                        builder.append("");
                    } else if (order.status == -1) {
                        builder.append("");
                        // Status -1 also calls ApiRequest.setStatusView with null, on top of
                        // building the line.
                        ApiRequest.setStatusView((TextView) null);
                    } else if (order.status == -2) {
                        ApiRequest.setStatusView((TextView) null);
                        return;
                    }
                    appendColoredText(sName, 0xCCFEB14A, builder);
                    // showType 1 puts the title between extra text before colouring it, while
                    // showType 2 colours the bare title. Other showTypes stop after the names.
                    if (order.showType == 1) {
                        builder.append("");
                        appendColoredText("" + order.title + "", 0xFF46CDDE, builder);
                    } else if (order.showType == 2) {
                        builder.append("");
                        appendColoredText(tCmd, 0xFF46CDDE, builder);
                    }
                    break;
                case 0:
                case 1:
                    appendColoredText(sName, 0xCCFEB14A, builder);
                    if (order.showType == 1) {
                        builder.append("");
                        appendColoredText("" + tCmd + "", 0xFF46CDDE, builder);
                    } else if (order.showType == 2) {
                        builder.append("");
                        appendColoredText(tCmd, 0xFF46CDDE, builder);
                    }
                    break;
            }

        }
        item.msg = builder;
    }

    protected void buildBroadcastMessage(MessageItem item, UserMessage msg) {
        // Only NoticeBroadcast and WeeklyBroadcast fill the item. Any other subclass returns with
        // item.msg left unset.
        if (msg instanceof CustomBroadcastMessage.NoticeBroadcast) {
            CustomBroadcastMessage.NoticeBroadcast bmsg = (CustomBroadcastMessage.NoticeBroadcast) msg;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            String typename = "";
            // nType 0 to 3 each pick a prefix, and any other value keeps the initial one.
            switch (bmsg.nType) {
                case 0:
                    typename = "";
                    break;
                case 1:
                    typename = "";
                    break;
                case 2:
                    typename = "";
                    break;
                case 3:
                    typename = "";
                    break;
            }
            builder.append(typename);
            appendColoredText(bmsg.content, 0xFF46CDDE, builder);
            item.msg = builder;
        } else if (msg instanceof CustomBroadcastMessage.WeeklyBroadcast) {
            CustomBroadcastMessage.WeeklyBroadcast bmsg = (CustomBroadcastMessage.WeeklyBroadcast) msg;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // A positive countdown shows the remaining minutes. Otherwise the line reports a
            // leader change, where newsType 1 uses the new and old top names and 2 uses the second
            // and first nicknames, and ends with the gift name.
            if (bmsg.countDownInMinute > 0) {
                builder.append("距离本周周星争霸赛结束还 ");
                appendColoredText("" + bmsg.countDownInMinute + "", 0xFF46CDDE, builder);
            } else {
                builder.append("");
                if (bmsg.newsType == 1) {
                    appendColoredText(bmsg.newTopName, 0xCCFEB14A, builder);
                    builder.append("");
                    appendColoredText(bmsg.oldTopName, 0xCCFEB14A, builder);
                    builder.append("");
                } else if (bmsg.newsType == 2) {
                    appendColoredText(bmsg.secondNickname, 0xCCFEB14A, builder);
                    builder.append("");
                    appendColoredText(bmsg.firstNickname, 0xCCFEB14A, builder);
                    builder.append("");
                }
                appendColoredText(bmsg.giftName + "周星礼物第一名", 0xFF46CDDE, builder);
            }
            item.msg = builder;
        }
    }

    /**
     * 设置点击用户名的事件
     *
     * @param msg
     * @param builder
     */
    protected void setUserClickSpan(UserMessage msg, SpannableStringBuilder builder, int from, int to) {
        // The card data is built from the message's uid, level as text and name, plus its VIP,
        // guard and admin flags.
        RoomGuardsBean bean = new RoomGuardsBean(msg.uid, msg.getLevel() + "", msg.userName, "");
        bean.setIfVip(msg.ifVip);
        bean.setIfGuard(msg.ifGuard);
        bean.setIfAdmin(msg.ifAdmin);
        // The span is exclusive on both ends, so text appended later is not clickable.
        builder.setSpan(new UserClickSpan(this, bean), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    }

    protected void appendGiftMessage(GiftMessage msg, SpannableStringBuilder builder) {
        String anchorId = "";
        if (activity instanceof PhoneLiveActivity)
            anchorId = ((PhoneLiveActivity) activity).getRoomInfo().getAnchorUid();
        if (activity instanceof ShowActivity)
            anchorId = ((ShowActivity) activity).liveDataManager.getAnchorUid();
        // A gift to the anchor, or with no target name, takes the short form. Otherwise the target
        // name is shown in orange, with the colour covering only the name and not the trailing
        // space.
        if (TextUtils.equals(msg.tUserId, anchorId) || TextUtils.isEmpty(msg.tUserName)) {
            builder.append("");
        } else {
            builder.append("");
            int pos = builder.length();
            builder.append(msg.tUserName + " ");
            builder.setSpan(new ForegroundColorSpan(0xCCFEB14A), pos, pos + msg.tUserName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("");
        }
        int pos = builder.length();
        String str = msg.giftName + " ";
        builder.append(str);
        builder.setSpan(new ForegroundColorSpan(0xFF46CDDE), pos, pos + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        pos = builder.length();
        // Gift id -100 always gets an icon. Any other id gets one only if
        // GiftMessage.isSpecialGiftId is false for it.
        if (msg.giftId == -100 || !GiftMessage.isSpecialGiftId(msg.giftId)) {
            builder.append("* ");
            Drawable icon = createGiftIcon(msg.giftId);
            // The icon span replaces just the "*" at pos; the following space stays as plain text.
            builder.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), pos, pos + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The count is shown only above one. For amount 5, "5" is appended in cyan, covering one
        // character.
        if (msg.amount > 1) {
            pos = builder.length();
            str = "" + msg.amount;
            builder.append(str);
            builder.setSpan(new ForegroundColorSpan(0xFF46CDDE), pos, pos + str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 交给广播栏显示
     *
     * @param type
     * @param msg
     */
    public void addBroadcast(int type, UserMessage msg) {
        if (broadcastLayout != null) {
            broadcastLayout.addMessage(type, msg);
        }
    }

    /**
     * Null or empty text adds nothing and no span, so callers can pass optional fields directly.
     */
    public void appendColoredText(String text, int color, SpannableStringBuilder builder) {
        if (!TextUtils.isEmpty(text)) {
            int pos = builder.length();
            builder.append(text);
            builder.setSpan(new ForegroundColorSpan(color), pos, pos + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    protected Drawable createGiftIcon(int giftId) {
        // The icon comes from GiftImageCache, with true as its second argument.
        Bitmap bitmap = GiftImageCache.INSTANCE.getBitmap2(giftId, true);

        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        int size = LevelBadgeHelper.getInstance().getIconSize();
        // The bitmap is drawn into a square of the level badge icon size, so gift icons line up
        // with the badges in the same line.
        drawable.setBounds(0, 0, size, size);
        return drawable;
    }

    /**
     * true adds one to the running count and shows the tip; false resets the count to zero and
     * hides it. Three lines added while scrolled away give a count of 3 in the tip text.
     */
    public void updateNewMsgTip(boolean show) {
        if (show)
            newMsgCount++;
        else
            newMsgCount = 0;
        if (newMsgTip != null) {
            // The count is stored even when there is no tip view, as after compactLayout.
            newMsgTip.setText(getContext().getString(R.string.live_new_msg_tip, newMsgCount));
            newMsgTip.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_msg_tip:
                // Following is restored and the tip cleared before the posted task glides to the
                // last line.
                setAutoScrollToEnd(true);
                updateNewMsgTip(false);
                messageList.post(new NewMsgClickTask(this));
                break;
            case R.id.iv_switch_expand:
                // The current state is passed in. When expanded is false the list grows to 266dp
                // and expanded becomes true; when it is true the list shrinks back.
                toggleExpand(expanded);
                break;
        }
    }

    /**
     * Does nothing once the switch or the list is gone. true sets 133dp with the expand arrow and
     * leaves expanded false; false sets 266dp with the shrink arrow and leaves expanded true.
     */
    private void toggleExpand(boolean expand) {
        if (expandSwitch == null || messageList == null) {
            return;
        }
        if (expand) {
            ViewGroup.LayoutParams params = messageList.getLayoutParams();
            params.height = DensityUtil.dp2px(activity, 133.0F);
            messageList.setLayoutParams(params);
            expandSwitch.setImageResource(R.drawable.ic_chat_expand_arrow);
        } else {
            ViewGroup.LayoutParams params = messageList.getLayoutParams();
            params.height = DensityUtil.dp2px(activity, 266.0F);
            messageList.setLayoutParams(params);
            expandSwitch.setImageResource(R.drawable.ic_chat_shrink_arrow);
        }
        expanded = !expand;
        updateExpandVisibility();
    }

    /**
     * true places the switch above the broadcast strip and false above the list; the broadcast
     * callbacks at the end of this class call it as the strip fills and empties.
     */
    public void updateExpandPosition(boolean broadcast) {
        if (expandSwitch != null && broadcastLayout != null) {
            if (broadcast) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) expandSwitch.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ABOVE, broadcastLayout.getId());
                expandSwitch.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) expandSwitch.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ABOVE, messageList.getId());
                expandSwitch.setLayoutParams(layoutParams);
            }
        }
    }

    public void setExpandVisible(boolean visible) {
        expandVisible = visible;
        // Turning this on shrinks the list to 133dp and hides the switch but keeps its space.
        // Turning it off only stores the flag.
        if (expandVisible && expandSwitch != null) {
            toggleExpand(true);
            expandSwitch.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * When the list is tall, the switch stays visible. When it is short, the switch is hidden
     * while the list follows new lines or while expandVisible is set.
     */
    private void updateExpandVisibility() {
        if (expandSwitch != null) {
            if (expanded) {
                expandSwitch.setVisibility(View.VISIBLE);
            } else {
                expandSwitch.setVisibility(autoScrollToEnd || expandVisible ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    /**
     * The same listener instance is given to the adapter in initAdapter, so it must be set before
     * onFinishInflate runs, which field initialisation ensures.
     */
    private MessageListAdapter.ItemClickListener itemListener = new ItemClickListener(this);

    /**
     * chatAdapter must be non-null here, since its state is saved with the rest.
     */
    public ChatMsgData getChatMsgData() {
        return new ChatMsgData(sender, pendingMessages, pendingSenders, autoScrollToEnd, chatAdapter.saveState());
    }

    /**
     * The maps are shallow copies, so the message lists inside them are shared with data. A null
     * sender in data keeps the current sender. Adapter state is restored only if the adapter
     * exists.
     */
    public void setChatMsgData(LiveChatLayout.ChatMsgData data) {
        if (data.sender != null)
            sender = (ChatMessageHelper.ChatMessage) data.sender.clone();
        pendingMessages = (HashMap<String, ArrayList<MessageItem>>) data.cachedMessages.clone();
        pendingSenders = (HashMap<String, ChatMessageHelper.ChatMessage>) data.cachedSenders.clone();
        autoScrollToEnd = data.autoScroll;
        if (chatAdapter != null) {
            chatAdapter.restoreState(data.adapterState);
        }
    }

    /**
     * Snapshot of the chat state. The sender is cloned and both maps are shallow-copied when it is
     * built, so later changes to the layout's maps do not reach it.
     */
    public class ChatMsgData {
        ChatMessageHelper.ChatMessage sender;
        HashMap<String, ArrayList<MessageItem>> cachedMessages;
        HashMap<String, ChatMessageHelper.ChatMessage> cachedSenders;
        boolean autoScroll;
        MessageListAdapter.SavedState adapterState;

        ChatMsgData(ChatMessageHelper.ChatMessage send, HashMap<String, ArrayList<MessageItem>> cached, HashMap<String, ChatMessageHelper.ChatMessage> cachedSenders,
                    boolean autoScroll, MessageListAdapter.SavedState state) {
            if (send != null)
                sender = (ChatMessageHelper.ChatMessage) send.clone();
            this.cachedMessages = (HashMap<String, ArrayList<MessageItem>>) cached.clone();
            this.cachedSenders = (HashMap<String, ChatMessageHelper.ChatMessage>) cachedSenders.clone();
            this.autoScroll = autoScroll;
            this.adapterState = state;
        }
    }

    @Override
    public void onMessageQueued() {
        updateExpandPosition(true);
    }

    @Override
    public void onQueueEmpty() {
        updateExpandPosition(false);
    }

    /** The list scrolled by hand: away from the end it stops following new lines, at the end it follows again. */
    static class ScrollListener extends RecyclerView.OnScrollListener {
        private final LiveChatLayout owner;

        ScrollListener(LiveChatLayout owner) {
            this.owner = owner;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // canScrollVertically(1) is false only when nothing is left below, so stopping at
                // the bottom turns following on and stopping anywhere else turns it off.
                boolean atEnd = !recyclerView.canScrollVertically(1);
                owner.setAutoScrollToEnd(atEnd);
                if (atEnd) {
                    owner.updateNewMsgTip(false);
                }
                // The switch visibility depends on autoScrollToEnd, so it is refreshed after every
                // idle stop.
                owner.updateExpandVisibility();
            }
        }
    }

    /** The flushed lines are shown: jump to the end, or glide there. */
    static class ScrollToEndTask implements Runnable {
        private final LiveChatLayout owner;
        private final boolean toBottom;

        ScrollToEndTask(LiveChatLayout owner, boolean toBottom) {
            this.owner = owner;
            this.toBottom = toBottom;
        }

        @Override
        public void run() {
            // The flag is inverted: toBottom true means an instant jump.
            owner.scrollToLatest(!toBottom);
        }
    }

    /** A new line arrived while the list follows the end. */
    static class ScrollToBottomTask implements Runnable {
        private final LiveChatLayout owner;

        ScrollToBottomTask(LiveChatLayout owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            // The jump is instant so a fast run of lines does not queue up animations.
            owner.scrollToLatest(false);
        }
    }

    /** The "new messages" tip was tapped: glide to the latest line. */
    static class NewMsgClickTask implements Runnable {
        private final LiveChatLayout owner;

        NewMsgClickTask(LiveChatLayout owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.scrollToLatest(true);
        }
    }

    /** A tapped user name opens that user's card in the room. */
    static class UserClickSpan extends android.text.style.ClickableSpan {
        private final LiveChatLayout owner;
        private final RoomGuardsBean bean;

        UserClickSpan(LiveChatLayout owner, RoomGuardsBean bean) {
            this.owner = owner;
            this.bean = bean;
        }

        @Override
        public void onClick(View widget) {
            if (owner.activity instanceof PhoneLiveActivity) {
                // The user card opens through the activity's overlay fragment, and nothing happens
                // while that fragment is null.
                cover.LiveShareHelper cover = ((PhoneLiveActivity) owner.activity).getOverlayFragment();
                if (cover != null) {
                    cover.showGuardDialog(bean);
                }
            } else if (owner.activity instanceof ShowActivity) {
                ((ShowActivity) owner.activity).showGuardDialog(bean);
            }
        }

        @Override
        public void updateDrawState(android.text.TextPaint ds) {
            // The name keeps its own colour, without an underline.
        }
    }

    /** A tapped broadcast line of another room takes the viewer to that room. */
    static class ItemClickListener implements MessageListAdapter.ItemClickListener {
        private final LiveChatLayout owner;

        ItemClickListener(LiveChatLayout owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(MessageItem msg) {
            // Only items that carry a room id react; plain chat lines are ignored.
            if (msg == null || TextUtils.isEmpty(msg.mRoomId)) {
                return;
            }
            // Passes the room id, its owner's name and the activity to LivePreloader, with true as
            // the last argument.
            LivePreloader.preLoadRoom(msg.mRoomId, msg.mRoomOwnerName, owner.activity, true);
        }
    }
}
