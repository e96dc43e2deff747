/*
 * Builds the icon images placed before names in chat text. init must run once with a Context to
 * read icon sizes and set up DrawableCache, and getInstance throws if it has not. Each append
 * method adds a placeholder plus a space to a SpannableStringBuilder and covers the placeholder
 * with an ImageSpan, so icons appear in the order the checks run. Every drawable gets bounds here,
 * because an ImageSpan draws at its drawable's bounds.
 */
package com.sohu.qianfan.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.sohu.qianfan.R;
import com.sohu.qianfan.view.TextBitmapDrawable;
import app.chat.GiftImageCache;
import app.live.NameTagDrawable;
import ui.DrawableCache;

public class MedalDrawableFactory {


    private static MedalDrawableFactory instance;
    /**
     * Application context, so the shared instance does not hold on to an Activity.
     */
    private Context context;
    /**
     * The pixel sizes below are read once from dimension resources in the constructor and reused
     * for every icon.
     */
    private int levelIconHeight;
    private int levelIconWidth;
    private int signinIconWidth;
    private int levelHIconWidth;
    private int vipIconWidth;
    private int vipIconHeight;
    /**
     * Side length of the square number badges made by createNumberDrawable; equal to vipIconWidth.
     */
    private int badgeWidth;
    private  int textSize;
    private DrawableCache levelDrawableLoader;
    private int px50;

    private MedalDrawableFactory(Context context) {
        this.context = context.getApplicationContext();
        Resources resources = context.getResources();
        levelIconWidth = resources.getDimensionPixelOffset(R.dimen.level_icon_width);
        signinIconWidth = resources.getDimensionPixelOffset(R.dimen.signin_icon_width);
        levelHIconWidth = resources.getDimensionPixelOffset(R.dimen.level_h_icon_width);
        levelIconHeight = resources.getDimensionPixelOffset(R.dimen.level_icon_heigh);
        vipIconWidth = resources.getDimensionPixelOffset(R.dimen.vip_icon_width);
        vipIconHeight = resources.getDimensionPixelOffset(R.dimen.vip_icon_heigh);
        textSize = resources.getDimensionPixelSize(R.dimen.textsize_20);
        px50 = resources.getDimensionPixelOffset(R.dimen.px_50);

        badgeWidth = vipIconWidth;

        // DrawableCache is initialised here so that levelDrawableLoader is ready before any level
        // icon is requested.
        DrawableCache.init(context);
        levelDrawableLoader = DrawableCache.getInstance();

    }


    /**
     * Only the first call builds the instance; later calls are ignored, even with a different
     * Context.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new MedalDrawableFactory(context);
        }
    }

    public static MedalDrawableFactory getInstance() {
        if (instance == null) {
            throw new RuntimeException("call method init() before");
        } else {
            return instance;
        }
    }

    public void appendAnchorSign(SpannableStringBuilder builder, boolean isAnchor) {
        if (!isAnchor) {
            return;
        }
        // The span covers only the '*' at index i, leaving the following space as a gap before the
        // next icon or text. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of
        // the image span.
        int i = builder.length();
        builder.append("* ");
        builder.setSpan(new ImageSpan(loadSizedDrawable(R.drawable.ic_anchor_sign, vipIconWidth, vipIconWidth)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 提取目前现有的主播等级  贵族 认证用户 图标
     */
    public void appendUserIcons(SpannableStringBuilder builder, int hostLevel, int levelToShowIcon, boolean isAdmin,
                                boolean isGuard, boolean isVip, boolean isQianfanGuard, String qianfanGuardMedal,
                                String medalCode, boolean isBigV) {

        // Icons go in a fixed order: admin, level, isVip, isGuard, isBigV, each medal in
        // medalCode, and finally isQianfanGuard.
        if (isAdmin) {
            int i = builder.length();
            builder.append("* ");
            builder.setSpan(new ImageSpan(loadSizedDrawable(R.drawable.ic_admin, vipIconWidth, vipIconWidth)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The comparison is strict: with levelToShowIcon 5, level 5 shows no icon and level 6
        // shows the wide level icon.
        if (hostLevel > levelToShowIcon) {
            int i = builder.length();
            builder.append("* ");
            builder.setSpan(new ImageSpan(getLevelDrawableWide(hostLevel)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (isVip) {
            int i = builder.length();
            builder.append("* ");
            builder.setSpan(new ImageSpan(loadSizedDrawable(R.drawable.ic_guard_sign, vipIconWidth, vipIconHeight)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (isGuard) {
            int i = builder.length();
            builder.append("* ");
            builder.setSpan(new ImageSpan(loadSizedDrawable(R.drawable.ic_vip, vipIconWidth, vipIconHeight)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (isBigV) {
            int i = builder.length();
            builder.append("* ");
            builder.setSpan(new ImageSpan(loadSizedDrawable(R.drawable.ic_zhouxin,levelIconWidth,levelIconHeight)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // medalCode is a comma-separated list; for example, "18,16|7" yields two medal icons.
        // Unknown codes add nothing.
        if (!TextUtils.isEmpty(medalCode)) {
            String[] medals = medalCode.split(",");
            for (String medal : medals) {
                appendMedalIcon(builder, medal);
            }
        }

        // This badge draws qianfanGuardMedal as text over its background and is followed by two
        // spaces instead of one.
        if (isQianfanGuard) {
            int i = builder.length();
            builder.append("*  ");
            builder.setSpan(new ImageSpan(createInitialVipDrawable(qianfanGuardMedal)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void appendUserIconsWithType(SpannableStringBuilder builder, int hostLevel, int levelToShowIcon, int userType,
                                        boolean isVip, boolean isGuard, boolean isQianfanGuard, String qianfanGuardMedal,
                                        String medalCode, boolean isBigV) {

        // userType chooses the admin icon: 1 gives ic_admin, 2 gives ic_admin_platina, and any
        // other value gives none. The remaining icons follow the same order as in appendUserIcons.
        if (userType == 1) {
            int i = builder.length();
            builder.append("* ");
            builder.setSpan(new ImageSpan(loadSizedDrawable(R.drawable.ic_admin, vipIconWidth, vipIconWidth)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (userType == 2) {
            int i = builder.length();
            builder.append("* ");
            builder.setSpan(new ImageSpan(loadSizedDrawable(R.drawable.ic_admin_platina, vipIconWidth, vipIconWidth)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (hostLevel > levelToShowIcon) {
            int i = builder.length();
            builder.append("* ");
            builder.setSpan(new ImageSpan(getLevelDrawableWide(hostLevel)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (isVip) {
            int i = builder.length();
            builder.append("* ");
            builder.setSpan(new ImageSpan(loadSizedDrawable(R.drawable.ic_vip, vipIconWidth, vipIconHeight)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (isGuard) {
            int i = builder.length();
            builder.append("* ");
            builder.setSpan(new ImageSpan(loadSizedDrawable(R.drawable.ic_guard_sign, vipIconWidth, vipIconHeight)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (isBigV) {
            int i = builder.length();
            builder.append("* ");
            builder.setSpan(new ImageSpan(loadSizedDrawable(R.drawable.ic_zhouxin,levelIconWidth,levelIconHeight)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (!TextUtils.isEmpty(medalCode)) {
            String[] medals = medalCode.split(",");
            for (String medal : medals) {
                appendMedalIcon(builder, medal);
            }
        }

        if (isQianfanGuard) {
            int i = builder.length();
            builder.append("*  ");
            builder.setSpan(new ImageSpan(createInitialVipDrawable(qianfanGuardMedal)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Checks the code's prefix from top to bottom, and the first match wins. Codes starting with
     * 27, 20, 19 or 18 get a fixed image, including longer codes such as "181". "16|n" gets a
     * sign-in badge showing n. Exactly "15" or "14" gets a fixed image, and "6|..." gets a run of
     * number badges. Any other code adds nothing.
     */
    private void appendMedalIcon(SpannableStringBuilder builder, String medal) {
        Drawable drawable = null;
        if (medal.startsWith("27")) {
            drawable = loadSizedDrawable(R.drawable.ic_medal_packet, levelIconWidth, levelIconHeight);
        } else if (medal.startsWith("20")) {
            drawable = loadSizedDrawable(R.drawable.ic_show_monkey, levelIconWidth, levelIconHeight);
        } else if (medal.startsWith("19")) {
            drawable = loadSizedDrawable(R.drawable.ic_medal_shili, levelIconWidth, levelIconHeight);
        } else if (medal.startsWith("18")) {
            drawable = loadSizedDrawable(R.drawable.ic_medal_tuhao, levelIconWidth, levelIconHeight);
        } else if (medal.startsWith("16|")) {
            // The count after "16|" is padded to two digits: "16|7" shows "07", while "16|12"
            // stays "12".
            String signinTimes = medal.substring(3, medal.length());
            drawable = createSigninMedalDrawable(signinTimes.length() == 1 ? "0" + signinTimes : signinTimes);
        } else if (medal.equals("15")) {
            drawable = loadSizedDrawable(R.drawable.ic_medal_gj, levelIconWidth, levelIconHeight);
        } else if (medal.equals("14")) {
            drawable = loadSizedDrawable(R.drawable.ic_medal, levelIconWidth, levelIconHeight);
        } else if (medal.startsWith("6|")) {
            appendMedalIcons(medal, builder);
            return;
        }
        if (drawable != null) {
            int i = builder.length();
            builder.append("* ");
            builder.setSpan(new ImageSpan(drawable), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * Expects the code to begin with a two-character prefix such as "6|" and makes one number
     * badge for each '|'-separated part, so "6|3|12" adds badges for 3 and 12. Parts that are not
     * integers add nothing, including the single empty part left from "6|".
     */
    public void appendMedalIcons(String medal, SpannableStringBuilder builder) {
        int i;
        String medals = medal.substring(2, medal.length());
        String[] rooms = medals.split("\\|");
        for (String room : rooms) {
            Drawable drawable = createNumberDrawable(room);
            if (drawable != null) {

                i = builder.length();
                builder.append("* ");
                builder.setSpan(new ImageSpan(drawable), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }
    }

    /**
     * Builds a name tag from the wide level image for level, together with leftColor and text, 4
     * px taller than a level icon. For level 1 or lower, or when the level drawable is not a
     * BitmapDrawable, a null bitmap is passed.
     */
    public void appendTextIconWithLevel(SpannableStringBuilder builder, int level, String leftColor, String text) {
        NameTagDrawable drawable = new NameTagDrawable(getLevelBitmap(level), leftColor, text, levelIconHeight + 4);
        int i = builder.length();
        builder.append("* ");
        builder.setSpan(new ImageSpan(drawable), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void appendTextIcon(SpannableStringBuilder builder, String leftColor, String rightColor, String text) {
        NameTagDrawable drawable = new NameTagDrawable(leftColor, rightColor, text, levelIconHeight + 4);
        int i = builder.length();
        builder.append("* ");
        builder.setSpan(new ImageSpan(drawable), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Bounds are set only when both sizes are positive; otherwise the drawable keeps its own
     * bounds. Returns null when there is no context or drawable.
     */
    private Drawable loadSizedDrawable(int resId, int width, int height) {
        if (context != null) {
            Drawable drawable = context.getResources().getDrawable(resId);
            if (drawable != null) {
                if (width > 0 && height > 0) {
                    drawable.setBounds(0, 0, width, height);
                }
                return drawable;
            }
        }
        return null;
    }

    /**
     * Draws number as text at textSize over the ic_initial_vip bitmap, sized like a narrow-width
     * level icon. The background is cast to BitmapDrawable, and a missing context, drawable or
     * bitmap gives null.
     */
    private Drawable createInitialVipDrawable(String number) {
        if (context == null) {
            return null;
        }
        Drawable background = context.getResources().getDrawable(R.drawable.ic_initial_vip);
        if (background == null) {
            return null;
        }
        Bitmap backgroundBitmap = ((BitmapDrawable) background).getBitmap();
        if (backgroundBitmap == null) {
            return null;

        }
        TextBitmapDrawable drawable = new TextBitmapDrawable(backgroundBitmap, number, textSize, 0xffe33636);
        drawable.setBounds(0, 0, levelIconWidth, levelIconHeight);

        return drawable;
    }

    /**
     * Built the same way as createInitialVipDrawable, but on the ic_medal_signin bitmap and with
     * signinIconWidth as its width.
     */
    private Drawable createSigninMedalDrawable(String number) {
        if (context == null) {
            return null;
        }
        Drawable background = context.getResources().getDrawable(R.drawable.ic_medal_signin);
        if (background == null) {

            return null;
        }
        Bitmap backgroundBitmap = ((BitmapDrawable) background).getBitmap();
        if (backgroundBitmap == null) {

            return null;
        }
        TextBitmapDrawable drawable = new TextBitmapDrawable(backgroundBitmap, number, textSize, 0xffffffff);
        drawable.setBounds(0, 0, signinIconWidth, levelIconHeight);
        return drawable;
    }

    public int getBadgeWidth() {
        return badgeWidth;
    }

    /**
     * Turns a numeric string into the GiftImageCache bitmap for that count, shown as a square of
     * side badgeWidth. A non-numeric string, or any other exception, gives null so the caller
     * skips it.
     */
    private Drawable createNumberDrawable(String number) {
        try {
            int count = Integer.valueOf(number);
            Bitmap bitmap = GiftImageCache.INSTANCE.getBitmap2(count, true);
            Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);

            int width = MedalDrawableFactory.getInstance().getBadgeWidth();
            drawable.setBounds(0, 0, width, width);

            return drawable;

        } catch (Exception e) {
        }
        return null;
    }

    public void appendLevelIconIfAbove(SpannableStringBuilder builder, int level, int minLevelToShowIcon) {
        if (level > minLevelToShowIcon) {
            int i = builder.length();
            builder.append("* ");
            builder.setSpan(new ImageSpan(getLevelDrawable(level)), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 获取窄的等级 drawable
     */
    private Drawable getLevelDrawable(int level) {
        Drawable drawable = levelDrawableLoader.getHostLevelIcon(level);
        if (drawable == null) {
            return null;
        }

        // Both branches give a square of side levelIconHeight, so narrow level icons are the same
        // size at every level.
        if (level > 40) {
            drawable.setBounds(0, 0, levelIconHeight, levelIconHeight);
        } else {
            drawable.setBounds(0, 0, levelIconHeight, levelIconHeight);
        }
        return drawable;
    }

    /**
     * 获取宽的等级 drawable
     */
    private Drawable getLevelDrawableWide(int level) {
        Drawable drawable = levelDrawableLoader.getLevelIcon(level);
        if (drawable == null) {
            return null;
        }

        // Levels above 40 use the wider levelHIconWidth: level 41 gets it, while level 40 gets
        // levelIconWidth. The height is levelIconHeight either way.
        if (level > 40) {
            drawable.setBounds(0, 0, levelHIconWidth, levelIconHeight);
        } else {
            drawable.setBounds(0, 0, levelIconWidth, levelIconHeight);
        }

        return drawable;
    }

    /**
     * Returns the bitmap behind the wide level icon, for use by NameTagDrawable. Gives null for
     * level 1 or below, a missing icon, or a drawable that is not a BitmapDrawable.
     */
    private Bitmap getLevelBitmap(int level) {
        if (level <= 1) {
            return null;
        } else {
            Drawable drawable = getLevelDrawableWide(level);
            if (drawable == null) {
                return null;
            }

            Bitmap bitmap = null;
            if (drawable instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }

            return bitmap;
        }
    }

}
