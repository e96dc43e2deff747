package com.sohu.qianfan.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.sohu.qianfan.live.bean.ChatData;

import app.util2.UserBadgeBuilder;

/**
 * The older rooms' chat line head: a user's level badge and coloured name, drawn with the built
 * room's badge builder (UserBadgeBuilder) and name colours (ChatData).
 */
public class LevelBadgeHelper {

    private static LevelBadgeHelper instance;

    private LevelBadgeHelper() {
    }

    /** The badge drawables are sized from the context's resources; the first call wins. */
    public static void init(Context context) {
        UserBadgeBuilder.init2(context);
        if (instance == null) {
            instance = new LevelBadgeHelper();
        }
    }

    public static LevelBadgeHelper getInstance() {
        if (instance == null) {
            throw new RuntimeException("call method init() before");
        }
        return instance;
    }

    /** The side of an icon set in a chat line (badges, gift icons). */
    public int getIconSize() {
        return UserBadgeBuilder.getInstance().getIconWidth();
    }

    /** The speaker's level badge and name, then the name of whom they speak to, if any. */
    public void appendUserName(SpannableStringBuilder builder, int level, String name, String tName) {
        UserBadgeBuilder.getInstance().appendGradeBadge(builder, level);
        appendName(builder, name, ChatData.COLOR_USER_NAME_FONT);
        if (!TextUtils.isEmpty(tName)) {
            builder.append(" ");
            appendName(builder, tName, ChatData.COLOR_USER_NAME_FONT);
        }
        builder.append(" ");
    }

    /** A system line's head: its prefix, then the two names it is about, in the system colour. */
    public void appendSystemName(SpannableStringBuilder builder, String prefix, String tName, String name) {
        if (!TextUtils.isEmpty(prefix)) {
            builder.append(prefix);
        }
        appendName(builder, tName, ChatData.COLOR_CHAT_SYSTEM_MSG);
        if (!TextUtils.isEmpty(tName) && !TextUtils.isEmpty(name)) {
            builder.append(" ");
        }
        appendName(builder, name, ChatData.COLOR_CHAT_SYSTEM_MSG);
    }

    private void appendName(SpannableStringBuilder builder, String name, int color) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        int start = builder.length();
        builder.append(name);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
