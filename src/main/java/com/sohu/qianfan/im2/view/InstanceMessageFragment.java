/*
 * Shows one IM conversation (a group, a private chat or customer service) in a reversed
 * RecyclerView, where adapter position 0 is the newest message at the bottom of the screen.
 * onCreateView builds the views through initViews, then runs initConversation, which reads the
 * "tab" argument to set conversationType, conversationId and conversationKey, fills the title and
 * pages messages in from MessageStore, falling back to server history through historyCallback.
 * Sending goes through MessageManager2, and its MessageListener callbacks, filtered by
 * conversation, add or update adapter rows, mostly after a hop to the main thread. Private-chat
 * state (type 9 or 15, canSendPrivate, blockReason) is written by checkFriendStatus,
 * checkAndSendPrivate and system notices, and the send path reads it.
 */
package com.sohu.qianfan.im2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.im2.controller.bean.HistoryBean;
import com.sohu.qianfan.im2.controller.bean.MessagePacket;
import com.sohu.qianfan.im2.controller.bean.SystemMessagePacket;
import com.sohu.qianfan.im2.module.bean.MessageBean;
import com.sohu.qianfan.im2.module.bean.MessageContent;
import com.sohu.qianfan.im2.view.adapter.InstanceMessageAdapter2;
import com.sohu.qianfan.im2.view.bean.GroupInfoBean;
import com.sohu.qianfan.im2.view.bean.GroupMemberBean;
import com.sohu.qianfan.im2.view.bean.MsgCheckBean;
import com.sohu.qianfan.im2.view.bean.NetMsgCheckBean;
import com.sohu.qianfan.im2.view.input.IMInputFragment;

import app.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import app.im.MessageHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.im.MessageListener;
import app.im.MessageManager2;
import app.im.data.ImDataManager;
import app.im.data.MessageStore;
import app.im3.ImApi;
import app.log.qf.Logger;
import app.message.QuestionCache;
import app.net.ResponseCallback;

import com.sohu.qianfan.base.view.ConfirmDialog;

import io.reactivex.Observable;

/**
 * Instance conversation page fragment
 */
public class InstanceMessageFragment extends IMBaseFragment implements View.OnClickListener {

    public static final String TAG = "InstanceMessageFragment";

    // Page size
    public static final int PAGE_SIZE = 20;
    public View instanceMessageLayout;
    public RecyclerView messageRecyclerView;
    public PersonClickMenuPopupDialog personMenuDialog;

    // Conversation kind: 9, 10, 11 or 15
    public int conversationType;
    /**
     * Local key for MessageStore and for filtering listener callbacks; initConversation sets it to
     * "from_group_" plus the group id, "from_private_" plus the friend id, or "from_customer", and
     * leaves it empty when the tab argument is neither 4 nor 2.
     */
    public String conversationKey = "";
    /**
     * Server-side peer passed to ImApi and MessageManager2: the group id, the friend id, or "kefu"
     * for customer service. sendMessageDirect drops a send while it is empty, and onNotice
     * compares notice senders against it.
     */
    public String conversationId = "";
    /**
     * Incoming messages held back while the user reads older rows (first visible position above
     * 5); onScrolled prepends them once position 0 is visible again. initConversation recreates it
     * empty.
     */
    public List<MessageBean> pendingMessages;
    /**
     * The next page, fetched ahead: loadLocalMessages prefetches it from MessageStore and
     * historyCallback may fill it from the server, and the next loadLocalMessages appends it
     * instead of querying. Null means nothing is prefetched, so the newest page at offset 0 is
     * read.
     */
    public List<MessageBean> historyMessages;
    /**
     * The page most recently appended to the adapter; requestHistoryFromServer scans it for the
     * server id to page back from.
     */
    public List<MessageBean> cachedMessages;
    /**
     * Cleared once the local store returns an empty page; from then on loadLocalMessages asks the
     * server instead of the store.
     */
    public boolean hasMoreHistory = true;
    public Context activityContext;
    // privatemsg only: can I send message to the other side
    public boolean canSendPrivate = true;
    /**
     * Toast text shown by checkAndSendPrivate when canSendPrivate is false; it is only written
     * together with canSendPrivate = false.
     */
    public String blockReason = "";

    /**
     * Created once in initConversation with imListener as its listener and released in onDestroy.
     */
    public MessageManager2 messageSender;
    public InstanceMessageAdapter2 messageAdapter;
    public LinearLayoutManager layoutManager;

    public View inputLayout;
    public IMInputFragment inputFragment;

    // Whether to show input panel
    public boolean inputEnabled = true;
    /**
     * Cleared by historyCallback when the server returns an empty list, after which
     * requestHistoryFromServer returns at once; initConversation does not reset it.
     */
    public boolean historyLoadEnabled = true;


    public MessageMenuPopupWindow messageMenuWindow;
    // Currently selected item, for actions like delete
    public MessageBean selectedMessage;
    public BigImageDialog bigImageDialog;

    /**
     * checkFriendStatus runs asynchronously; its reply changes only conversationType,
     * canSendPrivate and blockReason, which the next send reads.
     */
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden) {
            // Runs only when isHidden is false. Only private chats recheck; group and customer
            // service keep their type.
            if (conversationType != 11 && conversationType != 10) {       // Not for group chat or customer service
                checkFriendStatus();
            }
        }
    }

    /**
     * With the reversed layout, position 0 is the newest message, so each resume shows the bottom
     * of the chat.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (messageRecyclerView != null) {
            messageRecyclerView.scrollToPosition(0);
        }
    }

    /**
     * The sender is released first; markAsRead then starts its own thread and needs only
     * conversationKey.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageSender != null) {
            messageSender.release();
        }
        markAsRead();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_instance_message;
    }

    /**
     * The bundle is not read; the call only rebuilds the group title, which does nothing outside
     * group chats.
     */
    @Override
    public void reapplyHeight(Bundle height) {
        refreshGroupTitle();
    }

    /**
     * Load local message
     */
    public final void loadLocalMessages() {
        // Pages back through the local store. With nothing prefetched it reads the newest page at
        // offset 0; otherwise it reuses the prefetched page. It then prefetches the page behind it
        // at offset getDataCount plus the current page size. Example: the first call reads 20 rows
        // and prefetches from 0 + 20 = 20; the next call appends those 20 and, with 20 already in
        // the adapter, prefetches from 40.
        if (this.historyMessages == null) {
            cachedMessages = MessageStore.queryMessages(conversationKey, PAGE_SIZE, 0);
        } else {
            cachedMessages = this.historyMessages;
        }

        if (cachedMessages != null && cachedMessages.size() > 0) {
            // Prefetching before appending is what lets appendMessages be told, through its second
            // argument, whether another local page exists.
            if (hasMoreHistory) {
                historyMessages = MessageStore.queryMessages(conversationKey, PAGE_SIZE, messageAdapter.getDataCount() + cachedMessages.size());
                if (historyMessages == null || historyMessages.size() == 0) {
                    hasMoreHistory = false;
                }
            }
            messageAdapter.appendMessages(this.cachedMessages, hasMoreHistory);
        } else {
            // An empty current page also ends local paging.
            hasMoreHistory = false;
        }

        // Load server history
        if (!hasMoreHistory) {
            // Reached when either the current or the prefetched local page came back empty.
            requestHistoryFromServer();
        }
    }

    /**
     * Request history record from server as needed
     */
    public final void requestHistoryFromServer() {
        // Asks the server for history based on a message id from the last loaded page; the reply
        // is handled by historyCallback.
        if (!historyLoadEnabled) {
            return;
        }
        // If something in local database was read, send the last message as base,
        // else use -1
        long messageId = -1;
        if (cachedMessages != null && cachedMessages.size() > 0) {
            // Skip messages without a server id
            for (int i = cachedMessages.size() - 1; i >= 0; i--) {
                messageId = cachedMessages.get(i).messageId;
                if (messageId != -1 && messageId != 0) {
                    break;
                }
            }
        }
        // Groups use the group history endpoint; every other type, customer service included, goes
        // through MessageHelper.
        if (conversationType == 11) {
            // Group
            ImApi.getGroupHistoryMessages(messageId, conversationId, historyCallback);
        } else {
            // Private chat
            MessageHelper.requestHistory(messageId, conversationId, historyCallback);
        }

    }

    /**
     * Must run after initViews, since it uses messageAdapter, personMenuDialog, inputFragment and
     * titleView content. Tab 4 opens the current group and tab 2 a private or customer-service
     * chat; any other tab keeps the defaults, so type 0 with an empty key and id. A missing group
     * returns before all later setup, leaving the adapter, sender and lists as they were.
     */
    public final void initConversation() {
        String title = "聊天";
        Bundle bundle = getArguments();
        int tabId = bundle.getInt("tab");
        if (tabId == 4) {
            // Group
            GroupInfoBean groupInfo = ImDataManager.getInstance().getCurrentGroup();
            if (groupInfo == null) {
                return;
            }
            // Example: a group named "Fans" with 3 members gives "Fans（3）", with full-width
            // parentheses around the member count.
            title = groupInfo.name + String.format(Locale.getDefault(), "（%d）", groupInfo.members.size());

            setRightIcon(R.drawable.set_up);
            // A group status of 0 turns input off; updateInputVisibility applies the flag at the
            // end of this method.
            if (groupInfo.status == 0) {
                inputEnabled = false;
            }
            conversationType = 11;
            conversationId = groupInfo.groupId;
            conversationKey = "from_group_" + groupInfo.groupId;
        } else if (tabId == 2) {
            // Private chat
            String friendId = "私聊";
            GroupMemberBean memberBean = null;
            // Sources are tried in order: the current friend (mask name preferred over nickname),
            // then the current group member, then the cached message check. If all are null,
            // friendId keeps its initial non-empty value, which then flows into the id and key
            // below.
            MsgCheckBean chatBean = ImDataManager.getInstance().getCurrentFriend();
            memberBean = ImDataManager.getInstance().getCurrentMember();
            MsgCheckBean cacheBean = ImDataManager.getInstance().getCurrentMsgCheck();
            if (chatBean != null) {
                friendId = chatBean.friendId;
                if (!TextUtils.isEmpty(chatBean.maskName)) {
                    title = chatBean.maskName;
                } else if (!TextUtils.isEmpty(chatBean.nickname)) {
                    title = chatBean.nickname;
                }
            } else if (memberBean != null) {
                friendId = memberBean.userId;
                title = memberBean.userName;
            } else if (cacheBean != null) {
                friendId = cacheBean.friendId;
                title = cacheBean.nickname;
            }
            if (!TextUtils.isEmpty(friendId)) {
                ImDataManager.getInstance().checkFriendAsync(friendId);
                // Customer service is recognised only by this exact friend id; it gets a fixed id,
                // key and title and does not run checkFriendStatus here.
                if (TextUtils.equals(friendId, "from_customer")) {
                    // Customer service
                    conversationType = 10;
                    conversationId = "kefu";
                    conversationKey = "from_customer";
                    title = "云舟客服";
                } else {
                    // Starts as type 15; checkFriendStatus switches it to 9 if the server reports
                    // isFriend 1.
                    conversationType = 15;
                    conversationId = friendId;
                    conversationKey = "from_private_" + friendId;

                    // Check whether private messages may be sent
                    checkFriendStatus();
                }
            }
        }

        // Reconstruct message sender
        if (messageSender == null) {
            // Kept across repeated initConversation calls, so one sender and one listener serve
            // the fragment.
            messageSender = new MessageManager2(activityContext, imListener);
        }
        // Create receive list
        pendingMessages = new ArrayList<>();
        // Clearing both paging lists makes the next loadLocalMessages start again from offset 0.
        this.historyMessages = null;
        this.cachedMessages = null;

        // The adapter and person menu get the chat type only here, after it is set for this pass.
        messageAdapter.clearMessages();
        messageAdapter.setChatType(conversationType);
        personMenuDialog.setChatType(conversationType);

        // Customer service gets its own input hint and a help feedback call through QuestionCache.
        if (conversationType == 10) {
            inputFragment.setHint("说说你遇到的问题");
            QuestionCache.sendHelpFeedback();
        }

        if (!TextUtils.isEmpty(title)) {
            if (tabId == 4) {
                // Group title, with a faction icon if the group has one
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(title);
                GroupInfoBean bean = ImDataManager.getInstance().getCurrentGroup();
                // The icon span covers the appended space. Example: a 5-character title becomes 6
                // characters, indexStart is 5, and the icon replaces the character at [5, 6).
                if (ImDataManager.getInstance().hasLabeledGroup(bean.groupId)) {
                    builder.append(" ");
                    final int indexStart = builder.length() - 1;
                    Drawable drawable = BaseApplication.getAppContext()
                            .getResources().getDrawable(R.drawable.ic_group_list_faction);
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
                    builder.setSpan(imageSpan, indexStart, indexStart + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                titleView.setText(builder);
            } else {
                titleView.setText(title);
            }
        }
        // Local messages load before the input is shown or hidden; loadLocalMessages may in turn
        // start a server history request.
        loadLocalMessages();
        // According to whether can be input, set input
        updateInputVisibility();
    }

    /**
     * The base class inflates getLayoutId. The context is stored before initViews because the
     * dialogs, adapter and layout manager are built with it. Messages are marked read here on open
     * and again in onDestroy.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.container = container;
        // Init views
        View view = super.onCreateView(inflater, container, savedInstanceState);

        activityContext = getContext();
        initViews(view);
        initConversation();
        markAsRead();

        return view;
    }

    /**
     * With the reversed layout, adapter position 0 is the newest message at the bottom, so this
     * adds the px_28 spacing below that row only and gives every other row the default offsets.
     */
    public class LastItemSpacingDecoration extends RecyclerView.ItemDecoration {
        public int bottomSpacing;

        public LastItemSpacingDecoration() {
            super();
            bottomSpacing = BaseApplication.getAppContext().getResources().getDimensionPixelOffset(R.dimen.px_28);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // First item draw bottom spacing
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.bottom = bottomSpacing;
            } else {
                super.getItemOffsets(outRect, view, parent, state);
            }
        }
    }

    public final void initViews(View view) {
        instanceMessageLayout = view.findViewById(R.id.rl_instance_message);
        inputLayout = view.findViewById(R.id.rl_input);

        messageRecyclerView = view.findViewById(R.id.recycler_view_message);
        messageRecyclerView.setHasFixedSize(true);
        messageRecyclerView.setItemAnimator(new DefaultItemAnimator());
        personMenuDialog = new PersonClickMenuPopupDialog(activityContext);
        personMenuDialog.setNavigator(toolbarListener);
        messageMenuWindow = new MessageMenuPopupWindow(activityContext, menuClickListener);
        // reverseLayout true puts adapter position 0 at the bottom; this is why every jump to the
        // newest message here is scrollToPosition(0), and why the last adapter position is the
        // oldest loaded row.
        layoutManager = new LinearLayoutManager(activityContext, LinearLayoutManager.VERTICAL, true);
        layoutManager.setStackFromEnd(true);
        messageRecyclerView.setLayoutManager(layoutManager);
        messageRecyclerView.addItemDecoration(new LastItemSpacingDecoration());
        messageRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
            }
        });
        messageAdapter = new InstanceMessageAdapter2(activityContext);
        messageRecyclerView.setAdapter(messageAdapter);

        // The listeners are fields initialised with the instance, so they already exist when
        // initViews hands them to the adapter.
        messageAdapter.setContentLongClickListener(messageLongClickListener);
        messageAdapter.setContentClickListener(imageClickListener);
        messageAdapter.setResendClickListener(resendClickListener);
        messageAdapter.setAvatarClickListener(avatarClickListener);
        messageAdapter.setSystemMessageClickListener(systemMessageClickListener);

        // Add input panel
        inputFragment = new IMInputFragment();
        // Typed text goes through sendInputText, which reads the edit box itself; a selected image
        // path goes to sendTextMessage with inputPanel true.
        inputFragment.setCallback(new IMInputFragment.ImageSelectCallback() {
            @Override
            public void onSend(String text) {
                sendInputText();
            }

            @Override
            public void onImageSelected(String imagePath) {
                sendTextMessage(true, imagePath);
            }
        });
        inputFragment.setPanelContainer(messageRecyclerView);
        // The transaction is committed asynchronously, so the input fragment's view may not exist
        // until it runs.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.rl_input, inputFragment);
        ft.commit();

        messageRecyclerView.addOnScrollListener(scrollListener);
        messageRecyclerView.requestFocus();

        // Routes the toolbar's right icon to onClick, which opens group settings.
        setRightClickListener(this);
    }

    /**
     * Mark as read
     */
    public final void markAsRead() {
        // Runs MessageStore.updateStatus for this conversation's key, with the values 4 and 5, on
        // a new plain thread so the caller does not wait on the store.
        Thread thread = new Thread() {
            @Override
            public void run() {
                MessageStore.updateStatus(conversationKey, 4, 5);
            }
        };
        thread.start();
    }

    /**
     * Press back, first hide panel
     *
     * @param event
     * @return
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        // While the input panel is open the back key is consumed here and not passed to the base
        // class; otherwise the base handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (inputFragment != null && inputFragment.isPanelShowing()) {
                return true;
            }
        }
        return super.handleKeyEvent(event);
    }

    /**
     * Compares the touch against the view's bounds from getLocationInWindow. The inequalities are
     * strict, so a touch on an edge counts as outside. Example: a view at x 0 with width 100
     * contains x values strictly between 0 and 100. A null view counts as outside.
     */
    public final boolean isTouchInsideView(MotionEvent event, View view) {
        boolean isInsideView;
        if (view != null) {
            int loc[] = new int[]{0, 0};
            view.getLocationInWindow(loc);

            // Get four side information of view, top/bottom; left/right;
            int top = loc[1];
            int bottom = top + view.getHeight();
            int left = loc[0];
            int right = left + view.getWidth();

            isInsideView = event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom;
        } else {
            isInsideView = false;
        }
        return isInsideView;
    }

    /**
     * Touch times, if input panel is expanded, and not inside panel, then collapse input panel
     *
     * @param ev
     */
    @Override
    public boolean handleTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is examined: a press outside the input fragment's view while its panel
        // is open is consumed, and every other event goes to the base class.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!isTouchInsideView(ev, inputFragment.getView())) {
                if (inputFragment != null && inputFragment.isPanelShowing()) {
                    return true;
                }
            }
        }
        return super.handleTouchEvent(ev);
    }

    /**
     * According to error code, judge can/cannot send private message
     * 0 - can
     * 1 - Cannot, wealth level too low
     * 2, 3 - Cannot, blocked by the other side's settings
     * 4 - Cannot, you have been disabled to chat
     *
     * @param result
     */
    public final void handleBlockedState(int result) {
        // Codes 2 and 3 share one message, and onNotice uses code 3 to block at once without a
        // server request. Any code outside 0 to 4 changes nothing, so canSendPrivate and
        // blockReason keep their previous values.
        switch (result) {
            case 0:
                canSendPrivate = true;
                break;
            case 1:
                canSendPrivate = false;
                blockReason = "财富等级达到八富才能发私信";
                break;
            case 2:
                canSendPrivate = false;
                blockReason = "由于对方设置，无法向对方发私信";
                break;
            case 3:
                canSendPrivate = false;
                blockReason = "由于对方设置，无法向对方发私信";
                break;
            case 4:
                canSendPrivate = false;
                blockReason = "你已被禁聊";
                break;
        }
    }

    /**
     * Asynchronous: the fields change only when onSuccess runs, and a null bean leaves them
     * untouched. Type 9 marks a friend who may always be messaged; type 15 marks a non-friend
     * whose permission comes from the result code.
     */
    public final void checkFriendStatus() {
        ImApi.checkMessage(conversationId, new ResponseCallback<NetMsgCheckBean>() {
            @Override
            public void onSuccess(@NonNull NetMsgCheckBean bean) throws Exception {
                if (bean != null) {
                    if (bean.isFriend == 1) {
                        canSendPrivate = true;
                        conversationType = 9;
                    } else {
                        conversationType = 15;
                        handleBlockedState(bean.result);
                    }
                }
            }
        });
    }

    // Send message after judging can send or cannot send
    public final void checkAndSendPrivate(boolean inputPanel, String content) {
        // Rechecks permission before each non-friend send, using the same cases as
        // handleBlockedState. When allowed, inputPanel false sends content as text through
        // sendMessageDirect, and inputPanel true sends it through sendTextMessage with false,
        // which skips a second check. When blocked only the toast shows, and a null result sends
        // nothing.
        ImApi.checkMessage(conversationId, new ResponseCallback<NetMsgCheckBean>() {
            @Override
            public void onSuccess(@NonNull NetMsgCheckBean result) throws Exception {
                if (result != null) {
                    if (result.isFriend == 1) {
                        canSendPrivate = true;
                        conversationType = 9;
                    } else {
                        conversationType = 15;
                        switch (result.result) {
                            case 0:
                                canSendPrivate = true;
                                break;
                            case 1:
                                canSendPrivate = false;
                                blockReason = "财富等级达到八富才能发私信";
                                break;
                            case 2:
                                canSendPrivate = false;
                                blockReason = "由于对方设置，无法向对方发私信";
                                break;
                            case 3:
                                canSendPrivate = false;
                                blockReason = "由于对方设置，无法向对方发私信";
                                break;
                            case 4:
                                canSendPrivate = false;
                                blockReason = "你已被禁聊";
                                break;
                        }
                    }
                    if (!canSendPrivate) {
                        ToastUtils.showToastDefault(blockReason);
                        return;
                    }
                    if (!inputPanel) {
                        sendMessageDirect(content);
                    } else {
                        sendTextMessage(false, content);
                    }
                }
            }
        });
    }

    /**
     * Empty input is ignored. Type 15 sends only after the server check, every other type at once.
     * The edit box is cleared in sendMessageDirect, so during a type 15 check the text stays in
     * place until the reply allows the send.
     */
    public final void sendInputText() {
        String text = inputFragment.getInputEditText().getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (conversationType == 15) {
            checkAndSendPrivate(false, text);
        } else {
            sendMessageDirect(text);
        }
    }

    /**
     * Handles the send button and, through setRightClickListener, the toolbar's right icon, which
     * opens GroupSettingFragment with tab 10 and the current group under "groupinfo".
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_send) {
            // Send text message
            sendInputText();

        } else if (id == R.id.iv_right_toolbar) {
            // Group management
            GroupInfoBean bean = ImDataManager.getInstance().getCurrentGroup();
            Bundle bundle = new Bundle();
            bundle.putInt("tab", 10);
            bundle.putParcelable("groupinfo", bean);
            toolbarListener.onViewCreated(new GroupSettingFragment(), bundle);
        }
    }

    /**
     * Send message. The difference with sendInputText is: no need to get input panel text, send directly
     *
     * @param inputPanel Whether is input panel
     * @param text
     */
    public final void sendTextMessage(boolean inputPanel, final String text) {
        // Receives image paths from the input panel. Type 15 with inputPanel true first runs
        // checkAndSendPrivate, which calls back here with inputPanel false; that second pass, and
        // any other type, goes to sendImageMessage.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (conversationType == 15 && inputPanel) {
            checkAndSendPrivate(true, text);
        } else {
            // Send
            if (messageSender != null) {
                messageSender.sendImageMessage(conversationType, conversationKey, conversationId, text);
            }
        }
    }

    /**
     * Directly send (Private chat CheckMessage then sends)
     */
    public final void sendMessageDirect(final String text) {
        // Clean input box
        inputFragment.getInputEditText().setText("");

        // The input box is cleared before these checks, so its text is gone even when there is no
        // conversation id or no sender.
        if (TextUtils.isEmpty(conversationId)) {
            return;
        }

        if (messageSender == null) {
            return;
        }

        messageSender.sendTextMessage(conversationType, conversationKey, conversationId, text);
    }

    /**
     * The add, fail, receive and update callbacks first compare their key with conversationKey,
     * and onNotice compares the sender with conversationId, so events for other conversations are
     * ignored.
     */
    public MessageListener imListener = new MessageListener() {
        @Override
        public void onNotice(int status, MessagePacket packet) {
            // status 6 - system message
            if (status == 6) {
                SystemMessagePacket body = (SystemMessagePacket) packet.body;
                if (body == null) {
                    return;
                }
                if (!TextUtils.isEmpty(body.senderUid)) {
                    if (TextUtils.equals(body.senderUid, conversationId)) {
                        // Only notices from the current peer change state: type 4 with reply 1
                        // marks a friend, type 5 falls back to type 15 and rechecks, and type 12
                        // falls back to type 15 and either blocks at once when opType is 1 or
                        // rechecks.
                        switch (body.msgType) {
                            case 4:
                                if (body.reply == 1) {
                                    canSendPrivate = true;
                                    conversationType = 9;
                                }
                                break;
                            case 5:
                                conversationType = 15;
                                checkFriendStatus();
                                break;
                            case 12:
                                conversationType = 15;
                                if (body.opType == 1) {
                                    handleBlockedState(3);
                                } else {
                                    checkFriendStatus();
                                }
                                break;
                        }
                    }
                }
            }
        }

        /**
         * Add a message to the list and scroll to it
         *
         * @param key
         * @param message
         */
        @Override
        @SuppressLint("CheckResult")
        public void onAttach(final String key, final MessageBean message) {
            if (!TextUtils.equals(conversationKey, key)) {
                return;
            }
            // Observable.just only moves the work onto the main thread, where adapter and
            // RecyclerView calls are made; the emitted 1 is not used.
            Observable.just(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer integer) throws Exception {
                            messageAdapter.addNewMessage(message);
                            messageRecyclerView.scrollToPosition(0);
                        }
                    });
        }

        /**
         * Send done, return message
         *
         * @param key
         * @param message
         */
        @Override
        public void onFailed(final String key, final MessageBean message) {
            if (!TextUtils.equals(conversationKey, key)) {
                return;
            }
            // Updates the adapter directly, without the Observable step the other callbacks use.
            messageAdapter.updateMessage(message);
        }

        /**
         * Incoming message: store it and show it
         *
         * @param key
         * @param message
         */
        @Override
        @SuppressLint("CheckResult")
        public void onReceive(final String key, final MessageBean message) {
            if (!TextUtils.equals(conversationKey, key)) {
                return;
            }
            // The message gets status 5 and is saved on the calling thread before the UI work is
            // posted, so storage does not wait for the main-thread step.
            message.messageStatus = 5;
            MessageStore.saveMessage(conversationKey, message);
            Observable.just(message)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<MessageBean>() {
                        @Override
                        public void accept(MessageBean message) throws Exception {
                            // Group notices may change the title or hide the input before the row
                            // itself is added.
                            if (conversationType == 11) {
                                // Handle group modification by type
                                handleMessageUpdate(message);
                            }
                            // Example: with the newest row showing, position is 0 and the message
                            // appears at once; scrolled back so position 12 is first visible, it
                            // waits in pendingMessages.
                            if (layoutManager != null) {
                                int position = layoutManager.findFirstVisibleItemPosition();
                                // Both tests reduce to position <= 5. Only then is the message
                                // added and the list moved; otherwise it is queued in
                                // pendingMessages until the list returns to the newest item.
                                if (position == 0 || position <= 5) {
                                    messageAdapter.addNewMessage(message);
                                    messageRecyclerView.scrollToPosition(0);
                                } else if (pendingMessages != null) {
                                    pendingMessages.add(message);
                                }
                            } else {
                                messageAdapter.addNewMessage(message);
                                messageRecyclerView.scrollToPosition(0);
                            }
                        }
                    });
        }

        /**
         * Message state changed
         *
         * @param key
         * @param message
         */
        @Override
        @SuppressLint("CheckResult")
        public void onUpdate(final String key, final MessageBean message) {
            if (!TextUtils.equals(conversationKey, key)) {
                return;
            }
            // Applied on the main thread, like onAttach and onReceive.
            Observable.just(message)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<MessageBean>() {
                        @Override
                        public void accept(MessageBean message) throws Exception {
                            messageAdapter.updateMessage(message);
                        }
                    });
        }

    };

    /**
     * Refresh group title
     */
    public final void refreshGroupTitle() {
        // Rebuilds the plain name-and-count title from ImDataManager's current group. Unlike
        // initConversation it adds no faction icon, so a refresh replaces an icon title with plain
        // text. Other conversation types are left alone.
        if (conversationType == 11) {
            GroupInfoBean bean = ImDataManager.getInstance().getCurrentGroup();
            if (bean == null) {
                return;
            }
            String title = bean.name + String.format(Locale.getDefault(), "（%d）", bean.members.size());
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }

    /**
     * Handle group notice messages: refresh title, disable input or rename group
     *
     * @param message
     */
    public final void handleMessageUpdate(MessageBean message) {
        // Called from onReceive for group chats only. Type 4 refreshes the title; type 5 also
        // refreshes it and hides input when the notice lacks an owner or member name; type 6 hides
        // input; type 7 renames the title and the cached current group. Other types change
        // nothing.
        if (message.messageType == 4) {
            refreshGroupTitle();
        } else if (message.messageType == 5) {
            if (message.content instanceof MessageContent.NoticeMessage) {
                MessageContent.NoticeMessage content = (MessageContent.NoticeMessage) message.content;
                // Owner or member name missing: hide input
                if (TextUtils.isEmpty(content.ownerName) || TextUtils.isEmpty(content.memberName)) {
                    inputEnabled = false;
                    updateInputVisibility();
                }
            }
            refreshGroupTitle();
        } else if (message.messageType == 6) {
            inputEnabled = false;
            updateInputVisibility();
        } else if (message.messageType == 7) {
            // Group name
            if (message.content instanceof MessageContent.NoticeMessage) {
                MessageContent.NoticeMessage content = (MessageContent.NoticeMessage) message.content;
                if (!TextUtils.isEmpty(content.newName)) {
                    // Modify title
                    titleView.setText(content.newName);
                    ImDataManager manager = ImDataManager.getInstance();
                    if (manager != null) {
                        GroupInfoBean info = manager.getCurrentGroup();
                        if (info != null) {
                            // A copy of the new name is stored on the shared current group, so
                            // later refreshGroupTitle calls keep it.
                            info.name = new String(content.newName);
                        }
                    }
                }
            }
        }
    }

    /**
     * Judge whether can input
     */
    public final void updateInputVisibility() {
        // Turning input off also hides the toolbar's right icon, which in groups is the settings
        // entry; this method does not show that icon again when input is on.
        if (inputEnabled) {
            inputLayout.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.GONE);
            inputLayout.setVisibility(View.GONE);
            inputFragment.isPanelShowing();
        }
    }

    /************************************************ Listeners *********************************************************/

    // Request history callback
    public ResponseCallback<String> historyCallback = new ResponseCallback<String>() {
        // Parses the reply as a JSON object whose "list" string holds HistoryBean entries; a
        // missing "list" or malformed JSON is logged and ends the call. Each entry is converted
        // with transToMessageBean in order. While the adapter holds at most PAGE_SIZE items the
        // page is shown at once and the next page requested, repeating until the adapter grows
        // past 20 items or the server returns an empty list; otherwise the page waits in
        // historyMessages for the next loadLocalMessages.
        @Override
        public void onSuccess(@NonNull String result) throws Exception {
            if (TextUtils.isEmpty(result)) {
                return;
            }
            JSONObject object = null;
            List<HistoryBean> historyBeans = null;
            try {
                object = new JSONObject(result);
                String jsonString = object.getString("list");
                if (!TextUtils.isEmpty(jsonString)) {
                    Gson gson = new Gson();
                    TypeToken token = new TypeToken<List<HistoryBean>>() {
                    };
                    historyBeans = gson.fromJson(jsonString, token.getType());
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            if (historyBeans == null) {
                return;
            }
            List<MessageBean> beans = new ArrayList<>();
            // Removing from the front empties historyBeans while keeping the server's order in
            // beans.
            while (historyBeans.size() > 0) {
                HistoryBean bean = historyBeans.remove(0);
                beans.add(bean.transToMessageBean());
            }
            historyMessages = beans;
            if (historyMessages != null && historyMessages.size() > 0) {
                // Example: with 12 adapter items the page is appended and another request is sent;
                // with 32 items it is held back and only the footer is updated.
                if (messageAdapter.getItemCount() <= PAGE_SIZE) {
                    // Append directly
                    cachedMessages = historyMessages;
                    historyMessages = null;
                    messageAdapter.appendMessages(cachedMessages, false);
                    // Scroll to bottom
                    messageRecyclerView.scrollToPosition(0);
                    // Request the next page
                    requestHistoryFromServer();
                } else {
                    messageAdapter.updateFooter(true);
                }
            } else {
                // An empty page ends server paging for this fragment.
                historyLoadEnabled = false;
            }
        }
    };

    /**
     * Menu click listener
     */
    public View.OnClickListener menuClickListener = new View.OnClickListener() {
        // Deletes selectedMessage from the local store and the adapter first, then asks the server
        // to delete it by messageId through the group or the private endpoint; those server calls
        // get no callback here.
        @Override
        public void onClick(View v) {
            messageMenuWindow.dismiss();
            int id = v.getId();
            if (id == R.id.tv_message_menu_delete) {
                // Delete message
                if (selectedMessage != null && messageAdapter != null) {
                    MessageStore.deleteMessage(conversationKey, selectedMessage);
                    messageAdapter.removeMessage(selectedMessage);
                    if (conversationType == 11) {
                        // Delete group message
                        ImApi.deleteGroupMessage(selectedMessage.messageId, conversationId);
                    } else {
                        // Delete private message
                        ImApi.deleteMessage(selectedMessage.messageId, conversationId);
                    }
                }
            }
        }
    };

    /**
     * Confirming an invite replies with the group id as a string, the sender and apId. On success
     * the joined group becomes ImDataManager's current group and a new InstanceMessageFragment
     * opens with tab 4, which reads that group in initConversation. Error code 107 shows the same
     * success toast without opening the group, and onFinish dismisses the dialog.
     */
    public View.OnClickListener systemMessageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag instanceof MessageContent.SystemMessage) {
                MessageContent.SystemMessage message = (MessageContent.SystemMessage) tag;
                if (message.msgType == 6) {
                    // Join group request
                    final ConfirmDialog dialog = new ConfirmDialog(activityContext, "是否确认加入群聊？", R.string.cancel, R.string.confirm_join_group);
                    dialog.setListener(new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            ImApi.replyGroupInvite(message.groupId + "", message.senderUid, message.apId, new ResponseCallback<GroupInfoBean>() {
                                @Override
                                public void onSuccess(@NonNull GroupInfoBean result) throws Exception {
                                    ToastUtils.showToastDefault("操作成功");

                                    ImDataManager.getInstance().setCurrentGroup(result);
                                    toolbarListener.onCreated(null);
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("tab", 4);
                                    toolbarListener.onViewCreated(new InstanceMessageFragment(), bundle);
                                }

                                @Override
                                public void onError(int errorCode, @NonNull String errorMessage) throws Exception {
                                    if (errorCode == 107) {
                                        ToastUtils.showToastDefault("操作成功");
                                    } else {
                                        ToastUtils.showToastDefault(errorMessage);
                                    }
                                }

                                @Override
                                public void onFail(@NonNull Throwable e) {
                                    super.onFail(e);
                                    ToastUtils.showToastDefault("操作失败");
                                }

                                @Override
                                public void onFinish() {
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    dialog.show();
                }
            }
        }
    };

    /**
     * Resend
     */
    public View.OnClickListener resendClickListener = new View.OnClickListener() {
        // The row is switched to status 1 and redrawn before the same MessageBean is handed back
        // to the sender with the current type and key.
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag == null) {
                return;
            }
            if (tag instanceof MessageBean) {
                MessageBean message = (MessageBean) tag;
                message.messageStatus = 1;
                messageAdapter.updateMessage(message);
                messageSender.sendMessage(conversationType, conversationKey, message);
            }
        }
    };

    /**
     * Message long click listener
     */
    public View.OnLongClickListener messageLongClickListener = new View.OnLongClickListener() {
        // Remembers the pressed message for the delete menu. A non-null tag that is not a
        // MessageBean still returns true, consuming the long press without showing a menu.
        @Override
        public boolean onLongClick(View v) {
            Object tag = v.getTag();
            if (tag == null) {
                return false;
            }
            if (tag instanceof MessageBean) {
                selectedMessage = (MessageBean) tag;
                messageMenuWindow.showAbove(v);
            }
            return true;
        }
    };

    /**
     * Click avatar
     */
    public View.OnClickListener avatarClickListener = new View.OnClickListener() {
        // Customer-service chats ignore avatar taps. The message is read from the tag keyed by the
        // view's own id, not from the plain tag the other listeners use.
        @Override
        public void onClick(View view) {
            if (conversationType == 10) {
                return;
            }
            Object tag = view.getTag(view.getId());
            if (tag == null) {
                return;
            }
            if (tag instanceof MessageBean) {
                MessageBean message = (MessageBean) tag;
                personMenuDialog.bindUser(message.senderUserId);
                personMenuDialog.show();
            }
        }
    };

    /**
     * Click on an image message
     */
    public View.OnClickListener imageClickListener = new View.OnClickListener() {
        // A local file path is preferred over the remote image field; when both are empty nothing
        // happens, otherwise a BigImageDialog is built for the path and kept in bigImageDialog.
        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag == null) {
                return;
            }
            if (tag instanceof MessageBean) {
                MessageBean message = (MessageBean) tag;
                MessageContent content = message.content;
                if (!(content instanceof MessageContent.ImageMessage)) {
                    return;
                }
                MessageContent.ImageMessage imageMessage = (MessageContent.ImageMessage) content;
                String path = "";
                if (!TextUtils.isEmpty(imageMessage.uriLocal)) {
                    path = imageMessage.uriLocal;
                } else if (!TextUtils.isEmpty(imageMessage.image)) {
                    path = imageMessage.image;
                }
                if (!TextUtils.isEmpty(path)) {
                    // Show big image
                    bigImageDialog = new BigImageDialog(activityContext, path);
                }
            }
        }
    };

    /**
     * Message list's scroll listener
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // With the reversed layout the last adapter position is the oldest loaded row at the top,
        // so settling there loads the next page, from the local prefetch or the server.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                int position = layoutManager.findLastVisibleItemPosition();
                if (position == messageAdapter.getItemCount() - 1) {
                    // Reached the oldest loaded message: load more
                    loadLocalMessages();
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (pendingMessages == null || pendingMessages.size() == 0) {
                return;
            }
            // Held messages are prepended only when the newest row is first visible, then cleared
            // so each one is added once.
            if (layoutManager.findFirstVisibleItemPosition() == 0) {
                messageAdapter.prependMessages(pendingMessages);
                pendingMessages.clear();
            }
        }
    };

}
