/*
 * A coin image that falls once from above the screen to below its bottom, starting as soon as it
 * is constructed, and that can be tapped to claim it. Each instance picks its own size and speed
 * in initView. A tap from a logged-in user sends a grab request with the room id and
 * ExplosionLightLayout.currentMark, then stops the fall, shows the burst image and hides the view.
 * A tap from a logged-out user only opens login, and the coin keeps falling.
 */
package com.sohu.qianfan.live.module.lamp;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.sohu.qianfan.R;
import app.util.UserPrefs;
import app.live2.RoomInfoManager;
import app.net.ResponseCallback;
import com.sohu.qianfan.utils.DeviceApi;
import com.sohu.qianfan.loginModule.module.login.newlogin.PassportLoginActivity;

import java.util.Random;

/**
 * 爆灯后从屏幕上方落下、可点击领取的金币
 */

public class ExplosionLightCoinView extends ImageView {
    ObjectAnimator animator;
    private Random random = new Random();
    /**
     * End point of the fall: the screen height plus 200 px, so the coin leaves the bottom edge
     * completely before the animation ends. It is read from the system display metrics, not from
     * the window.
     */
    private int bottomLimit = Resources.getSystem().getDisplayMetrics().heightPixels + 200;
    public ExplosionLightCoinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ExplosionLightCoinView(Context context) {
        this(context, null);
    }

    public ExplosionLightCoinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        // Scale lies in [0.8, 1.2) and duration in [3000, 3999] ms; for example, nextFloat 0.5
        // gives scale 1.0.
        float scale = 0.8f + random.nextFloat() * 0.4f;
        int duration = random.nextInt(1000) + 3000;
        setImageResource(R.drawable.ic_burst_coin);
        setScale(scale);
        setPadding(10,10,10,10);
        animator = ObjectAnimator.ofFloat(this, "translationY", -200f, bottomLimit);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(duration);
        animator.start();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCoinClicked();
            }
        });
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    void onCoinClicked() {
        if (UserPrefs.isLoggedIn()) {
            DeviceApi.grabCoin(getBaseDataService().getRoomId2(), ExplosionLightLayout.currentMark, new ResponseCallback<String>() {
            });
            setEnabled(false);
            // Cancelling leaves translationY where it is, so the burst image appears at the spot
            // that was tapped.
            animator.cancel();
            setImageResource(R.drawable.ic_burst_coin_boom);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVisibility(GONE);
                }
            }, 300);
        } else {
            PassportLoginActivity.launch(getContext(), null);
        }
    }
}
