/*
 * Shows the messages of one chat in a RecyclerView. Each message is wrapped in an ItemBean whose
 * item type picks one of four layouts: received, sent, notice or hot questions. Messages come in
 * through appendMessages, prependMessages, addNewMessage and updateMessage, which all wrap them
 * with toItem and resolveItemType. convert then hands each item to its binder, and the received
 * and sent binders both end in convertCommon, which fills the text or image, the time label and
 * the click listeners. New messages go in at index 0, so the list runs newest first. The nickname
 * and avatar caches, keyed by sender user id, are shared by all binds and are cleared whenever
 * items are inserted at the front.
 */
package com.sohu.qianfan.im2.view.adapter;

import com.sohu.qianfan.bean.ItemBean;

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

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseQianfanAdapter;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.im2.module.bean.MessageBean;
import com.sohu.qianfan.im2.module.bean.MessageContent;
import com.sohu.qianfan.im2.view.bean.HotQuestionBean;
import com.sohu.qianfan.live.bean.ChatData;

import app.util.CookieHelper;
import app.util.UserPrefs;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import app.util2.DensityUtil;

import app.image.ConfigHolder;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import app.runtime.DeviceInfo;

import app.im3.TimeFormatter;

import app.log.qf.Logger;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;

/**
 * 聊天页面的消息列表。
 */
public class InstanceMessageAdapter2 extends BaseQianfanAdapter<ItemBean, BaseViewHolder> {

    /**
     * Session cookie read once at construction; it is only sent with thumbnail requests to the
     * host suffixes checked in loadImage.
     */
    public String cookie;
    /**
     * Stays -1 until setChatType is called. Values 9, 10, 11 and 15 change how loadAvatar picks an
     * avatar, and 11 also makes received items show nicknames.
     */
    public int chatType = -1;//聊天类型
    /**
     * Together with maxWidthOffset this sets the long side of an image bubble in fitImageSize: a
     * 1080 px screen with 70 dp at density 3 (210 px) gives 1080 / 2 - 210 = 330 px.
     */
    public int screenWidth;
    public int maxWidthOffset;

    public Context context;
    public LayoutInflater inflater;
    /**
     * Maps sender user id to the first non-empty nickname bound since the last clear; convertOther
     * prefers it over the message's own nickname.
     */
    public HashMap<String, String> nicknameCache;
    /**
     * Maps sender user id to the first non-empty avatar address bound since the last clear; only
     * filled for chat types 9, 11 and 15.
     */
    public HashMap<String, String> avatarCache;

    public String selfUserId;//自己的userId
    public String defaultAvatar;//自己的头像

    //用户点击头像的监听
    public View.OnClickListener avatarClickListener;
    //用户点击消息的监听
    public View.OnClickListener contentClickListener;

    /**
     * Attached to the content area of every received and sent item, with the MessageBean in the
     * view's tag.
     */
    public View.OnLongClickListener contentLongClickListener;
    //重发消息的监听
    public View.OnClickListener resendClickListener;

    //点击系统消息时的监听
    public View.OnClickListener systemMessageClickListener;

    /**
     * User id, own avatar, cookie and screen width are read once here, so later changes to them
     * are not picked up by this adapter.
     */
    public InstanceMessageAdapter2(Context context) {
        super(null);
        this.context = context;
        this.selfUserId = UserPrefs.getUserId();
        this.defaultAvatar = UserPrefs.getAvatar();
        inflater = LayoutInflater.from(context);
        cookie = CookieHelper.getCookies();
        screenWidth = DeviceInfo.getInstance().getScreenWidth();
        maxWidthOffset = DensityUtil.dpToPx(context, 70);
        nicknameCache = new HashMap<>();
        avatarCache = new HashMap<>();

        // The layout type comes straight from the ItemBean, as set by resolveItemType in toItem;
        // the numbers 1 to 4 registered below must match those in convert and resolveItemType.
        setMultiTypeDelegate(new MultiTypeDelegate<ItemBean>() {
            @Override
            public int getItemType(ItemBean item) {
                return item.getItemType();
            }
        });

        //接收到的消息item
        getMultiTypeDelegate().registerItemType(
                1,
                R.layout.item_instance_mesage_other);
        //自己发的消息item
        getMultiTypeDelegate().registerItemType(
                2,
                R.layout.item_instance_message_mine);
        //通知消息item
        getMultiTypeDelegate().registerItemType(
                3,
                R.layout.item_instance_message_notice);
        //热门提问item
        getMultiTypeDelegate().registerItemType(
                4,
                R.layout.item_instance_message_hot_questions);
    }

    /**
     * Unknown types bind nothing. Every value is cast to MessageBean, so each ItemBean in the list
     * must hold one.
     */
    @Override
    public void convert(BaseViewHolder helper, final ItemBean settingsProvider) {
        int type = settingsProvider.getItemType();
        switch (type) {
            case 1:
                convertOther((MessageBean) settingsProvider.getValue(), helper);
                break;
            case 2:
                convertMine((MessageBean) settingsProvider.getValue(), helper);
                break;
            case 3:
                convertNotice((MessageBean) settingsProvider.getValue(), helper);
                break;
            case 4:
                convertHotQuestion((MessageBean) settingsProvider.getValue(), helper);
                break;
        }
    }

    /**
     * Returns early when the container already has more than one child, so questions added by an
     * earlier bind are not added twice; a reused view keeps the questions it was first given.
     */
    public final void convertHotQuestion(MessageBean messageBean, BaseViewHolder helper) {
        LinearLayout content = helper.getView(R.id.ll_content_hot_question);
        if (content.getChildCount() > 1)
            return;
        if (null == messageBean)
            return;

        MessageContent contentBean = messageBean.content;
        if (null == contentBean)
            return;

        // The content is cast to TextMessage, and its text is parsed as a JSON list of question
        // entries.
        String contentStr = ((MessageContent.TextMessage) contentBean).content;
        if (TextUtils.isEmpty(contentStr))
            return;
        List<HotQuestionBean> types = null;
        try {
            // A parse failure is logged and leaves types null, which ends the bind below.
            types = new Gson().fromJson(contentStr, HotQuestionBean.HotQuestionBeanList.class).types;
        } catch (Exception e) {
            Logger.logError(e);
        }

        if (null == types)
            return;
        ImageView imageView = helper.getView(R.id.iv_user_icon_im);
        // With a null bean, loadAvatar shows the service icon when chatType is 10 and the system
        // icon in every other case.
        loadAvatar(null, imageView);
        for (int i = 0; i < types.size(); i++) {
            View hotQuestionView = createHotQuestionView(i, types.get(i));
            content.addView(hotQuestionView);
        }
    }

    /**
     * Entries are numbered from 1: index 0 with title "X" shows "1.X".
     */
    public final View createHotQuestionView(int index, HotQuestionBean questionBean) {
        TextView textView = new TextView(context);
        textView.setTextSize(15);
        textView.setTextColor(context.getResources().getColor(R.color.app_theme_pressed));
        textView.setText((index + 1) + "." + questionBean.title);
        textView.setPadding(0, 0, 0, context.getResources().getDimensionPixelOffset(R.dimen.px_50));
        // The question id rides in the tag, so the click handler reads it from the clicked view
        // and appends it to the help page query.
        textView.setTag(questionBean.id);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://web.example/feh5/vu/special/help.html#/list?id=" + v.getTag();
                QFWebViewConfig config = new QFWebViewConfig();
                config.forceActivity = true;
                QFWebViewActivity.openUrlWithConfig(context, url, config);
            }
        });
        return textView;
    }

    /**
     * 对通知消息进行转换
     */
    public final void convertNotice(MessageBean messageBean, BaseViewHolder helper) {
        // Content that is not a NoticeMessage, or that builds an empty string, leaves the TextView
        // with whatever text it already had.
        MessageContent content = messageBean.content;
        if (!(content instanceof MessageContent.NoticeMessage))
            return;
        MessageContent.NoticeMessage noticeMessage = (MessageContent.NoticeMessage) content;
        String str = noticeMessage.toString(messageBean.messageType, selfUserId);
        if (!TextUtils.isEmpty(str)) {
            View tvNotice = helper.getView(R.id.tv_notice);
            ((TextView) tvNotice).setText(str);
        }
    }

    /**
     * 对接收到的消息进行转换
     */
    public final void convertOther(MessageBean messageBean, BaseViewHolder helper) {
        ImageView iconView = helper.getView(R.id.iv_user_icon_im);
        loadAvatar(messageBean, iconView);
        // Only chat type 11 touches the nickname view. The cached nickname wins, and the message's
        // own nickname is used and cached only when nothing is cached yet.
        if (chatType == 11) {
            TextView nickNameTv = helper.getView(R.id.tv_nickname);
            String icon = nicknameCache.get(messageBean.senderUserId);
            if (!TextUtils.isEmpty(icon)) {
                nickNameTv.setVisibility(View.VISIBLE);
                nickNameTv.setText(icon);
            } else {
                if (!TextUtils.isEmpty(messageBean.senderNickname)) {
                    nickNameTv.setVisibility(View.VISIBLE);
                    nickNameTv.setText(messageBean.senderNickname);
                    nicknameCache.put(messageBean.senderUserId, messageBean.senderNickname);
                } else
                    nickNameTv.setVisibility(View.GONE);
            }
        }
        convertCommon(messageBean, 1, helper);
        if (avatarClickListener != null) {
            // The bean is stored under the view's id as key, so the avatar listener must read it
            // with getTag(id), not getTag().
            iconView.setTag(iconView.getId(), messageBean);
            iconView.setOnClickListener(avatarClickListener);
        }
    }


    /**
     * 对自己发送的消息进行转换
     */
    public final void convertMine(MessageBean messageBean, BaseViewHolder helper) {
        ImageView iconView = helper.getView(R.id.iv_user_icon_im);
        ImageView iconMsg = helper.getView(R.id.iv_user_msg_im);
        ProgressBar progressBar = helper.getView(R.id.progress_bar_loading);
        ImageView errorView = helper.getView(R.id.iv_message_failed);
        RelativeLayout messageProgressRl = helper.getView(R.id.rl_user_msg_im_progress);
        TextView messageProgressTv = helper.getView(R.id.tv_user_msg_im_progress);
        ImageView messageProgressIv = helper.getView(R.id.iv_user_msg_im_progress);

        // Sent items always show the user's own avatar from construction time, not the sender
        // field of the message.
        ConfigHolder.getFreshConfig()
                .setLoadingResource(R.drawable.ic_error_default_header)
                .displayWithDefaults(defaultAvatar, iconView);
        // Both indicators are reset before the switch because view holders are reused: status 2
        // shows the failure icon, status 1 the spinner, and any other status neither.
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        switch (messageBean.messageStatus) {
            case 2:
                errorView.setVisibility(View.VISIBLE);
                break;
            case 1:
                progressBar.setVisibility(View.VISIBLE);
                break;
        }

        // An image still sending gets an overlay over the part not yet uploaded: with a 300 px
        // image at 40 % progress, the overlay is 300 * 60 / 100 = 180 px high.
        if (messageBean.messageType == 2 && 1 == messageBean.messageStatus) {
            MessageContent.ImageMessage content = (MessageContent.ImageMessage) messageBean.content;
            messageProgressRl.setVisibility(View.VISIBLE);
            messageProgressTv.setText(content.progress + "%");
            ViewGroup.LayoutParams layoutParams = iconMsg.getLayoutParams();
            int originHeight = layoutParams.height;
            ViewGroup.LayoutParams layoutParams1 = messageProgressIv.getLayoutParams();
            layoutParams1.height = (int) ((float) originHeight * (100 - content.progress) / 100.0f);
        } else {
            // Puts the overlay back to full height so a reused view does not keep a partial height
            // from an earlier upload.
            messageProgressIv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            messageProgressRl.setVisibility(View.GONE);
        }

        convertCommon(messageBean, 2, helper);

        // A resend listener is attached only to failed messages, with the bean in the tag.
        if (2 == messageBean.messageStatus && resendClickListener != null) {
            errorView.setTag(messageBean);
            errorView.setOnClickListener(resendClickListener);
        }
    }


    /**
     * Maps a message to a layout type. Types 4 to 8, 101 and 102 become notices (3), and 200
     * becomes hot questions (4). Every other type is split by sender, so a text message from
     * selfUserId gives 2 and one from anyone else gives 1.
     */
    public final int resolveItemType(MessageBean messageBean) {
        int messageType;
        switch (messageBean.messageType) {
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 101:
            case 102:
                messageType = 3;
                break;
            case 200:
                messageType = 4;
                break;
            default:
                messageType = TextUtils.equals(messageBean.senderUserId, selfUserId) ? 2 : 1;
                break;
        }
        return messageType;
    }

    /**
     * 对接收到的和自己发送的消息进行转换
     *
     * @param itemType    执行该方法的Item类型，1为接收到的消息，2为自己发送的消息
     */
    public final void convertCommon(MessageBean messageBean, int itemType, BaseViewHolder helper) {
        ImageView imageMsg = helper.getView(R.id.iv_user_msg_im);
        TextView textMsg = helper.getView(R.id.tv_user_msg_im);
        TextView timeView = helper.getView(R.id.message_time);
        RelativeLayout rlContent = helper.getView(R.id.rl_content);
        // The system message panel is only looked up for received items (itemType 1); for sent
        // items it stays null.
        LinearLayout system_message_rl = null;

        if (itemType == 1) {
            system_message_rl = helper.getView(R.id.rl_system_message);
            system_message_rl.setVisibility(View.GONE);
        }

        // Both content views are hidden first, and only the one that fits the message type is
        // shown again.
        imageMsg.setVisibility(View.GONE);
        textMsg.setVisibility(View.GONE);
        switch (messageBean.messageType) {
            case 1:
                textMsg.setVisibility(View.VISIBLE);
                MessageContent.TextMessage msg = (MessageContent.TextMessage) messageBean.content;
                CharSequence charSequence = ChatData.getEmojiSmileyBuilder(context, msg.content, true);
                textMsg.setText(charSequence);
                break;
            case 2:
                imageMsg.setVisibility(View.VISIBLE);
                MessageContent.ImageMessage imgMsg = (MessageContent.ImageMessage) messageBean.content;
                loadImage(itemType, imgMsg, imageMsg);
                break;
            case 3:
                textMsg.setText("音频");
                break;
            case 100:
                // Only system messages with msgType 6 fill the panel and show it, as a group
                // invite built from the sender's nickname and the group name.
                MessageContent.SystemMessage systemMessage = (MessageContent.SystemMessage) messageBean.content;
                TextView tv_title = helper.getView(R.id.tv_title);
                TextView tv_details = helper.getView(R.id.tv_details);
                if (systemMessage.msgType == 6) {
                    tv_title.setText("群聊邀请");
                    tv_details.setText(String.format("%s邀请你加入群聊天\"%s\"", messageBean.senderNickname, systemMessage.groupName));
                    system_message_rl.setVisibility(View.VISIBLE);
                }

                if (null != systemMessageClickListener && null != system_message_rl) {
                    system_message_rl.setTag(systemMessage);
                    system_message_rl.setOnClickListener(systemMessageClickListener);
                }
                break;
        }

        // Because the list is newest first, the item after this one is the older message, and its
        // time goes to bindTime as the earlier timestamp.
        int nextPosition = helper.getLayoutPosition() + 1;
        MessageBean parent = null;
        // The last item has no neighbour, so parent stays null and bindTime receives 0 as the
        // earlier time.
        if (nextPosition != mData.size()) {
            Object obj = mData.get(nextPosition).getValue();
            if (obj instanceof MessageBean) {
                parent = (MessageBean) obj;
            }
        }

        bindTime(timeView, messageBean, parent);
        if (null != contentLongClickListener) {
            rlContent.setTag(messageBean);
            rlContent.setOnLongClickListener(contentLongClickListener);
        }
        // Only image messages get a click listener. All other items have it cleared so a reused
        // view does not keep one from an earlier image.
        if (messageBean.messageType == 2 && null != contentClickListener) {
            rlContent.setTag(messageBean);
            rlContent.setOnClickListener(contentClickListener);
        } else
            rlContent.setOnClickListener(null);
    }

    /**
     * 加载显示时间
     *
     * @param timeView    时间显示控件
     * @param messageBean 这条消息
     * @param parent      上一条消息
     */
    public final void bindTime(TextView timeView, MessageBean messageBean, MessageBean parent) {
        // Uses receivedTime when it is not 0 and falls back to sentTime, and does the same for the
        // earlier message; a missing earlier message counts as time 0.
        if (messageBean == null)
            return;
        long time = 0, parentTime;
        if (messageBean.receivedTime != 0L)
            time = messageBean.receivedTime;
        else
            time = messageBean.sentTime;
        if (parent != null) {
            if (parent.receivedTime == 0L)
                parentTime = parent.sentTime;
            else
                parentTime = parent.receivedTime;
        } else
            parentTime = 0L;

        TimeFormatter.bindMessageTime(timeView, time, parentTime);
    }

    // 宽高比在2.5到3之间时调整为2.5，超过3时调整为3
    public final boolean fitImageSize(float width, float height, ImageView img) {
        // When width or height is 0, the layout params are left alone and true is returned.
        boolean resetRation = true;
        if (width != 0 && height != 0) {
            ViewGroup.LayoutParams params = img.getLayoutParams();
            // The long side of the image is set to this size, and the short side becomes long side
            // / ratio below.
            int defaultparamSize = screenWidth / 2 - maxWidthOffset;

            float ratio;
            if (width >= height) {
                ratio = width / height;
                params.width = defaultparamSize;
            } else {
                ratio = height / width;
                params.height = defaultparamSize;
            }

            // Example with a long side of 330: an image of 1000x300 has ratio 3.33, which is
            // clamped to 3, giving 330x110 and true. An image of 600x300 keeps ratio 2, giving
            // 330x165 and false. A ratio of exactly 3 falls into the last branch and is kept.
            if (ratio >= 2.5 && ratio < 3) {
                ratio = 2.5f;
                resetRation = true;
            } else if (ratio > 3) {
                ratio = 3f;
                resetRation = true;
            } else {
                resetRation = false;
            }

            if (width >= height) {
                params.height = (int) (params.width / ratio);
            } else {
                params.width = (int) (params.height / ratio);
            }
            img.setLayoutParams(params);
        }
        return resetRation;
    }

    /**
     * Like the other setters below, this rebinds every item so visible rows pick up the new value.
     */
    public void setAvatarClickListener(View.OnClickListener avatarClickListener) {
        this.avatarClickListener = avatarClickListener;
        notifyDataSetChanged();
    }

    /**
     * 设置当前消息的聊天类型
     *
     * @param chatType 聊天类型
     */
    public void setChatType(int chatType) {
        this.chatType = chatType;
        notifyDataSetChanged();
    }

    public void setContentClickListener(View.OnClickListener contentClickListener) {
        this.contentClickListener = contentClickListener;
        notifyDataSetChanged();
    }

    public void setContentLongClickListener(View.OnLongClickListener contentLongClickListener) {
        this.contentLongClickListener = contentLongClickListener;
        notifyDataSetChanged();
    }

    public void setResendClickListener(View.OnClickListener resendClickListener) {
        this.resendClickListener = resendClickListener;
        notifyDataSetChanged();
    }

    /**
     * 只更新Footer
     *
     * @param showLoading 是否显示加载中的Footer
     */
    public void updateFooter(boolean showLoading) {
        // true adds the loading footer once, and false removes every footer.
        if (showLoading) {
            showLoadingFooter();
        } else if (getFooterLayoutCount() > 0) {
            removeAllFooterView();
        }
    }

    public final void showLoadingFooter() {
        // Any footer already present blocks a second loading footer.
        if (getFooterLayoutCount() > 0) {
            return;
        }

        setFooterView(inflater.inflate(R.layout.item_instance_message_loading, null));
    }

    public int getDataCount() {
        return mData.size();
    }

    /**
     * Picks one image source: a local file for the user's own messages, otherwise a remote
     * thumbnail whose size is taken from its file name. Either path sizes the view with
     * fitImageSize before Glide loads the image.
     */
    public final void loadImage(int type, MessageContent.ImageMessage imgMsg, ImageView imageMsg) {
        RequestBuilder<Drawable> requestBuilder = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile read only the width and height, without loading
        // pixels.
        options.inJustDecodeBounds = true;
        if (!TextUtils.isEmpty(imgMsg.uriLocal) && type == 2) {
            File file = new File(imgMsg.uriLocal);
            String toString = "file://" + file.getAbsolutePath();
            requestBuilder = Glide.with(context).load(toString);
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            fitImageSize(options.outWidth, options.outHeight, imageMsg);
        } else if (!TextUtils.isEmpty(imgMsg.thumbnail)) {
            int result[] = {0, 0};
            try {
                // The size comes from the text between the last "_" and the last "." and is split
                // on "x": "pic_640x480.jpg" gives 640 and 480. Any parse failure leaves zeros, so
                // no request is built and the placeholder is shown.
                String key = imgMsg.thumbnail.substring(imgMsg.thumbnail.lastIndexOf("_") + 1, imgMsg.thumbnail.lastIndexOf("."));
                String[] split = key.split("x");
                result[0] = Integer.parseInt(split[0]);
                result[1] = Integer.parseInt(split[1]);
            } catch (Exception e) {
                Logger.logError(e);
            }

            if (result[0] != 0 && result[1] != 0) {
                LazyHeaders.Builder headers = new LazyHeaders.Builder();
                String host = Uri.parse(imgMsg.thumbnail).getHost();
                // Only the app's own hosts get the session cookie.
                if (host != null && (host.endsWith(".example") || host.endsWith(".56.com"))) {
                    headers.addHeader("Cookie", cookie);
                }
                GlideUrl url = new GlideUrl(imgMsg.thumbnail, headers.build());

                requestBuilder = Glide.with(context).load(url);

                fitImageSize(result[0], result[1], imageMsg);
            }
        }

        if (null != requestBuilder) {
            // The override uses the size just set by fitImageSize, so Glide decodes the image at
            // its displayed size.
            ViewGroup.LayoutParams layoutParams = imageMsg.getLayoutParams();
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.override(layoutParams.width, layoutParams.height);
            requestBuilder.apply(requestOptions).into(imageMsg);
        } else
            imageMsg.setImageResource(R.drawable.gallery_pick_photo);
    }

    public final void loadAvatar(@Nullable MessageBean messageBean, ImageView iconView) {
        // Chat type 10 always shows the service icon. Types 9, 11 and 15 use the cached or sender
        // avatar. Every other case, including a missing avatar, falls through to the system icon.
        if (chatType == 10) {
            iconView.setImageResource(R.drawable.ic_qf_service);
            return;
        } else if (chatType == 9 || chatType == 11 || chatType == 15) {
            if (null == messageBean)
                return;
            // A cached avatar wins over the message's own, and the cache is only filled when
            // senderAvatar is not empty.
            String string = avatarCache.get(messageBean.senderUserId);
            if (!TextUtils.isEmpty(string)) {
                ConfigHolder.getFreshConfig()
                        .setLoadingResource(R.drawable.ic_error_default_header)
                        .displayWithDefaults(string, iconView);
                return;
            } else {
                if (!TextUtils.isEmpty(messageBean.senderAvatar)) {
                    String senderAvatar = messageBean.senderAvatar;
                    avatarCache.put(messageBean.senderUserId, senderAvatar);
                    ConfigHolder.getFreshConfig()
                            .setLoadingResource(R.drawable.ic_error_default_header)
                            .displayWithDefaults(senderAvatar, iconView);
                    return;
                }
            }
        }
        iconView.setImageResource(R.drawable.my_news_system);
    }

    public final ItemBean toItem(MessageBean message) {
        return new ItemBean(resolveItemType(message), message);
    }

    /**
     * 添加消息列表，添加的消息位于最后
     *
     * @param list    消息列表
     * @param showEnd 输入{@code true}表示还有更多消息，
     *                输入{@code false}表示消息已加载完毕
     */
    public void appendMessages(List<MessageBean> list, boolean showEnd) {
        // Older messages go at the end. A message already in the list, by equals on the wrapped
        // value, is skipped, and only the inserted range is notified, starting at the old size.
        if (list == null || list.size() == 0)
            return;

        List<ItemBean> toList = new LinkedList<>();
        for (MessageBean bean : list) {
            if (!containsBean(bean))
                toList.add(toItem(bean));
        }
        int size = mData.size();
        int sizeAdd = toList.size();
        mData.addAll(toList);
        notifyItemRangeInserted(size, sizeAdd);
        // Passing true keeps a loading footer at the end, and false removes it.
        updateFooter(showEnd);
    }

    /**
     * 添加新的消息列表，新添加的消息位于最前
     *
     * @param list 消息列表
     */
    public void prependMessages(List<MessageBean> list) {
        // Each message is inserted at index 0 in turn, so [a, b, c] ends up as c, b, a ahead of
        // the old items. There is no duplicate check here.
        if (list == null || list.size() == 0)
            return;
        for (MessageBean bean : list) {
            mData.add(0, toItem(bean));
        }
        // The caches are cleared so nicknames and avatars are taken again from the beans on the
        // full rebind.
        nicknameCache.clear();
        avatarCache.clear();
        notifyDataSetChanged();
    }

    /**
     * 添加一条新的消息
     */
    public void addNewMessage(MessageBean messageBean) {
        // A message already present is ignored. Otherwise it goes to the top as the newest item,
        // and the caches are cleared as in prependMessages.
        if (containsBean(messageBean))
            return;
        mData.add(0, toItem(messageBean));
        nicknameCache.clear();
        avatarCache.clear();
        notifyItemInserted(0);
    }

    /**
     * 判断数据列表是否已经包含该对象
     * 判断的规则是判断{@link ItemBean}中
     * 包含的消息对象
     *
     * @param o 待查询的对象
     * @return 如果存在则返回{@code true}，否则返回{@code false}
     */
    public final boolean containsBean(Object o) {
        return indexOfBean(o) >= 0;
    }

    /**
     * 返回对象o的位置，判断的规则是判断{@link ItemBean}中
     * 包含的消息对象
     *
     * @param o 待查询的对象
     * @return 如果存在，则返回列表中的位置，否则返回-1
     */
    public final int indexOfBean(Object o) {
        // Compares each item's wrapped value with o using equals; mData.indexOf then finds the
        // position of the matching item.
        for (ItemBean settingsProvider : mData) {
            if (settingsProvider.getValue().equals(o)) {
                return mData.indexOf(settingsProvider);
            }
        }
        return -1;
    }

    /**
     * 更新消息
     */
    public void updateMessage(MessageBean messageBean) {
        // The first equal message is replaced by a fresh wrapper from toItem, so its item type is
        // worked out again; a message not in the list is ignored.
        if (messageBean == null)
            return;

        int removeIndex = -1;
        for (int i = 0; i < mData.size(); ++i) {
            Object bean = mData.get(i).getValue();
            if (bean instanceof MessageBean && messageBean.equals((MessageBean) bean)) {
                removeIndex = i;
                break;
            }
        }

        if (removeIndex != -1) {
            mData.remove(removeIndex);
            mData.add(removeIndex, toItem(messageBean));
            notifyItemChanged(removeIndex);
        }
    }

    /**
     * 清空消息内容
     */
    public void clearMessages() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * 移除消息内容
     */
    public void removeMessage(MessageBean messageBean) {
        // Removes only the first matching item and notifies just that position.
        final int itemIndex = indexOfBean(messageBean);
        if (itemIndex >= 0) {
            mData.remove(itemIndex);
            notifyItemRemoved(itemIndex);
        }
    }

    /**
     * Unlike the other setters, this does not rebind, so the listener reaches only items bound
     * afterwards.
     */
    public void setSystemMessageClickListener(View.OnClickListener systemMessageClickListener) {
        this.systemMessageClickListener = systemMessageClickListener;
    }
}
