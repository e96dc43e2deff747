/*
 * Shows a one-to-one paid chat inside the live room, reusing the group chat layout's message list,
 * adapter and pending-message maps. The target user comes from the inherited send snapshot:
 * prepareSend picks it, either the anchor when nothing is pending or the first pending sender.
 * loadChatHistory then requests the first 20 history messages for that uid, turns each into a
 * MessageItem through buildMessageItem, and hands them to the adapter under that uid. Blacklist
 * state is read from the server into the blacklisted flag, which decides which popup menu the more
 * button opens; menu choices call updateBlacklist, which re-reads the status on success. Incoming
 * messages carry the other party's avatar only if bindChatHeader ran before they were built.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.MessageItem;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.input.data.ChatPrivateBlackListBean;
import com.sohu.qianfan.input.data.ChatPrivateHistoryBean;
import com.sohu.qianfan.live.bean.ChatData;
import com.sohu.qianfan.live.bean.TextSpanUtil;
import com.sohu.qianfan.live.ui.views.LiveShowGroupChatLayout;

import app.util.UserPrefs;
import app.util.ToastUtils;

import com.sohu.qianfan.utils.ApiClient;
import app.im3.ImApi;

import app.live2.EventKeys;
import app.live2.LiveChatController;
import app.live2.RoomInfoManager;

import app.widget.LogHelper;
import app.chat.LastChatTimeStore;

import app.net.ResponseCallback;

import java.util.ArrayList;

public class LiveShowPersonChatLayout extends LiveShowGroupChatLayout implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    /**
     * inBlacklistMenu is shown while blacklisted is false and outBlacklistMenu while it is true;
     * both are created on the first click of the more button and reused afterwards.
     */
    public PopupMenu inBlacklistMenu, outBlacklistMenu;

    public Context context;
    public PersonChatListener chatListener;

    public RelativeLayout unlockLayout;
    /**
     * Uid whose history was last requested by loadChatHistory; null until that first request.
     */
    public String chatUid = null;

    /**
     * Set true only when a history request succeeds; reset to false at the start of each
     * loadChatHistory and left false on error or failure.
     */
    public boolean historyLoaded = false;
    /**
     * Mirrors the server's blacklist status for send.avatar as last read by fetchBlacklistStatus;
     * stays false until a successful read returns status 1.
     */
    public boolean blacklisted = false;
    public TextView titleView;
    public TextView anchorSignView;
    /**
     * Other party's avatar, stored by bindChatHeader and put on every incoming item that
     * buildMessageItem creates.
     */
    public String avatar;

    public LiveShowPersonChatLayout(Context context) {
        this(context, null);
    }

    public LiveShowPersonChatLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowPersonChatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }


    public void clearChatCache() {
        // Drops queued messages for every sender, not only the current chat partner.
        pendingMessages.clear();
    }


    public void setMessageListBottomMargin(boolean params) {
        if (messageList == null) {
            return;
        }
        // The cast requires messageList to sit in a RelativeLayout; true selects the px_80
        // dimension as bottom margin and false selects px_0.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) messageList.getLayoutParams();
        if (params) {
            layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.px_80);
        } else {
            layoutParams.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.px_0);
        }
        messageList.setLayoutParams(layoutParams);
    }

    public void showUnlockLayout() {
        if (unlockLayout == null) {
            return;
        }
        unlockLayout.setVisibility(VISIBLE);
    }

    public void hideUnlockLayout() {
        if (unlockLayout == null) {
            return;
        }
        unlockLayout.setVisibility(GONE);
    }

    public void bindChatHeader(String title, int intimacyLevel, String avatar, long duration, String secretUid) {
        // An empty or null title returns before anything else, so avatar and the last-chat time
        // are left unchanged as well.
        if (TextUtils.isEmpty(title)) {
            return;
        }
        //标题
        if (titleView == null) {
            // Header views are looked up once and cached in fields for later calls.
            titleView = findViewById(R.id.live_pchat_title);
        }
        titleView.setText(toSpannable(title));
        //主播宝标识
        if (anchorSignView == null) {
            anchorSignView = findViewById(R.id.tv_live_pchat_anchor_sign);
        }
        // Only intimacyLevel 2 shows the sign; any other value hides it.
        if (intimacyLevel == 2) {
            anchorSignView.setVisibility(View.VISIBLE);
        } else {
            anchorSignView.setVisibility(View.GONE);
        }
        this.avatar = avatar;
        if (secretUid != null) {
            // Seconds by integer division of the millisecond clock: 1234567 ms is stored as
            // "1234".
            long lastOtherMsgTime = System.currentTimeMillis() / 1000;
            LastChatTimeStore.saveLastOtherChatTime(context, secretUid, String.valueOf(lastOtherMsgTime));
            LogHelper.log(String.format("to save lastOtherChatTime is %s and uid is %s", String.valueOf(lastOtherMsgTime), secretUid));
        }
    }

    /**
     * 在PersonChatLayout显示的时候，调用此方法，让子类显示其特定的信息
     */
    public void loadChatHistory() {
        // Refreshes the blacklist flag for send.avatar even when the adapter is missing and the
        // method returns below.
        fetchBlacklistStatus();
        final String uid = send.avatar;
        // Messages queued for this user are dropped once their conversation is opened.
        pendingMessages.remove(uid);
        if (messageAdapter == null) {
            return;
        }
        chatUid = uid;
        historyLoaded = false;
        //网络获取私聊数据
        ApiClient.fetchChatHistory(uid, 1, 20, new ResponseCallback<ChatPrivateHistoryBean>() {
            @Override
            public void onSuccess(@NonNull ChatPrivateHistoryBean privateHistoryBean) {
                ArrayList<MessageItem> messageHistories = new ArrayList<>();
                messageHistories.clear();
                if (privateHistoryBean != null && privateHistoryBean.getTotal() > 0) {
                    LogHelper.log("getPrivateChatHistory success and total > 0");
                    // One UserMessage is reused for every entry; this works because each
                    // buildMessageItem call builds a new MessageItem from the current msg and
                    // type.
                    UserMessage um = new UserMessage(null);
                    MessageItem messageItem;
                    for (ChatPrivateHistoryBean.ContentsBean contentsBean : privateHistoryBean.getContents()) {
                        um.msg = contentsBean.getContent();
                        // Entries whose uid equals the partner become type 0 (incoming); all
                        // others become type 1, which buildMessageItem gives the user's own
                        // avatar.
                        if (uid.equals(contentsBean.getUid())) {//对方发的消息
                            um.type = 0;
                        } else {
                            um.type = 1;
                        }
                        messageItem = buildMessageItem(um);
                        messageHistories.add(messageItem);
                    }
                }
                // On success a list is still passed when total is 0 or less, just an empty one.
                messageAdapter.addMessages(uid, messageHistories);
                historyLoaded = true;
            }

            @Override
            public void onError(int errCode, @NonNull String errMsg) {
                // Errors and failures still pass an empty list for uid and leave historyLoaded
                // false.
                ToastUtils.showToastDefault("errMsg:" + errMsg);
                ArrayList<MessageItem> messageHistories = new ArrayList<>();
                messageHistories.clear();
                messageAdapter.addMessages(uid, messageHistories);
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                ToastUtils.showToastDefault("error:" + t);
                ArrayList<MessageItem> messageHistories = new ArrayList<>();
                messageHistories.clear();
                messageAdapter.addMessages(uid, messageHistories);
            }
        });
        // Runs when the callback has not completed by the time the request call returns, so the
        // adapter is given uid with an empty list at once instead of waiting for the response.
        if (!historyLoaded) {
            messageAdapter.addMessages(uid, new ArrayList<MessageItem>());
        }
    }

    public void restoreChatMsgData() {
        // The stored group chat is applied and then cleared in LiveChatController, so the same
        // data is applied only once.
        if (LiveChatController.getCurrentGroupChat() != null) {
            setChatMsgData(LiveChatController.getCurrentGroupChat());
            LiveChatController.setCurrentGroupChat(null);
        }
    }

    @Override
    public void setupViews() {
        messageList = findViewById(R.id.message_listview);
        setupMessageList();
        findViewById(R.id.live_pchat_moreMenu).setOnClickListener(this);
        findViewById(R.id.live_pchat_return).setOnClickListener(this);
        findViewById(R.id.tv_pchat_gift_for_unlock).setOnClickListener(this);
        unlockLayout = findViewById(R.id.rl_private_chat_unlock);
        // The unlock prompt starts hidden; showUnlockLayout reveals it later.
        unlockLayout.setVisibility(GONE);
    }

    public SpannableStringBuilder toSpannable(String content) {
        // Wraps the text in a builder with no spans; null content yields an empty builder.
        SpannableStringBuilder span = new SpannableStringBuilder();
        if (content == null)
            return span;
        int start = span.length();
        span.append(content);
        return span;
    }

    public TextSpanUtil.StateSnapshot prepareSend() {
        // With nothing pending, a fresh snapshot targets the room's anchor uid and name; otherwise
        // the sender of whichever uid the pending map's key iterator yields first is taken from
        // pendingSenders. Either way the choice is stored through setSend before it is returned.
        if (!hasPendingMessages()) {
            TextSpanUtil.StateSnapshot singleSend = new TextSpanUtil.StateSnapshot();
            singleSend.avatar = RoomInfoManager.getInstance().getAnchorUid();
            singleSend.name = RoomInfoManager.getInstance().getAnchorName();
            setSend(singleSend);
            return singleSend;
        }

        String uid = pendingMessages.keySet().iterator().next();
        TextSpanUtil.StateSnapshot send = pendingSenders.get(uid);
        setSend(send);
        return send;
    }

    @Override
    public MessageItem buildMessageItem(UserMessage um) {
        MessageItem item;
        //自己发的消息用自己的头像，其他用对方头像
        if (um.type == 1 || um.type == 121) {
            SpannableStringBuilder spanMsg = ChatData.getEmojiSmileyBuilder(context, um.msg, true);
            item = new MessageItem(spanMsg, um.type);
            item.avatar = UserPrefs.getAvatar();
        } else {
            item = new MessageItem(0);
            item.msg = ChatData.getEmojiSmileyBuilder(context, um.msg, true);
            item.avatar = avatar;
        }
        return item;
    }

    @SuppressLint("ResourceType")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_pchat_moreMenu:
                // Both menus are built on the first click, anchored to the clicked view, and
                // reused on later clicks.
                if (inBlacklistMenu == null) {
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.PopupMenuChatListStyle);
                    inBlacklistMenu = new PopupMenu(wrapper, v);
                    inBlacklistMenu.getMenuInflater().inflate(R.menu.menu_pchat_to_blacklist, inBlacklistMenu.getMenu());
                    inBlacklistMenu.setOnMenuItemClickListener(this);
                }
                if (outBlacklistMenu == null) {
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(context, R.style.PopupMenuChatListStyle);
                    outBlacklistMenu = new PopupMenu(wrapper, v);
                    outBlacklistMenu.getMenuInflater().inflate(R.menu.menu_pchat_out_blacklist, outBlacklistMenu.getMenu());
                    outBlacklistMenu.setOnMenuItemClickListener(this);
                }
                // The menu follows the last fetched status, so while a status request is in flight
                // it reflects the previous value.
                if (blacklisted) {
                    outBlacklistMenu.show();
                } else {
                    inBlacklistMenu.show();
                }
                break;
            case R.id.live_pchat_return:
                // true marks a close from the return button; the gift-for-unlock button below
                // passes false.
                if (chatListener != null) {
                    chatListener.onPersonChatClosed(true);
                }
                break;
            case R.id.tv_pchat_gift_for_unlock:
                if (chatListener != null) {
                    chatListener.onPersonChatClosed(false);
                }
                EventKeys.postMarkPoint(0, 10003327);
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_pChat_into_blacklist:
                updateBlacklist(1);
                break;
            case R.id.menu_pChat_out_blacklist:
                updateBlacklist(0);
                break;
        }
        // Returns false for both items, which reports the click as not consumed.
        return false;
    }

    /**
     * @param opt 0脱离黑名单   1加入黑名单
     */
    public final void updateBlacklist(final int opt) {
        // opt 1 adds send.avatar to the blacklist and 0 removes it, as the two menu items pass.
        // After a successful add, a type-120 item is appended to that user's conversation, and on
        // any success the flag is re-read from the server rather than set locally. Errors and
        // failures only toast and leave blacklisted unchanged.
        ImApi.setPrivateBlacklist(send.avatar, opt, new ResponseCallback<String>() {
            @Override
            public void onSuccess(@NonNull String userId) {
                if (opt == 1) {
                    MessageItem item = new MessageItem(120);
                    messageAdapter.addMessage(send.avatar, item);
                }
                fetchBlacklistStatus();
            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                ToastUtils.showToastDefault("error:" + t);
            }

            @Override
            public void onError(int errCode, @NonNull String errMsg) {
                ToastUtils.showToastDefault("errMsg:" + errMsg);
            }
        });
    }

    public final void fetchBlacklistStatus() {
        // Status 1 sets blacklisted and any other status clears it; a null bean, an error or a
        // failure leaves the flag as it was.
        ApiClient.checkChatBlacklist(send.avatar, new ResponseCallback<ChatPrivateBlackListBean>() {
            @Override
            public void onSuccess(@NonNull ChatPrivateBlackListBean blackListBean) {
                if (blackListBean == null) {
                    return;
                }
                if (blackListBean.getStatus() == 1) {
                    blacklisted = true;
                } else {
                    blacklisted = false;
                }

            }

            @Override
            public void onFail(@NonNull Throwable t) {
                super.onFail(t);
                ToastUtils.showToastDefault("error:" + t);
            }

            @Override
            public void onError(int errCode, @NonNull String errMsg) {
                ToastUtils.showToastDefault("errMsg:" + errMsg);
            }
        });
    }

    @Override
    public boolean isChargeMode() {
        // Overrides the group layout's check to report charge mode unconditionally for private
        // chat.
        return true;
    }

    public void setPersonChatListener(PersonChatListener chatListener) {
        this.chatListener = chatListener;
    }

    /**
     * Lets the host react when the chat closes; isInitiative is true for the return button and
     * false for the gift-for-unlock button.
     */
    public interface PersonChatListener {
        void onPersonChatClosed(boolean isInitiative);
    }
}
