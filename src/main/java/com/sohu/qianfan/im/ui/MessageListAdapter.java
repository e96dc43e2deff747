/*
 * Shows chat messages for one conversation at a time, keyed by a string, in a RecyclerView. When a
 * message arrives under a different key, the shown list is copied into messageCache under the old
 * key and the new key's cached list, if any, is loaded. Each message type picks a row layout and
 * holder, and button rows run an action per type when tapped. Adds merge consecutive type-3
 * messages, and the list is trimmed once it exceeds maxSize. saveState and restoreState copy the
 * key, list and cache out and back in.
 */
package com.sohu.qianfan.im.ui;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.util.ChatUtils;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.im.bean.MessageItem;
import com.sohu.qianfan.live.module.digger.DiggerBoxDialog1;
import app.live.controller.LiveDataManager;
import app.live2.EventKeys;
import app.live2.ShareManager;
import app.live.control.LiveStatisticManager;

import com.sohu.qianfan.actionhook.ExposureTracker;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageListAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * The list the RecyclerView shows; restoreState can replace it with a new list object.
     */
    public ArrayList<MessageItem> messages;
    /**
     * Key of the conversation now shown; it stays null until the first add or set call.
     */
    private String currentKey;
    /**
     * Together with trimSize: above 600 rows, the 200 oldest are dropped, so 601 rows become 401.
     */
    private final int maxSize = 600;
    private final int trimSize = 200;
    /**
     * Lists saved per key when switching away. An entry is not removed when its key is shown
     * again, so it keeps the older copy until the next switch away overwrites it.
     */
    private HashMap<String, ArrayList<MessageItem>> messageCache = new HashMap<>();
    private Context context;
    public ItemClickListener listener;

    /**
     * 列表超过该条数时才合并同类消息
     */
    private final int recentCheckCount = 10;

    public MessageListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        messages = new ArrayList<>();
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's message type, so onCreateViewHolder and onBindViewHolder
        // must list the same type groups.
        return messages.get(position).mMsgType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case 0: {
                // Rows are inflated without a parent, so TextHolder, ButtonHolder and
                // SpecificHolder set match-parent width themselves.
                View view = inflater.inflate(R.layout.message_list_item_recv, null);
                holder = new TextViewHolder(view);
                break;
            }
            case 1: {
                View view = inflater.inflate(R.layout.message_list_item_send, null);
                holder = new TextViewHolder(view);
                break;
            }
            case 3:
            case 4:
            case 7:
            case 9:
            case 11:
            case 25:
            case 51:
            case 55:
            case 56:
            case 65:
            case 71:
            case 84:
            case 86:
            case 101:
            case 103:
            case 104:
            case 106:
            case 113:
            case 1001:
            case 1002: {
                // The layout depends on whether the room is a game room at the moment the holder
                // is created, and holders are then recycled.
                View view = (inflater.inflate(getRoomManager().isGameRoom() ? R.layout.message_game_item_chat : R.layout.message_show_item_chat, null));
                holder = new TextHolder(view);
                break;
            }
            case 14:
            case 47:
            case 98: {
                View view = (inflater.inflate(getRoomManager().isGameRoom() ? R.layout.message_list_item_game_button : R.layout.message_list_item_button, null));
                holder = new ButtonHolder(view);
                break;
            }
            case 21:
            case 22: {
                View view = (inflater.inflate(R.layout.message_list_item_specific, null));
                holder = new SpecificHolder(view);
                break;
            }
            default:
                // Any message type not listed here throws, so a new type must be added to this
                // switch and to onBindViewHolder.
                throw new RuntimeException("MessageItem receive not expect viewType = " + viewType);
        }
        return holder;
    }

    /**
     * Each handled type reports a count before running its action; any other type does nothing.
     */
    private void handleButtonClick(MessageItem item) {
        switch (item.mMsgType) {
            case 14:
                LiveStatisticManager.getInstance().reportCount(111016, 111);
                String h5 = item.h5;
                QFWebViewActivity.openUrl(context, h5);
                break;
            case 47:
                LiveStatisticManager.getInstance().reportCount(111014, 111);
                // Casts the context to FragmentActivity, so the adapter must be built with one for
                // type-47 buttons to work.
                ShareManager.getInstance().share((FragmentActivity) context);
                break;
            case 98:
                LiveStatisticManager.getInstance().reportCount(111015, 111);
                showDiggerBox();
                // After the dialog opens, the click is recorded and an event is posted.
                ChatUtils.markDiggerBoxClicked();
                EventKeys.postEvent("notify_bottom_mark_point");
                break;
            default:
                break;
        }
    }

    public void showDiggerBox(){
        DiggerBoxDialog1 dialog = new DiggerBoxDialog1(context);
        dialog.show();
    }

    private LiveDataManager getRoomManager() {
        return LiveDataManager.getInstance();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder hold, int position) {
        // Final so that the click listeners created below capture this row's item.
        final MessageItem item = messages.get(position);
        switch (item.mMsgType) {
            case 0:
            case 1: {
                TextViewHolder holder = (TextViewHolder) hold;
                holder.textView.setText(item.msg);
                break;
            }
            case 3:
            case 4:
            case 7:
            case 9:
            case 11:
            case 25:
            case 51:
            case 55:
            case 56:
            case 65:
            case 71:
            case 84:
            case 86:
            case 101:
            case 103:
            case 104:
            case 106:
            case 113:
            case 1001:
            case 1002: {
                TextHolder holder = (TextHolder) hold;
                holder.textView.setText(item.msg);
                holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
                break;
            }
            case 14:
            case 47:
            case 98: {
                ButtonHolder holder = (ButtonHolder) hold;
                holder.textView.setText(item.msg);
                if (item.mMsgType == 14) {
                    holder.button.setText("查看详情");
                    // Type 14 opens item.h5 when tapped, so its button is hidden when that URL is
                    // empty.
                    if (TextUtils.isEmpty(item.h5)) {
                        holder.button.setVisibility(View.GONE);
                    } else {
                        holder.button.setVisibility(View.VISIBLE);
                    }
                } else if (item.mMsgType == 47) {
                    holder.button.setText("我也来分享");
                } else if (item.mMsgType == 98){
                	holder.button.setText("立即挖宝");
                }
                // The listener is set again on every bind because holders are reused for other
                // items.
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleButtonClick(item);
                    }
                });
                break;
            }
            case 21:
            case 22: {
                SpecificHolder holder = (SpecificHolder) hold;
                holder.titleView.setTextColor(0xff3d474c);
                holder.titleView.setText(item.title);
                holder.msgView.setTextColor(0xff3d474c);
                holder.msgView.setText(item.msg);
                if (item.mMsgType == 22) {
                    holder.iconView.setImageResource(R.drawable.ic_chat_redpackage_room);
                } else if (item.mMsgType == 21) {
                    holder.iconView.setImageResource(R.drawable.ic_chat_redpackage_all);
                }
                holder.rootView.setBackgroundDrawable(null);
                // Here the whole row, not a button, routes the tap through handleButtonClick.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleButtonClick(item);
                    }
                });
                break;
            }
            default:
                break;
        }

    }

    /**
     * A type-3 message replaces the last row when that row is also type 3 and the list holds more
     * than recentCheckCount items. For example, 11 rows ending in type 3 stay at 11 rows, while at
     * 10 rows the message is appended.
     */
    private void appendMessage(ArrayList<MessageItem> msgList, MessageItem msg) {
        if (msg.mMsgType == 3) {
            if (msgList.size() > recentCheckCount && msgList.get(msgList.size() - 1).mMsgType == 3) {
                //最近一条也是同类消息，直接替换
                msgList.set(msgList.size() - 1, msg);
            } else {
                //未与最新消息发生碰撞，照常添加
                msgList.add(msg);
            }
        } else {
            //其他类型消息直接加入队列
            msgList.add(msg);
        }
    }

    /**
     * A null batch adds nothing.
     */
    private void appendMessages(ArrayList<MessageItem> msgList, ArrayList<MessageItem> newMessages) {
        if (newMessages != null) {
            for (MessageItem msg : newMessages) {
                appendMessage(msgList, msg);
            }
        }
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    /**
     * 添加聊天信息
     * @param key 缓存聊天信息的key
     * @param item 聊天信息
     * @return 超过最大值进行裁剪
     */
    public boolean addMessage(String key, MessageItem item) {
        // Locks the adapter, as addMessages and setMessages do, so a key switch and its cache
        // update happen as one step.
        synchronized (this) {
            // Same key, or the first message ever: history items go to the front and others go
            // through the type-3 merge.
            if (null == currentKey || TextUtils.equals(key, currentKey)) {
                if (null == currentKey) {
                    currentKey = key;
                }
                if (item.isHistory) {
                    messages.add(0, item);
                } else {
                    appendMessage(messages, item);
                }
            } else {
                // Key switch: the shown list is cached under the old key, the new key's cached
                // list is loaded, and the item is added without the merge step.
                ArrayList<MessageItem> cp2 = new ArrayList<>();
                cp2.addAll(messages);
                messageCache.put(currentKey, cp2);
                currentKey = key;
                messages.clear();
                ArrayList<MessageItem> cachedMessages = messageCache.get(key);
                if (null == cachedMessages) {
                    if (item.isHistory) {
                        messages.add(0, item);
                    } else {
                        messages.add(item);
                    }
                } else {
                    messages.addAll(cachedMessages);
                    if (item.isHistory) {
                        messages.add(0, item);
                    } else {
                        messages.add(item);
                    }
                }
            }

            boolean triggered = false;
            // A single trim pass, returning true when one ran. A list over 800 rows would still be
            // above maxSize afterwards.
            if (getItemCount() > maxSize) {
                for (int i = 0; i < trimSize; i++) {
                    messages.remove(0);
                }
                triggered = true;
            }
            notifyDataSetChanged();
            return triggered;
        }
    }

    public boolean addMessages(String key, ArrayList<MessageItem> items) {
        synchronized (this) {
            if (null == currentKey || TextUtils.equals(key, currentKey)) {
                if (null == currentKey) {
                    currentKey = key;
                }
                // Same-key batches go through the merge. In the switch branch below, items are
                // added as given, and a null items list would throw in addAll.
                appendMessages(messages, items);
            } else {
                ArrayList<MessageItem> cp2 = new ArrayList<>();
                cp2.addAll(messages);
                messageCache.put(currentKey, cp2);
                currentKey = key;
                messages.clear();
                ArrayList<MessageItem> cachedMessages = messageCache.get(key);
                if (null == cachedMessages) {
                    messages.addAll(items);
                } else {
                    messages.addAll(cachedMessages);
                    messages.addAll(items);
                }
            }

            boolean triggered = false;
            // Trims in steps of 200 until at most 600 remain, e.g. 1000 rows become 800 and then
            // 600.
            while (getItemCount() > maxSize) {
                for (int i = 0; i < trimSize; i++) {
                    messages.remove(0);
                }
                triggered = true;
            }
            notifyDataSetChanged();
            return triggered;
        }
    }

    /**
     * Shows key's conversation with exactly these items; the conversation shown before is cached
     * under its own key.
     */
    public void setMessages(String key, ArrayList<MessageItem> items) {
        synchronized (this) {
            // The old list is cached only when the key changes, and the new key's cache entry is
            // ignored because items replaces it. A null items list leaves the conversation empty.
            if (null != currentKey && !TextUtils.equals(key, currentKey)) {
                messageCache.put(currentKey, new ArrayList<>(messages));
            }
            currentKey = key;
            messages.clear();
            if (items != null) {
                messages.addAll(items);
            }
            notifyDataSetChanged();
        }
    }

    public SavedState saveState() {
        return new SavedState(currentKey, messages, messageCache);
    }

    public void restoreState(SavedState state) {
        if (state != null) {
            if (state.key != null) {
                // A null key, an empty list or an empty cache in the state leaves the adapter's
                // own value unchanged.
                this.currentKey = new String(state.key);
            }
            if(state.messages != null && state.messages.size() > 0) {
                // clone makes a new list holding the same MessageItem objects.
                this.messages = (ArrayList<MessageItem>) state.messages.clone();
            }
            if(state.cache != null && state.cache.size() > 0) {
                this.messageCache = (HashMap<String, ArrayList<MessageItem>>) state.cache.clone();
            }
            notifyDataSetChanged();
        }
    }

    class TextViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public TextViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.text_view);
        }
    }

    class TextHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View rootView;

        public TextHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            textView = (TextView) itemView.findViewById(R.id.item_msg);
            this.rootView = itemView;
        }
    }

    class ButtonHolder extends RecyclerView.ViewHolder {
        TextView textView;
        Button button;
        View rootView;

        public ButtonHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            textView = (TextView) itemView.findViewById(R.id.item_msg);
            button = (Button) itemView.findViewById(R.id.item_button);
            this.rootView = itemView;
        }
    }

    class SpecificHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView msgView;
        ImageView iconView;
        View rootView;

        public SpecificHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            msgView = (TextView) itemView.findViewById(R.id.item_msg);
            iconView = (ImageView) itemView.findViewById(R.id.item_icon);
            this.rootView = itemView;
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Reports an exposure with the row's current adapter position each time a row is attached
        // to the window.
        ExposureTracker.track(this.getClass().getName(), 7, holder.itemView, holder.getAdapterPosition());
    }

    public interface ItemClickListener {
        public void onClick(MessageItem msg);
    }

    /**
     * Snapshot used by saveState. Empty lists and maps are stored as null, which restoreState then
     * skips.
     */
    public class SavedState {
        String key;
        ArrayList<MessageItem> messages;
        HashMap<String, ArrayList<MessageItem>> cache;

        SavedState(String key, ArrayList<MessageItem> m, HashMap<String, ArrayList<MessageItem>> c) {
            if (null != key) {
                this.key = new String(key);
            }

            if (null != m && m.size() > 0) {
                messages = (ArrayList<MessageItem>) m.clone();
            }

            if (null != c && c.size() > 0) {
                // HashMap.clone copies only the map, so the cached lists inside are shared with
                // the adapter's cache.
                cache = (HashMap<String, ArrayList<MessageItem>>) c.clone();
            }
        }
    }
}
