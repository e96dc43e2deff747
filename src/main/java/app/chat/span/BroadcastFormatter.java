/*
 * Turns incoming chat-room broadcast messages into styled Android text for the chat list. Each
 * format method casts the UserMessage to the broadcast type it expects. It builds a
 * SpannableStringBuilder with coloured ForegroundColorSpans and inline image spans, then stores
 * the result in MessageItem.msg, and for some types also in h5 or mMsgType. Each build method
 * returns the builder to its caller instead. The helpers at the bottom (appendColoredText,
 * appendSenderPrefix with appendMedals, addLeftIcon and addRightIcon, attachUserClickSpan) are
 * shared by the formatters. Inline images are placed on a "* " placeholder whose '*' is covered by
 * the image span, and a few formatters overwrite fields of the message they are given.
 */
package app.chat.span;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.im.bean.AlchemyMessage;
import com.sohu.qianfan.im.bean.CustomBroadcastMessage;
import com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage;
import com.sohu.qianfan.im.bean.DigMessage;
import com.sohu.qianfan.im.bean.Gift;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.HolyTreeSettlement;
import com.sohu.qianfan.im.bean.HolyTreeWaterMessage;
import com.sohu.qianfan.im.bean.LuckyGift;
import com.sohu.qianfan.im.bean.MedalBean;
import com.sohu.qianfan.im.bean.MessageItem;
import com.sohu.qianfan.im.bean.MonsterComingMessage;
import com.sohu.qianfan.im.bean.SecretLandMessage;
import com.sohu.qianfan.im.bean.StoreGameGiftItem;
import com.sohu.qianfan.im.bean.UserMessage;

import androidx.core.content.ContextCompat;
import kotlin.Unit;
import app.live.control.ReportClickSpan;
import app.log.qf.Logger;
import app.ui.widget.NumberBadgeDrawable;
import app.util.UrlSigner;
import app.util.UserPrefs;
import app.util2.DensityUtil;
import app.util2.UserBadgeBuilder;

import java.util.List;

/**
 * 聊天区域广播消息的格式化逻辑。
 */
public class BroadcastFormatter {

    // ========== 进入/欢迎 ==========

    public static void formatWelcomeEnter(MessageItem item, UserMessage message) {
        // Builds an entrance line with an optional icon on each side of the greeting. An icon that
        // fails to load is skipped along with its placeholder, so the text still renders without
        // it.
        SpannableStringBuilder builder = new SpannableStringBuilder();

        Drawable drawableLeft = ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.ic_welcome_msg_left);
        if (drawableLeft != null) {
            // The left icon gets a fixed 38x15 dp box. Without explicit bounds an ImageSpan
            // drawable would draw at zero size.
            drawableLeft.setBounds(new Rect(0, 0, DensityUtil.dp2px(38.0F), DensityUtil.dp2px(15.0F)));
            int startStar = builder.length();
            builder.append("* ");
            // Only the '*' (one character) is replaced by the image. The following space stays as
            // visible padding between the icon and the text.
            builder.setSpan(new ImageSpan(drawableLeft, ImageSpan.ALIGN_BASELINE), startStar, startStar + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        int startUser = builder.length();
        builder.append("欢迎" + message.userName + "进场");
        // The offset of 2 skips the two-character greeting word just appended, so only the user
        // name is pink. This relies on userName being exactly the text inserted between the fixed
        // prefix and suffix.
        builder.setSpan(new ForegroundColorSpan(0xffff3a8b), startUser + 2, startUser + 2 + message.userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        Drawable drawableRight = ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.ic_welcome_msg_right);
        if (drawableRight != null) {
            // The right icon uses a different 23x14 dp box from the left one, so the two icons are
            // sized independently.
            drawableRight.setBounds(new Rect(0, 0, DensityUtil.dp2px(23.0F), DensityUtil.dp2px(14.0F)));
            int startStar01 = builder.length();
            builder.append("*");
            builder.setSpan(new ImageSpan(drawableRight, ImageSpan.ALIGN_BASELINE), startStar01, startStar01 + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        item.msg = builder;
    }

    public static void formatWelcomeBroadcast(MessageItem item, UserMessage message) {
        // Formats a directed welcome: icons on both sides appear only when drive == 1, and the
        // text between them is always present.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // One Rect instance is reused as the bounds of both icons. Both therefore render at the
        // same 38x15 dp size, unlike formatWelcomeEnter.
        Rect rect = new Rect(0, 0, DensityUtil.dp2px(38.0F), DensityUtil.dp2px(15.0F));
        if (message.drive == 1) {
            Drawable drawable = ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.ic_welcome_msg_left);
            if (drawable != null) {
                drawable.setBounds(rect);
                int index = builder.length();
                builder.append("* ");
                builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        // The target name is prefixed with "@ " and coloured together with it. If tUserName is
        // empty, the "@ " is still appended because the combined string is non-empty.
        appendColoredText("@ " + message.tUserName, 0xffff3a8b, builder);

        // The trailing space separates the message body from the right-hand icon placeholder
        // appended next.
        builder.append("\uff0c" + message.msg + " ");

        if (message.drive == 1) {
            Drawable drawable = ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.ic_welcome_msg_right);
            if (drawable != null) {
                drawable.setBounds(rect);
                int index = builder.length();
                builder.append("*");
                builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), index, index + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        item.msg = builder;
    }

    // ========== 战队/PK ==========

    public static void formatPkEvent(MessageItem item, UserMessage message) {
        // The cast requires a PKEventRc; any other UserMessage subtype throws ClassCastException
        // here.
        CustomRoomBroadcastMessage.PKEventRc temp = (CustomRoomBroadcastMessage.PKEventRc) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendColoredText(temp.userName, 0xffffe889, builder);
        // Only pkType 3 and 5 add text after the name. For any other value the message is the
        // coloured user name alone.
        if (temp.pkType == 3) {
            builder.append("\u6210\u529f\u52a0\u5165\u4e3b\u64ad\u6218\u961f\uff0c\u4e3b\u64ad\u83b7\u5f97");
            // power is concatenated with a fixed suffix and the whole fragment is coloured cyan.
            appendColoredText(temp.power + "能量值", 0xff7de5ff, builder);
        } else if (temp.pkType == 5) {
            builder.append("解救了主播，主播免受惩罚");
        }
        item.msg = builder;
    }

    // ========== 庆典人气 ==========

    public static void formatCelebrationPopularity(MessageItem item, UserMessage message) {
        // Builds the line from four appendColoredText calls, alternating a highlight colour for
        // the name and number with grey for the fixed text.
        CustomRoomBroadcastMessage.CelebrationPopularityRc temp = (CustomRoomBroadcastMessage.CelebrationPopularityRc) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendColoredText(temp.nickname, 0xffc8c500, builder);
        appendColoredText("为主播增加", 0xffcccccc, builder);
        // Concatenating with "" turns num into a string, so a zero value still prints "0" rather
        // than being dropped as empty text.
        appendColoredText(temp.num + "", 0xffc8c500, builder);
        appendColoredText("盛典人气值", 0xffcccccc, builder);
        item.msg = builder;
    }

    // ========== 秘境寻宝 ==========

    public static SpannableStringBuilder buildSecretLandText(UserMessage message) {
        // Builds a treasure-hunt win announcement, highlighting the nickname, the activity name
        // and each gift entry.
        SecretLandMessage secretLandMessage = (SecretLandMessage) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("恭喜 " + secretLandMessage.getLeagueName() + " 的 " + secretLandMessage.getUserNickname());
        // The span is computed backwards from the current end using the nickname length, so it
        // covers just the nickname that closes the appended string.
        builder.setSpan(new ForegroundColorSpan(0xffead986), builder.length() - secretLandMessage.getUserNickname().length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" 在 " + "秘境寻宝");
        // The hard-coded 4 equals the length of the four-character activity name appended on the
        // line before. Changing that text requires changing this offset too.
        builder.setSpan(new ForegroundColorSpan(0xffead986), builder.length() - 4, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append(" 中");
        // buyType 2 inserts the batch-purchase wording before the gift list. Other values leave it
        // out.
        if (secretLandMessage.getBuyType() == 2) {
            builder.append("十连");
        }
        builder.append("送出 ");
        List<SecretLandMessage.DetailBean> details = secretLandMessage.getDetail();
        int count = 0;
        // Each detail renders as name*num, highlighted, followed by its coin total in full-width
        // brackets. Example: two details give "A*1（10帆币），B*2（40帆币）". An empty list leaves the text
        // ending after "送出 ".
        for (SecretLandMessage.DetailBean detailBean : details) {
            String temp = detailBean.getGiftName() + "*" + detailBean.getNum();
            builder.append(temp);
            builder.setSpan(new ForegroundColorSpan(0xffead986), builder.length() - temp.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("（" + detailBean.getGiftTotalCoin() + "帆币）");
            count++;
            // count is compared with the list size, so the separator goes between entries and
            // never after the last one.
            if (count != details.size()) {
                builder.append("，");
            }
        }
        return builder;
    }

    // ========== 关注/分享有奖 ==========

    public static void formatShareAward(MessageItem item, UserMessage message) {
        // Uses one of two layouts. When content is non-empty, that template text is used with no
        // link. Otherwise a fixed sentence is built from nickname, award and rank data, and a
        // share link may be attached.
        CustomRoomBroadcastMessage.ShareAwardBroadcast temp = (CustomRoomBroadcastMessage.ShareAwardBroadcast) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(temp.content)) {
            // The template path always clears h5, so a templated message is never clickable
            // through this field.
            item.h5 = null;
            String text = temp.content;
            String start = "${nickname}";
            int startIndex = text.indexOf(start);
            // A template without the ${nickname} placeholder is shown verbatim with no colouring.
            if (startIndex < 0) {
                builder.append(text);
                item.msg = builder;
                return;
            }
            String nickname = temp.nickname;
            // replace removes every occurrence of the placeholder, but the split uses the first
            // occurrence's index, which is still valid because the removed text began there.
            // Example: "感谢${nickname}分享了直播间" gives text1 "感谢" and text2 "分享了直播间".
            text = text.replace(start, "");
            String text1 = text.substring(0, startIndex);
            String text2 = text.substring(startIndex, text.length());
            // The surrounding text is orange and the nickname yellow. An empty text1 or text2 adds
            // nothing because appendColoredText skips empty strings.
            appendColoredText(text1, 0xfffab10a, builder);
            appendColoredText(nickname, 0xffffe889, builder);
            appendColoredText(text2, 0xfffab10a, builder);
            item.msg = builder;
        } else {
            appendColoredText(temp.nickname, 0xffffe889, builder);
            builder.append(" 分享了直播间, ");
            // award 1 and 2 choose between two reward names, each followed by awardNum. Any other
            // value omits the reward phrase entirely.
            if (temp.award == 1) {
                builder.append("获得");
                appendColoredText("千帆星" + temp.awardNum + "个, ", 0xff7de5ff, builder);
            } else if (temp.award == 2) {
                builder.append("获得");
                appendColoredText("帆币" + temp.awardNum + "个, ", 0xff7de5ff, builder);
            }

            // The share link is attached only when the sharer's nickname differs from the locally
            // stored nickname, so the current user's own share message is not clickable.
            item.h5 = TextUtils.equals(temp.nickname, UserPrefs.getNickname())
                    ? null
                    : "app://openShare";

            // A rank gain takes precedence. The popularity gain is shown only when index is not
            // positive and hot is positive, and neither is shown when both are zero or less.
            if (temp.index > 0) {
                appendColoredText("主播排名上升" + temp.index + "位", 0xff7de5ff, builder);
            } else if (temp.hot > 0) {
                appendColoredText("主播人气+" + temp.hot, 0xff7de5ff, builder);
            }
            item.msg = builder;
        }
    }

    // ========== 幸运礼物 ==========

    public static SpannableStringBuilder buildLuckyGiftText(String nickname, float multiplier, List<LuckyGift> gifts) {
        // Lists each lucky gift as subject*num with its coin sum, separated by commas but not
        // after the last entry. An empty list ends the text after the fixed intro.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("幸运礼物：恭喜 ");
        appendColoredText(nickname, 0xffffe889, builder);
        builder.append(" 超级幸运送出礼物：");
        int count = 0;
        for (LuckyGift gift : gifts) {
            String temp = gift.getSubject() + "*" + gift.getNum();
            builder.append(temp);
            // The span is measured back from the end by temp's length, so only the subject*num
            // part is highlighted and the bracketed coin sum is not.
            builder.setSpan(new ForegroundColorSpan(0xffead986), builder.length() - temp.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("（" + gift.getCoinSum() + "帆币）");
            count++;
            if (count != gifts.size()) {
                builder.append("，");
            }
        }
        return builder;
    }

    public static SpannableStringBuilder buildLuckyMultiplyText(String nickname, float multiplier) {
        // The multiplier is a float, so string concatenation prints it with Java's float
        // formatting. For example, 5.0F appears as "5.0".
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("幸运礼物：恭喜 ");
        appendColoredText(nickname, 0xffffe889, builder);
        builder.append(" " + "送出" + multiplier + "倍幸运礼物");
        return builder;
    }

    public static SpannableStringBuilder buildLuckyGiftSend(String fromUser, String toUser, int num) {
        // Names of both sender and receiver are highlighted. num is inserted as plain text in the
        // fixed sentence.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("幸运礼物：");
        appendColoredText(fromUser, 0xffffe889, builder);
        builder.append(" 向 ");
        appendColoredText(toUser, 0xffffe889, builder);
        builder.append(" 赠送了" + num + "个幸运礼物");
        return builder;
    }

    public static void formatLuckyGiftRoom(MessageItem item, UserMessage message) {
        // The builder starts with its prefix text from the constructor. The nickname and award
        // name are then appended in highlight colour.
        CustomRoomBroadcastMessage.LuckyGiftRoomBc luckyGiftRoomBc = (CustomRoomBroadcastMessage.LuckyGiftRoomBc) message;
        SpannableStringBuilder builder = new SpannableStringBuilder("恭喜 ");
        appendColoredText(luckyGiftRoomBc.nickName, 0xffffe889, builder);
        builder.append(" 中得 ");
        appendColoredText(luckyGiftRoomBc.awardName, 0xffffe889, builder);
        item.msg = builder;
    }

    // ========== 福袋 ==========

    public static void formatFortuneBag(MessageItem item, UserMessage message) {
        // Only a GiftMessage is formatted. Any other type returns without touching item.msg.
        if (message instanceof GiftMessage) {
            GiftMessage giftMessage = (GiftMessage) message;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            appendColoredText("惊喜福袋：", 0xfffab10a, builder);
            appendColoredText(giftMessage.userName, 0xffffe889, builder);
            appendColoredText(" 向 ", 0xfffab10a, builder);
            appendColoredText(giftMessage.tuserName, 0xffffe889, builder);
            // The count is embedded in the final orange fragment, so it shares that fragment's
            // colour rather than the name colour.
            appendColoredText(" 赠送了" + giftMessage.amount + "个惊喜福袋", 0xfffab10a, builder);
            item.msg = builder;
        }
    }

    // ========== 欢送/勋章 ==========

    public static Unit addLeftIcon(SpannableStringBuilder builder, Drawable drawable) {
        // Appends an image for a badge. The span covers only the '*' of the "* " placeholder, and
        // the space keeps the next badge apart. The Unit return lets the method be used directly
        // as a Kotlin callback expecting Unit.
        int index = builder.length();
        builder.append("* ");
        GiftImageSpan span = new GiftImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        builder.setSpan(span, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return Unit.INSTANCE;
    }

    public static Unit addRightIcon(SpannableStringBuilder builder, Drawable drawable) {
        // Has the same body as addLeftIcon. The separate entry point is the one the 1000–2000
        // medal range uses in appendMedals.
        int index = builder.length();
        builder.append("* ");
        GiftImageSpan span = new GiftImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        builder.setSpan(span, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return Unit.INSTANCE;
    }

    /**
     * 在 SpannableStringBuilder 中追加发送者的完整信息前缀：
     * [Admin徽章] [等级徽章] [铭牌徽章] [勋章] [守护徽章] [VIP徽章] 用户名 [ 对 targetName 说]
     */
    public static void appendSenderPrefix(SpannableStringBuilder builder, UserMessage um, String userName, String targetName) {
        // A null message adds nothing at all, not even the user name.
        if (um == null) return;

        // Admin 徽章
        if (um.ifAdmin == 1) {
            // Badges are appended in a fixed order: admin, level, nameplate or lucky number,
            // medals, guard, VIP, then the name. Moving a block changes the visual order in every
            // message that uses this prefix.
            UserBadgeBuilder.getInstance().appendAdminBadge(builder, um.adminType);
        }

        // 等级徽章
        Drawable drawable = UserBadgeBuilder.getInstance().getLevelDrawable(um.getLevel(), 1.0F);
        // The level badge is added only when UserBadgeBuilder returns a drawable for the level. If
        // none is returned, no placeholder is inserted.
        if (drawable != null) {
            final int startIndex01 = builder.length();
            builder.append("* ");
            final GiftImageSpan span01 = new GiftImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            builder.setSpan(span01, startIndex01, startIndex01 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 铭牌/幸运号 徽章
        if (um.ml > 0) {
            UserBadgeBuilder.getInstance().appendTextBadge(builder, "" + um.ml);
        } else if (um.isLuckyNum == 1 && !TextUtils.isEmpty(um.unid)) {
            // The lucky number is rendered by a NumberBadgeDrawable built from the unid string
            // itself, not from a bundled resource.
            NumberBadgeDrawable numberBadgeDrawable = new NumberBadgeDrawable(um.unid);
            final int index = builder.length();
            builder.append("* ");
            final GiftImageSpan giftImageSpan = new GiftImageSpan(numberBadgeDrawable, ImageSpan.ALIGN_BASELINE);
            builder.setSpan(giftImageSpan, index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 勋章
        appendMedals(builder, um);

        // 守护徽章
        if (um.ifGuard == 1) {
            UserBadgeBuilder.getInstance().appendGuardBadge(builder);
        }

        // VIP 徽章：钻石 VIP 优先
        if (um.ifDiamondVip == 1) {
            UserBadgeBuilder.getInstance().appendDiamondVipBadge(builder);
        } else if (um.ifVip == 1) {
            UserBadgeBuilder.getInstance().appendVipBadge(builder);
        }

        // The user name is red-toned for diamond VIPs and yellow otherwise, matching the badge
        // choice above.
        appendColoredText(userName, um.ifDiamondVip == 1 ? 0xffec605e : 0xffffe889, builder);
        // The " 对 … 说" suffix is added only for a non-empty targetName. Both null and "" produce a
        // prefix without a target.
        if (!TextUtils.isEmpty(targetName)) {
            builder.append(" 对 ");
            appendColoredText(targetName, 0xffffe889, builder);
            builder.append("说");
        }
    }

    public static void appendMedals(SpannableStringBuilder builder, UserMessage um) {
        // Any exception in the loop, for example a non-numeric width in attach, ends medal
        // processing silently. Medals already appended stay in the builder.
        try {
            List<MedalBean> medalList = um.medalList;
            // A null or empty medal list adds nothing.
            if (medalList == null || medalList.size() == 0) {
                return;
            }
            for (MedalBean medal : medalList) {
                // Medals whose showChat is not 1 are skipped, so only those flagged for chat
                // display appear.
                if (medal.showChat != 1) {
                    continue;
                }
                if (medal.type == 255) {
                    if (!TextUtils.isEmpty(medal.attach)) {
                        String[] temp = medal.attach.split("\\|");
                        // For type 255, attach must split on '|' into at least three parts. Part 0
                        // is the width, and parts 1 and 2 are passed on to ChatBgCache. A width of
                        // zero or less skips the medal.
                        if (temp.length > 2) {
                            int width = Integer.parseInt(temp[0]);
                            if (width > 0) {
                                // The drawable arrives through a callback, and addLeftIcon appends
                                // it to the builder when that callback runs.
                                ChatBgCache.INSTANCE.getMedalDrawable(temp[2], width, temp[1], drawable -> addLeftIcon(builder, drawable));
                            }
                        }
                    }
                } else if (medal.type >= 1000 && medal.type <= 2000) {
                    if (!TextUtils.isEmpty(medal.attach)) {
                        String[] temp = medal.attach.split("\\|");
                        ChatBgCache.INSTANCE.getCommonDrawable(Integer.parseInt(temp[0]), temp[1], drawable -> addRightIcon(builder, drawable));
                    }
                } else {
                    // Every other medal type is turned into a bitmap badge by UserBadgeBuilder,
                    // keyed on the numeric type.
                    UserBadgeBuilder.getInstance().appendBitmapBadge(builder, medal.type);
                }
            }
        } catch (Exception ignore) {
        }
    }

    // ========== 圣树 ==========

    public static SpannableStringBuilder buildHolyTreeSettlement(UserMessage message) {
        // The cast requires a HolyTreeSettlement message. The text alternates between a gold-like
        // and a green-like colour across its four segments.
        HolyTreeSettlement holyTreeSettlement = (HolyTreeSettlement) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The league name is wrapped in curly quotes, and the quotes are counted in the
        // highlighted length.
        String leagueName = "“" + holyTreeSettlement.getLeagueName() + "”";
        builder.append("恭喜" + leagueName);
        builder.setSpan(new ForegroundColorSpan(0xffead986), builder.length() - leagueName.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("夺得本直播间帮派周榜第一，获得 ");
        // 16 is the exact length of the phrase appended on the line before (12 characters, a
        // full-width comma, two characters and a space), so the green span covers that whole
        // phrase. Editing the phrase requires updating this number.
        builder.setSpan(new ForegroundColorSpan(0xff85d3b7), builder.length() - 16, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String text = "Lv" + holyTreeSettlement.getTreeLevel() + "圣树 ";
        builder.append(text);
        // The level label, including its trailing space, is highlighted separately from the green
        // text around it.
        builder.setSpan(new ForegroundColorSpan(0xffead986), builder.length() - text.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String text2 = "所结圣果，喂养神兽增加成长值：" + holyTreeSettlement.getAddBeastLvcount() + "点！";
        builder.append(text2);
        builder.setSpan(new ForegroundColorSpan(0xff85d3b7), builder.length() - text2.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    public static SpannableStringBuilder buildHolyTreeWater(UserMessage message) {
        // Highlights the nickname first, then colours the whole description sentence, which embeds
        // gift name, count and experience, in green.
        HolyTreeWaterMessage holyTreeWaterMessage = (HolyTreeWaterMessage) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(holyTreeWaterMessage.getNickname());
        // The nickname is the only text so far, so this span starts at 0 and covers the entire
        // builder.
        builder.setSpan(new ForegroundColorSpan(0xffead986), builder.length() - holyTreeWaterMessage.getNickname().length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String text1 = " 送出“" + holyTreeWaterMessage.getGiftName() + "”*" + holyTreeWaterMessage.getGiftNum() + "，成功为本直播间圣树浇灌" + holyTreeWaterMessage.getLvcount() + "经验！";
        builder.append(text1);
        builder.setSpan(new ForegroundColorSpan(0xff85d3b7), builder.length() - text1.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    // ========== Alchemy ==========

    public static SpannableStringBuilder buildAlchemyText(UserMessage message) {
        // Builds one of three texts chosen by msgType "1", "2" or "3". Any other value, or "2"
        // without a gift, returns an empty builder.
        AlchemyMessage alchemyMessage = (AlchemyMessage) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();

        Gift gift = alchemyMessage.getGift();
        if (TextUtils.equals(alchemyMessage.msgType, "1")) {
            // 获得卡片
            builder.append("恭喜获得 ");
            // Each card type is appended only when its count is positive. The gold and silver
            // entries carry a leading full-width comma.
            if (alchemyMessage.getLuckyCard() > 0) {
                builder.append("\"幸运卡片\"*" + alchemyMessage.getLuckyCard());
            }

            if (alchemyMessage.getAuCard() > 0) {
                builder.append("，\"金卡片\"*" + alchemyMessage.getAuCard());
            }

            if (alchemyMessage.getAgCard() > 0) {
                builder.append("，\"银卡片\"*" + alchemyMessage.getAgCard());
            }
            // In this branch one span from 0 covers the entire text, including the fixed greeting.
            builder.setSpan(new ForegroundColorSpan(0xffffda44), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else if (TextUtils.equals(alchemyMessage.msgType, "2") && gift != null) {
            // 炼化获得礼物
            builder.append("炼化房：恭喜 ");
            appendColoredText(gift.getNickname(), 0xffffe889, builder);
            // Gift type 1 selects the silver card label. Every other type selects the gold label.
            String key = gift.getType() == 1 ? "银卡片" : "金卡片";
            builder.append(String.format(" 炼化%s", key));
            // Only the card label is coloured. Because the label ends the formatted string, it is
            // found by subtracting its length from the end.
            builder.setSpan(new ForegroundColorSpan(0xff4fd5f7), builder.length() - key.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append("获得");
            builder.append(gift.getGiftName());
            builder.setSpan(new ForegroundColorSpan(0xff4fd5f7), builder.length() - gift.getGiftName().length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The "* " placeholder goes right after the gift name. The gift image is then spanned
            // over its '*' so it sits before the value text.
            int index = builder.length();
            builder.append("* ，价值");
            Drawable drawable = gift.getGiftDrawable();
            // A gift without its own drawable falls back to the app's default gift icon, so the
            // placeholder is always covered by an image.
            if (drawable == null) {
                drawable = BaseApplication.getAppContext().getResources().getDrawable(R.drawable.ic_gift_default);
            }
            builder.setSpan(new GiftImageSpan(drawable, ImageSpan.ALIGN_BASELINE), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int index01 = builder.length();
            builder.append(String.format("%d帆币！", gift.getGiftCoin()));
            // The span stops one character short of the end, which leaves the closing exclamation
            // mark uncoloured while colouring the coin amount and unit.
            builder.setSpan(new ForegroundColorSpan(0xff4fd5f7), index01, builder.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else if (TextUtils.equals(alchemyMessage.msgType, "3")) {
            // 炼化师升级
            builder.append("炼化房：恭喜 ");
            // The upgrade branch reads the user name from the base message, not from the gift
            // object.
            appendColoredText(message.userName, 0xffffe889, builder);
            builder.append(" 成功升级为");

            int index = builder.length();
            builder.append(String.format("\"%s\"", alchemyMessage.getLevelName()));
            builder.setSpan(new ForegroundColorSpan(0xff4fd5f7), index, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append("炼化师！奖励");
            int index01 = builder.length();
            // Every reward entry is followed by an enumeration mark except the silver card, which
            // is always written last without one.
            if (!alchemyMessage.getCarName().isEmpty()) {
                builder.append(String.format("座驾%s、", alchemyMessage.getCarName()));
            }

            if (alchemyMessage.getLuckyCard() > 0) {
                builder.append(String.format("幸运卡片*%d、", alchemyMessage.getLuckyCard()));
            }

            if (alchemyMessage.getAuCard() > 0) {
                builder.append(String.format("金卡片*%d、", alchemyMessage.getAuCard()));
            }

            if (alchemyMessage.getAgCard() > 0) {
                builder.append(String.format("银卡片*%d", alchemyMessage.getAgCard()));
            }

            // This removes the trailing enumeration mark left when the last appended reward was
            // not the silver card. Example: car and lucky card only give "座驾X、幸运卡片*2、", which is
            // trimmed to "座驾X、幸运卡片*2".
            if (builder.charAt(builder.length() - 1) == '、') {
                builder.delete(builder.length() - 1, builder.length());
            }

            // All reward entries from index01 onward share a single cyan span applied after the
            // trim.
            builder.setSpan(new ForegroundColorSpan(0xff4fd5f7), index01, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    // ========== 礼物/赛季 ==========

    public static void formatGuardOpen(MessageItem item, UserMessage message, Context context) {
        // Names the buyer and the receiver and adds the guard icon at its intrinsic size. The
        // whole line, icon included, is then made clickable for the buyer.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendColoredText(message.userName, 0xffffe889, builder);
        appendColoredText("为" + message.tUserName + "开通守护", 0xfffab10a, builder);
        Drawable drawable = ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.ic_guard_sign);
        if (drawable != null) {
            // Unlike the welcome icons, this drawable uses its own intrinsic width and height
            // rather than a fixed dp box.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            int index = builder.length();
            builder.append("* ");
            builder.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), index, index + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The click span covers from 0 to the end. It is added last so that it spans the icon
        // placeholder too.
        attachUserClickSpan(message, builder, 0, builder.length(), context);
        item.msg = builder;
    }

    public static void formatAdminAction(MessageItem item, UserMessage message) {
        // Mutates the incoming message. When opType is 0, or the user name is empty, the operator
        // is shown with a fixed admin label, and opType 0 also replaces uid with "-1". These
        // changes persist on the message object after the call.
        CustomRoomBroadcastMessage.AdminActionBC temp = (CustomRoomBroadcastMessage.AdminActionBC) message;
        if (temp.opType == 0) {
            temp.uid = "-1";
            temp.userName = "管理员";
        }

        if (TextUtils.isEmpty(temp.userName)) {
            temp.userName = "管理员";
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendColoredText(message.tUserName, 0xffffe889, builder);
        builder.append(" 被 ");
        // temp and message are the same object, so reading message.userName here picks up the
        // substitution made above.
        appendColoredText(message.userName, 0xffffe889, builder);
        int index01 = builder.length();
        // For a mute action, an opTime of exactly 60 is shown as hours (60 / 60 = "1小时"). Any
        // other value is shown as minutes.
        if (temp.handleType == 1) {
            if (temp.opTime == 60) {
                builder.append(" 禁言" + temp.opTime / 60 + "小时");
            } else {
                builder.append(" 禁言" + temp.opTime + "分钟");
            }
        }
        // The handleType checks are independent if statements, but each matches only one value, so
        // at most one action phrase is appended.
        if (temp.handleType == 2) {
            builder.append(" 踢出房间" + temp.opTime / 60 + "小时");
        }
        if (temp.handleType == 3) {
            builder.append(" 解除禁言");
        }
        if (temp.handleType == 4) {
            builder.append(" 恢复进入房间");
        }
        // The action phrase gets an orange-red span from index01. If no handleType matched, the
        // span is empty and no action text appears.
        builder.setSpan(new ForegroundColorSpan(0xffff653b), index01, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        item.msg = builder;
    }

    public static void formatDigGift(MessageItem item, UserMessage message) {
        // Only a DigMessage is formatted. Any other message leaves item.msg unchanged.
        if (message instanceof DigMessage) {
            DigMessage digMessage = (DigMessage) message;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            appendColoredText("挖宝赢好礼:  恭喜", 0xfffab10a, builder);
            appendColoredText(digMessage.nickName, 0xffffe889, builder);
            String str = "送出";
            // Each giftType fills in its own reward phrase. Types 3 and 4 count days through
            // timelevel, and the others count items through num. Any giftType not listed leaves
            // just the verb "送出".
            switch (digMessage.giftType) {
                case 0: {
                    str += "普通飞屏x" + digMessage.num + "个";
                    break;
                }
                case 1: {
                    str += "炫彩飞屏x" + digMessage.num + "个,价值 " + digMessage.total + "帆币";
                    break;
                }
                case 2: {
                    str += "全站广播x" + digMessage.num + "个,价值 " + digMessage.total + "帆币";
                    break;
                }
                case 3: {
                    str += "vip x" + digMessage.timelevel + "天,价值 " + digMessage.total + "帆币";
                    break;
                }
                case 4: {
                    str += digMessage.giftName + "x" + digMessage.timelevel + "天,价值 " + digMessage.total + "帆币";
                    break;
                }
                case 5: {
                    str += digMessage.total + "帆币";
                    break;
                }
                case 7: {
                    str += digMessage.giftName + "x" + digMessage.num + "个,价值 " + digMessage.total + "帆币";
                    break;
                }
            }
            // The whole reward phrase, including numbers, is appended as a single orange fragment.
            appendColoredText(str, 0xfffab10a, builder);
            item.msg = builder;
        }
    }

    public static void formatDigBest(MessageItem item, UserMessage message) {
        // Follows the same pattern as formatDigGift but with a fixed reward layout. A
        // non-DigMessage leaves item.msg unchanged.
        if (message instanceof DigMessage) {
            DigMessage digMessage = (DigMessage) message;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            appendColoredText("最佳射手:  恭喜", 0xfffab10a, builder);
            appendColoredText(digMessage.nickName, 0xffffe889, builder);
            String str = "获得" + digMessage.giftName + "x" + digMessage.num + "个,价值 " + digMessage.total + "帆币";
            appendColoredText(str, 0xfffab10a, builder);
            item.msg = builder;
        }
    }

    public static SpannableStringBuilder buildStoreGameText(String nickname, List<StoreGameGiftItem> gifts) {
        // Builds the text in the same gift-list pattern as buildLuckyGiftText: name*num
        // highlighted, the coin amount in full-width brackets, and commas only between entries.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("惊喜杂货铺：恭喜 ");
        appendColoredText(nickname, 0xffffe889, builder);
        builder.append(" 好运降临 送出");
        int count = 0;
        for (StoreGameGiftItem gift : gifts) {
            String temp = gift.getName() + "*" + gift.getNum();
            builder.append(temp);
            builder.setSpan(new ForegroundColorSpan(0xffead986), builder.length() - temp.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("（" + gift.getCoin() + "帆币）");
            count++;
            if (count != gifts.size()) {
                builder.append("，");
            }
        }
        return builder;
    }

    public static void formatAuthoriseAdmin(MessageItem item, UserMessage message, String userName) {
        // The subject comes from the message while the operator name is supplied by the caller.
        // opType 1–4 select grant or revoke wording for one of two admin grades.
        CustomRoomBroadcastMessage.AuthoriseAdminBC temp = (CustomRoomBroadcastMessage.AuthoriseAdminBC) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendColoredText(temp.userName, 0xffffe889, builder);
        builder.append("被");
        appendColoredText(userName, 0xffffe889, builder);
        int index01 = builder.length();
        if (temp.opType == 1) {
            builder.append("设为黄金管理员");
        }
        if (temp.opType == 2) {
            builder.append("设为白金管理员");
        }
        if (temp.opType == 3) {
            builder.append("取消黄金管理员资格");
        }
        if (temp.opType == 4) {
            builder.append("取消白金管理员资格");
        }
        // Any opType outside 1–4 leaves the coloured range empty, so the line reads only as
        // subject and operator.
        builder.setSpan(new ForegroundColorSpan(0xffff653b), index01, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        item.msg = builder;
    }

    public static void formatAnniversary2017(MessageItem item, UserMessage messageItem) {
        // This returns early without touching item.msg when the message is not the expected
        // broadcast type.
        if (!(messageItem instanceof CustomRoomBroadcastMessage.Anniversary2017Broadcast)) {
            return;
        }
        CustomRoomBroadcastMessage.Anniversary2017Broadcast temp = (CustomRoomBroadcastMessage.Anniversary2017Broadcast) messageItem;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (temp.AnniversaryMessageType == 1) {
            // Type 1 messages reuse the full sender prefix with badges and a null target, so no
            // "对…说" suffix is added.
            appendSenderPrefix(builder, messageItem, temp.userName, null);
            builder.append(" 为主播投出");
            appendColoredText(temp.giftName + "x" + temp.giftNum, 0xff7de5ff, builder);
        } else if (temp.AnniversaryMessageType == 2) {
            builder.append("恭喜 ");
            appendColoredText(temp.userName, 0xffffe889, builder);
            builder.append(" 通过指定时段送礼抢票活动额外获得");
            appendColoredText(temp.giftName + "x" + temp.giftNum, 0xff7de5ff, builder);
        }
        item.msg = builder;
    }

    public static void formatAnniversaryVote(MessageItem item, UserMessage message) {
        CustomRoomBroadcastMessage.AnniversaryVoteBroadcast temp = (CustomRoomBroadcastMessage.AnniversaryVoteBroadcast) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendColoredText(temp.nickName, 0xffffe889, builder);
        builder.append(" 为主播投出 ");
        // typeVote 0 and 1 choose between free and paid ticket wording. Other values leave the
        // line ending after the fixed verb.
        switch (temp.typeVote) {
            case 0: {
                appendColoredText("盛典免费票x" + temp.num, 0xff7de5ff, builder);
                break;
            }
            case 1: {
                appendColoredText("盛典票x" + temp.num, 0xff7de5ff, builder);
                break;
            }
        }
        item.msg = builder;
    }

    public static void formatAnniversaryVoteGet(MessageItem item, UserMessage message) {
        // This dispatches on the runtime type. A general notice is delegated to
        // formatCommonNotice, and any other type is left unformatted.
        if (message instanceof CustomRoomBroadcastMessage.CommonNoticeBroadcast) {
            formatCommonNotice(item, message);
        } else if (message instanceof CustomRoomBroadcastMessage.UserGetAnniverVoteBroadcast) {
            CustomRoomBroadcastMessage.UserGetAnniverVoteBroadcast temp = (CustomRoomBroadcastMessage.UserGetAnniverVoteBroadcast) message;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("恭喜 ");
            appendColoredText(temp.nickName, 0xffffe889, builder);
            builder.append(" 获得 ");
            appendColoredText("盛典免费票x" + temp.num, 0xff7de5ff, builder);
            item.msg = builder;
        }
    }

    public static void formatDemandOrder(MessageItem item, UserMessage message) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The cast happens before the type check, so a message of type 25 must be a
        // DemandOrderBroadcast. Any other type value yields an empty item.msg.
        CustomRoomBroadcastMessage.DemandOrderBroadcast temp = (CustomRoomBroadcastMessage.DemandOrderBroadcast) message;
        if (message.type == 25) { // 点播单
            String title = temp.title;
            String userName = temp.userName;
            // status 0 and 1 describe a new request, and 2 and -1 describe the anchor's accept or
            // reject. Other statuses leave the builder empty.
            switch (temp.status) {
                case 0:
                case 1: {
                    appendColoredText(userName, 0xffffe889, builder);
                    // showType 1 formats a song title in book-title brackets and 2 formats a
                    // talent title. Any other showType shows only the requester's name.
                    if (temp.showType == 1) {
                        builder.append(" 点播了歌曲 ");
                        appendColoredText("《" + title + "》", 0xff7de5ff, builder);
                    } else if (temp.showType == 2) {
                        builder.append(" 点播了才艺 - ");
                        appendColoredText(title, 0xff7de5ff, builder);
                    }
                    // The request branch assigns item.msg and returns here, so the shared
                    // assignment at the end is not reached.
                    item.msg = builder;
                    return;
                }
                case 2:
                case -1: { // 主播同意或拒绝
                    // The anchor's name comes first, then the decision verb, then the requester
                    // and the item, in the same showType layout as the request branch.
                    appendColoredText(temp.anchorName, 0xffffe889, builder);
                    if (temp.status == 2) {
                        builder.append(" 已同意 ");
                    } else if (temp.status == -1) {
                        builder.append(" 已拒绝 ");
                    } else if (temp.status == -2) {
                        return;
                    }
                    appendColoredText(userName, 0xffffe889, builder);
                    if (temp.showType == 1) {
                        builder.append(" 点播的歌曲 ");
                        appendColoredText("《" + temp.title + "》", 0xff7de5ff, builder);
                    } else if (temp.showType == 2) {
                        builder.append(" 点播的才艺 - ");
                        appendColoredText(title, 0xff7de5ff, builder);
                    }
                    break;
                }
                case -2: {
                    Logger.d("ssd", "超时退费了...");
                    break;
                }
                default:
                    break;
            }
        }

        item.msg = builder;
    }

    public static void formatCommonNotice(MessageItem item, UserMessage message) {
        if (message instanceof CustomRoomBroadcastMessage.CommonNoticeBroadcast) {
            CustomRoomBroadcastMessage.CommonNoticeBroadcast temp = (CustomRoomBroadcastMessage.CommonNoticeBroadcast) message;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Html.fromHtml parses the notice content's HTML markup into spans, which are copied
            // into the builder.
            builder.append(Html.fromHtml(temp.content));
            item.msg = builder;
        }
    }

    public static void formatBirthdayGuard(MessageItem item, UserMessage message) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The fixed promotional sentence is yellow and pcarName is cyan. A null or empty pcarName
        // is simply left out.
        appendColoredText("主播生日当天开通守护, 免费赠送", 0xffffe889, builder);
        appendColoredText(message.pcarName, 0xff7de5ff, builder);
        item.msg = builder;
    }

    public static void formatNoticeBroadcast(MessageItem item, UserMessage message) {
        CustomBroadcastMessage.NoticeBroadcast temp = (CustomBroadcastMessage.NoticeBroadcast) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String prefix = "系统消息: ";
        // nType 1–3 replace the default system prefix with a category label, and 7 removes the
        // prefix entirely. Other values keep the default.
        switch (temp.nType) {
            case 1: {
                prefix = "官方活动: ";
                break;
            }
            case 2: {
                prefix = "千帆头条: ";
                break;
            }
            case 3: {
                prefix = "主播提醒: ";
                break;
            }
            case 7: {
                prefix = "";
                break;
            }
            default:
                break;
        }
        // Uses the default yellow when no fontColor is given. Otherwise the colour string is
        // parsed with Color.parseColor, which accepts forms such as "#RRGGBB".
        if (TextUtils.isEmpty(temp.fontColor)) {
            appendColoredText(prefix + temp.content, 0xffffda44, builder);
        } else {
            appendColoredText(prefix + temp.content, Color.parseColor(temp.fontColor), builder);
        }
        item.msg = builder;
        // The link is first taken from a URL in the full content. For nType 4, 5 or 6 it is then
        // replaced by a fixed in-app route, so those types never use the extracted URL.
        item.h5 = UrlSigner.extractUrl(temp.contentAll);

        item.h5 = temp.nType == 4
                ? "app://wabao"
                : temp.nType == 5
                ? "app://zhuanpan"
                : temp.nType == 6
                ? "app://sheshou"
                : item.h5;
    }

    // ========== 其他 ==========

    public static void formatFanLevelChange(MessageItem item, UserMessage message) {
        // Announces the new fan level. mMsgType is set to 0x65, the same value
        // formatSuperFansFollow and formatLevelRise use.
        CustomRoomBroadcastMessage.FanLevelChangeBc temp = (CustomRoomBroadcastMessage.FanLevelChangeBc) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("恭喜 ");
        appendColoredText(message.userName, 0xffffe889, builder);
        builder.append(" 粉丝等级升到");
        // The level number is appended as plain text, not coloured like the user name.
        builder.append(temp.uLevel + "级,主播越来越离不开你了！");

        item.mMsgType = 0x65;
        item.msg = builder;
    }

    public static void formatSuperFansFollow(MessageItem mitem, UserMessage message) {
        // Passes "" as the target to appendSenderPrefix, so the sender line has all badges but no
        // "对…说" suffix.
        CustomRoomBroadcastMessage.SuperFansBroadcast temp = (CustomRoomBroadcastMessage.SuperFansBroadcast) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        appendSenderPrefix(builder, message, temp.nickName, "");
        appendColoredText(" 关注了主播", 0xfffab10a, builder);

        mitem.mMsgType = 0x65;
        mitem.msg = builder;
    }

    public static void formatSuperFansBroadcast(MessageItem item, UserMessage message) {
        // Thanks the buyer and names the recipient, each highlighted. No badges, link or message
        // type are set.
        CustomRoomBroadcastMessage.SuperFansBroadcast temp = (CustomRoomBroadcastMessage.SuperFansBroadcast) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("感谢 ");
        appendColoredText(temp.nickName, 0xffffe889, builder);
        builder.append("为");
        appendColoredText(temp.tUserName, 0xffffe889, builder);
        builder.append(" 开通了超级粉丝，全场掌声鼓励！");
        item.msg = builder;
    }

    public static void formatLevelRise(MessageItem item, UserMessage message) {
        // Only the user name is coloured. The new level name is appended as plain text after the
        // fixed verb.
        CustomBroadcastMessage.LevelRiseBroadcast temp = (CustomBroadcastMessage.LevelRiseBroadcast) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("恭喜 ");
        appendColoredText(temp.userName, 0xffffe889, builder);
        builder.append(" 升级为");
        builder.append(temp.levelNewName);

        item.mMsgType = 0x65;
        item.msg = builder;
    }

    public static void formatNoticeOrWeekly(MessageItem mItem, UserMessage messageItem) {
        // This dispatches on the concrete notice type. A message that is neither type leaves the
        // item unchanged.
        if (messageItem instanceof CustomBroadcastMessage.NoticeBroadcast) {
            formatNoticeBroadcast(mItem, messageItem);
        } else if (messageItem instanceof CustomBroadcastMessage.WeeklyBroadcast) {
            formatWeeklyBroadcast(mItem, messageItem);
        }
    }

    public static void formatWeeklyBroadcast(MessageItem mitem, UserMessage message) {
        CustomBroadcastMessage.WeeklyBroadcast temp = (CustomBroadcastMessage.WeeklyBroadcast) message;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A positive countdown shows the remaining-minutes text only. Zero or less switches to the
        // news layout.
        if (temp.countDownInMinute > 0) { //倒计时
            builder.append("距离本周周星争霸赛结束还 ");
            appendColoredText("剩余" + temp.countDownInMinute + "分钟", 0xfffab10a, builder);
        } else {
            builder.append("周星快报：");
            // newsType 1 reports an overtake and 2 a near-overtake, each naming two users. Other
            // values go straight to the gift label after the fixed prefix.
            if (temp.newsType == 1) {
                appendColoredText(temp.newTopName, 0xffffe889, builder);
                builder.append(" 成功击败 ");
                appendColoredText(temp.oldTopName, 0xffffe889, builder);
                builder.append(" 暂时抢占 ");
            } else if (temp.newsType == 2) {
                appendColoredText(temp.secondNickname, 0xffffe889, builder);
                builder.append(" 即将击败 ");
                appendColoredText(temp.firstNickname, 0xffffe889, builder);
                builder.append(" 有望获得 ");
            }
            // The gift label is appended in every news case, including unknown newsType values.
            appendColoredText(temp.giftName + "周星礼物第一名", 0xff7de5ff, builder);
        }
        mitem.msg = builder;

    }

    public static void formatMute(MessageItem item, UserMessage message) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // This mutates the message: an empty operator name is replaced in place with a fixed admin
        // label before it is displayed.
        if (TextUtils.isEmpty(message.userName)) {
            message.userName = "管理员";
        }
        appendColoredText(message.tUserName, 0xffffe889, builder);
        builder.append("被");
        appendColoredText(message.userName, 0xffffe889, builder);
        // Type 7 appends the mute wording and type 9 the unmute wording. Any other type leaves
        // just the two names around the connecting word.
        if (message.type == 7) {
            appendColoredText("禁言", 0xffff653b, builder);
        } else if (message.type == 9) {
            appendColoredText("解除禁言", 0xffff653b, builder);
        }
        item.msg = builder;
    }

    /**
     * Follows the same list pattern as the other gift builders, but the coin amount is computed
     * here as unit coin times count. For example, giftCoin 20 and giftNum 3 show 60.
     */
    public static SpannableStringBuilder buildMonsterText(String nickname, List<MonsterComingMessage.MonsterGift> gifts) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("怪兽来了：恭喜 ");
        appendColoredText(nickname, 0xffffe889, builder);
        builder.append("成功消灭怪物 送出");
        int count = 0;
        for (MonsterComingMessage.MonsterGift monsterGift : gifts) {
            String temp = monsterGift.getGiftName() + "*" + monsterGift.getGiftNum();
            builder.append(temp);
            builder.setSpan(new ForegroundColorSpan(0xffead986), builder.length() - temp.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append("（" + monsterGift.getGiftCoin() * monsterGift.getGiftNum() + "帆币）");
            count++;
            if (count != gifts.size()) {
                builder.append("，");
            }
        }
        return builder;
    }

    // ========== 工具 ==========

    public static void appendColoredText(String text, int color, SpannableStringBuilder builder) {
        // Null or empty text is skipped completely, so callers can pass optional fields without
        // producing "null" or a zero-length span.
        if (!TextUtils.isEmpty(text)) {
            final int textStart = builder.length();
            builder.append(text);
            ForegroundColorSpan fcs = new ForegroundColorSpan(color);
            // The span ends at textStart plus the text length, which marks exactly the characters
            // just appended even when the builder already holds other spans.
            builder.setSpan(fcs, textStart, textStart + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 为消息中指定范围的文本绑定用户点击事件（打开个人详情菜单）。
     */
    public static void attachUserClickSpan(UserMessage message, SpannableStringBuilder builder, int part0, int part1, Context context) {
        // Builds a RoomGuardsBean from the message's uid, level (as a string) and user name, with
        // an empty fourth argument, and copies the VIP, guard and admin flags onto it.
        RoomGuardsBean roomGuardsBean = new RoomGuardsBean(message.uid, "" + message.getLevel(), message.userName, "");
        roomGuardsBean.setIfVip(message.ifVip);
        roomGuardsBean.setIfGuard(message.ifGuard);
        roomGuardsBean.setIfAdmin(message.ifAdmin);
        ReportClickSpan clickSpan = new ReportClickSpan(roomGuardsBean, message, context);
        // The click span covers the caller-given range part0 to part1. It must lie within the
        // builder's current length, so callers attach it after the text is complete.
        builder.setSpan(clickSpan, part0, part1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
