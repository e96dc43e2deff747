/*
 * Shows up to two gift buttons in a horizontal row. The constructors create two fixed gift slots
 * up front. setData copies at most the first two gifts into its own list and hides the whole view
 * when there are none. It then binds each filled slot so that a tap hands that gift to the
 * play-guess fragment found from the hosting activity.
 */
package com.sohu.qfgame.playguess.view;

import android.content.Context;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.sohu.qfgame.playguess.fragment.PlayGuessFragment;
import com.sohu.qfgamebase.model.GiftBean;

import playguess.R;

import image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GiftView extends LinearLayout {

    /**
     * Internal copy of the shown gifts, created on the first setData and reused afterwards; index
     * i matches child slot i.
     */
    private List<GiftBean> gifts;

    public GiftView(Context context) {
        this(context, null);
    }

    public GiftView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false, so each slot is added explicitly, giving exactly two children
        // that setData walks by index.
        View gift1 = inflater.inflate(R.layout.game_item_gift, this, false);
        View gift2 = inflater.inflate(R.layout.game_item_gift, this, false);
        addView(gift1);
        addView(gift2);
    }

    public void setData(List<GiftBean> gifts) {
        if (null == this.gifts) {
            this.gifts = new ArrayList<>();
        }
        this.gifts.clear();
        // Null or empty input leaves the list empty and the view GONE. Three gifts keep only the
        // first two. One gift fills slot 0 and hides slot 1.
        if (null != gifts && !gifts.isEmpty()) {
            if (gifts.size() == 1) {
                this.gifts.addAll(gifts);
            } else {
                this.gifts.add(gifts.get(0));
                this.gifts.add(gifts.get(1));
            }
        }
        setVisibility(this.gifts.isEmpty() ? GONE : VISIBLE);

        // Only the first N children are bound; the remaining slots are hidden and their listeners cleared.
        int N = this.gifts.size();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i < N) {
                child.setVisibility(VISIBLE);
                bindGift(i);
            } else {
                child.setVisibility(GONE);
                child.setOnClickListener(null);
            }
        }
    }

    private void bindGift(int index) {
        View view = getChildAt(index);
        // Declared final so the click listener captures this exact gift; rebinding replaces the
        // listener with one for the new gift.
        final GiftBean gift = gifts.get(index);
        ImageView icon = (ImageView) view.findViewById(R.id.gift_icon);
        TextView name = (TextView) view.findViewById(R.id.gift_name);
        name.setText(gift.getSubject());
        ImageLoader.getInstance().load(gift.getImg(), icon);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTraceEngine.onClickEventEnter(view, this);
                // The cast requires the view's context to be a FragmentActivity; when no fragment
                // is found, a tap does nothing beyond the trace calls.
                PlayGuessFragment fragment = PlayGuessFragment.findInstance((FragmentActivity) getContext());
                if (null != fragment) {
                    fragment.onGiftSent(gift);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        });
    }

}
