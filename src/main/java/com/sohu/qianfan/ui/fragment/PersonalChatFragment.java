/*
 * Private-chat screen built on the base chat fragment. It trims the shared layout to a text input
 * bar, turns typed text into a handler message carrying a ChatPayload draft, and hands the queued
 * messages for the draft's user to the callback. It also converts incoming UserMessage objects
 * into MessageItem rows. The draft field links sendMessage and sendPendingMessages, and
 * sendPendingMessages reads its userId.
 */
package com.sohu.qianfan.ui.fragment;

import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im.bean.MessageItem;
import com.sohu.qianfan.im.bean.UserMessage;
import app.util2.KeyboardUtil;
import app.util2.ForbiddenWords;

import java.util.ArrayList;
import java.util.Iterator;

import app.runtime.StatsParams;
import app.stat.StatReporter;

public class PersonalChatFragment extends BaseChatFragment implements View.OnClickListener {

    public static PersonalChatFragment newInstance() {
        PersonalChatFragment fragment = new PersonalChatFragment();
        return fragment;
    }

    @Override
    protected void onViewCreated(View anchor) {
        super.onViewCreated(anchor);
        inputEdit.setHint(R.string.pchat_input_hint);

        if (inputBar != null) {
            inputBar.setVisibility(View.VISIBLE);
        }

        if (voiceToggle != null) {
            voiceToggle.setVisibility(View.GONE);
        }

        // anchor must be a ViewGroup for this cast. The header, the footer and the view with the
        // lollipop-clone id are each removed only when present, so a layout without any of them
        // still works.
        ViewGroup container = (ViewGroup) anchor;
        if (headerView != null) {
            container.removeView(headerView);
        }
        if (footerView != null) {
            container.removeView(footerView);
        }
        View observer = anchor.findViewById(R.id.iv_show_chat_lollipop_clone);
        if (observer != null) {
            container.removeView(observer);
        }

    }

    @Override
    protected void updateIcon() {
        if (chatIcon != null) {
            chatIcon.setImageResource(R.drawable.ic_chat_private);
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
    }

    public ChatPayload getPayload() {
        ChatPayload payload;
        // With messages queued, the payload comes from payloadMap under whichever key the keySet
        // iterator yields first; otherwise a fresh payload names the current user.
        if (hasPendingMessages()) {
            Iterator<String> iterator = pendingMessages.keySet().iterator();
            payload = payloadMap.get(iterator.next());
        } else {
            payload = new ChatPayload();
            payload.userId = host.getLiveDataManager().getUserId();
            payload.nickname = host.getUserName();
        }

        return payload;
    }

    @Override
    public void sendPendingMessages() {

        // draft must already be set, because its userId is read without a null check. Removing the
        // list means a second call for the same user finds nothing and stores an empty list.
        String userId = draft.userId;
        ArrayList<MessageItem> itmes = pendingMessages.remove(userId);

        if (itmes != null && itmes.size() > 0 && callback != null) {
            // The callback gets a shallow copy of the removed list, and the scroll to the bottom
            // runs later from the list view's message queue.
            callback.storeMessages(userId, (ArrayList<MessageItem>) itmes.clone());
            messageList.post(new ScrollToBottomTask(this));
        } else if (callback != null) {
            callback.storeMessages(userId, new ArrayList<MessageItem>());
        }
    }

    @Override
    void sendMessage() {
        // The checks run in order. No session clears the input, and a logged-out user sends
        // handler message 32 with no payload. Empty text stops silently and forbidden words stop
        // with a toast; only text passing every check is reported and sent.
        if (TextUtils.isEmpty(host.getSessionId())) {
            inputEdit.setText("");
            return;
        }

        if (!host.isLoggedIn()) {
            handler.obtainMessage(32).sendToTarget();
            return;
        }

        String text = inputEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        if (ForbiddenWords.getInstance().containsForbiddenWord(text)) {
            Toast.makeText(host, R.string.forbidden_tip, Toast.LENGTH_SHORT).show();
            return;
        }

        StatReporter.reportStat("room|privateChat",
                StatsParams.getInstance().withParam("roomId", host.getRoomId()));

        // draft is kept across sends, so only its text is replaced and any userId set earlier
        // stays.
        if (draft == null) {
            draft = new ChatPayload();
        }
        draft.text = text;

        Message msg = handler.obtainMessage(32);
        msg.obj = draft;
        msg.sendToTarget();

        // reset text
        inputEdit.setText("");
        onMessageSent(host);
        KeyboardUtil.hideKeyboard(host, inputEdit);
    }

    @Override
    MessageItem toMessageItem(UserMessage message) {
        MessageItem item;

        // Type 1 becomes a type-1 item built from spannable text formatted with the flag true;
        // every other type becomes a type-0 item whose msg is formatted with the flag false.
        if (message.type == 1) {
            SpannableStringBuilder ssb = formatMessageText(host, message.msg, true);
            item = new MessageItem(ssb, 1);
        } else {
            item = new MessageItem(0);
            item.msg = formatMessageText(host, message.msg, false);
        }
        return item;
    }

    @Override
    public boolean isPrivateChat() {
        return true;
    }

}
