/*
 * Coordinates a live room's chat input dialog and the one-to-one chat panel taken from it, and
 * reports whether unread private messages exist. Incoming private messages arrive through
 * showUserMessage, which caches them while the panel is hidden or hands them to it when visible.
 * Outgoing chats go through openChat and sendMessage, which choose a target mode on the dialog,
 * point the panel at the target and reload its history. Unread state reaches a ChatStateListener
 * both from local events and from a fetched chat list compared against locally stored last-chat
 * times. The dialog is built lazily by initInputDialog and the panel by ensurePersonChatLayout, so
 * they must run before members that dereference either.
 */
package app.live2;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.input.LiveShowChatListDialog;
import com.sohu.qianfan.input.LiveShowInputDialog;
import com.sohu.qianfan.input.data.ChatPrivateListBean;
import com.sohu.qianfan.live.bean.ChatData;
import com.sohu.qianfan.live.bean.TextSpanUtil;
import com.sohu.qianfan.live.ui.views.LiveShowGroupChatLayout;
import com.sohu.qianfan.live.fluxbase.ui.layout.LiveShowPersonChatLayout;
import com.sohu.qianfan.live.module.profess.Love2022EventBean;

import app.util2.QianfanApi;
import org.greenrobot.eventbus.EventBus;
import app.chat.LastChatTimeStore;
import app.live.control.LiveSocketHandler;
import app.event.Dispatcher;
import app.event.EventSource;
import app.net.ResponseCallback;

import org.greenrobot.eventbus.Subscribe;

/**
 * 聊天控制器（群消息 + 私聊）
 */
public class LiveChatController implements LiveShowPersonChatLayout.PersonChatListener {

    public Context context;
    public ChatStateListener listener;

    public LiveShowPersonChatLayout personChatLayout;
    public LiveShowInputDialog inputDialog;

    /**
     * Group chat data copied out of the panel by restoreChatMessages; static, so it outlives any
     * one controller and reset() leaves it alone.
     */
    public static LiveShowGroupChatLayout.ChatMsgData currentGroupChat;
    /**
     * Static like the field below; reset() returns both to null and false.
     */
    public static LiveShowGroupChatLayout.ChatMsgData pendingGroupChat;
    public static boolean personChatShowing;

    public static class ChatVisibilityEvent implements EventSource.Event {
        public boolean visible;

        public ChatVisibilityEvent(boolean visible) {
            this.visible = visible;
        }
    }

    public static class ChatInputEvent implements EventSource.Event {
        public boolean isPrivate;
        public int type;

        public ChatInputEvent(boolean isPrivate, int type) {
            this.isPrivate = isPrivate;
            this.type = type;
        }
    }

    public static class ChatSendEvent implements EventSource.Event {
        public ChatData.Send send;
        public boolean fromPrivate;
        public String content;
        public long time;

        public ChatSendEvent(ChatData.Send send, boolean fromPrivate, String content, long time) {
            this.send = send;
            this.fromPrivate = fromPrivate;
            this.content = content;
            this.time = time;
        }
    }

    public static class PchatListClearEvent implements EventSource.Event {
        public boolean shouldClear;

        public PchatListClearEvent(boolean shouldClear) {
            this.shouldClear = shouldClear;
        }
    }

    public static class Love2022Event implements EventSource.Event {
        public Love2022EventBean event;

        public Love2022Event(Love2022EventBean event) {
            this.event = event;
        }
    }

    /**
     * Receives unread and visibility changes; getIndicate is also read by openChat when deciding
     * whether to open the chat list.
     */
    public interface ChatStateListener {
        void onChatVisibilityChanged(boolean visible);
        void onUnreadChanged(boolean hasUnread);

        boolean getIndicate();
    }

    public LiveChatController(Context context, ChatStateListener listener) {
        this.context = context;
        this.listener = listener;
        // Hands this instance to the dispatcher on the default EventBus; the @Subscribe method
        // onPchatListClear depends on this to receive PchatListClearEvent.
        Dispatcher.getInstance(EventBus.getDefault()).postIfAbsent(this);
    }

    /**
     * 重置状态
     */
    public static void reset() {
        pendingGroupChat = null;
        personChatShowing = false;
    }

    @Override
    public void onPersonChatClosed(boolean openPchatList) {
        // Assumes the dialog already exists, and the cast requires the context to be a
        // FragmentActivity.
        inputDialog.closeInput();
        if (openPchatList) {
            LiveShowChatListDialog.Launcher.show(((FragmentActivity) context).getSupportFragmentManager());
        }
    }

    /**
     * Drops the context, dialog, panel and listener but not the static group-chat fields; several
     * methods dereference these without null checks, so the controller should not be used after
     * this call.
     */
    public void clear() {
        personChatLayout = null;
        inputDialog = null;
        context = null;
        listener = null;
    }

    public final void initInputDialog() {
        // The dialog is built and wired only once: sends route to sendMessage, fly-screen gift
        // details go to the panel header only if a panel exists, and the fly-screen toggle shows
        // or hides the panel.
        if (inputDialog == null) {
            inputDialog = new LiveShowInputDialog(context);
            inputDialog.setSendHandler(LiveSocketHandler.getInstance());
            inputDialog.setListener(new LiveShowInputDialog.ChatListener() {
                @Override
                public void onSendMessage(ChatData.Send pchat, String chatContent, long flyId) {
                    sendMessage(pchat, chatContent, flyId);
                }

                @Override
                public void onSendFlyScreen(String giftId, int giftCount, String giftNum, long flyId, String content) {
                    if (personChatLayout != null) {
                        personChatLayout.bindChatHeader(giftId, giftCount, giftNum, flyId, content);
                    }
                }

                @Override
                public void onFlyScreenToggle(boolean openFlyScreen) {
                    setChatVisible(openFlyScreen);
                }
            });
        }
        // Runs on every call, not only on creation, so each show re-applies the current
        // orientation to the keyboard.
        inputDialog.onKeyboardChanged(OrientationManager.getInstance().isLandscape());
    }

    public void ensurePersonChatLayout(boolean hidden) {
        // The hidden flag only matters when the panel is first obtained; an existing panel keeps
        // its visibility.
        if (personChatLayout == null) {
            initInputDialog();
            personChatLayout = inputDialog.getPersonChatLayout();
            personChatLayout.setPersonChatListener(this);
            if (hidden) {
                personChatLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 处理私聊消息
     */
    public void showUserMessage(UserMessage userMessage) {
        ensurePersonChatLayout(true);
        // While the panel is hidden, the message is cached under a snapshot built from the
        // sender's uid and name; type 1 messages never raise the unread flag.
        if (personChatLayout.getVisibility() != View.VISIBLE) {
            ChatData.Send send = new ChatData.Send();
            send.tuid = userMessage.uid;
            send.tUserName = userMessage.userName;
            personChatLayout.cacheMessage(toSnapshot(send), userMessage);
            if (userMessage.type != 1) {
                listener.onUnreadChanged(true);
            }
        } else {
            ChatData.Send send = new ChatData.Send();
            send.tuid = userMessage.uid;
            send.tUserName = userMessage.userName;
            // With the panel visible, a failed hand-off raises the unread flag, and a successful
            // one records the time the other side last chatted.
            boolean success = personChatLayout.handleIncomingMessage(toSnapshot(send), userMessage);
            if (!success && userMessage.type != 1) {
                listener.onUnreadChanged(true);
            }

            if (success && userMessage.uid != null && userMessage.type != 1) {
                // Stored in seconds, for example 1234567 ms becomes 1234, matching the value
                // loadPrivateChatList compares it with.
                long time = System.currentTimeMillis() / 1000;
                LastChatTimeStore.saveLastOtherChatTime(context, userMessage.uid, String.valueOf(time));
            }
        }
    }

    @Subscribe
    public void onPchatListClear(PchatListClearEvent event) {
        // Only a true flag clears the unread state and the panel cache; the panel must already
        // exist.
        if (event.shouldClear) {
            listener.onUnreadChanged(false);
            personChatLayout.clearChatCache();
        }
    }

    // --- 消息发送 ---

    /**
     * The chat layouts key their caches by the target's uid, which they read from the snapshot's
     * avatar slot; the other slots carry the target's name, the text and the message type.
     */
    private static TextSpanUtil.StateSnapshot toSnapshot(ChatData.Send send) {
        TextSpanUtil.StateSnapshot snapshot = new TextSpanUtil.StateSnapshot();
        snapshot.index = send.type;
        snapshot.name = send.tUserName;
        snapshot.content = send.msg;
        snapshot.avatar = send.tuid;
        return snapshot;
    }

    public final RoomInfoManager getUserSession() {
        return RoomInfoManager.getInstance();
    }

    public void sendMessage(ChatData.Send pchat, String chatContent, long flyId) {
        // A null target means chatting with the anchor, built from the session's anchor uid and
        // name.
        if (pchat == null) {
            pchat = new ChatData.Send();
            pchat.tuid = getUserSession().getAnchorUid();
            pchat.tUserName = getUserSession().getAnchorName();
        }
        // Showing the chat also creates the dialog and panel, which the lines below dereference.
        setChatVisible(true);
        // Mode 2 when the target is the anchor, mode 3 for anyone else.
        if (TextUtils.equals(pchat.tuid, getUserSession().getAnchorUid())) {
            inputDialog.setChatTarget(2, pchat, chatContent, flyId);
        } else {
            inputDialog.setChatTarget(3, pchat, chatContent, flyId);
        }
        personChatLayout.setSend(toSnapshot(pchat));
        personChatLayout.loadChatHistory();

        // Clears the unread flag only when the panel holds no pending messages, then refetches the
        // chat list, which may set it again.
        updateUnreadState();
        getUserSession().refreshUserInfo();

        // If sending is allowed the private input is just cleared; otherwise the dialog opens its
        // private chat view instead.
        if (inputDialog.isSendAllowed()) {
            inputDialog.clearPersonChatInput();
        } else {
            inputDialog.openPersonChat();
        }
    }

    // --- Dialog 展示 ---

    public void showInputDialog() {
        initInputDialog();
        inputDialog.show();
    }

    public void openChat(ChatData.Send pchat, boolean isFlyScreen, String attachGiftId, long attachFlyId) {
        showInputDialog();
        ensurePersonChatLayout(true);

        // With no target, pending messages or the listener's indicator open the chat list instead
        // of the input; otherwise the dialog goes into mode 0 with the fly-screen box set.
        if (pchat == null) {
            if (personChatLayout != null && (personChatLayout.hasPendingMessages() || listener.getIndicate())) {
                if (inputDialog != null) {
                    inputDialog.closeInput();
                }
                LiveShowChatListDialog.Launcher.show(((FragmentActivity) context).getSupportFragmentManager());
            } else {
                inputDialog.setChatTarget(0, null, null, attachFlyId);
                inputDialog.setFlyScreenChecked(isFlyScreen);
            }
        } else if (pchat.type == 1) {
            inputDialog.setChatTarget(1, pchat, null, attachFlyId);
        } else {
            sendMessage(pchat, attachGiftId, attachFlyId);
        }
    }

    // --- 群聊消息状态 ---

    public void restoreChatMessages() {
        if (personChatLayout != null) {
            setCurrentGroupChat(personChatLayout.getChatMsgData());
        }
    }

    // --- 聊天显示控制 ---

    public void setChatVisible(boolean visible) {
        // Showing builds the panel unhidden if needed; hiding touches it only if it exists. The
        // listener hears the change either way.
        if (visible) {
            ensurePersonChatLayout(false);
            personChatLayout.setVisibility(View.VISIBLE);
        } else if (personChatLayout != null) {
            personChatLayout.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onChatVisibilityChanged(visible);
        }
    }

    // --- 未读消息 ---

    public void updateUnreadState() {
        if (personChatLayout != null) {
            if (!personChatLayout.hasPendingMessages()) {
                if (listener != null) {
                    listener.onUnreadChanged(false);
                }
            }
        }
        loadPrivateChatList();
    }

    public final void loadPrivateChatList() {
        // Asynchronous; errors are ignored and a successful response can only ever set unread to
        // true, never clear it.
        QianfanApi.fetchChatList(new ResponseCallback<ChatPrivateListBean>() {
            @Override
            public void onSuccess(@NonNull ChatPrivateListBean data) {
                if (data == null) {
                    return;
                }
                // Stops at the first user whose server time is newer than the stored one, or who
                // has no stored time. For example stored "1000" and server 1005 raise the flag.
                for (ChatPrivateListBean.UsersBean bean : data.getUsers()) {
                    String unreadTime = LastChatTimeStore.getLastOtherChatTime(context, bean.getUid());
                    if (unreadTime != null) {
                        // Stored values are written by showUserMessage as decimal seconds, so they
                        // parse with Long.valueOf.
                        if (bean.getLastOtherChatTime() > Long.valueOf(unreadTime)) {
                            if (listener != null) {
                                listener.onUnreadChanged(true);
                            }
                            break;
                        }
                    } else {
                        if (listener != null) {
                            listener.onUnreadChanged(true);
                        }
                        break;
                    }
                }
            }

            @Override
            public void onError(int errCode, @NonNull String errMsg) {
            }
        });
    }

    // --- 静态访问方法 ---

    public static LiveShowGroupChatLayout.ChatMsgData getCurrentGroupChat() {
        return currentGroupChat;
    }

    public static LiveShowGroupChatLayout.ChatMsgData getPendingGroupChat() {
        return pendingGroupChat;
    }

    public static boolean isPersonChatShowing() {
        return personChatShowing;
    }

    public static void setCurrentGroupChat(LiveShowGroupChatLayout.ChatMsgData data) {
        currentGroupChat = data;
    }

    public static void setPendingGroupChat(LiveShowGroupChatLayout.ChatMsgData data) {
        pendingGroupChat = data;
    }

    public static void setPersonChatShowing(boolean showing) {
        personChatShowing = showing;
    }

    // --- 访问方法 ---

    public static Context getContext(LiveChatController controller) {
        return controller.context;
    }

    public static LiveShowPersonChatLayout getPersonChatLayout(LiveChatController controller) {
        return controller.personChatLayout;
    }

    public static ChatStateListener getListener(LiveChatController controller) {
        return controller.listener;
    }

    // --- 清理与刷新 ---

    public void refresh() {
        // Only refetches the chat list; it does not clear the unread flag first.
        loadPrivateChatList();
    }

    public void dismissInputDialog() {
        // Only updates the dialog's input limit and dismisses nothing; does nothing before the
        // dialog exists.
        if (inputDialog != null) {
            inputDialog.updateInputLimit();
        }
    }
}
