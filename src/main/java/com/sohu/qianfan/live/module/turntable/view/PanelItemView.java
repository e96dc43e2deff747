/*
 * One cell of the turntable panel. It shows an award's image and coin amount, and setFocus swaps
 * its selected and unselected looks. Every constructor chains into the three-argument one, which
 * inflates the cell's own layout, so the cell also works when created in code. For awards of type
 * 101 setAward adds a mark image as an extra child and removes it for other types, so a reused
 * cell shows the mark only for its current award.
 */
package com.sohu.qianfan.live.module.turntable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sohu.qianfan.R;
import com.sohu.qianfan.live.module.turntable.bean.GiftItem;

import app.image.ConfigHolder;

import app.turntable.TurntableListener;

public class PanelItemView extends FrameLayout implements TurntableListener {

    public ImageView iconView;
    public TextView nameView;

    public PanelItemView(Context context) {
        this(context, null);
    }

    public PanelItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PanelItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates straight into this FrameLayout, so the two lookups that follow find the new
        // children.
        inflate(context, R.layout.item_turntable_view, this);
        iconView = findViewById(R.id.iv_dial_award_icon);
        nameView = findViewById(R.id.iv_dial_award_name);
        setBackgroundResource(R.drawable.bg_dial_item_unselected);
    }

    @Override
    public void setAward(GiftItem item) {
        ConfigHolder.getFreshConfig()
                .setErrorResource(R.drawable.ic_gift_default)
                .displayWithDefaults(item.img, iconView);
        // coin is turned into a string by concatenation before it fills the format placeholder.
        nameView.setText(getResources().getString(R.string.dial_item_fanbi, item.coin + ""));
        boolean isEntity = item.type == 101;
        if(isEntity) {
            // The mark is treated as the child at index 2, so a count below 3 means it is absent,
            // and repeated calls add it only once.
            if (getChildCount() < 3) {
                ImageView markView = new ImageView(getContext());    // 实物标记
                markView.setScaleType(ImageView.ScaleType.FIT_START);
                markView.setImageResource(R.drawable.ic_dial_mark_entity);
                addView(markView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        } else if(getChildCount() > 2) {
            // Removes a mark left by an earlier type-101 award when the cell is reused for another
            // type.
            removeViewAt(2);
        }
    }

    @Override
    public void setFocus(boolean focus) {
        setBackgroundResource(focus ? R.drawable.bg_dial_item_selected : R.drawable.bg_dial_item_unselected);
        // Text color changes with the background, so both show the same focus state.
        nameView.setTextColor(focus ? 0xffce8f00 : 0xfff8ba2c);
    }
}
