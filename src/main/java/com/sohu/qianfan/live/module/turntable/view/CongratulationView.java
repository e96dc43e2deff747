/*
 * Presents a won turntable award: its picture, its name, a coin value, and buttons to take it.
 * showAward switches the value text and the buttons between a gift and an award that can be
 * exchanged. For a gift, the entity exchange view is hidden and the main button gets the OK label.
 * Otherwise both exchange options are shown. The child views are looked up in onFinishInflate, so
 * showAward and setOnChildClickListener must be called after the view is inflated from XML.
 */
package com.sohu.qianfan.live.module.turntable.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.qianfan.R;

import app.image.ConfigHolder;

public class CongratulationView extends RelativeLayout {

    public ImageView iconView;
    public TextView nameView;
    public TextView valueView;

    public Button exchangeVirtualButton;
    public View exchangeEntityView;

    public CongratulationView(Context context) {
        super(context);
    }

    public void showAward(String imageUrl, String name, int coins, boolean isGift) {
        // The image goes through the app's shared image config, with the error logo drawable set
        // for that load.
        ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_logo).displayWithDefaults(imageUrl, iconView);
        nameView.setText(name);
        // coins fills the placeholder of whichever string is chosen; with isGift false the
        // exchange-value wording is used.
        String value = getContext().getString(isGift ? R.string.dial_awards_gift_value : R.string.dial_awards_gift_exchange_value,
                coins);
        valueView.setText(value);

        exchangeVirtualButton.setText(isGift ? R.string.dial_exchange_award_ok : R.string.dial_exchange_award_virtual);
        // The entity exchange option is shown only when isGift is false.
        exchangeEntityView.setVisibility(isGift ? GONE : VISIBLE);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        iconView = findViewById(R.id.iv_awards_icon);
        nameView = findViewById(R.id.tv_awards_name);
        valueView = findViewById(R.id.tv_awards_value);
        exchangeVirtualButton = findViewById(R.id.award_exchange_virtual);
        exchangeEntityView = findViewById(R.id.award_exchange_entity);
    }

    public void setOnChildClickListener(OnClickListener onClickListener) {
        // Both buttons share one listener, which must tell them apart by view id; calling this
        // before inflation finds the fields still null.
        exchangeVirtualButton.setOnClickListener(onClickListener);
        exchangeEntityView.setOnClickListener(onClickListener);
    }


    public CongratulationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CongratulationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CongratulationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
