/*
 * A cell for a filter picker: a rounded-corner image with a text label below, inflated from a
 * layout into this LinearLayout. Selection is shown by swapping the background behind the image.
 * Padding equal to the selection stroke width leaves that background visible as a border around
 * the image.
 */
package com.sohu.qianliyanlib.view;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sohu.qianliyanlib.customview.RoundImageView;

import com.sohu.qianfan.R;

public class FilterItemView extends LinearLayout {

    private static final String TAG = "FilterItemView";

    private RoundImageView icon;
    private TextView text;

    public FilterItemView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        View v = LayoutInflater.from(context).inflate(R.layout.effect_and_filter_item_view, this, true);
        icon = (RoundImageView) v.findViewById(R.id.item_icon);
        // The padding matches the selection stroke width, so the selected background shows as a
        // ring of that thickness.
        int pading = getResources().getDimensionPixelOffset(R.dimen.filter_item_select_stroke_width);
        icon.setPadding(pading, pading, pading, pading);

        int radius = getResources().getDimensionPixelOffset(R.dimen.filter_item_select_corner_radius);
        // The corner radius comes from a resource so the image corners match the selected
        // background drawable.
        icon.setRadius(radius);
        Log.i(TAG, "init: radius " + radius + " padding " + pading);

        text = (TextView) v.findViewById(R.id.item_text);
        text.setVisibility(View.VISIBLE);
    }

    public void setUnselectedBackground() {
        // The selected drawable is replaced with a plain color, which removes the border.
        icon.setBackgroundColor(Color.parseColor("#00000000"));
    }

    public void setSelectedBackground() {
        icon.setBackground(getResources().getDrawable(R.drawable.filter_item_square_selected));
    }

    public void setItemIcon(int resId) {
        icon.setImageDrawable(getResources().getDrawable(resId));
    }

    public void setItemText(String itemText) {
        text.setText(itemText);
    }
}
