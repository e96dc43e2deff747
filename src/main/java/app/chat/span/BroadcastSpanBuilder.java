/*
 * Turns incoming broadcast and chat messages into styled Android text. buildMessageText picks a
 * builder from the holder's type code. Each builder casts the message to its concrete class and
 * appends names, gift names, counts and coin totals through the append helpers, which wrap each
 * non-empty piece in a color, bold or image span. Gift icons go in as a four-character placeholder
 * that a GiftImageSpan draws over. buildRoomInfo reads a room name and id from the same holder.
 * All members are static, and no state is kept between calls.
 */
package app.chat.span;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.im.bean.BroadcastMessage;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage.AnchorBirthdayRoom;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage.DigCustomBroadcast;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage.PlateCustomBroadcast;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage.SteryBoxBroadcast;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage.VipBroadcast;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.HeadLineMessage;
import com.sohu.qianfan.im.bean.MedalBean;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.im.websocket.IMBaseEventPacket;
import com.sohu.qianfan.live.bean.ChatData;

import app.chat.GiftImageCache;
import app.util2.UserBadgeBuilder;

import java.util.HashMap;

/**
 * The int constants are type codes that are compared against MessageHolder.type.
 */
public class BroadcastSpanBuilder {

    // 房间爆灯成功 主播的房间被爆灯成功
    public static final int TYPE_ROOM_SUCCESS = 16;
    // 广播
    public static final int TYPE_BROADCAST = 32;
    // 普通礼物爆灯
    public static final int TYPE_GIFT_HEADLINE = 80;
    // 宝藏礼物爆灯
    public static final int TYPE_TREASURE_GIFT = 85;
    // 勋章
    public static final int TYPE_MEDAL_USER = 256;
    // 主播生日
    public static final int TYPE_BIRTHDAY = 272;
    // 挖宝
    public static final int TYPE_DIG_SEND = 291;
    // 转盘
    public static final int TYPE_PLATE_SEND = 292;
    // 豪华vip广播
    public static final int TYPE_VIP = 293;
    // 全站 超级礼物
    public static final int TYPE_SUPER_GIFT = 294;
    // 全站 打开神秘盒子获得礼物
    public static final int TYPE_STERY_OPEN = 295;
    // 全站 神秘盒子合成
    public static final int TYPE_STERY_COMPOSE = 296;
    // 全站 普通礼物
    public static final int TYPE_GIFT = 297;

    public static final int TYPE_RESERVED_304 = 304;
    public static final int TYPE_RESERVED_305 = 305;
    public static final int TYPE_RESERVED_306 = 306;
    public static final int TYPE_RESERVED_307 = 307;
    public static final int TYPE_RESERVED_308 = 308;

    //广播文字加工厂
    public static SpannableStringBuilder buildBroadcastText(UserMessage userMessage) {
        // The cast requires a BroadcastMessage. appendHighlight skips a null or empty sender or
        // anchor name, so a missing name drops out and the rest of the line is still built.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        BroadcastMessage bMessage = (BroadcastMessage) userMessage;
        //「用户名」
        appendHighlight(bMessage.userName, builder);
        builder.append("");
        //「主播昵称」
        appendHighlight(bMessage.arName, builder);
        builder.append("");
        //「广播内容」
        if (!TextUtils.isEmpty(bMessage.msg)) {
            // TextUtils.isEmpty covers both null and empty, so no body is added in either case.
            // Otherwise the emoji-processed body is appended with no color span of its own.
            builder.append(ChatData.getEmojiSmileyBuilder(BaseApplication.getAppContext(), bMessage.msg, false));
        }
        appendOrange("", builder);
        return builder;
    }

    /**
     * 生日广播
     */
    public static SpannableStringBuilder buildBirthdayText(UserMessage bMessage) {

        // Only the nickname gets a span. The fixed sentence after it keeps the view's default
        // color.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        AnchorBirthdayRoom m = (AnchorBirthdayRoom) bMessage;
        appendHighlight(m.nickname, builder);
        builder.append("主播: 今天是我的生日,快来为我庆祝吧！有惊喜哦！");
        return builder;
    }

    //构建加粗字体
    public static void appendBold(String string, SpannableStringBuilder builder) {
        // Returning early on null or empty text avoids creating a zero-length span.
        if (TextUtils.isEmpty(string)) {
            return;
        }
        int start = builder.length();
        builder.append(string);
        // The span starts at the old length and covers exactly the appended characters.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended later from turning bold.
        builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, start + string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    //神秘盒子合成
    public static SpannableStringBuilder buildSteryComposeText(UserMessage userMessage) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The line is built as: highlighted user name, fixed phrase, gift name, an optional icon,
        // the count when above one, then the total coin value.
        SteryBoxBroadcast messgae = (SteryBoxBroadcast) userMessage;
        builder.append("");
        //XXX
        appendHighlight(messgae.userName, builder);
        // 通过盲盒合成
        builder.append(" 通过盲盒合成 ");
        // 送出礼物名称
        appendGray(messgae.giftName, builder);

        // The position is taken before the placeholder is appended, so the image span starts
        // exactly on the icon's characters.
        int giftStrartPosition = builder.length();
        int giftId = messgae.giftId;
//      判断是否特殊礼物
        if (giftId == -100 || !GiftMessage.isSpecialGiftId(giftId)) {
            //普通礼物
            //icon占位
            builder.append("****");
            // Gift id -100, or any id that GiftMessage.isSpecialGiftId rejects, gets an icon. The
            // span end is start + 4 because it must cover all four placeholder characters, which
            // the image is drawn over. Other ids get neither a placeholder nor an icon.
            builder.setSpan(new GiftImageSpan(ChatData.getGiftDrawable(QianFanContext.getInstance().getResources(), messgae.giftId)), giftStrartPosition, giftStrartPosition + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //XX个
        if (messgae.giftNum > 1) {
            // A count of one or less is not shown, so a single gift shows no number.
            appendGray(messgae.giftNum + "", builder);
        }
        builder.append("");
        // The total is derived as unit coins times count. For example, 50 coins each times 3 gifts
        // appends 150.
        appendGray((messgae.giftCoin * messgae.giftNum) + "", builder);
        builder.append("");
        return builder;
    }

    //挖宝
    public static SpannableStringBuilder buildDigText(UserMessage userMessage) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // This follows the compose layout, but the count comes from num and the total is taken as
        // given from the total field rather than multiplied. A highlighted prompt ends the line.
        DigCustomBroadcast messgae = (DigCustomBroadcast) userMessage;
        builder.append("");
        //XXX
        appendHighlight(messgae.nickName, builder);
        // 通过挖宝送出
        builder.append("通过挖宝送出");
        // 送出礼物名称
        appendGray(messgae.giftName, builder);

        int giftStrartPosition = builder.length();
        int giftId = messgae.giftId;
//      判断是否特殊礼物
        if (giftId == -100 || !GiftMessage.isSpecialGiftId(giftId)) {
            //普通礼物
            //icon占位
            builder.append("****");
            // The same icon rule and four-character placeholder apply as in the compose line.
            builder.setSpan(new GiftImageSpan(ChatData.getGiftDrawable(QianFanContext.getInstance().getResources(), messgae.giftId)), giftStrartPosition, giftStrartPosition + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //XX个
        if (messgae.num > 1) {
            appendGray(messgae.num + "", builder);
        }
        builder.append("");
        appendGray(messgae.total + "", builder);
        appendHighlight("【立即前往】", builder);
        return builder;
    }

    //超级礼物（挖宝）
    public static SpannableStringBuilder buildSuperGiftText(IMBaseEventPacket userMessage) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The parameter is the broader IMBaseEventPacket, but the cast means only a
        // DigCustomBroadcast works. Unlike the dig line, this names both the user and the anchor
        // and adds no gift icon.
        DigCustomBroadcast message = (DigCustomBroadcast) userMessage;
        // XXXX（用户昵称）
        builder.append("");
        appendHighlight(message.nickName, builder);
        builder.append("");
        //xxx（主播昵称）
        appendHighlight(message.anchorNickname, builder);
        // 的房间抽到超级礼物
        builder.append("的房间抽到超级礼物");
        // xx
        appendGray(message.giftName, builder);
        if (message.num > 1) {
            //“num”个
            appendGray(message.num + "", builder);
        }
        builder.append("");
        //”total"，
        appendGray(message.total + "", builder);
        // ）， 双方都能获得该礼物，真是羡煞旁人！
        builder.append("），双方都能获得该礼物，真是羡煞旁人！");
        return builder;
    }

    public static void appendImage(String string, Drawable image, SpannableStringBuilder builder) {

        // Nothing is appended unless both a non-empty placeholder and a drawable are given. The
        // placeholder characters are what the image covers on screen.
        if (!TextUtils.isEmpty(string) && image != null) {

            int start = builder.length();

            builder.append(string);

            // ALIGN_BASELINE is handed to ImageSpan, but GiftImageSpan overrides draw and getSize,
            // so the image is still centered vertically.
            builder.setSpan(new GiftImageSpan(image, GiftImageSpan.ALIGN_BASELINE), start, start + string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    //房间爆灯成功 主播的房间被爆灯成功
    public static SpannableStringBuilder buildRoomSuccessText(UserMessage userMessage) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Only the target user from tUserName is named; no sender or gift appears in this line.
        HeadLineMessage messgae = (HeadLineMessage) userMessage;
        builder.append("");
        //XX
        appendHighlight(messgae.tUserName, builder);
        //          主播的房间爆灯成功
        builder.append("的房间爆灯成功");
        return builder;
    }

    //普通礼物爆灯
    public static SpannableStringBuilder buildGiftHeadlineText(UserMessage userMessage) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Unlike buildHeadlineText, both names use 0xffffda44 directly instead of the highlight
        // helper. The gift name is looked up by id through getGiftName, and the count comes before
        // the icon.
        HeadLineMessage messgae = (HeadLineMessage) userMessage;
        //  XXXX(用户名)
        appendColored(messgae.fuserName, 0xffffda44, builder);
        builder.append("");
//                XXX(主播名)
        appendColored(messgae.getToUserName(), 0xffffda44, builder);
//                GiftName
        appendGray(messgae.getGiftName(messgae.giftId), builder);
        // x’？’
        if (messgae.amount > 1) {
            // The trailing space keeps the count apart from the icon placeholder that follows.
            appendGray(messgae.amount + " ", builder);
        }
        int giftStrartPosition = builder.length();
        int giftId = messgae.giftId;
        //         判断是否特殊礼物
        if (giftId == -100 || !GiftMessage.isSpecialGiftId(giftId)) {
            //普通礼物
            //icon占位
            builder.append("****");
            // The icon rule is the same as in the other gift lines: the span covers the four
            // placeholder characters appended just above.
            builder.setSpan(new GiftImageSpan(ChatData.getGiftDrawable(QianFanContext.getInstance().getResources(), messgae.giftId)), giftStrartPosition, giftStrartPosition + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }


    //礼物广播
    public static SpannableStringBuilder buildGiftText(UserMessage userMessage) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // There is no gift icon here. The price field is shown as received, and the receiver's
        // name is highlighted before the fixed closing phrase.
        GiftMessage messgae = (GiftMessage) userMessage;
        builder.append("");
        //XX
        appendHighlight(messgae.userName, builder);
        builder.append("");
        //GiftName x'？'
        appendGray(messgae.giftName, builder);
        if (messgae.amount > 1) {
            appendGray(messgae.amount + "", builder);
        }
        builder.append("");
        appendGray(messgae.price + "", builder);
        builder.append("");
        appendHighlight(messgae.tuserName, builder);
        builder.append(" ，惹人羡慕哟~");
        appendHighlight("", builder);
        return builder;
    }

    //点击返回主播
    public static SpannableStringBuilder buildReturnToRoomText(String anchorNick) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        //点击返回主播
        appendColored("点击返回主播 ", 0xffffffff, builder);
        appendColored(anchorNick, 0xffffda44, builder);
        appendColored("", 0xffffffff, builder);
        return builder;
    }

    //神秘盒子
    public static SpannableStringBuilder buildSteryOpenText(UserMessage userMessage) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // This has the same layout and giftCoin times giftNum total as the compose line, but it
        // ends with a highlighted prompt.
        SteryBoxBroadcast messgae = (SteryBoxBroadcast) userMessage;
        builder.append("");
        //XXX
        appendHighlight(messgae.userName, builder);
        //          打开神秘盒子获得
        builder.append("打开盲盒获得");
        // 送出礼物名称
        appendGray(messgae.giftName, builder);

        int giftStrartPosition = builder.length();
        int giftId = messgae.giftId;
//      判断是否特殊礼物
        if (giftId == -100 || !GiftMessage.isSpecialGiftId(giftId)) {
            //普通礼物
            //icon占位
            builder.append("****");
            builder.setSpan(new GiftImageSpan(ChatData.getGiftDrawable(QianFanContext.getInstance().getResources(), messgae.giftId)), giftStrartPosition, giftStrartPosition + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //XX个
        if (messgae.giftNum > 1) {
            appendGray(messgae.giftNum + "", builder);
        }
        builder.append("");
        appendGray((messgae.giftCoin * messgae.giftNum) + "", builder);
        appendHighlight("【我也要开盲盒】", builder);
        return builder;
    }

    //旋转大转盘
    public static SpannableStringBuilder buildPlateText(UserMessage userMessage) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // This follows the dig layout, but the amount shown is giftValue as received, not a
        // product.
        PlateCustomBroadcast messgae = (PlateCustomBroadcast) userMessage;
        builder.append("");
        //XXX
        appendHighlight(messgae.nickName, builder);
        //通过幸运大转盘送出
        builder.append("通过幸运大转盘送出");
        // 送出礼物名称
        appendGray(messgae.giftName, builder);

        int giftStrartPosition = builder.length();
        int giftId = messgae.giftId;
//      判断是否特殊礼物
        if (giftId == -100 || !GiftMessage.isSpecialGiftId(giftId)) {
            //普通礼物
            //icon占位
            builder.append("****");
            builder.setSpan(new GiftImageSpan(ChatData.getGiftDrawable(QianFanContext.getInstance().getResources(), messgae.giftId)), giftStrartPosition, giftStrartPosition + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //XX个
        if (messgae.giftNum > 1) {
            appendGray(messgae.giftNum + "", builder);
        }
        builder.append("");
        appendGray(messgae.giftValue + "", builder);
        appendHighlight("【立即前往】", builder);
        return builder;
    }

    //勋章广播
    public static SpannableStringBuilder buildMedalText(UserMessage userMessage) {
        // The line is built as: level badge, bold user name, and, when pcarId is non-zero, the car
        // name followed by a car icon.
        SpannableStringBuilder result = new SpannableStringBuilder();
        float scaleX = 1F;
        // The scale starts at 1. A medal of type 272 sets it to 1.39 and type 276 to 2; because
        // every medal is visited, the last matching one in the list decides.
        if (userMessage.medalList != null && userMessage.medalList.size() > 0) {
            for (MedalBean medalBean : userMessage.medalList) {
                if (medalBean.type == 272) {
                    scaleX = 1.39F;
                }
                if (medalBean.type == 276) {
                    scaleX = 2F;
                }
            }
        }
        Drawable drawable = UserBadgeBuilder.getInstance().getLevelDrawable(userMessage.getLevel(), scaleX);
        appendImage("", drawable, result);
        String name = ("" + userMessage.userName + "");
        appendBold(name, result);
        if (userMessage.pcarId != 0) {
            if (TextUtils.equals(userMessage.pcarName, "")) {
                result.append(userMessage.pcarName + "");
            } else if (!TextUtils.equals(userMessage.pcarName, "")
                    && !TextUtils.equals(userMessage.pcarName, "")) {
                result.append(userMessage.pcarName + "");
            } else {
                result.append(userMessage.pcarName + "");
            }

            // The car icon height is the px_40 dimension, read in pixels from resources.
            int sourceSize = QianFanContext.getInstance().getResources().getDimensionPixelOffset(R.dimen.px_40);
            Bitmap carBitmap = GiftImageCache.INSTANCE.getBitmap2(userMessage.pcarId, true);
            Drawable carDrawable = new BitmapDrawable(carBitmap);
            // The width keeps the bitmap's aspect ratio: an 80x40 image with a 40 px target gives
            // 80 * 40 / 40 = 80. The intrinsic height is a divisor and must not be zero.
            int realWidth = carDrawable.getIntrinsicWidth() * sourceSize / carDrawable.getIntrinsicHeight();
            carDrawable.setBounds(0, 0, realWidth, sourceSize);
            appendImage("", carDrawable, result);

            if (TextUtils.equals(userMessage.pcarName, "")) {
                result.append("");
            } else if (TextUtils.equals(userMessage.pcarName, "")) {
                result.append("");
            } else {
                result.append("");
            }

        } else {
            result.append("");
        }
        return result;
    }

    public static HashMap<String, String> buildRoomInfo(MessageHolder messageHolder) {
        // A map is always returned; it stays empty when the holder or its message is null.
        HashMap<String, String> roomInfo = new HashMap<>();
        if (messageHolder != null && messageHolder.message != null) {
            String roomName = "";
            String roomId = "";
            // Each case casts to the class its type carries. A type without a case leaves both
            // values as empty strings.
            switch (messageHolder.type) {
                case TYPE_ROOM_SUCCESS:
                    HeadLineMessage m3 = (HeadLineMessage) messageHolder.message;
                    roomName = m3.tUserName;
                    roomId = m3.roomId;
                    break;
                case TYPE_BIRTHDAY:
                    AnchorBirthdayRoom m4 = (AnchorBirthdayRoom) messageHolder.message;
                    roomName = m4.nickname;
                    roomId = m4.roomId;
                    break;
                case TYPE_BROADCAST:
                    BroadcastMessage m2 = (BroadcastMessage) messageHolder.message;
                    roomName = m2.arName;
                    roomId = m2.rid;
                    break;
                case TYPE_GIFT_HEADLINE:
                case TYPE_TREASURE_GIFT:
                    // Both headline types read the same HeadLineMessage fields as the room-success
                    // case.
                    HeadLineMessage m = (HeadLineMessage) messageHolder.message;
                    roomName = m.tUserName;
                    roomId = m.roomId;
                    break;
            }
            // Once the holder is valid, both keys are written. The values are the fields as read,
            // so a null field becomes a null value.
            roomInfo.put("roomName", roomName);
            roomInfo.put("roomId", roomId);
        }

        return roomInfo;
    }

    public static void appendColored(String string, int color, SpannableStringBuilder builder) {
        // This is the shared helper behind the gray, highlight and orange variants. Null or empty
        // text is skipped. Otherwise one ForegroundColorSpan covers exactly the new characters
        // and, being exclusive at both ends, does not spread to later appends.
        if (!TextUtils.isEmpty(string)) {
            int start = builder.length();
            builder.append(string);
            builder.setSpan(new ForegroundColorSpan(color), start, start + string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static void appendGray(String string, SpannableStringBuilder builder) {
        // This fixed ARGB color is used for gift names, counts and totals.
        appendColored(string, 0xff7de5ff, builder);
    }

    public static void appendHighlight(String string, SpannableStringBuilder builder) {
        // This fixed ARGB color is used for user names, anchor names and prompts.
        appendColored(string, 0xffffe889, builder);
    }

    public static void appendOrange(String string, SpannableStringBuilder builder) {
        appendColored(string, 0xfffab10a, builder);
    }

    /**
     * 爆灯
     */
    public static SpannableStringBuilder buildHeadlineText(UserMessage message) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Used for the treasure-gift type: both names are highlighted, then the gift name, the
        // icon, and the count, which comes after the icon.
        HeadLineMessage messgae = (HeadLineMessage) message;
        appendHighlight(messgae.fuserName, builder);
        builder.append("");
        //                用户名
        appendHighlight(messgae.tUserName, builder);
        // 礼物名称
        appendGray(messgae.giftName == null ? "" : " " + messgae.giftName, builder);

        int giftStrartPosition = builder.length();
        int giftId = messgae.giftId;

         /*判断是专属礼物*/
        if (giftId == -100 || !GiftMessage.isSpecialGiftId(giftId)) {
            //普通礼物
            //icon占位
            builder.append("****");
            builder.setSpan(new GiftImageSpan(ChatData.getGiftDrawable(QianFanContext.getInstance().getResources(), messgae.giftId)), giftStrartPosition, giftStrartPosition + 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (messgae.amount > 1) {
            appendGray(messgae.amount + "", builder);
        }
        return builder;
    }

    /**
     * 豪华VIP广播
     */
    public static SpannableStringBuilder buildVipText(UserMessage userMessage) {
        // The nickname and the dataTxt field are highlighted around the fixed text.
        VipBroadcast messgae = (VipBroadcast) userMessage;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendHighlight(messgae.nickname, builder);
        builder.append(" 成功开通了钻石VIP ");
        appendHighlight(messgae.dataTxt, builder);
        builder.append(" 就问还有谁！");
        appendOrange("", builder);
        return builder;
    }

    /**
     * 显示文字
     */
    public static SpannableStringBuilder buildMessageText(MessageHolder messageHolder) {
        // The result stays null for any type without a case, including the reserved codes, so
        // callers must handle null. The holder must be non-null, and its message must be the class
        // the chosen builder casts to.
        SpannableStringBuilder roomNameSpannable = null;
        switch (messageHolder.type) {
            case TYPE_ROOM_SUCCESS:
                //房间爆灯成功
                roomNameSpannable = buildRoomSuccessText(messageHolder.message);
                break;
            case TYPE_BROADCAST:
                roomNameSpannable = buildBroadcastText(messageHolder.message);
                break;
            case TYPE_GIFT_HEADLINE:
                //普通礼物爆灯
                roomNameSpannable = buildGiftHeadlineText(messageHolder.message);
                break;
            case TYPE_TREASURE_GIFT:
                //宝藏礼物爆灯
                roomNameSpannable = buildHeadlineText(messageHolder.message);
                break;
            case TYPE_MEDAL_USER:
                roomNameSpannable = buildMedalText(messageHolder.message);
                break;
            case TYPE_BIRTHDAY:
                //生日广播
                roomNameSpannable = buildBirthdayText(messageHolder.message);
                break;
            case TYPE_VIP:
                //豪华VIP广播
                roomNameSpannable = buildVipText(messageHolder.message);
                break;
            //        挖宝广播
            case TYPE_DIG_SEND:
                roomNameSpannable = buildDigText(messageHolder.message);
                break;
            //      转盘广播文字
            case TYPE_PLATE_SEND:
                roomNameSpannable = buildPlateText(messageHolder.message);
                break;
            //全站 超级礼物
            case TYPE_SUPER_GIFT:
                roomNameSpannable = buildSuperGiftText(messageHolder.message);
                break;
            //        打开神秘盒子获得
            case TYPE_STERY_OPEN:
                roomNameSpannable = buildSteryOpenText(messageHolder.message);
                break;
            //神秘盒子合成
            case TYPE_STERY_COMPOSE:
                roomNameSpannable = buildSteryComposeText(messageHolder.message);
                break;
            //全站 普通礼物广播
            case TYPE_GIFT:
                roomNameSpannable = buildGiftText(messageHolder.message);
                break;
        }
        return roomNameSpannable;
    }

    /**
     * The type code alone decides which class the message is cast to, so the two fields must
     * agree.
     */
    public static class MessageHolder {
        public int type;
        public UserMessage message;
    }
}
