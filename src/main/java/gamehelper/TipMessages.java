/*
 * Builds each wall tip as a single TextView with white 12sp text on a rounded, tinted background.
 * The four public methods only choose the wording and the background color, and all share tip for
 * the look: entries and exits get a translucent black, a catch an orange tint, and a miss a grey
 * one.
 */
package gamehelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * The short lines the claw-machine room's display wall scrolls: who came in or left, who caught a
 * doll, and that this user missed.
 */
public class TipMessages {

    public static View enterTip(Context context, String name) {
        return tip(context, nameOf(name) + " 进入房间", 0x66000000);
    }

    public static View exitTip(Context context, String name) {
        return tip(context, nameOf(name) + " 离开房间", 0x66000000);
    }

    public static View successTip(Context context, String name) {
        return tip(context, "恭喜 " + nameOf(name) + " 抓到娃娃", 0xccff8a00);
    }

    /** name may be empty: the miss is this user's own. */
    public static View failTip(Context context, String name) {
        return tip(context, TextUtils.isEmpty(name) ? "很遗憾，没有抓到" : name + " 没有抓到", 0x99555555);
    }

    /**
     * An empty or null name shows as the guest label, so a visitor without a nickname still gets a
     * readable line.
     */
    private static String nameOf(String name) {
        return TextUtils.isEmpty(name) ? "游客" : name;
    }

    private static View tip(Context context, String text, int background) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setSingleLine(true);
        // A single line with an ellipsis at the end keeps a long nickname from wrapping the tip
        // onto a second row of the scrolling wall.
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int padH = dp(context, 8);
        int padV = dp(context, 3);
        view.setPadding(padH, padV, padH, padV);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(background);
        bg.setCornerRadius(dp(context, 10));
        view.setBackground(bg);
        return view;
    }

    /**
     * Converts dp to pixels by the display density, and the cast truncates: 3dp at density 2.75
     * gives 8.25, so 8px.
     */
    private static int dp(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
