package com.sohu.qianfan.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.MessageItem;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.live.bean.ChatData;
import com.sohu.qianfan.ui.activity.ShowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Base of the older room's chat panels. It binds the panel's input row, message list and chat
 * icon, sends through the room's handler (what 32 carries a private message), and keeps the
 * messages that arrive from users whose conversation is not open, by user id, until the panel
 * hands them to its callback.
 */
public abstract class BaseChatFragment extends Fragment implements View.OnClickListener {

    /**
     * One conversation's addressee and the text being sent to them.
     */
    public static class ChatPayload {
        public String userId;
        public String nickname;
        public String text;
    }

    /**
     * Takes over the messages of one conversation when it opens.
     */
    public interface ChatCallback {
        void storeMessages(String userId, ArrayList<MessageItem> messages);
    }

    /**
     * Scrolls the message list to its last item once the list has laid out.
     */
    static class ScrollToBottomTask implements Runnable {

        final BaseChatFragment fragment;

        ScrollToBottomTask(BaseChatFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.scrollToBottom();
        }
    }

    protected ShowActivity host;
    protected Handler handler;
    protected ChatCallback callback;
    protected ChatPayload draft;

    protected View inputBar;
    protected EditText inputEdit;
    protected View sendButton;
    protected View voiceToggle;
    protected View headerView;
    protected View footerView;
    protected ImageView chatIcon;
    protected RecyclerView messageList;

    // Messages of conversations not open yet, by sender id, in the order the senders first wrote.
    protected final LinkedHashMap<String, ArrayList<MessageItem>> pendingMessages = new LinkedHashMap<>();
    protected final HashMap<String, ChatPayload> payloadMap = new HashMap<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (ShowActivity) context;
        handler = host.getHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_show_chat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }

    /**
     * Binds the panel's views; subclasses adjust them after this.
     */
    protected void onViewCreated(View anchor) {
        headerView = anchor.findViewById(R.id.header);
        footerView = anchor.findViewById(R.id.new_msg_tip);
        messageList = (RecyclerView) anchor.findViewById(R.id.message_listview);
        inputBar = anchor.findViewById(R.id.ll_chat_layout);
        chatIcon = (ImageView) anchor.findViewById(R.id.iv_show_chat_icon);
        voiceToggle = anchor.findViewById(R.id.iv_show_chat_switch);
        inputEdit = (EditText) anchor.findViewById(R.id.et_show_chat_input);
        sendButton = anchor.findViewById(R.id.btn_show_chat_send);
        sendButton.setOnClickListener(this);
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });
        updateIcon();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden);
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            sendMessage();
        }
    }

    public void setCallback(ChatCallback callback) {
        this.callback = callback;
    }

    /**
     * A message from a user whose conversation is not open: kept under the sender's id, with the
     * sender as the addressee of a reply.
     */
    public void addPendingMessage(UserMessage message) {
        ArrayList<MessageItem> items = pendingMessages.get(message.uid);
        if (items == null) {
            items = new ArrayList<>();
            pendingMessages.put(message.uid, items);
        }
        items.add(toMessageItem(message));
        if (!payloadMap.containsKey(message.uid)) {
            ChatPayload payload = new ChatPayload();
            payload.userId = message.uid;
            payload.nickname = message.userName;
            payloadMap.put(message.uid, payload);
        }
    }

    public boolean hasPendingMessages() {
        return !pendingMessages.isEmpty();
    }

    /**
     * The text just sent: the list shows the newest line.
     */
    protected void onMessageSent(Context context) {
        if (messageList != null) {
            messageList.post(new ScrollToBottomTask(this));
        }
    }

    /**
     * The message text with its emoji codes drawn as smileys when smiley is true.
     */
    protected SpannableStringBuilder formatMessageText(Context context, String text, boolean smiley) {
        return ChatData.getEmojiSmileyBuilder(context, text, smiley);
    }

    final void scrollToBottom() {
        RecyclerView.Adapter adapter = messageList == null ? null : messageList.getAdapter();
        if (adapter != null && adapter.getItemCount() > 0) {
            messageList.scrollToPosition(adapter.getItemCount() - 1);
        }
    }

    public boolean isPrivateChat() {
        return false;
    }

    protected abstract void updateIcon();

    protected abstract void onVisibilityChanged(boolean visible);

    public abstract void sendPendingMessages();

    abstract void sendMessage();

    abstract MessageItem toMessageItem(UserMessage message);
}
