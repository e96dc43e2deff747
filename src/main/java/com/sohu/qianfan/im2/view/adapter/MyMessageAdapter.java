package com.sohu.qianfan.im2.view.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.image.ConfigHolder;
import app.util2.DensityUtil;
import app.util2.TimeUtils;

import com.sohu.qianfan.R;
import com.sohu.qianfan.im2.module.bean.MessageBean;
import com.sohu.qianfan.im2.view.avatar.AvatarIcon;
import com.sohu.qianfan.ui.view.SwipeLayout.SwipeLayout;
import com.sohu.qianfan.ui.view.SwipeLayout.utils.Attributes;

import java.util.ArrayList;
import java.util.List;

import swipe.controller.SwipeController;
import swipe.controller.SwipeOpenTracker;
import swipe.manager.SwipeItemManager;
/**
 * 我的消息列表Adapter
 */
public class MyMessageAdapter extends RecyclerView.Adapter<MyMessageAdapter.MyMessageViewHolder> implements SwipeController, SwipeOpenTracker {

    public LayoutInflater inflater;
    public ArrayList<MessageItem2> messages;
    public Context context;
    public SwipeItemManager swipeManager;

    public View.OnClickListener contentClickListener;
    public View.OnClickListener deleteClickListener;

    /**
     * Rows start with the swipe manager set to Attributes.Mode.Multiple. setMode can change this
     * later.
     */
    public MyMessageAdapter(Context context) {
        this.context = context;
        messages = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
        swipeManager = new SwipeItemManager(this);
        swipeManager.setMode(Attributes.Mode.Multiple);
    }

    /**
     * Returns null instead of throwing when messages is null or the position is out of range, so
     * callers must check for null.
     */
    public MessageItem2 getMessage(int position) {
        if (messages != null && position >= 0 && position < messages.size()) {
            return messages.get(position);
        }
        return null;
    }

    /**
     * Finds the first row whose key equals msg.key, using TextUtils.equals so two null keys also
     * match. It clears that row's red dot and refreshes only that row. A null msg does nothing.
     * messages must not be null, or the copy throws.
     */
    public void clearRedDot(MessageItem2 msg) {
        if (msg == null) {
            return;
        }
        ArrayList<MessageItem2> copyData = new ArrayList<>(messages);
        int size = copyData.size();
        for (int i = 0; i < size; i++) {
            if (TextUtils.equals(copyData.get(i).key, msg.key)) {
                // The index comes from the snapshot, so it is checked against the live list before
                // use, in case the list shrank.
                if (messages.size() > i) {
                    messages.get(i).showRedDot = false;
                    notifyItemChanged(i);
                }
                break;
            }
        }
    }

    @Override
    public void onBindViewHolder(MyMessageViewHolder holder, int position) {
        // A row whose key is "from_divider" shows only the divider. It skips all content binding,
        // the click tags and swipeManager.bindView.
        final MessageItem2 item = messages.get(position);
        // 分组分隔条
        if (TextUtils.equals(item.key, "from_divider")) {
            holder.groupDivider.setVisibility(View.VISIBLE);
            holder.messageContent.setVisibility(View.GONE);
        } else {
            holder.groupDivider.setVisibility(View.GONE);
            holder.messageContent.setVisibility(View.VISIBLE);

            // An empty title, null details or a zero timestamp leave the view's current text
            // untouched rather than clearing it.
            if (!TextUtils.isEmpty(item.title)) {
                holder.title.setText(item.title);
            }
            if (item.details != null) {
                // Html.fromHtml followed by toString() drops the markup and keeps only the text,
                // so "<b>Hi</b>" shows as "Hi".
                Spanned spanned = Html.fromHtml(item.details);
                holder.details.setText(spanned.toString());
            }

            if (item.timestamp != 0) {
                holder.time.setText(TimeUtils.formatSmartDate(item.timestamp));
            }

            // A positive unreadCount shows the number in an 18dp badge, capped so that 150 shows
            // "99+". With no count the badge is an 8dp dot. It is blue when showBlueDot is set and
            // red otherwise. The badge appears only when showRedDot is true.
            if (item.showRedDot) {
                if (item.unreadCount > 0) {  // 未读消息数大于0，显示未读消息数
                    holder.redCircle.setBackgroundResource(R.drawable.shape_red_port);
                    holder.redCircle.setText(item.unreadCount > 99 ? "99+" : String.valueOf(item.unreadCount));
                    setIconSize(holder.redCircle, false);
                } else if (item.showBlueDot) {
                    holder.redCircle.setText("");
                    setIconSize(holder.redCircle, true);
                    holder.redCircle.setBackgroundResource(R.drawable.shape_small_blue_circle_px12);
                } else {
                    holder.redCircle.setText("");
                    setIconSize(holder.redCircle, true);
                    holder.redCircle.setBackgroundResource(R.drawable.shape_small_red_circle_px12);
                }
                holder.redCircle.setVisibility(View.VISIBLE);
            } else {
                holder.redCircle.setVisibility(View.GONE);
            }
            // 头像（显示icon或群组头像）
            holder.icon.setVisibility(View.GONE);
            holder.groupAvatar.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(item.iconUrl)) {
                holder.icon.setVisibility(View.VISIBLE);
                ConfigHolder.getFreshConfig().
                        setErrorResource(R.drawable.ic_error_default_header).
                        displayWithDefaults(item.iconUrl, holder.icon);
            } else if (item.groupAvatars == null || item.groupAvatars.size() == 0) {
                holder.icon.setVisibility(View.VISIBLE);
                if (item.iconRes != 0) {
                    holder.icon.setImageResource(item.iconRes);
                } else {
                    holder.icon.setImageResource(R.drawable.my_news_system);
                }
            } else {
                holder.groupAvatar.setVisibility(View.VISIBLE);
                holder.groupAvatar.setupAvatar(item.groupAvatars);
            }

            // The item is stored as the view's tag so one shared listener can tell which row was
            // tapped. Listeners are attached only if set before binding.
            if (contentClickListener != null) {
                holder.swipeLayout.getSurfaceView().setTag(item);
                holder.swipeLayout.getSurfaceView().setOnClickListener(contentClickListener);
            }
            if (deleteClickListener != null) {
                holder.deleteButton.setTag(item);
                holder.deleteButton.setOnClickListener(deleteClickListener);
            }
            swipeManager.bindView(holder.itemView, position);
            // Right swipe is set both ways because reused holders keep the previous row's setting.
            if (item.swipeDisabled) {
                holder.swipeLayout.setRightSwipeEnabled(false);
            } else {
                holder.swipeLayout.setRightSwipeEnabled(true);
            }
        }
    }

    @Override
    public MyMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my_message, parent, false);
        return new MyMessageViewHolder(view);
    }

    /**
     * The layout params must be MarginLayoutParams, or the cast throws. Width and height get the
     * same value: 8dp for a dot, 18dp for a count badge.
     */
    public final void setIconSize(View v, boolean isSmall) {
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
        marginParams.height = marginParams.width = DensityUtil.dpToPx(v.getContext(), isSmall ? 8.0F : 18.0F);
    }

    public void setMessages(ArrayList<MessageItem2> newMessages) {
        // The given list is kept by reference, not copied, so later changes to it show up here. A
        // null list makes getItemCount throw.
        this.messages = newMessages;
        notifyDataSetChanged();
    }

    @Override
    public void setOpenPosition(int position) {
        swipeManager.setOpenPosition(position);
    }

    @Override
    public int getPositionOf(int position) {
        return R.id.swipe_layout;
    }

    @Override
    public void refreshLayouts() {
        swipeManager.refreshLayouts();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public Attributes.Mode getMode() {
        return swipeManager.getMode();
    }

    @Override
    public void removeItem(int position) {
        swipeManager.removeItem(position);
    }

    @Override
    public boolean isOpen(int position) {
        return swipeManager.isOpen(position);
    }

    @Override
    public void closeAll() {
    }

    @Override
    public List<Integer> getOpenPositions() {
        return swipeManager.getOpenPositions();
    }

    @Override
    public List<SwipeLayout> getOpenItems() {
        return swipeManager.getOpenItems();
    }

    @Override
    public void addItem(SwipeLayout layout) {
        swipeManager.addItem(layout);
    }

    @Override
    public void removeLayout(SwipeLayout layout) {
        swipeManager.removeLayout(layout);
    }

    @Override
    public void setMode(Attributes.Mode mode) {
        swipeManager.setMode(mode);
    }

    public void setOnDeleteClickListener(View.OnClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    public void setOnContentClickListener(View.OnClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
    }

    public class MyMessageViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public SwipeLayout swipeLayout;
        public TextView title;
        public TextView details;
        public TextView time;
        public TextView redCircle;
        public TextView deleteButton;
        public RelativeLayout messageContent;
        public ImageView icon;
        public AvatarIcon groupAvatar;
        public View groupDivider;

        public MyMessageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            messageContent = itemView.findViewById(R.id.rl_message_content);
            swipeLayout = itemView.findViewById(R.id.swipe_layout);
            icon = itemView.findViewById(R.id.iv_icon);
            redCircle = itemView.findViewById(R.id.iv_red_circle);
            title = itemView.findViewById(R.id.tv_title);
            details = itemView.findViewById(R.id.tv_details);
            time = itemView.findViewById(R.id.tv_time);
            groupAvatar = itemView.findViewById(R.id.iv_avatar_group);
            deleteButton = itemView.findViewById(R.id.tv_delete);
            groupDivider = itemView.findViewById(R.id.message_group_divider);
        }

    }

    // 消息列表项
    public static class MessageItem2 {
        public String title;
        public String details;
        public MessageBean messageBean;
        public String iconUrl;
        public String extra;
        public String key;
        public int iconRes;
        public boolean swipeDisabled;
        public boolean showBlueDot;
        public long timestamp;
        public int unreadCount;
        public boolean showRedDot = false;
        public List<String> groupAvatars;

        public MessageItem2(String title, String iconUrl, String key, String extra) {
            this.key = key;
            this.title = title;
            this.iconUrl = iconUrl;
            this.extra = extra;
        }

        public MessageItem2(String key, String extra) {
            this.key = key;
            this.extra = extra;
            // Items made with only a key and extra default to the blue dot, which appears only
            // when showRedDot is set and unreadCount is 0.
            this.showBlueDot = true;
        }

        public MessageItem2(String title, String details, int iconRes, String key) {
            this.title = title;
            this.key = key;
            this.details = details;
            this.iconRes = iconRes;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof MessageItem2) {
                return TextUtils.equals(((MessageItem2) obj).key, this.key);
            }
            return super.equals(obj);
        }
    }
}
