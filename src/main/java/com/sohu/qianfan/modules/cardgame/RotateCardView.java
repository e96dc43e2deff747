package com.sohu.qianfan.modules.cardgame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sohu.qianfan.modules.cardgame.bean.CardViewBean;

import app.image.ConfigHolder;

/**
 * One card of the card game: a back face, and a front face with the gift picture and its message.
 * A flip turns the card edge-on, swaps the faces and turns it back; the flip methods return how
 * long that takes, so the game can time its next step.
 */
public class RotateCardView extends FrameLayout {

    /**
     * Each half of a flip (face to edge, edge to the other face).
     */
    private static final long FLIP_HALF_MS = 150;

    private final View backView;
    private final LinearLayout frontView;
    private final ImageView picView;
    private final TextView msgView;
    private boolean frontShown;

    public RotateCardView(Context context) {
        this(context, null);
    }

    public RotateCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        int pad = dp(8);

        frontView = new LinearLayout(context);
        frontView.setOrientation(LinearLayout.VERTICAL);
        frontView.setGravity(Gravity.CENTER);
        frontView.setPadding(pad, pad, pad, pad);
        frontView.setBackground(face(Color.WHITE, Color.LTGRAY));
        picView = new ImageView(context);
        picView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        frontView.addView(picView, new LinearLayout.LayoutParams(dp(48), dp(48)));
        msgView = new TextView(context);
        msgView.setTextColor(Color.DKGRAY);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        msgView.setGravity(Gravity.CENTER);
        frontView.addView(msgView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frontView.setVisibility(INVISIBLE);
        addView(frontView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(96)));

        backView = new View(context);
        backView.setBackground(face(Color.rgb(0x7B, 0x3F, 0xE4), Color.rgb(0xCB, 0x9C, 0x64)));
        addView(backView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(96)));
    }

    /**
     * Shows the gift of this card on its front face; a rare gift gets a gold edge.
     */
    public void setData(CardViewBean bean) {
        msgView.setText(bean.getMsg());
        ConfigHolder.getFreshConfig().displayWithDefaults(bean.getPic(), picView);
        frontView.setBackground(face(Color.WHITE, bean.isRare() ? Color.rgb(0xFF, 0xC1, 0x07) : Color.LTGRAY));
    }

    /**
     * The card reports its index through its tag, which the listener reads on a tap.
     */
    public void setOnCardClickListener(OnClickListener listener, int index) {
        setTag(index);
        setOnClickListener(listener);
    }

    public int flipToFront() {
        return flip(true);
    }

    public int flipToBack() {
        return flip(false);
    }

    /**
     * A card already showing the asked face is not turned, but the same duration is returned, so
     * the caller's timing does not depend on which cards were open.
     */
    private int flip(final boolean toFront) {
        if (frontShown != toFront) {
            animate().cancel();
            animate().rotationY(90f).setDuration(FLIP_HALF_MS).withEndAction(new Runnable() {
                @Override
                public void run() {
                    frontShown = toFront;
                    frontView.setVisibility(toFront ? VISIBLE : INVISIBLE);
                    backView.setVisibility(toFront ? INVISIBLE : VISIBLE);
                    setRotationY(-90f);
                    animate().rotationY(0f).setDuration(FLIP_HALF_MS).start();
                }
            }).start();
        }
        return (int) (2 * FLIP_HALF_MS);
    }

    private GradientDrawable face(int fill, int edge) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setCornerRadius(dp(6));
        drawable.setStroke(dp(2), edge);
        return drawable;
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
