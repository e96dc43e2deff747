/*
 * A tappable coin image that starts falling down the screen as soon as it is created. The
 * constructor picks a random scale and duration and starts a linear translationY animation. A tap
 * while logged in sends a grab request for the current room, disables the coin, stops the fall and
 * shows a burst image. A tap while logged out opens the login dialog.
 */
package com.sohu.qianfan.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.ui.activity.ShowActivity;
import app.dialog.LoginDialog;
import com.sohu.qianfan.utils.ApiRequest;
import app.util.UserPrefs;

import java.util.Random;

public class BurstLightCoinView extends ImageView {
    private ShowActivity showActivity;
    private Random random = new Random();
    private int screenHeight;
    ObjectAnimator floatAnimator;

    public BurstLightCoinView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The fall runs from 200 px above the coin's place to 200 px past the screen height, so
        // the coin is off screen at both ends.
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels + 200;
        // The context must be a ShowActivity; any other context makes this cast throw.
        showActivity = (ShowActivity) context;
        initAnimation();
    }

    public BurstLightCoinView(Context context) { this(context, null); }

    public BurstLightCoinView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAnimation() {
        // add scale
        float scale = random.nextFloat() * 0.4f + 0.8f;
        // duration
        int duration = random.nextInt(1000) + 3000;
        // The scale falls in [0.8, 1.2) and the duration in 3000–3999 ms, so coins differ in size
        // and speed.
        setImageResource(R.drawable.ic_burst_coin);
        setScale(scale);
        setPadding(10, 10, 10, 10);
        floatAnimator = ObjectAnimator.ofFloat(this, "translationY", -200, screenHeight);
        floatAnimator.setInterpolator(new LinearInterpolator());
        floatAnimator.setDuration(duration);
        floatAnimator.start();
        setOnClickListener(new CoinClickListener(this));
    }

    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    final void onCoinClick() {
        if (UserPrefs.isLoggedIn()) {
            ApiRequest.grabBurstCoin(
                    new CoinSendSuccessCallback(this),
                    new CoinSendFailureCallback(this),
                    showActivity.liveDataManager.getRoomId(),
                    showActivity.currentIp
            );
            // Disabling the view right after the request is sent stops further taps on this coin
            // from sending another request.
            setEnabled(false);
            floatAnimator.cancel();
            setImageResource(R.drawable.ic_burst_coin_boom);
            // The burst image stays for 300 ms, and then CoinBoomFinishRunnable runs.
            postDelayed(new CoinBoomFinishRunnable(this), 300);
        } else {
            LoginDialog.show(getContext(), R.string.login_hints);
        }
    }
}
