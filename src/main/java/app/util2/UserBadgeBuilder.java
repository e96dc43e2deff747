/*
 * Builds a SpannableStringBuilder of small badge images for a user or host, one badge at a time.
 * Each badge appends a "*" placeholder plus a space and lays an image span over just the "*", so
 * the star is what the image replaces. A single shared instance, made by init2 before any
 * getInstance call, holds pixel sizes read once from resources plus the drawable cache that the
 * append and create helpers draw from. In buildUserBadges, some medal images come back through
 * callbacks that add spans to the same builder. If those callbacks run late, badges appear after
 * the builder is returned.
 */
package app.util2;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import app.chat.span.ChatBgCache;
import app.chat.span.GiftImageSpan;
import app.chat.GiftImageCache;
import app.chat2.ChatBackgroundCache;
import app.gift.icon.IntimacyBadgeDrawable;
import kotlin.jvm.functions.Function1;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.bean.UserFeatureBean;
import com.sohu.qianfan.im.bean.MedalBean;
import com.sohu.qianfan.live.module.fans.MedalInfoDialog;
import kotlin.Unit;
import ui.DrawableCache;

/**
 * 用户信息显示
 */
public class UserBadgeBuilder {

    /**
     * Stays null until init2 runs. While it is null, getInstance throws.
     */
    public static UserBadgeBuilder instance;


    /**
     * Set to vipIconWidth in the constructor and never changed here. createMedalDrawable uses it
     * for both sides of its square icons.
     */
    public int iconWidth;

    public int getIconWidth() {
        return iconWidth;
    }


    /**
     * Target height for grade icons and both sides of host-level icons. createTextDrawable also
     * uses it for height.
     */
    public int levelIconHeight;

    /**
     * Holds the application context rather than the passed one, so the long-lived singleton does
     * not keep a shorter-lived Context alive. Every create helper returns null when this is null.
     */
    public Context appContext;

    public DrawableCache iconManager;

    /**
     * Sizes are read once here. getDimensionPixelOffset truncates to whole pixels, while
     * getDimensionPixelSize rounds and gives at least 1 for a non-zero size. That is why the
     * height and text-size fields can differ slightly from the offset-based ones.
     */
    public UserBadgeBuilder(Context context) {
        this.appContext = context.getApplicationContext();
        Resources r = context.getResources();
        levelIconWidth = r.getDimensionPixelOffset(R.dimen.level_icon_width);
        signinIconWidth = r.getDimensionPixelOffset(R.dimen.signin_icon_width);
        levelHIconWidth = r.getDimensionPixelOffset(R.dimen.level_h_icon_width);
        levelIconHeight = r.getDimensionPixelSize(R.dimen.level_icon_heigh);
        vipIconWidth = r.getDimensionPixelOffset(R.dimen.vip_icon_width);
        vipIconHeight = r.getDimensionPixelOffset(R.dimen.vip_icon_heigh);
        textSize20 = r.getDimensionPixelSize(R.dimen.textsize_20);
        px50 = r.getDimensionPixelOffset(R.dimen.px_50);
        iconWidth = vipIconWidth;

        iconManager = DrawableCache.getInstance();
    }

    //初始化
    public static void init2(Context context) {
        // Only the first call builds the instance. Later calls, even with a different Context, are
        // ignored.
        if (null == instance) {
            instance = new UserBadgeBuilder(context);
        }
    }

    //需要提前调用 init2(),否则会抛出RuntimeException异常
    public static UserBadgeBuilder getInstance() {
        if (null == instance) {
            throw new RuntimeException("call method init() before");
        }
        return instance;
    }

    /**
     * Badge order is admin, host level, fan level, medals in list order, guard, then diamond VIP
     * or VIP. The admin badge is appended outside the try, so its exceptions reach the caller. A
     * failure later, such as a non-numeric level or a short attach string, stops the remaining
     * badges but keeps those already appended. liver must be non-null.
     */
    public SpannableStringBuilder buildUserBadges(UserFeatureBean liver, final FragmentManager fm) {
        final SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        appendAdminBadge(stringBuilder, liver.getAdminType()); //场控
        try {
            //主播等级
            Drawable gradeDrawable = getLevelDrawable(Integer.parseInt(liver.getLevel()), 1);
            if (gradeDrawable != null) {
                int start = stringBuilder.length();
                // The span covers only start to start+1, the "*". The trailing space stays as
                // plain text and separates this badge from the next.
                stringBuilder.append("* ");
                GiftImageSpan span = new GiftImageSpan(gradeDrawable, 1);
                stringBuilder.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            //主播粉丝等级
            final int ml = liver.user.ml;
            // A fan level of zero or less shows no fan badge.
            if (ml > 0) {
                appendTextBadge(stringBuilder, String.valueOf(ml));
            }
            //主播荣耀勋章
            for (MedalBean ownedMedalInfo : liver.user.medalList) {
                final int type = ownedMedalInfo.type;
                //主播徽章
                if (type == 0xff) {
                    if (!TextUtils.isEmpty(ownedMedalInfo.attach)) {
                        // split takes a regex, hence the escaped pipe. This branch reads parts 2,
                        // 0 and 1, with part 0 parsed as an int. Fewer than three parts or a
                        // non-numeric part 0 throws, and the rest of the build is dropped.
                        String[] onlyInfo = ownedMedalInfo.attach.split("\\|");
                        final int start = stringBuilder.length();
                        // The placeholder is appended before the image is requested, so this badge
                        // keeps its place ahead of later badges. The callback then sets its image
                        // span over the captured start.
                        stringBuilder.append("* ");
                        ChatBgCache.INSTANCE.getMedalDrawable(onlyInfo[2], Integer.parseInt(onlyInfo[0]), onlyInfo[1], new Function1<Drawable, Unit>() {
                            @Override
                            public Unit invoke(Drawable result) {
                                GiftImageSpan span = new GiftImageSpan(result, 1);
                                stringBuilder.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                return Unit.INSTANCE;
                            }
                        });
                        // Set right away over the same character, so the badge is clickable even
                        // before its image arrives. ClickableSpan only reacts to taps when the
                        // TextView has a link movement method.
                        stringBuilder.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(@NonNull View widget) {
                                MedalInfoDialog.Companion.newInstance(liver.getUid()).show(fm, "MedalInfoDialog");
                            }
                        }, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    //主播梦想勋章
                } else if (type >= 1000 && type <= 2000) {
                    if (!TextUtils.isEmpty(ownedMedalInfo.attach)) {
                        // This branch reads part 0 as an int and part 1 as text, so it needs at
                        // least two parts.
                        String[] onlyInfo = ownedMedalInfo.attach.split("\\|");
                        // Unlike the 0xff branch, nothing is appended until the callback runs, so
                        // this badge only takes up space once its image has loaded, at the end of
                        // what has been appended by then.
                        ChatBgCache.INSTANCE.getCommonDrawable(Integer.parseInt(onlyInfo[0]), onlyInfo[1], new Function1<Drawable, Unit>() {
                            @Override
                            public Unit invoke(Drawable result) {
                                final int start = stringBuilder.length();
                                stringBuilder.append("* ");
                                GiftImageSpan span = new GiftImageSpan(result, 1);
                                stringBuilder.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                stringBuilder.setSpan(new ClickableSpan() {
                                    @Override
                                    public void onClick(@NonNull View widget) {
                                        MedalInfoDialog.Companion.newInstance(liver.getUid()).show(fm, "MedalInfoDialog");
                                    }
                                }, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                return Unit.INSTANCE;
                            }
                        });
                    }
                } else { //荣耀勋章
                    // Any other type is passed on as a medal bitmap id. If no bitmap is found,
                    // createBitmapDrawable returns null and nothing is appended.
                    appendBitmapBadge(stringBuilder, type);
                }
            }

            // Guard goes before VIP. Diamond VIP wins over plain VIP, so at most one of the two is
            // shown.
            if (liver.getIfGuard()) { //守护
                appendGuardBadge(stringBuilder);
            }
            if (liver.getIfDiamondVip()) { //钻石用户
                appendDiamondVipBadge(stringBuilder);
            } else if (liver.getIfVip()) { //普通VIP
                appendVipBadge(stringBuilder);
            }
        } catch (Exception e) {
            // The error is only printed, and the caller still gets the badges built so far.
            e.printStackTrace();
        }

        return stringBuilder;
    }

    //拼接等级图标
    public void appendLevelIcon(SpannableStringBuilder builder, int fansLevel, int badgeLevel) {
        // Nothing is appended unless fansLevel is strictly greater than badgeLevel and a
        // host-level icon exists. For example, fansLevel 3 with badgeLevel 3 adds nothing.
        Drawable gradeDrawable = getIconDrawable(fansLevel);
        if (fansLevel <= badgeLevel || gradeDrawable == null) {
            return;
        }

        int start = builder.length();
        builder.append("* ");
        ImageSpan span = new ImageSpan(getIconDrawable(fansLevel));
        builder.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 拼接主播所有的标识
     *
     * @param adminType 管理员类型。 0-普通用户；1-普通版管理员；2-铂金版管理员
     */
    public void appendAllBadges(SpannableStringBuilder builder, int userGrade, int fansLevel, int adminType,
                                boolean isAnchor,
                                boolean isDiamondVip,
                                boolean isGuardVip) {
        // Appends admin, then grade, then the VIP icon when isAnchor is true, then diamond VIP,
        // then guard. The grade badge needs userGrade strictly above fansLevel: 10 against 10 adds
        // none, 11 against 10 adds one.
        appendAdminBadge(builder, adminType);
        if (userGrade > fansLevel) {
            int start = builder.length();
            builder.append("* ");
            GiftImageSpan span = new GiftImageSpan(getGradeDrawable(userGrade));
            builder.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isAnchor) {
            appendVipBadge(builder);
        }
        if (isDiamondVip) {
            appendDiamondVipBadge(builder);
        }
        if (isGuardVip) {
            appendGuardBadge(builder);
        }
    }

    public int levelIconWidth;//等级宽度
    public int signinIconWidth;//签到图标宽度
    public int levelHIconWidth;//等级宽度
    public int px50;  //50px
    public int textSize20;
    /**
     * Used as both width and height for the admin and anchor icons, and as VIP width.
     */
    public int vipIconWidth;//vip图标宽度
    /**
     * Height of the VIP icon and of bitmap medals from createBitmapDrawable.
     */
    public int vipIconHeight;//vip图标的高度


    /**
     * 获取等级dr
     */
    public Drawable getGradeDrawable(int grade) {
        // Sets bounds on the drawable exactly as the cache returns it, without copying it first.
        Drawable drawable = iconManager.getLevelIcon(grade);
        if (null == drawable) {
            return null;
        }

        int height = drawable.getIntrinsicHeight();
        int width = drawable.getIntrinsicWidth();
        // Keeps the aspect ratio at a fixed height, with integer division truncating the width.
        // For example, a 60x20 icon with levelIconHeight 30 gets width 60*30/20 = 90. An intrinsic
        // height of 0 would throw ArithmeticException.
        drawable.setBounds(0, 0, width * levelIconHeight / height, levelIconHeight);
        return drawable;
    }

    /**
     * 等级图标
     */
    public Drawable getLevelDrawable(int levelVal, float scale) {
        if (levelVal <= 1) {
            return null;
        }

        // An exact float compare: only exactly 1f takes the height-scaled path.
        if (scale == 1f) {//原始大小
            return getGradeDrawable(levelVal);
        }

        Drawable drawable = iconManager.getLevelIcon(levelVal);
        if (null == drawable) {
            return null;
        }

        // A new drawable from the constant state has its own bounds. Resizing it does not resize
        // the drawable held by iconManager.
        drawable = drawable.getConstantState().newDrawable();
        // Divides the intrinsic size by scale. With scale 2, a 40x20 icon becomes 20x10; a scale
        // below 1 enlarges it.
        drawable.setBounds(0, 0, (int) (drawable.getIntrinsicWidth() / scale), (int) (drawable.getIntrinsicHeight() / scale));
        return drawable;
    }

    /**
     * 获取主播等级drawable
     */
    public Drawable getIconDrawable(int level) {
        Drawable drawable = iconManager.getHostLevelIcon(level);
        if (null == drawable) {
            return null;
        }
        // Forces a square of levelIconHeight on each side, whatever the icon's own proportions.
        drawable.setBounds(0, 0, levelIconHeight, levelIconHeight);
        return drawable;
    }

    /**
     * 设置等级
     */
    public void appendGradeBadge(SpannableStringBuilder strBuilder, int gradeValue) {
        // A grade of zero or less appends nothing.
        if (gradeValue > 0) {
            int start = strBuilder.length();
            strBuilder.append("* ");
            GiftImageSpan span = new GiftImageSpan(getGradeDrawable(gradeValue));
            strBuilder.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * vip标识
     */
    public void appendVipBadge(SpannableStringBuilder strBuilder) {
        int start = strBuilder.length();
        strBuilder.append("* ");
        // Stretched to vipIconWidth by vipIconHeight, not kept at its own proportions.
        Drawable drawable = createSizedDrawable(R.drawable.ic_vip, vipIconWidth, vipIconHeight);
        GiftImageSpan span = new GiftImageSpan(drawable);
        strBuilder.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 钻石VIP标识
     */
    public void appendDiamondVipBadge(SpannableStringBuilder strBuilder) {
        int start = strBuilder.length();
        strBuilder.append("* ");
        // Keeps the resource's intrinsic size, through createResDrawable.
        Drawable drawable = createResDrawable(R.drawable.ic_diamond_vip);
        GiftImageSpan span = new GiftImageSpan(drawable);
        strBuilder.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 守护
     */
    public void appendGuardBadge(SpannableStringBuilder strBuilder) {
        int start = strBuilder.length();
        strBuilder.append("* ");
        Drawable drawable = createResDrawable(R.drawable.ic_guard_sign);
        GiftImageSpan span = new GiftImageSpan(drawable);
        strBuilder.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 粉丝团对象
     */
    public void appendTextBadge(SpannableStringBuilder strBuilder, String level) {
        int start = strBuilder.length();
        // Two spaces instead of one, leaving a wider gap after the fan-level badge.
        strBuilder.append("*  ");
        // The level string is drawn onto the background image by IntimacyBadgeDrawable.
        Drawable drawable = createTextDrawable(level);
        GiftImageSpan span = new GiftImageSpan(drawable);
        strBuilder.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 荣誉勋章
     */
    public void appendBitmapBadge(SpannableStringBuilder strBuilder, int medalOI) {
        Drawable drawable = createBitmapDrawable(medalOI);
        if (drawable != null) {
            int start = strBuilder.length();
            strBuilder.append("* ");
            GiftImageSpan span = new GiftImageSpan(drawable);
            strBuilder.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * 主播标识
     */
    public void appendAnchorBadge(SpannableStringBuilder builder, boolean isAnchor) {
        if (isAnchor) {
            int start = builder.length();
            builder.append("* ");
            // Square, vipIconWidth on both sides.
            Drawable dr = createSizedDrawable(R.drawable.ic_anchor_sign, vipIconWidth, vipIconWidth);
            ImageSpan span = new ImageSpan(dr);
            builder.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }


    /**
     * 管理员标识
     *
     * @param builder
     * @param adminType 管理员类型。 0-普通用户；1-普通版管理员；2-铂金版管理员；
     */
    public void appendAdminBadge(SpannableStringBuilder builder, int adminType) {
        // Only 1 and 2 append anything. Any other adminType, including 0, leaves the builder
        // unchanged.
        if (adminType == 1) {
            int start = builder.length();
            builder.append("* ");
            Drawable dr = createSizedDrawable(R.drawable.ic_admin, vipIconWidth, vipIconWidth);
            GiftImageSpan span = new GiftImageSpan(dr);
            builder.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (adminType == 2) {
            int start = builder.length();
            builder.append("* ");
            Drawable dr = createSizedDrawable(R.drawable.ic_admin_platina, vipIconWidth, vipIconWidth);
            GiftImageSpan span = new GiftImageSpan(dr);
            builder.setSpan(span, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

    }

    /**
     * Drawable
     */
    public final Drawable createResDrawable(int resId) {
        if (appContext == null)
            return null;
        Drawable drawable = appContext.getResources().getDrawable(resId);
        if (null == drawable) {
            return null;
        }

        // Image spans size themselves from the drawable bounds. Without this call the freshly
        // loaded drawable could have empty bounds and draw at zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    public final Drawable createSizedDrawable(int resId, int width, int height) {
        if (appContext == null)
            return null;
        Drawable drawable = appContext.getResources().getDrawable(resId);
        if (null == drawable) {
            return null;
        }

        // If either size is zero or less, the bounds are left as loaded, which may be empty.
        if (width > 0 && height > 0) {
            drawable.setBounds(0, 0, width, height);
        }
        return drawable;
    }

    /**
     * 文本Drawable
     */
    public final Drawable createTextDrawable(String label) {
        if (appContext == null)
            return null;

        Drawable bgDr = appContext.getResources().getDrawable(R.drawable.ic_initial_vip);
        if (null == bgDr) {
            return null;
        }

        // The cast requires the background resource to be a bitmap image. Any other drawable type
        // throws ClassCastException, which this method does not catch.
        Bitmap bitmap = ((BitmapDrawable) bgDr).getBitmap();
        if (null == bitmap) {
            return null;
        }

        IntimacyBadgeDrawable icmDr = new IntimacyBadgeDrawable(bitmap, label);
        // Sized to levelIconWidth by levelIconHeight.
        icmDr.setBounds(0, 0, levelIconWidth, levelIconHeight);
        return icmDr;
    }

    public final Drawable createBitmapDrawable(int medalOI) {
        Drawable bitmapDrawable = null;
        try {
            ChatBackgroundCache backgroundCache = ChatBackgroundCache.obtain();
            // Any exception from the cache lookup or the scaling is swallowed, and the method
            // returns null or whatever drawable was built so far.
            Bitmap medalBitmap = backgroundCache.getMedalBitmap(medalOI);
            if (medalBitmap != null) {
                bitmapDrawable = new BitmapDrawable(medalBitmap);
                int height = bitmapDrawable.getIntrinsicHeight();
                int width = bitmapDrawable.getIntrinsicWidth();
                //保持宽高比
                width = vipIconHeight * width / height;
                bitmapDrawable.setBounds(0, 0, width, vipIconHeight);
            }
        } catch (Exception e) {
        }
        return bitmapDrawable;
    }

    public void appendMedalIcons(String gradeStr, SpannableStringBuilder spannable) {
        // Drops the first two characters, then splits the rest on '|'. For example, "ab3|7"
        // becomes "3|7", which gives ids "3" and "7". A string shorter than two characters throws,
        // and that is not caught here.
        String grades = gradeStr.substring(2, gradeStr.length());
        String[] gradesIcons = grades.split("\\|");
        for (String decodeStr : gradesIcons) {
            // Entries that fail to load yield null and are skipped, so one bad id does not stop
            // the rest.
            Drawable icon = createMedalDrawable(decodeStr);
            if (icon != null) {
                int start = spannable.length();
                spannable.append("* ");
                ImageSpan gradeSpan = new ImageSpan(icon);
                spannable.setSpan(gradeSpan, start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    public final Drawable createMedalDrawable(String decodeStr) {
        try {
            // A non-numeric entry throws NumberFormatException, which the catch turns into null.
            int index = Integer.valueOf(decodeStr);
            GiftImageCache carBitmapLoader = GiftImageCache.INSTANCE;
            Bitmap medalBitmap = carBitmapLoader.getBitmap2(index, true);
            Drawable drawable = new BitmapDrawable(appContext.getResources(), medalBitmap);
            // Reads the size through the singleton rather than this instance. If init2 was never
            // called, getInstance throws, and the catch returns null.
            drawable.setBounds(0, 0, UserBadgeBuilder.getInstance().getIconWidth(), UserBadgeBuilder.getInstance().getIconWidth());
            return drawable;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getIntimacyIcon(int index) {
        // Looks up the resource id by building the mipmap name from the index. For example, index
        // 4 resolves "@mipmap/intimacy_4".
        int drId = DrawableCache.getResourceId("@mipmap/intimacy_" + index, BaseApplication.getAppContext());
        return drId;
    }

}
