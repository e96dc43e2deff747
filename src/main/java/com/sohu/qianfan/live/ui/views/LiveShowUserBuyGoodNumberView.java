/*
 * A clickable strip that opens the mall page titled "靓号". showAfterDelay hides it, makes it
 * visible 300 ms later and grows it in with a scale animation; hide removes it from layout.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.sohu.qianfan.ui.activity.MallActivity;

public class LiveShowUserBuyGoodNumberView extends LinearLayout implements View.OnClickListener {

    public LiveShowUserBuyGoodNumberView(Context context) {
        super(context);
        initData();
    }

    public LiveShowUserBuyGoodNumberView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public LiveShowUserBuyGoodNumberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LiveShowUserBuyGoodNumberView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initData();
    }

    public final void initData() {
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        bindClickListener();
        initViews();
    }

    public final void bindClickListener() {
        this.setOnClickListener(this);
    }

    public final void initViews() {

    }

    /**
     * INVISIBLE rather than GONE keeps its layout space during the 300 ms wait, so showing it does
     * not shift the neighbouring views.
     */
    public void showAfterDelay() {
        this.setVisibility(View.INVISIBLE);
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                LiveShowUserBuyGoodNumberView.this.setVisibility(View.VISIBLE);
                playShowAnimation(LiveShowUserBuyGoodNumberView.this);
            }
        }, 300);
    }

    public static void playShowAnimation(LiveShowUserBuyGoodNumberView liveShowUserBuyGoodNumber) {
        liveShowUserBuyGoodNumber.playScaleAnimation();
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    public final void playScaleAnimation() {
        // Scales both axes from 0 to 1 over 300 ms, pivoting on the horizontal centre and the top
        // edge, so it unfolds downward from its top middle.
        ScaleAnimation animation = new ScaleAnimation(0, 1f, 0, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
        animation.setDuration(300);
        this.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        MallActivity.startWithTitle(this.getContext(),"靓号");
    }
}
