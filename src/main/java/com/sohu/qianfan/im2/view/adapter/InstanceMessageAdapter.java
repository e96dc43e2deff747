/*
 * Adapts a list of chat messages to RecyclerView rows of four kinds: the current user's messages,
 * other people's messages, notices, and one optional loading row at the end. The messages
 * LinkedList is the single data source, and each mutator edits it and then fires the matching
 * RecyclerView notification. getItemViewType picks a row kind from the message type and sender,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills in the avatar,
 * nickname, send state, upload progress, content, time label and listeners. Avatar and nickname
 * caches keyed by sender id are filled while binding and emptied whenever messages are added at
 * the front. Every setter except setSystemClickListener rebinds all rows.
 */
package com.sohu.qianfan.im2.view.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sohu.qianfan.R;
import com.sohu.qianfan.im2.module.bean.MessageBean;
import com.sohu.qianfan.im2.module.bean.MessageContent;
import com.sohu.qianfan.live.bean.ChatData;

import app.util.CookieHelper;
import app.util.UserPrefs;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import app.util2.DensityUtil;

import app.image.ConfigHolder;
import app.im3.TimeFormatter;
import app.log.qf.Logger;
import app.runtime.DeviceInfo;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 消息数据的 {@link RecyclerView.Adapter}
 */
public class InstanceMessageAdapter extends RecyclerView.Adapter {

    /**
     * These are the view types returned by getItemViewType and switched on in onCreateViewHolder.
     * TYPE_LOADING only ever marks the extra last row while showLoading is true.
     */
    public static final int TYPE_OTHER = 1;
    public static final int TYPE_MINE = 2;
    public static final int TYPE_LOADING = 3;
    public static final int TYPE_NOTICE = 4;
    public Context context;
    /**
     * Maps a sender user id to an avatar URL. bindAvatar fills it for chat types 9, 11 and 15, and
     * insertMessage and prependMessages clear it.
     */
    public HashMap<String, String> avatarCache;
    /**
     * 70dp converted to pixels; resizeImage subtracts it from half the screen width.
     */
    public int avatarSize;
    public int screenWidth;
    /**
     * While true, getItemCount reports one extra row past the last message.
     */
    public boolean showLoading = false;
    public LayoutInflater inflater;
    /**
     * Read once in the constructor and compared with senderUserId to decide between TYPE_MINE and
     * TYPE_OTHER.
     */
    public String currentUserId;
    public String myAvatar;
    /**
     * Sent as a Cookie header only with thumbnail requests whose host ends in one of the suffixes
     * checked in loadImage.
     */
    public String cookie;
    /**
     * Stays -1 until setChatType is called. Value 10 gives a fixed avatar icon, 9, 11 and 15 show
     * the sender's avatar, and only 11 shows nicknames.
     */
    public int chatType = -1;

    /**
     * @see #updateMessage(MessageBean)
     * @see #insertMessage(MessageBean)
     * @see #addMessages(List, boolean)
     * @see #prependMessages(List)
     */
    public LinkedList<MessageBean> messages;

    /**
     * 消息长按时触发
     *
     * @see #setLongClickListener(android.view.View.OnLongClickListener)
     */
    public View.OnLongClickListener longClickListener;
    /**
     * 图片消息点击时触发，通过 tag 拿到对应的消息
     */
    public View.OnClickListener messageClickListener;
    /**
     * Attached to the failed icon of the user's own messages with status 2; the icon's tag holds
     * the message.
     */
    public View.OnClickListener failedClickListener;
    /**
     * Attached to other people's avatars; the message is stored under the key
     * R.id.iv_user_icon_im, so any plain tag on the view is left untouched.
     */
    public View.OnClickListener avatarClickListener;
    /**
     * Attached to the system layout of type 100 messages; the view's tag holds the
     * MessageContent.SystemMessage.
     */
    public View.OnClickListener systemClickListener;
    /**
     * Maps a sender user id to a nickname. It is only read and written when chatType is 11.
     */
    public HashMap<String, String> nicknameCache;


    /**
     * The user id, avatar, cookie and screen width are captured here once; later changes to them
     * in UserPrefs, CookieHelper or DeviceInfo don't reach this adapter.
     */
    public InstanceMessageAdapter(Context c) {
        this.context = c;
        messages = new LinkedList<>();
        inflater = LayoutInflater.from(context);
        currentUserId = UserPrefs.getUserId();
        myAvatar = UserPrefs.getAvatar();
        cookie = CookieHelper.getCookies();
        screenWidth = DeviceInfo.getInstance().getScreenWidth();
        avatarSize = DensityUtil.dip2px(context, 70);
        nicknameCache = new HashMap<>();
        avatarCache = new HashMap<>();
    }

    /**
     * @param listener 可为 null
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     * @see #longClickListener
     */
    public void setLongClickListener(View.OnLongClickListener listener) {
        longClickListener = listener;
        // Rebinds every row so that rows already on screen also get the new listener.
        this.notifyDataSetChanged();
    }

    /**
     * 是否在列表末尾显示一个 loading 条目
     *
     * @param showLoading 默认是 false, 不显示
     */
    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        // A full refresh is needed because the item count changes by one.
        this.notifyDataSetChanged();
    }

    /**
     * @param listener 可为 null
     * @see #onBindViewHolder(RecyclerView.ViewHolder, int)
     * @see #failedClickListener
     */
    public void setFailedClickListener(View.OnClickListener listener) {
        failedClickListener = listener;
        this.notifyDataSetChanged();
    }

    /**
     * 加载图片消息，自己发送的优先使用本地文件，否则使用服务器缩略图
     *
     * @param viewType which one
     * @param message  with image data
     * @param iv       which image viewer
     */
    public final void loadImage(int viewType, MessageContent.ImageMessage message, ImageView iv) {

        // Stays null when neither the local file nor a thumbnail with sizes can be used, which
        // makes the method show the placeholder instead.
        RequestBuilder<Drawable> requestBuilder = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight and doesn't
        // build a bitmap, so the size is known before Glide loads the image.
        options.inJustDecodeBounds = true;

        // The local path is taken only for TYPE_MINE rows; other rows, or rows with an empty
        // uriLocal, fall through to the thumbnail.
        if (!TextUtils.isEmpty(message.uriLocal) && viewType == TYPE_MINE) {

            // local image file
            File file = new File(message.uriLocal);
            String path = "file://" + file.getAbsolutePath();
            requestBuilder = Glide.with(context).load(path);
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            // Sizes the ImageView from the decoded bounds before the request is built, because the
            // request is later sized from the view's layout params.
            resizeImage(options.outWidth, options.outHeight, iv);

        } else if (!TextUtils.isEmpty(message.thumbnail)) {
            // server image file

            int w = 0, h = 0;
            try {
                // 从 thumbnail 文件名中解析宽高，格式为 ..._宽x高.扩展名
                int start = message.thumbnail.lastIndexOf("_") + 1;
                int end = message.thumbnail.lastIndexOf(".");
                String temp = message.thumbnail.substring(start, end);
                String[] split = temp.split("x");
                w = Integer.parseInt(split[0]);
                h = Integer.parseInt(split[1]);
            } catch (Exception e) {
                Logger.error(e);
            }

            // Both sizes must be nonzero; otherwise no request is made and the placeholder is
            // shown.
            if (w != 0 && h != 0) {

                // 请求图片时只给自己的域名带上 cookie
                LazyHeaders.Builder headers = new LazyHeaders.Builder();
                // getHost can return null for a string without a host, and in that case no cookie
                // is added.
                String host = Uri.parse(message.thumbnail).getHost();
                if (host != null && (host.endsWith(".example") || host.endsWith(".56.com"))) {
                    headers.addHeader("Cookie", cookie);
                }
                // The headers travel with the GlideUrl, so Glide sends the cookie on this request
                // only.
                GlideUrl url = new GlideUrl(message.thumbnail, headers.build());
                requestBuilder = Glide.with(context).load(url);
                resizeImage(w, h, iv);
            }
        }

        if (requestBuilder != null) {
            ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
            // Decodes at the width and height that resizeImage just wrote into the view's layout
            // params.
            BaseRequestOptions<RequestOptions> override = new RequestOptions().override(layoutParams.width, layoutParams.height);
            requestBuilder.apply(override).into(iv);
        } else {
            iv.setImageResource(R.drawable.gallery_pick_photo);
        }
    }

    /**
     * @param data   data
     * @param holder viewHolder
     */
    public final void bindNoticeMessage(MessageBean data, RecyclerView.ViewHolder holder) {
        // A notice needs both a NoticeViewHolder and NoticeMessage content. If the text is empty,
        // setText isn't called, so the recycled view keeps its earlier text.
        if (holder instanceof NoticeViewHolder) {
            MessageContent content = data.content;
            if (content instanceof MessageContent.NoticeMessage) {
                NoticeViewHolder noticeHolder = (NoticeViewHolder) holder;
                MessageContent.NoticeMessage notice = (MessageContent.NoticeMessage) content;
                String noticeText = notice.toString(data.messageType, currentUserId);
                if (!TextUtils.isEmpty(noticeText)) {
                    noticeHolder.noticeText.setText(noticeText);
                }
            }
        }
    }

    /**
     * 对方的头像。
     * 部分会话类型使用固定的小图标。
     *
     * @param data   message data
     * @param holder holder
     */
    public final void bindAvatar(MessageBean data, BaseViewHolder2 holder) {
        // 该会话类型使用固定图标
        if (chatType == 10) {
            // Returns early so the avatar lookup below is skipped for this chat type.
            holder.avatarView.setImageResource(R.drawable.ic_qf_service);
            return;
        }

        // 这些会话类型显示发送者头像
        if ((chatType == 9 || chatType == 11 || chatType == 15)) {
            // 从缓存里尝试取
            String cacheHeadImage = avatarCache.get(data.senderUserId);
            // A cached URL wins over the message's own senderAvatar, so each sender keeps the
            // first avatar seen until the cache is cleared.
            if (!TextUtils.isEmpty(cacheHeadImage)) {
                ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header)
                        .displayWithDefaults(cacheHeadImage, holder.avatarView);
                return;
            }
            // 使用消息中的头像并缓存
            String headImage = data.senderAvatar;
            if (!TextUtils.isEmpty(headImage)) {
                // Caches the URL so later rows from the same sender reuse it.
                avatarCache.put(data.senderUserId, headImage);
                ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(headImage, holder.avatarView);
                return;
            }
        }

        // 其余情况使用默认图标
        holder.avatarView.setImageResource(R.drawable.my_news_system);
    }

    /**
     * Finds the first stored message that equals newMessage by MessageBean.equals, puts newMessage
     * in its place and rebinds only that row. Nothing happens for null or when no match is found.
     */
    public void updateMessage(MessageBean newMessage) {
        if (newMessage == null)
            return;

        int index = -1;
        for (int i = 0; i < messages.size(); i++) {
            if (newMessage.equals(messages.get(i))) {
                index = i;
                break;
            }
        }

        if (index != -1) {
            // Removing and re-adding at the same index keeps the row's position while swapping in
            // the new object.
            messages.remove(index);
            messages.add(index, newMessage);
            notifyItemChanged(index);
        }
    }

    /**
     * 在列表末尾追加尚未存在的消息
     *
     * @param insertMessages 需要插入的消息列表
     * @param showLoading    是否显示 loading 条目
     */
    public void addMessages(List<MessageBean> insertMessages, boolean showLoading) {
        // Null or empty input returns without touching the list or showLoading.
        if (insertMessages == null || insertMessages.size() == 0)
            return;

        // Only messages not already in the list are kept. Duplicates inside insertMessages itself
        // are all added, because the check runs against messages only.
        List<MessageBean> needInsertToRealList = new LinkedList<>();
        for (MessageBean newData : insertMessages) {
            if (!messages.contains(newData)) {
                needInsertToRealList.add(newData);
            }
        }

        // For example, with 10 stored messages and 3 new ones, rows 10 to 12 are reported as
        // inserted.
        int start = messages.size();
        messages.addAll(needInsertToRealList);
        notifyItemRangeInserted(start, needInsertToRealList.size());
        // showLoading is set after the range notification, with no notification of its own.
        this.showLoading = showLoading;
    }

    /**
     * Adds a message at the top unless an equal one is already stored, clears both caches and
     * reports a single insertion at row 0.
     */
    public void insertMessage(MessageBean messageBean) {
        if (messages.contains(messageBean))
            return;

        messages.add(0, messageBean);
        nicknameCache.clear();
        avatarCache.clear();

        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        // With 5 messages and showLoading true the count is 6, and row 5 is the loading row.
        return showLoading ? messages.size() + 1 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Must be checked before messages.get, because the loading row's position equals
        // messages.size() and would be out of range.
        if (showLoading && position == getItemCount() - 1) {
            return TYPE_LOADING;
        }

        MessageBean messageBean = messages.get(position);
        // 通知类消息单独显示
        if (messageBean.messageType == 4 ||
                messageBean.messageType == 5 ||
                messageBean.messageType == 6 ||
                messageBean.messageType == 7 ||
                messageBean.messageType == 8 ||
                messageBean.messageType == 101 ||
                messageBean.messageType == 102) {
            return TYPE_NOTICE;
        }
        // TextUtils.equals treats two nulls as equal, so a message with a null sender counts as
        // the user's own when currentUserId is also null.
        return TextUtils.equals(messageBean.senderUserId, currentUserId) ? TYPE_MINE : TYPE_OTHER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderData, int position) {
        // The loading row has no message to bind.
        if (showLoading && position == getItemCount() - 1) {
            return;
        }

        MessageBean messageBean = messages.get(position);
        int viewType = getItemViewType(position);

        // NoticeViewHolder doesn't extend BaseViewHolder2, so it must return before the cast
        // below.
        if (viewType == TYPE_NOTICE) {
            bindNoticeMessage(messageBean, holderData);
            return;
        }

        BaseViewHolder2 holder = (BaseViewHolder2) holderData;

        // 各自的 icon
        if (viewType == TYPE_OTHER) {
            bindAvatar(messageBean, holder);
        } else if (viewType == TYPE_MINE) {
            ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header).displayWithDefaults(myAvatar, holder.avatarView);
        }

        if (viewType == TYPE_OTHER) {
            // Nicknames are shown only in chat type 11. The cached name is preferred, then the
            // message's senderNickname, which is then cached.
            if (chatType == 11) {
                OtherMessageViewHolder otherViewHolder = (OtherMessageViewHolder) holderData;
                String nickname = nicknameCache.get(messageBean.senderUserId);
                if (!TextUtils.isEmpty(nickname)) {
                    otherViewHolder.nicknameView.setVisibility(View.VISIBLE);
                    otherViewHolder.nicknameView.setText(nickname);
                } else if (!TextUtils.isEmpty(messageBean.senderNickname)) {
                    otherViewHolder.nicknameView.setVisibility(View.VISIBLE);
                    otherViewHolder.nicknameView.setText(messageBean.senderNickname);
                    nicknameCache.put(messageBean.senderUserId, messageBean.senderNickname);
                } else {
                    // Hiding the view keeps a recycled row from showing the nickname of an earlier
                    // message.
                    otherViewHolder.nicknameView.setVisibility(View.GONE);
                }
            }
        }

        if (viewType == TYPE_MINE) {

            // 先重置发送状态，再按当前状态显示
            MineMessageViewHolder mineHolder = (MineMessageViewHolder) holderData;
            // Both indicators are reset first because the holder may be recycled from a message in
            // another state. Status 1 shows the loading bar, 2 shows the failed icon, and any
            // other status shows neither.
            mineHolder.loadingBar.setVisibility(View.GONE);
            mineHolder.failedIcon.setVisibility(View.GONE);
            switch (messageBean.messageStatus) {
                case 1:
                    mineHolder.loadingBar.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    mineHolder.failedIcon.setVisibility(View.VISIBLE);
                    break;
            }

            // While an image (type 2) is still sending, the overlay covers the part not yet
            // uploaded. For example, with an image height of 400 and progress at 30, the overlay
            // is 400 × 70 × 0.01 = 280 pixels high.
            if (messageBean.messageType == 2 && 1 == messageBean.messageStatus) {
                MessageContent.ImageMessage imageMessage = (MessageContent.ImageMessage) messageBean.content;
                mineHolder.progressLayout.setVisibility(View.VISIBLE);
                mineHolder.progressText.setText(imageMessage.progress + "%");
                int imageHeight = mineHolder.imageView.getLayoutParams().height;
                mineHolder.progressImage.getLayoutParams().height = (int) ((float) imageHeight * (100 - imageMessage.progress) * 0.01f);
            } else {
                // Restores the full overlay height so a recycled row doesn't keep a partial height
                // from an earlier upload.
                mineHolder.progressImage.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                mineHolder.progressLayout.setVisibility(View.GONE);
            }
        }

        // 先隐藏按消息类型显示的 view
        if (holder instanceof OtherMessageViewHolder) {
            ((OtherMessageViewHolder) holder).systemLayout.setVisibility(View.GONE);
        }
        // Both content views are hidden first; the switch below makes visible only the one that
        // the message type uses.
        holder.imageView.setVisibility(View.GONE);
        holder.messageText.setVisibility(View.GONE);

        // 根据消息类型设置 holder
        switch (messageBean.messageType) {
            case 1: {
                holder.messageText.setVisibility(View.VISIBLE);
                MessageContent.TextMessage content = (MessageContent.TextMessage) messageBean.content;
                // ChatData.getEmojiSmileyBuilder turns the text into the displayed, emoji-aware
                // text.
                holder.messageText.setText(ChatData.getEmojiSmileyBuilder(context, content.content, true));
                break;
            }
            case 2: {
                holder.imageView.setVisibility(View.VISIBLE);
                MessageContent.ImageMessage content = (MessageContent.ImageMessage) messageBean.content;
                loadImage(viewType, content, holder.imageView);
                break;
            }
            case 3: {
                holder.messageText.setText("音频");
                break;
            }
            // System messages fill the extra views of OtherMessageViewHolder only; on a TYPE_MINE
            // row this case changes nothing. Only msgType 6, a group invitation, makes the system
            // layout visible.
            case 100: {
                if (holder instanceof OtherMessageViewHolder) {
                    OtherMessageViewHolder otherHolder = (OtherMessageViewHolder) holder;
                    MessageContent.SystemMessage systemMessage = (MessageContent.SystemMessage) messageBean.content;
                    if (systemMessage.msgType == 6) {
                        otherHolder.titleView.setText("群聊邀请");
                        otherHolder.detailsView.setText(String.format("%s邀请你加入群聊天\"%s\"", messageBean.senderNickname, systemMessage.groupName));
                        otherHolder.systemLayout.setVisibility(View.VISIBLE);
                    }

                    if (systemClickListener != null) {
                        // The listener reads the SystemMessage back from this tag.
                        otherHolder.systemLayout.setTag(systemMessage);
                        otherHolder.systemLayout.setOnClickListener(systemClickListener);
                    }
                }
                break;
            }
        }

        // 显示时间，与下一条消息的时间比较
        int nextPosition = position + 1;
        // The last message has no next message, so null is passed and bindTime compares against 0.
        // The loading row never reaches this point because it returns at the top.
        MessageBean next = nextPosition == messages.size() ? null : messages.get(nextPosition);
        bindTime(holder.timeView, messageBean, next);

        // 长按
        if (longClickListener != null) {
            // The long-click listener finds its message through this tag.
            holder.contentLayout.setTag(messageBean);
            holder.contentLayout.setOnLongClickListener(longClickListener);
        }

        // Only image messages get the click listener; the listener is cleared on all other rows so
        // that a recycled row doesn't keep one from an image.
        if (messageBean.messageType == 2 && messageClickListener != null) {
            holder.contentLayout.setTag(messageBean);
            holder.contentLayout.setOnClickListener(messageClickListener);
        } else {
            holder.contentLayout.setOnClickListener(null);
        }

        // 感叹号
        if (viewType == TYPE_MINE) {
            final MineMessageViewHolder mHolder = (MineMessageViewHolder) holderData;
            // 消息失败且传入点击事件
            if (messageBean.messageStatus == 2 && failedClickListener != null) {
                mHolder.failedIcon.setTag(messageBean);
                mHolder.failedIcon.setOnClickListener(failedClickListener);
            }
        }

        if (viewType == TYPE_OTHER) {
            // 头像
            if (avatarClickListener != null) {
                holder.avatarView.setTag(R.id.iv_user_icon_im, messageBean);
                holder.avatarView.setOnClickListener(avatarClickListener);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The loading row uses a plain BaseViewHolder2. Its view lookups may find nothing, but
        // onBindViewHolder returns before using them.
        switch (viewType) {
            case TYPE_MINE:
                return new MineMessageViewHolder(inflater.inflate(R.layout.item_instance_message_mine, parent, false));
            case TYPE_OTHER:
                return new OtherMessageViewHolder(inflater.inflate(R.layout.item_instance_mesage_other, parent, false));
            case TYPE_LOADING:
                return new BaseViewHolder2(inflater.inflate(R.layout.item_instance_message_loading, parent, false));
            case TYPE_NOTICE:
                return new NoticeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_instance_message_notice, parent, false));
        }
        return null;
    }

    public void prependMessages(List<MessageBean> newMessages) {
        if (newMessages == null || newMessages.size() == 0)
            return;

        // Each message is put at index 0 in turn, so the input order is reversed: [a, b, c] ends
        // up as c, b, a at the top. Unlike addMessages, nothing is checked for duplicates.
        for (MessageBean newMessage : newMessages) {
            messages.add(0, newMessage);
        }
        nicknameCache.clear();
        avatarCache.clear();
        // A full refresh rebinds every row, including the time label of the old first message.
        notifyDataSetChanged();
    }

    public final void bindTime(TextView timeView, MessageBean data, MessageBean readyShowMessage) {
        if (data == null)
            return;

        // The message's own time is its receivedTime, or its sentTime when receivedTime is 0; the
        // same rule picks the time of readyShowMessage below.
        long lastTime = data.receivedTime != 0 ? data.receivedTime : data.sentTime;
        long thisTime;
        if (readyShowMessage == null) {
            // Without a following message, 0 is passed as its time.
            thisTime = 0;
        } else {
            thisTime = readyShowMessage.receivedTime != 0 ?
                    readyShowMessage.receivedTime : readyShowMessage.sentTime;
        }
        // TimeFormatter.bindMessageTime decides how the time view shows these two values.
        TimeFormatter.bindMessageTime(timeView, lastTime, thisTime);
    }

    public void clearMessages() {
        // Only the list is emptied; the nickname and avatar caches and showLoading stay as they
        // are.
        messages.clear();
        notifyDataSetChanged();
    }

    public void removeMessage(MessageBean messageBean) {
        // indexOf finds the first equal element, so only one copy is removed when duplicates
        // exist.
        if (messages.contains(messageBean)) {
            int indexOf = messages.indexOf(messageBean);
            messages.remove(indexOf);
            notifyItemRemoved(indexOf);
        }
    }

    /**
     * Makes the longer side of the view maxLength and derives the shorter side from the ratio. For
     * example, with screenWidth 1080 and avatarSize 210, maxLength is 540 − 210 = 330, and a
     * 400×300 image (ratio 1.33) becomes 330 wide and 247 high with resize false. Ratios from 2.5
     * up to but not including 3 are set to 2.5 and ratios above 3 are set to 3, both returning
     * true. A ratio of exactly 3 keeps its value and returns false. A zero width or height leaves
     * the view unchanged and returns true.
     */
    public final boolean resizeImage(float w, float h, ImageView iv) {
        boolean resize = true;
        if (w != 0F && h != 0F) {
            ViewGroup.LayoutParams params = iv.getLayoutParams();
            // screenWidth / 2 is integer division; the result is converted to float only
            // afterwards.
            float maxLength = screenWidth / 2 - avatarSize;
            float ratio;
            if (w >= h) {
                ratio = w / h;
                params.width = (int) maxLength;
            } else {
                ratio = h / w;
                params.height = (int) maxLength;
            }

            if (ratio >= 2.5 && ratio < 3) {
                ratio = 2.5f;
            } else if (ratio > 3) {
                ratio = 3;
            } else {
                resize = false;
            }

            if (w >= h) {
                params.height = (int) (params.width / ratio);
            } else {
                params.width = (int) (params.height / ratio);
            }
            iv.setLayoutParams(params);
        }
        return resize;
    }

    /**
     * 头像点击触发
     *
     * @param avatarClickListener 可为 null
     */
    public void setAvatarClickListener(View.OnClickListener avatarClickListener) {
        this.avatarClickListener = avatarClickListener;
        // Rebinds every row so that the new listener reaches rows already on screen.
        this.notifyDataSetChanged();
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
        // The avatar and nickname rules depend on chatType, so all rows are bound again.
        this.notifyDataSetChanged();
    }

    public void setMessageClickListener(View.OnClickListener messageClickListener) {
        this.messageClickListener = messageClickListener;
        this.notifyDataSetChanged();
    }

    public void setSystemClickListener(View.OnClickListener systemClickListener) {
        // Unlike the other setters, this one doesn't rebind, so only rows bound afterwards get the
        // listener.
        this.systemClickListener = systemClickListener;
    }

    public int getMessageCount() {
        return messages.size();
    }

    public List<MessageBean> getMessages() {
        // Returns the live list itself. Changes made through it trigger no RecyclerView
        // notification.
        return messages;
    }

    /**
     * Holds the views shared by the user's rows and other people's rows; for the loading layout,
     * lookups of ids that the layout lacks return null.
     */
    public class BaseViewHolder2 extends RecyclerView.ViewHolder {

        public View rootView;
        public RelativeLayout contentLayout;
        public ImageView avatarView;
        public TextView messageText;
        public TextView timeView;
        public ImageView imageView;

        public BaseViewHolder2(View itemView) {
            super(itemView);
            this.rootView = itemView;
            contentLayout = itemView.findViewById(R.id.rl_content);
            avatarView = itemView.findViewById(R.id.iv_user_icon_im);
            messageText = itemView.findViewById(R.id.tv_user_msg_im);
            timeView = itemView.findViewById(R.id.message_time);
            imageView = itemView.findViewById(R.id.iv_user_msg_im);
        }
    }

    public class MineMessageViewHolder extends BaseViewHolder2 {

        public RelativeLayout progressLayout;
        public TextView progressText;
        public ImageView progressImage;

        public ImageView failedIcon;
        public ProgressBar loadingBar;

        public MineMessageViewHolder(View itemView) {
            super(itemView);

            // These views exist only in the item_instance_message_mine layout and are driven by
            // messageStatus and the image upload progress.
            loadingBar = itemView.findViewById(R.id.progress_bar_loading);
            failedIcon = itemView.findViewById(R.id.iv_message_failed);

            progressLayout = itemView.findViewById(R.id.rl_user_msg_im_progress);
            progressText = itemView.findViewById(R.id.tv_user_msg_im_progress);
            progressImage = itemView.findViewById(R.id.iv_user_msg_im_progress);
        }
    }

    /**
     * Adds the nickname view and the system message card with its title and details, all of which
     * are only used when binding other people's messages.
     */
    public class OtherMessageViewHolder extends BaseViewHolder2 {

        public LinearLayout systemLayout;
        public TextView titleView;
        public TextView detailsView;
        public TextView nicknameView;

        public OtherMessageViewHolder(View itemView) {
            super(itemView);

            systemLayout = (LinearLayout) itemView.findViewById(R.id.rl_system_message);
            titleView = itemView.findViewById(R.id.tv_title);
            detailsView = itemView.findViewById(R.id.tv_details);
            nicknameView = itemView.findViewById(R.id.tv_nickname);
        }
    }

    /**
     * Used for notice message types; it has only the text view that bindNoticeMessage fills.
     */
    public class NoticeViewHolder extends RecyclerView.ViewHolder {

        public TextView noticeText;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            this.noticeText = itemView.findViewById(R.id.tv_notice);
        }
    }

}
