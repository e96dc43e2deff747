/*
 * Holds chat constants and helpers: message type codes, opaque ARGB colors for names, gifts and
 * system text, and a Send holder for an outgoing message. Two builders turn a message into emoji
 * spans and a gift id into a square drawable.
 */
package com.sohu.qianfan.live.bean;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;

import com.sohu.qianfan.im.smily.SmileyParser;

import app.util2.UserBadgeBuilder;

import app.chat.GiftImageCache;

/**
 * 聊天信息(包括发出的和接受的)
 */
public class ChatData {

    public static final int TYPE_CHAT_PUBLIC_GROUP = 0;// 公聊群发 . 公聊普通消息   【服务器-》用户】
    public static final int TYPE_CHAT_PUBLIC_PERSON = 1;//公聊单独一个人的数据
    public static final int TYPE_CHAT_PRIVATE_ANCHOR = 2;//主播发出的私聊
    public static final int TYPE_CHAT_PRIVATE_PERSON = 3;//发给单独一个人的私聊

    public static final int COLOR_USER_NAME_FONT = 0xFFFFE889;                   //用户名颜色(一般用户)
    public static final int COLOR_USER_NAME_FONT_VIP = 0xFFEC605E;               //用户名颜色(vip用户)
    public static final int COLOR_CHAT_GIFT_NAME = 0xFF7DE5FF;      // 礼物的颜色

    public static final int COLOR_CHAT_SYSTEM_MSG = 0xFFFFDA44;                 //系统消息颜色
    public static final int COLOR_CHAT_USER_OPERATE = 0xFFFF653B;               //用户操作消息颜色
    public static final int COLOR_CHAT_WHITE = 0xFFFFFFFF;
    public static final int COLOR_CHAT_KEY_STRESS = 0xFFFAB10A;

    /**
     * 待发送的信息内容
     */
    public static class Send {
        /**
         * Starts at -1, outside the four TYPE_ codes, until a caller sets it; clear leaves it as
         * it is.
         */
        public int type = -1; // 消息类型，群发公聊，单个公聊，主播发私聊， 发个特定人的私聊信息
        public String msg;
        public String tUserName;
        public String tuid;

        public void clear() {
            msg = null;
            tUserName = null;
            tuid = null;
        }

        @Override
        public Object clone() {
            Send send = new Send();
            send.type = this.type;
            send.msg = this.msg;
            send.tuid = this.tuid;
            send.tUserName = this.tUserName;
            return send;
        }
    }


    /**
     * msg must not be null. A message containing "vip_" gets parser mode 4101 and the VIP flag;
     * any other message gets 4097. smiley is passed on to toSpannable.
     */
    public static SpannableStringBuilder getEmojiSmileyBuilder(Context context, String msg, boolean smiley) {
        boolean isVipLocalEmoji = false;
        SmileyParser parser;
        if (msg.contains("vip_")) {
            isVipLocalEmoji = true;
            parser = new SmileyParser(context, msg, 4101);
        } else {
            parser = new SmileyParser(context, msg, 4097);
        }

        SpannableStringBuilder spannableString = parser.toSpannable(smiley, isVipLocalEmoji);
        return spannableString;
    }

    /**
     * Wraps the cached gift bitmap and bounds it to a square whose side is the badge icon width,
     * for example 0,0 to 48,48 for a width of 48.
     */
    public static Drawable getGiftDrawable(Resources res, int giftId) {
        Bitmap bgBitmap = GiftImageCache.INSTANCE.getBitmap2(giftId, true);
        Drawable drawable = new BitmapDrawable(res, bgBitmap);
        int iconWidth = UserBadgeBuilder.getInstance().getIconWidth();
        drawable.setBounds(0, 0, iconWidth, iconWidth);
        return drawable;
    }


}
