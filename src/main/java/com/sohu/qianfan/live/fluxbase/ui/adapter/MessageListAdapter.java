/*
 * Keeps the message list for one key at a time (a room id, by the javadoc) and feeds it to a
 * RecyclerView, parking the lists of other keys in a map and swapping them back in when a call
 * names a different key. addMessage, addMessages and replaceMessages share one path under a lock
 * on the adapter: switch key if needed, add the new items, trim the oldest entries once the list
 * passes the cap, then notify the RecyclerView. Past a small size, a type-3 message that follows
 * another type-3 overwrites it instead of adding a row. Rows are created by a view type from
 * MessageTypeMapper but bound by their raw message type, and red-pack rows send clicks to
 * onMessageClick, which opens dialogs or pages or posts events. saveState and restoreState copy
 * the key, list and map into and out of a SnapshotState.
 */
package com.sohu.qianfan.live.fluxbase.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.chat2.ChatBackgroundCache;
import app.image.ConfigHolder;
import app.live.control.LiveStatisticManager;
import app.live.pager.MessageTypeMapper;
import app.live2.RoomInfoManager;

import com.bumptech.glide.Glide;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.MessageItem;
import com.sohu.qianfan.live.ui.dialog.LiveShowBuyGuardDialog;
import com.sohu.qianfan.live.ui.dialog.LiveShowGameDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

import app.live2.EventKeys;
import app.live2.ShareManager;

public class MessageListAdapter extends RecyclerView.Adapter {

    /**
     * Cap on rows kept for the current key; once the count goes past it, trimSize entries are
     * removed from the front.
     */
    public static final int MAX_MESSAGE_COUNT = 300; //最大消息数

    /**
     * Rows shown for currentKey, oldest first: history items go to index 0 and live ones to the
     * end, so trimming from index 0 drops the oldest.
     */
    public ArrayList<MessageItem> messages;
    public Context context;
    public LayoutInflater inflater;

    /**
     * Shared by every default text row; set through setLongClickListener and attached at bind
     * time.
     */
    public View.OnLongClickListener longClickListener;

    /**
     * Turns a raw mMsgType into the view type that onCreateViewHolder switches on.
     */
    public MessageTypeMapper viewTypeResolver;
    /**
     * Key that owns the contents of messages; null until the first add, and changed by any add or
     * replace that names another key.
     */
    public String currentKey;
    /**
     * 300 * 2 / 3 = 200, so one trim pass takes a 301-row list down to 101.
     */
    public final int trimSize = MAX_MESSAGE_COUNT * 2 / 3;

    /**
     * Lists of the keys not currently shown, stored as copies when the adapter switches away; the
     * entry for a key that is switched back to stays in the map until it is overwritten on the
     * next switch away.
     */
    public HashMap<String, ArrayList<MessageItem>> cachedMessages = new HashMap<>();
    /**
     * Type-3 messages are collapsed only once the list already holds more than this many rows.
     */
    public final int collapseThreshold = 10;

    /**
     * Takes the inflater from the context's system service; the adapter starts with an empty list,
     * no key and an empty cache.
     */
    public MessageListAdapter(Context context) {
        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        messages = new ArrayList<>();
        this.context = context;
        viewTypeResolver = new MessageTypeMapper();
    }


    //////////////////////////////////////////////////////////////消息状态对象操作///////////////////////////////

    public class SnapshotState {

        /**
         * Each field stays null when the matching constructor argument was null or empty.
         */
        public String roomId;
        public ArrayList<MessageItem> messages;
        public HashMap<String, ArrayList<MessageItem>> cachedMessages;

        /**
         * The list and map are shallow clones: later adds and removes on the adapter's own list do
         * not reach the snapshot, but the MessageItem objects and the map's inner lists are
         * shared.
         */
        public SnapshotState(String roomId, ArrayList<MessageItem> messages,
                             HashMap<String, ArrayList<MessageItem>> cachedMessages) {
            if (roomId != null) {
                this.roomId = new String(roomId);
            }

            if (messages != null && messages.size() > 0) {
                this.messages = (ArrayList<MessageItem>) messages.clone();
            }

            if (cachedMessages != null && cachedMessages.size() > 0) {
                this.cachedMessages =
                        (HashMap<String, ArrayList<MessageItem>>) cachedMessages.clone();
            }
        }
    }

    /**
     * Adds one item under key and returns true when the list had to be trimmed. On a key change
     * the current list is parked under the old key, the new key's parked list (if any) is loaded,
     * and the item is placed without collapsing. On the same key a history item goes to the front,
     * and any other item goes through addMessageToList, whose return value tells an inserted row
     * from a collapsed one.
     */
    public boolean addMessage(String key, MessageItem item) {
        synchronized (this) {
            boolean isFirstAdd = false;
            int pos = 0;
            boolean isNotify = false;
            // TextUtils.equals treats two nulls as equal, so a null key only switches when a
            // non-null key is current.
            if (currentKey != null && !TextUtils.equals(key, currentKey)) {
                //将当前的消息添加到缓存集合中
                ArrayList<MessageItem> temp =
                        new ArrayList<>(messages);
                cachedMessages.put(currentKey, temp);
                currentKey = key;
                messages.clear();
                ArrayList<MessageItem> newMsgs = cachedMessages.get(key);
                if (newMsgs == null) {
                    if (item.isHistory) {
                        messages.add(0, item);
                    } else {
                        messages.add(item);
                    }
                } else {
                    messages.addAll(newMsgs);
                    if (item.isHistory) {
                        messages.add(0, item);
                    } else {
                        messages.add(item);
                    }
                }
                // isNotify stays false in this branch, so the whole list is refreshed below, since
                // every row changed.
                isFirstAdd = true;
            } else {
                if (currentKey == null) {
                    currentKey = key;
                }
                isNotify = true;
                if (item.isHistory) {
                    messages.add(0, item);
                    isFirstAdd = true;
                } else {
                    // Size before the add: if addMessageToList returns this same index the item
                    // was appended; a smaller index means it overwrote the last row.
                    int c = messages.size();
                    pos = addMessageToList(messages, item);
                    // Example: 12 rows with a type-3 last, then another type-3 arrives; pos comes
                    // back 11, not 12, so isFirstAdd is false and row 11 is reported as changed.
                    isFirstAdd = c == pos;
                }
            }

            //如果超过最大数限制，做裁剪
            boolean isTrimmed = false;
            // A single add grows the list by at most one, so one pass of 200 removals is enough
            // here, unlike the loops in the batch methods.
            if (getItemCount() > MAX_MESSAGE_COUNT) {
                //需要删除的数目 * 2 / 3
                for (int i = 0; i < trimSize; i++) {
                    messages.remove(0);
                }
                isTrimmed = true;
            }

            // Trimming shifts every position, and a key switch replaces the contents, so a full
            // refresh is the only correct notice in those cases.
            if (isTrimmed || !isNotify) {
                notifyDataSetChanged();
            } else if (isFirstAdd) {
                // pos is 0 for a history item and the old size for an appended one.
                notifyItemInserted(pos);
            } else {
                // Collapsed case: the list size did not change and only the last row's content
                // did.
                notifyItemChanged(messages.size() - 1);
            }
            return isTrimmed;
        }
    }

    /**
     * Batch form of addMessage, returning true if trimming happened. On a key change the batch is
     * appended to the loaded list as is, with no collapsing; on the same key each item goes
     * through addMessageToList. The list is always fully refreshed afterwards.
     */
    public boolean addMessages(String key, ArrayList<MessageItem> items) {

        synchronized (this) {
            if (currentKey != null && !TextUtils.equals(key, currentKey)) {
                ArrayList<MessageItem> temp = new ArrayList<>();
                temp.addAll(messages);
                cachedMessages.put(currentKey, temp);
                currentKey = key;
                messages.clear();
                ArrayList<MessageItem> newMsgs = cachedMessages.get(key);
                if (newMsgs == null) {
                    messages.addAll(items);
                } else {
                    messages.addAll(newMsgs);
                    messages.addAll(items);
                }
            } else {
                if (currentKey == null) {
                    currentKey = key;
                }
                addAllMessages(messages, items);
            }
            //如果超过最大数限制，做裁剪
            boolean isTrimmed = false;
            // Loops because a batch can overshoot by a lot: 250 rows plus 400 new gives 650, then
            // 450, then 250, two passes.
            while (getItemCount() > MAX_MESSAGE_COUNT) {
                //需要删除的数目 * 2 / 3
                for (int i = 0; i < trimSize; i++) {
                    messages.remove(0);
                }
                isTrimmed = true;
            }


            notifyDataSetChanged();
            return isTrimmed;
        }
    }


    /**
     * 替换历史消息记录
     *
     * @param roomId       房间id
     * @param isReplace    是否是替换当前房间的消息记录
     * @param cachedEvents 历史消息
     */
    public boolean replaceMessages(String roomId, boolean isReplace,
                                   ArrayList<MessageItem> cachedEvents) {
        // Parks the current list (under a null key if none was set yet; HashMap allows that) and
        // makes roomId current. With isReplace the list becomes cachedEvents; otherwise it is
        // reloaded from the map, which must already hold a list for roomId because the looked-up
        // value is passed straight to addAll.
        synchronized (this) {
            //将当前的消息添加到缓存集合中
            ArrayList<MessageItem> temp =
                    new ArrayList<>();
            temp.addAll(messages);
            cachedMessages.put(currentKey, temp);
            currentKey = roomId;
            messages.clear();
            if (isReplace) {
                messages.addAll(cachedEvents);
            } else {
                ArrayList<MessageItem> newMsgs = cachedMessages.get(roomId);
                messages.addAll(newMsgs);
            }
            //如果超过最大数限制，做裁剪
            boolean isTrimmed = false;
            // Same trimming rule as addMessages, repeated until the count is at or under the cap.
            while (getItemCount() > MAX_MESSAGE_COUNT) {
                //需要删除的数目
                for (int i = 0; i < trimSize; i++) {
                    messages.remove(0);
                }
                isTrimmed = true;
            }

            notifyDataSetChanged();
            return isTrimmed;
        }
    }


    /**
     * 将消息逐条加到列表中
     */
    public final void addAllMessages(ArrayList<MessageItem> list, ArrayList<MessageItem> items) {
        // A null batch adds nothing; an empty one loops zero times.
        if (items == null) {
            return;
        }
        // Each item goes in separately so collapsing applies inside the batch too, which is why a
        // batch of n items may add fewer than n rows.
        for (MessageItem item : items) {
            addMessageToList(list, item);
        }
    }

    /**
     * 添加消息到列表中，如果连续两条都是类型3的消息则覆盖最后一条(进行折叠显示)
     */
    public final int addMessageToList(ArrayList<MessageItem> list, MessageItem item) {
        // Returns the index the item ends up at. Example: with 11 rows (11 > 10) and a type-3
        // last, a new type-3 replaces index 10 and 10 is returned; with exactly 10 rows the check
        // fails and the item is appended at 10.
        int pos = list.size();
        if (item.mMsgType == 3 && pos > collapseThreshold) {
            MessageItem lastItem = list.get(pos - 1);
            if (lastItem.mMsgType == 3) {
                list.set(pos - 1, item);
                return pos - 1;
            }
        }
        list.add(item);
        return pos;
    }

    /**
     * 根据消息类型创建view holder对象
     */
    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType is the mapper's output, not the raw message type: 0 uses the received layout,
        // 1, 120 and 121 share the sent layout, 22 is a red pack, 30 a gif, and any other value a
        // plain text row. Every branch sets holder, so null is never returned.
        switch (viewType) {
            case 0:
                View v = inflater.inflate(R.layout.message_list_item_recv, parent, false);
                holder = new AvatarHolder(v);
                break;
            case 1:
            case 120:
            case 121:
                View sv = inflater.inflate(R.layout.message_list_item_send, parent, false);
                holder = new AvatarHolder(sv);
                break;
            case 22:
                View rv = inflater.inflate(R.layout.message_list_item_specific, parent, false);
                holder = new RedPackHolder(rv);
                break;
            case 30:
                View gv = inflater.inflate(R.layout.message_show_item_gif, parent, false);
                holder = new GifHolder(gv);
                break;
            default:
                View mv = inflater.inflate(R.layout.message_show_item_chat, parent, false);
                holder = new TextHolder(mv);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The switch below uses the raw type and casts the holder, so the mapper must give each
        // raw type the view type whose holder matches; for example, a type-21 row must have been
        // created as view type 22.
        final MessageItem item = messages.get(position);
        switch (item.mMsgType) {
            case 0:
                AvatarHolder avatarHolder = (AvatarHolder) holder;
                // All five visibilities are set on every bind because holders are recycled; a
                // holder last used by a type-120 row would otherwise keep its avatar and message
                // area hidden.
                avatarHolder.blockLayout.setVisibility(View.VISIBLE);
                avatarHolder.avatarImage.setVisibility(View.VISIBLE);
                avatarHolder.blockedFailText.setVisibility(View.GONE);
                avatarHolder.blockActionText.setVisibility(View.GONE);
                avatarHolder.failIcon.setVisibility(View.GONE);
                avatarHolder.messageText.setText(item.msg);

                ConfigHolder.getFreshConfig()
                        .setErrorResource(R.drawable.ic_error_default_header)
                        .displayWithDefaults(item.avatar, avatarHolder.avatarImage);
                break;

            case 1:
                avatarHolder = (AvatarHolder) holder;
                avatarHolder.blockLayout.setVisibility(View.VISIBLE);
                avatarHolder.avatarImage.setVisibility(View.VISIBLE);
                avatarHolder.blockedFailText.setVisibility(View.GONE);
                avatarHolder.blockActionText.setVisibility(View.GONE);
                avatarHolder.failIcon.setVisibility(View.GONE);
                avatarHolder.messageText.setText(item.msg);
                ConfigHolder.getFreshConfig()
                        .setErrorResource(R.drawable.ic_error_default_header)
                        .displayWithDefaults(item.avatar, avatarHolder.avatarImage);
                break;
            case 120:
                avatarHolder = (AvatarHolder) holder;
                // Type 120 shows only the block-action text; the message text and avatar are
                // hidden and left unset.
                avatarHolder.blockLayout.setVisibility(View.GONE);
                avatarHolder.avatarImage.setVisibility(View.GONE);
                avatarHolder.blockedFailText.setVisibility(View.GONE);
                avatarHolder.blockActionText.setVisibility(View.VISIBLE);
                avatarHolder.failIcon.setVisibility(View.GONE);
                break;

            case 121:
                avatarHolder = (AvatarHolder) holder;
                avatarHolder.blockLayout.setVisibility(View.VISIBLE);
                avatarHolder.avatarImage.setVisibility(View.VISIBLE);
                // Type 121 is the only avatar case that shows the failure text and icon.
                avatarHolder.blockedFailText.setVisibility(View.VISIBLE);
                avatarHolder.blockActionText.setVisibility(View.GONE);
                avatarHolder.failIcon.setVisibility(View.VISIBLE);
                avatarHolder.messageText.setText(item.msg);
                ConfigHolder.getFreshConfig()
                        .setErrorResource(R.drawable.ic_error_default_header)
                        .displayWithDefaults(item.avatar, avatarHolder.avatarImage);
                break;
            case 22:
            case 21:

                RedPackHolder redHolder = (RedPackHolder) holder;
                redHolder.titleText.setTextColor(0xff3d474c);
                redHolder.titleText.setText(item.title);
                redHolder.messageText.setTextColor(0xff3d474c);
                redHolder.messageText.setText(item.msg);
                if (item.mMsgType == 22) {
                    redHolder.iconImage.setImageResource(R.drawable.ic_chat_redpackage_room);
                } else if (item.mMsgType == 21) {
                    redHolder.iconImage.setImageResource(R.drawable.ic_chat_redpackage_all);
                }

                // Clears any background a recycled view may still carry.
                redHolder.rootView.setBackgroundDrawable(null);
                // A new listener is made per bind and captures the final item, so a click acts on
                // the item bound most recently to this row.
                redHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MessageListAdapter.this.onMessageClick(item);
                    }
                });
                break;
            case 30:
                GifHolder gifHolder = (GifHolder) holder;
                ChatBackgroundCache.obtain().applyBubbleBackground(gifHolder.rootView, item.bgId,
                        item.bgResId);
                gifHolder.messageText.setText(item.msg);
                // Needed for link spans inside msg to react to taps.
                gifHolder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                Glide.with(context)
                        .asGif().load(item.gifRes)
                        .into(gifHolder.gifImage);
                break;

            default:
                TextHolder textHolder = (TextHolder) holder;
                ChatBackgroundCache.obtain().applyBubbleBackground(textHolder.rootView, item.bgId,
                        item.bgResId);
                // Puts item.object on the view that the shared long-click listener receives, so
                // the listener can read it through getTag.
                textHolder.messageText.setTag(item.object);
                textHolder.messageText.setText(item.msg);
                textHolder.messageText.setMovementMethod(LinkMovementMethod.getInstance());
                // Rebinding applies the current listener, or null if none has been set.
                textHolder.messageText.setOnLongClickListener(longClickListener);
                break;
        }

    }

    /**
     * Only rows bound after this call get the new listener; rows already on screen keep the old
     * one until rebound.
     */
    public void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }


    /**
     * 获取集合中元素个数
     */
    @Override
    public int getItemCount() {
        // Counts only the current key's rows; the trimming checks in the add methods rely on this.
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads the raw type at this position and lets the mapper normalize it for
        // onCreateViewHolder.
        int msgType = this.messages.get(position).mMsgType;
        return viewTypeResolver.normalizeType(msgType);
    }

    /**
     * 普通消息列表
     */
    public class TextHolder extends RecyclerView.ViewHolder {
        public TextView messageText;
        public View rootView;

        public TextHolder(View v) {
            super(v);
            // Text and gif rows wrap their content in both directions, while red-pack rows take
            // the full width.
            v.setLayoutParams(
                    new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT));
            messageText = (TextView) v.findViewById(R.id.item_msg);
            rootView = v;
        }
    }

    /**
     * 带头像的消息
     */
    public class AvatarHolder extends RecyclerView.ViewHolder {
        public CircleImageView avatarImage;
        public TextView messageText;
        public TextView blockedFailText;
        public TextView blockActionText;
        public ImageView failIcon;
        public View blockLayout;

        /**
         * No layout params are set here, so avatar rows keep those from their inflated layout.
         */
        public AvatarHolder(View item) {
            super(item);
            avatarImage = (CircleImageView) item.findViewById(R.id.avatar);
            messageText = (TextView) item.findViewById(R.id.text_view);
            blockedFailText = (TextView) item.findViewById(R.id.tv_send_failed_by_black);
            blockActionText = (TextView) item.findViewById(R.id.tv_pull_them_into_black);
            failIcon = (ImageView) item.findViewById(R.id.iv_send_failed_by_black);
            blockLayout = item.findViewById(R.id.mlb_message);
        }
    }

    /**
     * 红包消息
     */
    public class RedPackHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public TextView titleText;
        public TextView messageText;
        public ImageView iconImage;

        public RedPackHolder(View v) {
            super(v);
            v.setLayoutParams(
                    new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT));
            titleText = (TextView) v.findViewById(R.id.item_title);
            messageText = (TextView) v.findViewById(R.id.item_msg);
            iconImage = (ImageView) v.findViewById(R.id.item_icon);
            rootView = v;
        }
    }

    /**
     * 带gif的消息
     */
    public class GifHolder extends RecyclerView.ViewHolder {
        public TextView messageText;
        public ImageView gifImage;
        public View rootView;

        public GifHolder(View v) {
            super(v);
            v.setLayoutParams(
                    new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                            RecyclerView.LayoutParams.WRAP_CONTENT));
            messageText = (TextView) v.findViewById(R.id.item_msg_text);
            gifImage = (ImageView) v.findViewById(R.id.item_msg_gif);
            rootView = v;
        }
    }

    // 参考 SnapshotState
    public SnapshotState saveState() {
        // Passes the live fields; SnapshotState makes the copies.
        return new SnapshotState(this.currentKey, this.messages, this.cachedMessages);
    }

    // 恢复数据，参考SnapshotState
    public void restoreState(SnapshotState state) {

        // A null snapshot leaves the adapter untouched and sends no notification.
        if (state == null) {
            return;
        }

        if (state.roomId != null) {
            // A snapshot with no key keeps the current key.
            this.currentKey = new String(state.roomId);
        }

        // A snapshot whose list was empty at save time stored null, so restoring it keeps whatever
        // rows the adapter has now instead of clearing them.
        if (state.messages != null && state.messages.size() > 0) {
            // Cloned again so the same snapshot can be restored more than once; the items
            // themselves stay shared.
            this.messages = (ArrayList<MessageItem>) state.messages.clone();
        }

        if (state.cachedMessages != null && state.cachedMessages.size() > 0) {
            this.cachedMessages =
                    (HashMap<String, ArrayList<MessageItem>>) state.cachedMessages.clone();
        }

        // Refreshes all rows even when none of the snapshot's fields were applied.
        notifyDataSetChanged();
    }

    public HashMap<String, ArrayList<MessageItem>> getCachedMessages() {
        // Hands out the live map, so callers can change what later key switches load.
        return cachedMessages;
    }

    public final RoomInfoManager getHelper () {
        // Shared RoomInfoManager instance, used for the login check in onMessageClick.
        return RoomInfoManager.getInstance();
    }

    //////////////////////////////////////////////////////////////消息item的点击事件///////////////////////////////

    public void onMessageClick(MessageItem item) {
        // Within this adapter the click is wired only to red-pack rows; each case maps a message
        // type to one action, and unlisted types do nothing.
        switch (item.mMsgType) {
            case 14:
                LiveStatisticManager.getInstance().reportCount(111016, 111);
                // Type-14 items must carry a non-null h5, since startsWith is called on it
                // directly.
                String h5 = item.h5;
                if (!h5.startsWith("app://")) {
                   
                    QFWebViewConfig webViewConfig = new QFWebViewConfig();
                    webViewConfig.showHeader = true;
                    QFWebViewActivity.openUrlWithConfig(context, h5, webViewConfig);
                    return;
                }

                if (h5.contains("wabao")) {
                    if (TextUtils.isEmpty(getHelper().getUidOrLogin(context))) {
                        return;
                    }
                    LiveShowGameDialog.openShovel(context);
                    EventKeys.postEvent("notify_bottom_mark_point");
                } else if (h5.contains("zhuanpan")) {
                    if (TextUtils.isEmpty(getHelper().getUidOrLogin(context))) {
                        return;
                    }
                    LiveShowGameDialog.openLuckDraw(context);
                    EventKeys.postEvent("notify_bottom_mark_point");
                }
                break;
            case 108:
                EventKeys.postMarkPoint(0, -500);
                break;
            case 47:
                // 分享
                LiveStatisticManager.getInstance().reportCount(111014, 111);
                // Requires the adapter to have been built with a FragmentActivity; any other
                // Context makes this cast throw on a type-47 click.
                FragmentActivity activity = (FragmentActivity) context;
                ShareManager.getInstance().share(activity);
                break;

            case 134:
                LiveShowGameDialog.openMonster(context);
                break;
            case 98:
                LiveStatisticManager.getInstance().reportCount(111015, 111);
                LiveShowGameDialog.openShovel(context);
                EventKeys.postEvent("notify_bottom_mark_point");
                break;

            // 购买守护
            case 107:
                LiveShowBuyGuardDialog.showFromAccount(context);
                break;
            case 137:
                EventKeys.postMarkPoint(0, GiftMessage.QF_TAKE_LUCKY_GIFT_ID);
                break;
            case 110:
                LiveShowGameDialog.openBlindBox(context);
                break;
            case 111:
                LiveShowGameDialog.openAlchemy(context);
                break;
            case 136:
                LiveShowGameDialog.openSurpriseStore(context);
                break;
            default:
                break;

        }
    }
}
