/*
 * Lists one stored conversation's messages in a RecyclerView built in code, with no layout file.
 * onCreateView fetches the messages for getConversationKey() from MessageStore, and subclasses
 * override that key to show another conversation. The messages go to MessageRowAdapter, which
 * copies them and sorts them by sentTime, newest first. Each row is a plain TextView holding the
 * formatted time, a line break and the text from messageText.
 */
package com.sohu.qianfan.im2.view.pcmessage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sohu.qianfan.im2.module.bean.MessageBean;
import com.sohu.qianfan.im2.module.bean.MessageContent;

import app.im.data.MessageStore;
import app.util.UserPrefs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The system messages tab: the stored messages of the system conversation, newest first, each with its
 * time and text.
 */
public class SystemMessageFragment extends Fragment {

    /**
     * Package-private hook: subclasses in this package return a different store key.
     */
    String getConversationKey() {
        return "from_system";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        List<MessageBean> messages = MessageStore.getMessages(getConversationKey());
        // A null result from the store shows an empty list instead of failing.
        list.setAdapter(new MessageRowAdapter(messages == null ? new ArrayList<MessageBean>() : messages));
        return list;
    }

    /**
     * A notice is worded for the current user; other contents give their own text.
     */
    static String messageText(MessageBean message) {
        if (message.content instanceof MessageContent.NoticeMessage) {
            return ((MessageContent.NoticeMessage) message.content).toString(message.messageType, UserPrefs.getUserId());
        }
        // A null content gives an empty text line rather than the word null.
        return message.content == null ? "" : message.content.toString();
    }

    static class MessageRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final List<MessageBean> messages;
        /**
         * One formatter for each adapter; SimpleDateFormat is not thread-safe, and RecyclerView
         * binds rows on the main thread.
         */
        private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        MessageRowAdapter(List<MessageBean> messages) {
            // Sorting a copy leaves the order of the store's list untouched.
            this.messages = new ArrayList<>(messages);
            // Comparing b before a gives descending order: times 300, 100, 200 bind as 300, 200,
            // 100. Collections.sort is stable, so equal times keep their stored order.
            Collections.sort(this.messages, (a, b) -> Long.compare(b.sentTime, a.sentTime));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            // Converts 12dp to pixels; at density 2.0 each side gets 24 px.
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MessageBean message = messages.get(position);
            ((TextView) holder.itemView).setText(format.format(new Date(message.sentTime)) + "\n" + messageText(message));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
