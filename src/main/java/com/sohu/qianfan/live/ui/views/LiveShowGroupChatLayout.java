/*
 * Builds a live room's group chat panel: a RecyclerView of styled chat lines, a new-message tip
 * and, unless removed, a bottom broadcast strip. Each incoming UserMessage goes through
 * handleIncomingMessage, which drops back-to-back type-14 messages. It then either adds a built
 * MessageItem to the adapter at once or parks it in pendingMessages under its sender key, for
 * flushCachedMessages to release later. buildMessageItem switches on the message type to per-type
 * builders that join colored, clickable and image spans into one SpannableStringBuilder. The
 * auto-scroll flag and the tip are shared by the scroll listener, the append paths and tip clicks,
 * and ChatMsgData carries pending and adapter state across view re-creation.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ToastUtil;
import com.sohu.qianfan.utils.UrlUtil;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage.LevelRiseBroadcast;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage.NoticeBroadcast;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage.WeeklyBroadcast;
import com.sohu.qianfan.im.bean.CustomPersonBroadcastMessage.UserAnswerBroadcast;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage.AdminActionBC;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage.AnchorPublishedAnswers;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage.Anniversary2017Broadcast;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage.AnniversaryVoteBroadcast;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage.AuthoriseAdminBC;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage.CelebrationPopularityRc;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage.DemandOrderBroadcast;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage.LuckyGiftRoomBc;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage.PKEventRc;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage.PKGameEventRc;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage.ShareAwardBroadcast;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage.SuperFansBroadcast;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage.UserGetAnniverVoteBroadcast;
import com.sohu.qianfan.im.bean.DigMessage;
import com.sohu.qianfan.im.bean.GameRoomBroadcast;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.MessageItem;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.im.ui.MessageListAdapter;
import com.sohu.qianfan.im.ui.ScrollLinearLayoutManager;
import com.sohu.qianfan.live.bean.TextSpanUtil;
import com.sohu.qianfan.live.module.gameroom.GameEvent;
import com.sohu.qianfan.live.ui.manager.GameSdkManager;
import app.live.control.ReportClickSpan;
import app.live.controller.LiveDataManager;
import app.ui.widget.CenteredImageSpan;
import com.sohu.qianfan.service.CheckStoreService;
import com.sohu.qianfan.space.util.MessageItemAnimator;
import com.sohu.qianfan.space.util.MessageItemDecoration;
import app.util2.DensityUtil;
import app.util2.UserBadgeBuilder;

import java.util.ArrayList;
import java.util.HashMap;

import com.sohu.qianfan.live.ui.manager.EventReporter;

import app.chat.GiftImageCache;

import app.log.qf.Logger;
import app.runtime.DeviceInfo;

import org.json.JSONException;
import app.util.UserPrefs;

/**
 * 直播间群聊消息布局
 */
@NBSInstrumented
public class LiveShowGroupChatLayout extends RelativeLayout implements View.OnClickListener {
    /**
     * Four answer labels. buildAnswerMsg and buildAnchorAnswersMsg index them with a value minus
     * one, so that value must be 1 to 4 or the lookup throws ArrayIndexOutOfBoundsException.
     */
    private final static String[] answerOptions = {"", "", "", ""};
    /**
     * Kept from the constructor and used for inflation, the adapter, the layout manager and dp
     * conversion.
     */
    protected Context context;

    protected RecyclerView messageList;

    /**
     * Created in setupMessageList only when message_listview exists. Several methods check it for
     * null, but scrollToBottom, onClick and getChatMsgData assume it is set.
     */
    protected MessageListAdapter messageAdapter;
    /**
     * Held-back messages keyed by sender avatar, or by cacheKey when there is no avatar. Only the
     * cacheKey list is drained by flushCachedMessages.
     */
    protected HashMap<String, ArrayList<MessageItem>> pendingMessages = new HashMap<>();
    /**
     * Sender snapshot per pendingMessages key, written by cacheMessage and by the direct path of
     * handleIncomingMessage; the stored value may be null.
     */
    protected HashMap<String, TextSpanUtil.StateSnapshot> pendingSenders = new HashMap<>();

    /**
     * Current sender snapshot, read by getChargeKey to decide which incoming messages skip the
     * cache in charge mode.
     */
    protected TextSpanUtil.StateSnapshot send;
    private boolean pendingFlag;
    /**
     * True while the list follows its newest item. Dragging clears it; reaching the bottom,
     * tapping the tip or flushing the cache sets it again.
     */
    protected boolean autoScrollToEnd = true;
    /**
     * Counts messages added while auto-scroll was off; reset to zero whenever the tip is hidden.
     */
    protected int newMsgCount;
    protected TextView newMsgTip;
    /**
     * Bucket for messages with no sender avatar, used both as a pendingMessages key and as the
     * adapter key.
     */
    final protected String cacheKey = "CACHE_KEY";
    /**
     * Despite its name, this only tracks whether the previous filtered message was type 14, so
     * runs of type 14 show only their first entry.
     */
    private boolean giftTipShown;
    /**
     * Becomes null after switchToCompactLayout, which turns both addBottomBroadcast methods into
     * no-ops.
     */
    private LiveShowBottomBroadcastLayout bottomBroadcastLayout;

    public LiveShowGroupChatLayout(Context context) {
        this(context, null);
    }

    public LiveShowGroupChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The constructors only store the context; views are built later from onFinishInflate.
     */
    public LiveShowGroupChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Android calls onFinishInflate only when this view is inflated from XML, so an instance
     * created with new never gets its children or list set up.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setupViews();
    }

    /**
     * Picks the game-room chat layout or the phone chat layout by LiveDataManager.isGameRoom, then
     * finds the bottom broadcast strip inside whichever was inflated.
     */
    private void inflateChatLayout() {
        if (getLiveDataManager().isGameRoom()) {
            inflate(context, R.layout.layout_live_game_show_group_chat, this);
        } else {
            inflate(context, R.layout.layout_live_show_phone_group_chat, this);
        }
        bottomBroadcastLayout = (LiveShowBottomBroadcastLayout) findViewById(R.id.ll_live_show_bottom_broadcast);
    }

    /**
     * initRoomState runs before inflateChatLayout, which reads isGameRoom to choose the layout;
     * the list and the tip can only be looked up after inflation.
     */
    protected void setupViews() {
        getLiveDataManager().initRoomState();
        inflateChatLayout();
        messageList = (RecyclerView) findViewById(R.id.message_listview);
        setupMessageList();
        initNewMsgTip();
    }

    protected void initNewMsgTip() {
        newMsgTip = (TextView) findViewById(R.id.new_msg_tip);
        // This view is the tip's click handler; onClick handles the tip id.
        newMsgTip.setOnClickListener(this);
    }

    /**
     * using fixed layout width & height instead of match-parent
     */
    public void switchToCompactLayout() {
        // Changes the existing params objects in place to fixed sizes: 280 x 125 dp for the list
        // and a tip pinned to the parent's left.
        ViewGroup.LayoutParams params = messageList.getLayoutParams();
        params.width = DensityUtil.dip2px(context, 280.0f);
        params.height = DensityUtil.dip2px(context, 125.0f);

        // Removing the strip and clearing the field stops later broadcasts from reaching a
        // detached view.
        removeView(bottomBroadcastLayout);
        bottomBroadcastLayout = null;

        RelativeLayout.LayoutParams tipParams = (RelativeLayout.LayoutParams) newMsgTip.getLayoutParams();
        tipParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // A raw pixel value, unlike the dp-converted sizes above.
        tipParams.leftMargin = 20;
    }

    public void setLinkVideoStyle(boolean show) {
        ViewGroup.LayoutParams params = messageList.getLayoutParams();
        // Width is 62% of the screen, rounded. For example, a 1080 px screen gives 669.6, which
        // rounds to 670 px; otherwise the list fills its parent.
        params.width = show ? Math.round(DeviceInfo.getInstance().getScreenWidth() * 0.62f) : ViewGroup.LayoutParams.MATCH_PARENT;
        messageList.setLayoutParams(params);
    }

    protected void setupMessageList() {
        if (messageList != null) {
            messageAdapter = new MessageListAdapter(context);
            ScrollLinearLayoutManager lm = new ScrollLinearLayoutManager(context);
            lm.setOrientation(LinearLayoutManager.VERTICAL);
            messageList.setLayoutManager(lm);
            // Turns off the layout manager's auto-measure so the list keeps the size its layout
            // params give.
            messageList.getLayoutManager().setAutoMeasureEnabled(false);
            messageList.setItemAnimator(new MessageItemAnimator());
            messageList.addItemDecoration(new MessageItemDecoration());
            messageList.setAdapter(messageAdapter);
            messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // A user drag stops auto-follow, so new messages show the tip instead of
                    // moving the list.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {//手动上划，暂停消息上浮
                        setAutoScrollToEnd(false);
                    } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {//消息列表停止滑动
                        // When scrolling stops and follow is off, follow comes back only if the
                        // last item is visible. With 50 items, a last visible position of 49
                        // resumes it, while 48 leaves the tip in place.
                        if (!autoScrollToEnd) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                            int totalItemCount = recyclerView.getAdapter().getItemCount();
                            if (lastVisibleItemPosition == totalItemCount - 1) {
                                setAutoScrollToEnd(true);
                                updateNewMsgTip(false);
                            }
                        }
                    }
                }
            });
        }
    }

    public void setSend(TextSpanUtil.StateSnapshot send) {
        this.send = send;
    }

    /**
     * Flushes the cacheKey bucket with a smooth scroll.
     */
    public void refreshMessages() {
        flushCachedMessages(true);
    }

    /**
     * Only the cacheKey bucket is handed to the adapter, as a shallow copy of the list, and then
     * removed; other sender keys stay pending. The scroll is posted so it runs after the adapter
     * change is laid out, and a true argument makes it smooth. Nothing happens for a missing or
     * empty bucket or a null adapter.
     */
    public void flushCachedMessages(boolean scrollToEnd) {
        ArrayList<MessageItem> cachedMsgArray = pendingMessages.get(cacheKey);
        if (cachedMsgArray != null && cachedMsgArray.size() > 0 && messageAdapter != null) {
            messageAdapter.addMessages(cacheKey, (ArrayList<MessageItem>) cachedMsgArray.clone());
            pendingMessages.remove(cacheKey);
            messageList.post(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom(scrollToEnd);
                }
            });
            setAutoScrollToEnd(true);
            updateNewMsgTip(false);
        }
    }

    /**
     * Scrolls to the last adapter position, either animated or as an instant jump; an empty list
     * is left alone.
     */
    public void scrollToBottom(boolean smooth) {
        if (messageAdapter.getItemCount() > 0) {
            if (smooth) {
                messageList.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
            } else {
                messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
        }
    }

    /**
     * Returns true when the message is filtered out or added straight to the list, and false when
     * it is cached. The chat key is the current send's avatar in charge mode and null otherwise.
     * With isChargeMode returning false as here, a message whose sender or avatar is null goes
     * straight to the list, and any other message is cached under its avatar.
     */
    public boolean handleIncomingMessage(TextSpanUtil.StateSnapshot send, UserMessage message) {
        boolean handled = false;
        if (shouldSkipMessage(message.type)) {
            handled = true;
        } else {
            String userId = send == null ? null : send.avatar;
            boolean isChatMessage = TextUtils.equals(userId, getChargeKey());
            if (isChatMessage) {
                appendMessage(userId, buildMessageItem(message));
                if (userId != null) {
                    // Records the sender only under a real avatar; direct messages without one go
                    // to cacheKey in appendMessage but leave pendingSenders unchanged.
                    pendingSenders.put(userId, send);
                }
                handled = true;
            } else {
                // Undo this call's own mark so cacheMessage's check sees the state before this message.
                giftTipShown = false;
                cacheMessage(send, message);
            }
        }
        return handled;
    }

    /**
     * A null user goes to the cacheKey bucket. When following, or in charge mode, a scroll is
     * posted: an instant jump when addMessage returns true, a smooth scroll when it returns false.
     * Otherwise the tip is shown and its counter grows.
     */
    private void appendMessage(String userId, MessageItem item) {
        if (userId == null) {
            userId = cacheKey;
        }
        if (messageAdapter != null && messageList != null) {
            final boolean added = messageAdapter.addMessage(userId, item);
            if (autoScrollToEnd || isChargeMode()) {
                messageList.post(new Runnable() {
                    @Override
                    public void run() {
                        scrollToBottom(!added);
                    }
                });
            } else {
                updateNewMsgTip(true);
            }
        }
    }

    /**
     * Appends the built item to the sender's pending list, creating the list on first use, and
     * records the sender snapshot. Filtered type-14 messages are dropped without being cached.
     */
    public void cacheMessage(TextSpanUtil.StateSnapshot send, UserMessage message) {
        if (!shouldSkipMessage(message.type)) {
            String userId = send == null ? null : send.avatar;
            if (userId == null) {
                userId = cacheKey;
            }
            ArrayList<MessageItem> messages = pendingMessages.get(userId);
            if (messages == null) {
                messages = new ArrayList<>();
            }
            messages.add(buildMessageItem(message));
            pendingMessages.put(userId, messages);
            pendingSenders.put(userId, send);
        }
    }

    // 连续的公告消息只显示第一条
    private boolean shouldSkipMessage(int type) {
        // This has a side effect: each call updates the type-14 flag. For the types 14, 14, 3, 14
        // in a row it returns false, true, false, false, so a second call for the same message
        // would wrongly see a repeat.
        boolean skip = true;
        if (type == 14) {
            if (!giftTipShown) {
                giftTipShown = true;
                skip = false;
            }
        } else {
            giftTipShown = false;
            skip = false;
        }
        return skip;
    }

    public void setAutoScrollToEnd(boolean autoScrollToEnd) {
        this.autoScrollToEnd = autoScrollToEnd;
    }

    /**
     * The chat's expand switch (iv_switch_expand, as phonelive LiveChatLayout keeps it) shows while
     * the list does not follow its end; a layout without the switch is left as it is.
     */
    public void refreshExpandSwitch() {
        View expandSwitch = findViewById(R.id.iv_switch_expand);
        if (expandSwitch != null) {
            expandSwitch.setVisibility(autoScrollToEnd ? INVISIBLE : VISIBLE);
        }
    }

    /**
     * Null unless charge mode is on and send is set; handleIncomingMessage compares sender avatars
     * against this value.
     */
    protected String getChargeKey() {
        String key = null;
        if (isChargeMode() && send != null) {
            key = send.avatar;
        }
        return key;
    }

    /**
     * Always false here. It is public and non-final, so a subclass can enable the charge-mode
     * paths in getChargeKey and appendMessage.
     */
    public boolean isChargeMode() {
        return false;
    }

    /**
     * True when any key is pending, not only cacheKey, so it can stay true after
     * flushCachedMessages.
     */
    public boolean hasPendingMessages() {
        return pendingMessages.size() > 0;
    }

    /**
     * Writes the level badge, the sender name, an optional lucky number and an optional target
     * name into sb. The badge is placed by appending "* " and replacing only the asterisk with a
     * CenteredImageSpan, so the space stays as a gap. The badge is scaled by 1.4 in game rooms and
     * by 1 elsewhere. Nothing is written for a null message.
     */
    protected void appendSenderPrefix(SpannableStringBuilder sb, UserMessage message, String userName, String toUserName) {
        if (message != null) {
            Drawable levelBadge = UserBadgeBuilder.getInstance().getLevelDrawable(message.getLevel(), getLiveDataManager().isGameRoom() ? 1.4f : 1);
            if (levelBadge != null) {
                int startIndex = sb.length();
                sb.append("* ");
                sb.setSpan(new CenteredImageSpan(levelBadge), startIndex, startIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            appendColoredText(userName, -6007, sb);
            if (message.isLuckyNum == 1) {
                // The lucky number goes in parentheses only when isLuckyNum is 1.
                appendColoredText(" (" + message.unid + ") ", -347894, sb);
            }
            // Null and empty target names both skip this part.
            if (!TextUtils.isEmpty(toUserName)) {
                sb.append("");
                appendColoredText(toUserName, -6007, sb);
                sb.append("");
            }
        }
    }

    /**
     * Keeps the type and the history flag, then either hands off to a per-type builder or builds a
     * generic line. Several builders cast um without checking, so the type must match the subclass
     * they expect, or a ClassCastException follows. Builders that check with instanceof leave
     * item.msg unset when the check fails.
     */
    public MessageItem buildMessageItem(UserMessage um) {
        MessageItem item = new MessageItem(um.type);
        item.isHistory = um.isHistory;
        switch (um.type) {
            case 7:
            case 9:
                buildUserActionMsg(item, um);
                break;
            case 11:
                buildGuardMsg(item, um);
                break;
            case 14:
                buildNoticeMsg(item, um);
                break;
            case 15:
                buildLevelRiseMsg(item, um);
                break;
            case 16:
                buildSuperFansMsg(item, um);
                break;
            case 25:
                buildDemandOrderMsg(item, um);
                break;
            case 47:
                buildShareAwardMsg(item, um);
                break;
            case 51:
                buildSuperFansOpenMsg(item, um);
                break;
            case 55:
                buildAnniversaryVoteGetMsg(item, um);
                break;
            case 56:
                buildLuckyGiftMsg(item, um);
                break;
            case 65:
                buildPkEventMsg(item, um);
                break;
            case 71:
                buildAnchorAnswersMsg(item, um);
                break;
            case 84:
                buildAnniversaryVoteMsg(item, um);
                break;
            case 86:
                buildCelebrationMsg(item, um);
                break;
            case 98:
                buildDigGiftMsg(item, um);
                break;
            case 100:
                buildPkGameEventMsg(item, um);
                break;
            case 103:
                buildAuthoriseAdminMsg(item, um);
                break;
            case 104:
                buildAdminActionMsg(item, um);
                break;
            case 106:
                buildAnniversary2017Msg(item, um);
                break;
            case 113:
                buildAnswerMsg(item, um);
                break;
            case 1001:
                buildQuizMsg(item, um);
                break;
            case 1002:
                buildRescueMsg(item, um);
                break;
            default:
                SpannableStringBuilder sb = new SpannableStringBuilder();
                // Type -1 is shown with display type 101, the same value several broadcast
                // builders set.
                if (um.type == -1) {
                    item.mMsgType = 101;
                }
                String senderName = getSenderName(um);
                // The target name is added only for messages directed at someone that also carry a
                // target name.
                if (um.isTallToSB() && !TextUtils.isEmpty(um.tUserName)) {
                    appendSenderPrefix(sb, um, senderName, um.tUserName);
                } else {
                    appendSenderPrefix(sb, um, senderName, "");
                }

                // For type 3 with a positive pcarId, the car name is appended in color; the
                // branches here can also overwrite um.msg, which changes the message object
                // itself.
                if (um.type == 3 && um.pcarId > 0) {
                    if (TextUtils.equals(um.pcarName, "")) {
                        sb.append("");
                        um.msg = "";
                    } else if (TextUtils.equals(um.pcarName, "")) {
                        sb.append("");
                        um.msg = "";
                    } else {
                        sb.append("");
                    }
                    appendColoredText(um.pcarName, -8526337, sb);
                    sb.append(" ");
                }
                // The click span covers everything built so far (badge, names, car part), but not
                // the body appended below.
                if (!TextUtils.isEmpty(um.uid)) {
                    setUserClickSpan(um, sb, 0, sb.length());
                }
                // Gift messages get the gift text and icon; other messages get a space, then the
                // body: plain colored text for type 3 and TextSpanUtil.buildSpannable output for
                // the rest.
                if (um instanceof GiftMessage) {
                    appendGiftMsg((GiftMessage) um, sb);
                } else {
                    sb.append(" ");
                    if (um.type == 3) {
                        appendColoredText(um.msg, -6007, sb);
                    } else if (!TextUtils.isEmpty(um.msg)) {
                        sb.append(TextSpanUtil.buildSpannable(getContext(), um.msg, true));
                    }
                }
                item.msg = sb;
                break;
        }
        return item;
    }

    /**
     * 等级提升
     */
    private void buildLevelRiseMsg(MessageItem item, UserMessage um) {
        // Unchecked cast: type 15 must arrive as a LevelRiseBroadcast.
        LevelRiseBroadcast levelRiseBroadcast = ((LevelRiseBroadcast) um);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("");
        appendColoredText(levelRiseBroadcast.userName, -6007, sb);
        sb.append("");
        sb.append(levelRiseBroadcast.levelNewName);
        item.mMsgType = 101;
        item.msg = sb;
    }

    /**
     * 超级粉丝通知
     */
    private void buildSuperFansMsg(MessageItem item, UserMessage um) {
        SuperFansBroadcast superFansMessage = (SuperFansBroadcast) um;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendSenderPrefix(sb, um, superFansMessage.nickName, "");
        appendColoredText("", -347894, sb);
        item.mMsgType = 101;
        item.msg = sb;
    }

    /**
     * 问答
     */
    private void buildQuizMsg(MessageItem item, UserMessage um) {
        // Unchecked cast: type 1001 must be a GameSdkManager.GameMessage. Only gameType 3 (actions
        // "begin" and "answer") and gameType 5 (actions "1" and "4") produce text; any other
        // combination leaves an empty builder.
        GameSdkManager.GameMessage quiz = (GameSdkManager.GameMessage) um;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        if (quiz.gameType == 3) {
            if (TextUtils.equals(quiz.action, "begin")) {
                sb.append("主播即将表演 ");
                // optString yields an empty string for a missing key, and appendColoredText skips
                // empty text, so a missing name just leaves a gap.
                appendColoredText(quiz.data.optString("nickName"), -6007, sb);
                sb.append(" 的题目，大家准备抢答！");
            } else if (TextUtils.equals(quiz.action, "answer")) {
                sb.append("");
                appendColoredText(quiz.data.optString("nickName"), -6007, sb);
                sb.append(quiz.data.optInt("prize") + "");
            }
        } else if (quiz.gameType == 5) {
            if (TextUtils.equals(quiz.action, "1")) {
                sb.append("");
                // getJSONObject throws when the nested object is missing; the error is logged and
                // the rest of the line is still appended.
                try {
                    appendColoredText(quiz.data.getJSONObject("player").optString("nickname"), -6007, sb);
                } catch (JSONException e) {
                    Logger.error(LiveShowGroupChatLayout.class.getSimpleName(), "", e);
                }
                sb.append("");
            } else if (TextUtils.equals(quiz.action, "4")) {
                sb.append("主播将游戏难度调为 ");
                try {
                    appendColoredText(quiz.data.getJSONObject("gameLevel").optString("desp"), -6007, sb);
                } catch (JSONException e) {
                    Logger.error(LiveShowGroupChatLayout.class.getSimpleName(), "", e);
                }
                sb.append("");
            }
        }
        item.msg = sb;
    }

    @SuppressWarnings("StringBufferReplaceableByString")
    private void buildRescueMsg(MessageItem item, UserMessage um) {
        // Anything other than a RescueSuccessMessage leaves item.msg unset.
        if (um instanceof GameEvent.RescueSuccessMessage) {
            GameEvent.RescueSuccessMessage msg = (GameEvent.RescueSuccessMessage) um;
            SpannableStringBuilder sb = new SpannableStringBuilder();
            appendColoredText(msg.userName, -6007, sb);
            sb.append("");
            item.msg = sb;
        }
    }

    /**
     * 超级粉丝已开启
     */
    private void buildSuperFansOpenMsg(MessageItem item, UserMessage um) {
        SuperFansBroadcast superFansMessage = (SuperFansBroadcast) um;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append("");
        appendColoredText(superFansMessage.nickName, -6007, sb);
        sb.append("");
        appendColoredText(superFansMessage.tUserName, -6007, sb);
        sb.append(" 开通了超级粉丝，全场掌声鼓励！");
        item.msg = sb;
    }

    /**
     * pk相关的交互
     */
    private void buildPkEventMsg(MessageItem item, UserMessage um) {
        PKEventRc pkEvent = (PKEventRc) um;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendColoredText(pkEvent.userName, -6007, sb);
        // pkType 3 adds the gained power and pkType 5 a rescue sentence; any other pkType shows
        // only the user name.
        if (pkEvent.pkType == 3) {
            sb.append("成功加入主播战队，主播获得");
            appendColoredText(pkEvent.power + "", -8526337, sb);
        } else if (pkEvent.pkType == 5) {
            sb.append("解救了主播，主播免受惩罚");
        }
        item.msg = sb;
    }

    private void buildAnswerMsg(MessageItem item, UserMessage um) {
        UserAnswerBroadcast msg = (UserAnswerBroadcast) um;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendColoredText(msg.nickname, -6007, sb);
        // msg.answer must be 1 to 4, since it indexes answerOptions.
        sb.append("" + msg.seq + "" + answerOptions[msg.answer - 1]);
        item.msg = sb;
    }

    private void buildAnchorAnswersMsg(MessageItem item, UserMessage um) {
        AnchorPublishedAnswers answers = (AnchorPublishedAnswers) um;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendColoredText(answers.userName, -6007, sb);
        // answers.right must be 1 to 4 for the same reason.
        sb.append("" + answers.seq + "" + answerOptions[answers.right - 1]);
        // A non-zero askType appends a colored, clickable, non-underlined tail. In landscape the
        // click shows a toast hint; otherwise it reports the raw answers.object as a string
        // through EventReporter.
        if (answers.askType != 0) {
            final int start = sb.length();
            sb.append("");
            sb.setSpan(new ForegroundColorSpan(-6007), start, sb.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The NBSEventTraceEngine enter and exit calls bracket the click body and must
                    // stay paired.
                    NBSEventTraceEngine.onClickEventEnter(widget, this);
                    if (getLiveDataManager().isLandscape()) {
                        ToastUtil.show(R.string.show_answer_detail_hint);
                    } else {
                        EventReporter.report(answers.object.toString());
                    }
                    NBSEventTraceEngine.onClickEventExit();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            }, start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        item.msg = sb;
    }

    private void buildLuckyGiftMsg(MessageItem item, UserMessage um) {
        LuckyGiftRoomBc luckyGiftRoomBc = (LuckyGiftRoomBc) um;
        SpannableStringBuilder sb = new SpannableStringBuilder("");
        appendColoredText(luckyGiftRoomBc.nickName, -6007, sb);
        sb.append("");
        appendColoredText(luckyGiftRoomBc.awardName, -6007, sb);
        item.msg = sb;
    }

    private void buildShareAwardMsg(MessageItem item, UserMessage um) {
        ShareAwardBroadcast shareAwardBroadcast = (ShareAwardBroadcast) um;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendColoredText(shareAwardBroadcast.nickname, -6007, sb);
        sb.append(" 分享了直播间, ");
        // Only awards 1 and 2 add the awardNum amount; other values add nothing.
        switch (shareAwardBroadcast.award) {
            case 1:
                sb.append("");
                appendColoredText("" + shareAwardBroadcast.awardNum + "", -8526337, sb);
                break;
            case 2:
                sb.append("");
                appendColoredText("" + shareAwardBroadcast.awardNum + "", -8526337, sb);
                break;
            default:
                break;
        }
        // A positive rank rise takes precedence, so hot is shown only when index is zero or less.
        if (shareAwardBroadcast.index > 0) {
            appendColoredText("主播排名上升" + shareAwardBroadcast.index + "", -8526337, sb);
        } else if (shareAwardBroadcast.hot > 0) {
            appendColoredText("" + shareAwardBroadcast.hot, -8526337, sb);
        }
        item.msg = sb;
    }

    private void buildCelebrationMsg(MessageItem item, UserMessage um) {
        CelebrationPopularityRc message = (CelebrationPopularityRc) um;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Alternates between two color ints: one for the nickname and the count, the other for the
        // text segments between them.
        appendColoredText(message.nickname, -3619584, sb);
        appendColoredText("", -3355444, sb);
        appendColoredText("" + message.num, -3619584, sb);
        appendColoredText("", -3355444, sb);
        item.msg = sb;
    }

    private void buildAnniversaryVoteMsg(MessageItem item, UserMessage um) {
        AnniversaryVoteBroadcast annivMessage = (AnniversaryVoteBroadcast) um;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendColoredText(annivMessage.nickName, -6007, sb);
        sb.append("");
        // Only typeVote 0 and 1 append the vote count; the two branches currently emit the same
        // span.
        switch (annivMessage.typeVote) {
            case 0:
                appendColoredText("" + annivMessage.num, -8526337, sb);
                break;
            case 1:
                appendColoredText("" + annivMessage.num, -8526337, sb);
                break;
            default:
                break;
        }
        item.msg = sb;
    }

    private void buildAnniversaryVoteGetMsg(MessageItem item, UserMessage um) {
        if (um instanceof UserGetAnniverVoteBroadcast) {
            UserGetAnniverVoteBroadcast getAnniverMessage = (UserGetAnniverVoteBroadcast) um;
            SpannableStringBuilder sb = new SpannableStringBuilder();
            sb.append("");
            appendColoredText(getAnniverMessage.nickName, -6007, sb);
            sb.append("");
            appendColoredText("" + getAnniverMessage.num, -8526337, sb);
            item.msg = sb;
        }
    }

    private void buildAnniversary2017Msg(MessageItem item, UserMessage um) {
        Anniversary2017Broadcast annivMessage = (Anniversary2017Broadcast) um;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Type 1 goes through appendSenderPrefix with a null target, which isEmpty treats as no
        // target. Type 2 builds a plain named line. Other types leave the builder empty.
        if (annivMessage.AnniversaryMessageType == 1) {
            appendSenderPrefix(sb, um, annivMessage.userName, null);
            sb.append("");
            appendColoredText(annivMessage.giftName + "" + annivMessage.giftNum, -8526337, sb);
        } else {
            if (annivMessage.AnniversaryMessageType == 2) {
                sb.append("");
                appendColoredText(annivMessage.userName, -6007, sb);
                sb.append(" 通过指定时段送礼抢票活动额外获得");
                appendColoredText(annivMessage.giftName + "" + annivMessage.giftNum, -8526337, sb);
            }
        }
        item.msg = sb;
    }

    /**
     * The anchor's own messages always use userName. Otherwise, when the viewer is the anchor or
     * sent the message, and secret is 1 with a non-empty rName that differs from userName, the
     * name gets that rName in brackets. For example, userName "A" and rName "B" give "A [B]".
     */
    private String getSenderName(UserMessage um) {
        String senderName;
        if (TextUtils.equals(getLiveDataManager().getAnchorUid(), um.uid)) {
            senderName = um.userName;
        } else if ((getLiveDataManager().isAnchorSelf() || TextUtils.equals(um.uid, UserPrefs.getUserId()))
                && um.secret == 1 && !TextUtils.isEmpty(um.rName) && !TextUtils.equals(um.userName, um.rName)) {
            senderName = um.userName + " [" + um.rName + "]";
        } else {
            senderName = um.userName;
        }
        return senderName;
    }

    protected void buildGuardMsg(MessageItem item, UserMessage um) {
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        appendColoredText(um.userName, -6007, sb);
        appendColoredText("" + um.tUserName + "", -347894, sb);
        // The guard icon goes after the names on an "* " placeholder, aligned to the baseline. The
        // click span added below covers the whole line, icon included.
        final Drawable levelBadge = ContextCompat.getDrawable(getContext(), R.drawable.ic_guard_sign);
        if (levelBadge != null) {
            int startIndex = sb.length();
            sb.append("* ");
            sb.setSpan(new ImageSpan(levelBadge, DynamicDrawableSpan.ALIGN_BASELINE), startIndex, startIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setUserClickSpan(um, sb, 0, sb.length());
        item.msg = sb;
    }

    protected void buildAdminActionMsg(MessageItem item, UserMessage um) {
        final AdminActionBC adminItem = (AdminActionBC) um;
        // opType 0 rewrites uid and userName on the message object itself before any text is
        // built.
        if (adminItem.opType == 0) {
            adminItem.uid = "-1";
            adminItem.userName = "";
        }
        if (TextUtils.isEmpty(adminItem.userName)) {
            adminItem.userName = "";
        }
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        appendColoredText(um.tUserName, -6007, sb);
        sb.append("");
        appendColoredText(um.userName, -6007, sb);
        // Everything appended from here on gets one shared foreground color span.
        int start = sb.length();
        if (adminItem.handleType == 1) {
            // opTime goes through integer division by 60: an opTime of 60 gives 1, and for
            // handleType 2 an opTime of 3600 gives 60 while 90 gives 1.
            if (adminItem.opTime == 60) {
                sb.append("" + adminItem.opTime / 60 + "");
            } else {
                sb.append("" + adminItem.opTime + "");
            }
        }
        if (adminItem.handleType == 2) {
            sb.append("" + adminItem.opTime / 60 + "");
        }
        if (adminItem.handleType == 3) {
            sb.append("");
        }
        if (adminItem.handleType == 4) {
            sb.append("");
        }

        sb.setSpan(new ForegroundColorSpan(-39621), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.msg = sb;
    }

    protected void buildUserActionMsg(MessageItem item, UserMessage um) {
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        // Writes a replacement into um when userName is empty, which changes the message object.
        if (TextUtils.isEmpty(um.userName)) {
            um.userName = "";
        }
        appendColoredText(um.tUserName, -6007, sb);
        sb.append("");
        appendColoredText(um.userName, -6007, sb);
        // Only types 7 and 9 reach this builder from buildMessageItem.
        if (um.type == 7) {
            appendColoredText("", -39621, sb);
        } else if (um.type == 9) {
            appendColoredText("", -39621, sb);
        }
        item.msg = sb;
    }

    protected void buildAuthoriseAdminMsg(MessageItem item, UserMessage um) {
        final AuthoriseAdminBC adminItem = (AuthoriseAdminBC) um;
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        appendColoredText(adminItem.userName, -6007, sb);
        sb.append("");
        appendColoredText(getLiveDataManager().getAnchorName(), -6007, sb);
        // The op text for opType 1 to 4 is colored from this point; any other opType gives a
        // zero-length span and no op text.
        int start = sb.length();
        if (adminItem.opType == 1) { // 1:设为黄金管理员
            sb.append("设为黄金管理员");
        }
        if (adminItem.opType == 2) { // 2:设为白金管理员
            sb.append("设为白金管理员");
        }
        if (adminItem.opType == 3) {
            sb.append("");
        }
        if (adminItem.opType == 4) {
            sb.append("");
        }
        sb.setSpan(new ForegroundColorSpan(-39621), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.msg = sb;
    }

    protected void buildDemandOrderMsg(MessageItem item, UserMessage um) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        DemandOrderBroadcast demand = (DemandOrderBroadcast) um;
        if (um.type == 25) {
            String title = demand.title;
            String userName = demand.userName;
            // Statuses 0 and 1 show the requesting user and the title. Statuses 2 and -1 lead with
            // the anchor name, and -1 also asks LiveDataManager to refresh demand orders. Status
            // -2 only logs, so the message is an empty builder. The showType value, 1 or 2, picks
            // how the title is shown.
            switch (demand.status) {
                case 0:
                case 1:
                    appendColoredText(userName, -6007, sb);
                    if (demand.showType == 1) {
                        sb.append("");
                        appendColoredText("" + title + "", -8526337, sb);
                    } else if (demand.showType == 2) {
                        sb.append("");
                        appendColoredText(title, -8526337, sb);
                    }
                    break;
                case 2:
                case -1:
                    appendColoredText(demand.anchorName, -6007, sb);
                    if (demand.status == 2) {
                        sb.append("");
                    } else if (demand.status == -1) {
                        sb.append("");
                        getLiveDataManager().refreshDemandOrders();
                    } else if (demand.status == -2) {
                        getLiveDataManager().refreshDemandOrders();
                        return;
                    }
                    appendColoredText(userName, -6007, sb);
                    if (demand.showType == 1) {
                        sb.append("");
                        appendColoredText("" + demand.title + "", -8526337, sb);
                    } else if (demand.showType == 2) {
                        sb.append("");
                        appendColoredText(title, -8526337, sb);
                    }
                    break;
                case -2:
                    Logger.debug("", "");
                    break;
            }
        }
        item.msg = sb;
    }

    protected void buildDigGiftMsg(MessageItem item, UserMessage um) {
        // Anything other than a DigMessage leaves item.msg unset.
        if (um instanceof DigMessage) {
            final DigMessage digMessage = (DigMessage) um;
            final SpannableStringBuilder sb = new SpannableStringBuilder();
            appendColoredText("挖宝赢好礼:  恭喜", -347894, sb);
            appendColoredText(digMessage.nickName, -6007, sb);

            String subTitle = "";
            // The gift type picks the subtitle; types 6 and above 7 keep the empty default, so
            // only the prefix and nickname show.
            switch (digMessage.giftType) {
                case 0: // 普通飞屏
                    subTitle = "获得普通飞屏x" + digMessage.num + "";
                    break;
                case 1: // 炫彩飞屏
                    subTitle = "获得炫彩飞屏x" + digMessage.num + "" + digMessage.total + "";
                    break;
                case 2: // 全站广播
                    subTitle = "获得全站广播x" + digMessage.num + "" + digMessage.total + "";
                    break;
                case 3:
                    subTitle = "" + digMessage.timelevel + "" + digMessage.total + "";
                    break;
                case 4:
                    subTitle = "" + digMessage.giftName + "" + digMessage.timelevel + "" + digMessage.total + "";
                    break;
                case 5:
                    subTitle = "" + digMessage.total + "";
                    break;
                case 7:
                    subTitle = "" + digMessage.giftName + "" + digMessage.num + "" + digMessage.total + "";
                    break;
            }
            appendColoredText(subTitle, -347894, sb);
            item.msg = sb;
        }
    }

    protected void buildNoticeMsg(MessageItem item, UserMessage um) {

        // A NoticeBroadcast gets its content colored plus item.h5, the URL UrlUtil extracts from
        // contentAll, which itemClickListener opens. A WeeklyBroadcast gets either a countdown or
        // a leader-change line. Any other type leaves item.msg unset.
        if (um instanceof NoticeBroadcast) {
            NoticeBroadcast noticeMsg = (NoticeBroadcast) um;
            SpannableStringBuilder sb = new SpannableStringBuilder();
            String prefix = "";
            switch (noticeMsg.nType) {
                case 0:
                    prefix = "";
                    break;
                case 1:
                    prefix = "";
                    break;
                case 2:
                    prefix = "";
                    break;
                case 3:
                    prefix = "";
                    break;
            }
            appendColoredText(prefix + noticeMsg.content, -9660, sb);
            item.msg = sb;
            item.h5 = UrlUtil.extractUrl(noticeMsg.contentAll);
        } else if (um instanceof WeeklyBroadcast) {
            WeeklyBroadcast weeklyBroadcast = (WeeklyBroadcast) um;
            SpannableStringBuilder sb = new SpannableStringBuilder();

            // A positive countdownInMinute shows only the countdown and skips the leader names and
            // gift name.
            if (weeklyBroadcast.countDownInMinute > 0) {
                sb.append("距离本周周星争霸赛结束还 ");
                appendColoredText("" + weeklyBroadcast.countDownInMinute + "", -347894, sb);
            } else {
                sb.append("");
                if (weeklyBroadcast.newsType == 1) {
                    appendColoredText(weeklyBroadcast.newTopName, -6007, sb);
                    sb.append("");
                    appendColoredText(weeklyBroadcast.oldTopName, -6007, sb);
                    sb.append("");
                } else if (weeklyBroadcast.newsType == 2) {
                    appendColoredText(weeklyBroadcast.secondNickname, -6007, sb);
                    sb.append("");
                    appendColoredText(weeklyBroadcast.firstNickname, -6007, sb);
                    sb.append("");
                }

                appendColoredText(weeklyBroadcast.giftName + "周星礼物第一名", -8526337, sb);
            }
            item.msg = sb;
        }
    }

    /**
     * Wraps the user's id, level (as a string), name and VIP, guard and admin flags into a
     * RoomGuardsBean and attaches a ReportClickSpan to the range from begin to end.
     */
    protected void setUserClickSpan(final UserMessage um, final SpannableStringBuilder sb, final int begin, final int end) {
        final RoomGuardsBean bean = new RoomGuardsBean(um.uid, um.getLevel() + "", um.userName, "");
        bean.setIfVip(um.ifVip);
        bean.setIfGuard(um.ifGuard);
        bean.setIfAdmin(um.ifAdmin);
        sb.setSpan(new ReportClickSpan(bean, um, getContext()), begin, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private LiveDataManager getLiveDataManager() {
        return LiveDataManager.getInstance();
    }

    /**
     * The receiver name is shown only when the gift targets someone other than the anchor and
     * tUserName is not empty. Each span covers exactly the text appended just before it, worked
     * out from the builder length at that point.
     */
    protected void appendGiftMsg(GiftMessage message, SpannableStringBuilder sb) {
        final String userId = getLiveDataManager().getAnchorUid();
        if (TextUtils.equals(message.tUserId, userId) || TextUtils.isEmpty(message.tUserName)) {
            sb.append("");
        } else {//礼物接收方
            sb.append("");
            int start = sb.length();
            sb.append(message.tUserName + " ");
            sb.setSpan(new ForegroundColorSpan(-6007),
                    start, start + message.tUserName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        int start = sb.length();
        String giftName = message.giftName + " ";
        sb.append(giftName);
        sb.setSpan(new ForegroundColorSpan(-8526337),
                start, start + giftName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = sb.length();
        // The icon placeholder is added for giftId -100 or any non-special gift id; special ids
        // get no icon.
        if (message.giftId == -100 || !GiftMessage.isSpecialGiftId(message.giftId)) {
            sb.append("* ");
            Drawable icon = loadGiftDrawable(message.giftId);
            sb.setSpan(new ImageSpan(icon, DynamicDrawableSpan.ALIGN_BASELINE), start, start + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The count is shown only for amounts above 1; for example, 10 appends "10", while 1
        // appends nothing.
        if (message.amount > 1) {
            start = sb.length();
            final String amount = "" + message.amount;
            sb.append(amount);
            sb.setSpan(new ForegroundColorSpan(-8526337),
                    start, start + amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Skips game rooms, hidden broadcasts, and layouts whose strip was removed.
     */
    public void addBottomBroadcast(int type, UserMessage um) {
        if (bottomBroadcastLayout != null && !getLiveDataManager().isBroadcastHidden() && !getLiveDataManager().isGameRoom()) {
            bottomBroadcastLayout.addMessage(type, um);
        }
    }

    /**
     * Posts with type 128 and, unlike addBottomBroadcast, does not check for game rooms.
     */
    public void addBottomBroadcastDefault(UserMessage um) {
        if (bottomBroadcastLayout != null && !getLiveDataManager().isBroadcastHidden()) {
            bottomBroadcastLayout.addMessage(128, um);
        }
    }

    /**
     * 游戏房间广播，以 Toast 提示
     */
    public void appendGameEventMsg(int type, UserMessage um) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // The cast runs before the switch, so um must be a GameRoomBroadcast for any type. Types
        // other than 123, 124 and 125 still show a toast built from an empty builder.
        GameRoomBroadcast gameRoomMsg = (GameRoomBroadcast) um;
        switch (type) {
            case 123:
                sb.append("恭喜你已完成");
                appendColoredText(gameRoomMsg.taskName, -8526337, sb);
                sb.append("，获得礼包一个，赶紧点击领取吧!");
                break;
            case 124:
                appendColoredText(gameRoomMsg.activeName + "", -8526337, sb);
                sb.append("称号走丢了，哪里跌倒哪里站起来，再战一轮!");
                break;
            case 125:
                sb.append("");
                appendColoredText(gameRoomMsg.wins + "", -6007, sb);
                sb.append("");
                appendColoredText(gameRoomMsg.activeName + "", -8526337, sb);
                sb.append("!");
                break;
        }
        ToastUtil.showText(sb);
    }

    /**
     * pk交互
     */
    private void buildPkGameEventMsg(MessageItem item, UserMessage um) {
        PKGameEventRc gameEventRc = (PKGameEventRc) um;
        SpannableStringBuilder sb = new SpannableStringBuilder();
        appendColoredText("", -9660, sb);
        if (gameEventRc.reqType == 1) {
            sb.append(getLiveDataManager().isPkSponsor() ? "" : "");
            sb.append("");
            appendColoredText(gameEventRc.tUserName, -6007, sb);
            sb.append("");
        } else if (gameEventRc.reqType == 3) {
            sb.append("");
        }
        item.msg = sb;
        item.mMsgType = 101;
    }

    /**
     * Null or empty text adds nothing, so builders can pass optional names without checking.
     * Otherwise the appended text gets one color span of its own length.
     */
    public void appendColoredText(String text, int color, SpannableStringBuilder sb) {
        if (!TextUtils.isEmpty(text)) {
            int start = sb.length();
            sb.append(text);
            sb.setSpan(new ForegroundColorSpan(color),
                    start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * On a cache miss, CheckStoreService is started for that gift id and the bitmap cached under
     * id -1 is used instead. The drawable gets square bounds sized by the badge icon width, which
     * an ImageSpan needs in order to draw.
     */
    protected Drawable loadGiftDrawable(int id) {
        Bitmap bmp = GiftImageCache.INSTANCE.getBitmap2(id, false);
        if (bmp == null) {
            CheckStoreService.startGiftCheck(getContext(), id);
            bmp = GiftImageCache.INSTANCE.getBitmap2(-1, false);
        }
        Drawable icon = new BitmapDrawable(getResources(), bmp);
        int width = UserBadgeBuilder.getInstance().getIconWidth();
        icon.setBounds(0, 0, width, width);
        return icon;
    }

    /**
     * true adds one to the counter and shows the tip; false resets the counter to zero and hides
     * the tip. The tip may be null if the layout was never set up.
     */
    public void updateNewMsgTip(boolean newMsg) {
        if (newMsg) {
            newMsgCount++;
        } else {
            newMsgCount = 0;
        }
        if (newMsgTip != null) {
            newMsgTip.setVisibility(newMsg ? VISIBLE : GONE);
        }
    }

    @Override
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.new_msg_tip:
                setAutoScrollToEnd(true);
                updateNewMsgTip(false);
                // Posted so the jump happens after the visibility change and any pending layout;
                // it jumps instead of scrolling smoothly.
                messageList.post(new Runnable() {
                    @Override
                    public void run() {
                        messageList.scrollToPosition(messageAdapter.getItemCount() - 1);
                    }
                });
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * Opens the notice URL stored by buildNoticeMsg when an item with display type 14 is clicked;
     * other display types are ignored.
     */
    private MessageListAdapter.ItemClickListener itemClickListener = new MessageListAdapter.ItemClickListener() {
        @Override
        public void onClick(MessageItem item) {
            switch (item.mMsgType) {
                case 14://公告
                    String h5 = item.h5;
                    QFWebViewActivity.openUrl(getContext(), h5);
                    break;
            }
        }
    };

    /**
     * 界面重建时保存和恢复聊天数据
     */
    public class ChatMsgData {
        TextSpanUtil.StateSnapshot send;
        HashMap<String, ArrayList<MessageItem>> messages;
        HashMap<String, TextSpanUtil.StateSnapshot> senders;
        boolean autoScroll;
        MessageListAdapter.SavedState adapterData;

        /**
         * send is copied with clone only when present. HashMap.clone makes a shallow copy, so the
         * snapshot and the live layout share the same per-key lists, and a later cacheMessage adds
         * to lists that both can see.
         */
        ChatMsgData(TextSpanUtil.StateSnapshot send, HashMap<String, ArrayList<MessageItem>> pMessages, HashMap<String, TextSpanUtil.StateSnapshot> pSenders, boolean autoScroll, MessageListAdapter.SavedState adapterData) {
            if (send != null) {
                this.send = (TextSpanUtil.StateSnapshot) send.clone();
            }
            this.messages = (HashMap<String, ArrayList<MessageItem>>) pMessages.clone();
            this.senders = (HashMap<String, TextSpanUtil.StateSnapshot>) pSenders.clone();
            this.autoScroll = autoScroll;
            this.adapterData = adapterData;
        }
    }

    /**
     * Needs messageAdapter to be set, since its saveState is called without a null check.
     */
    public ChatMsgData getChatMsgData() {
        return new ChatMsgData(send, pendingMessages, pendingSenders, autoScrollToEnd, messageAdapter.saveState());
    }

    /**
     * A null send in the data keeps the current send. The pending maps are replaced with shallow
     * copies. Adapter state is restored only if the adapter exists; otherwise it is dropped.
     */
    public void setChatMsgData(ChatMsgData data) {
        if (data.send != null) {
            send = (TextSpanUtil.StateSnapshot) data.send.clone();
        }
        pendingMessages = (HashMap<String, ArrayList<MessageItem>>) data.messages.clone();
        pendingSenders = (HashMap<String, TextSpanUtil.StateSnapshot>) data.senders.clone();
        autoScrollToEnd = data.autoScroll;
        if (messageAdapter != null) {
            messageAdapter.restoreState(data.adapterData);
        }
    }

    /**
     * Jumps to the end without animation, and only when the caller asks for it and the list is
     * currently following its end.
     */
    public void scrollToEndIfAuto(boolean scroll) {
        if (scroll && autoScrollToEnd) {
            scrollToBottom(false);
        }
    }
}
