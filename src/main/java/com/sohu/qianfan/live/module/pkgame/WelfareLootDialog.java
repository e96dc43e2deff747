/*
 * Shows a centered welfare loot dialog that moves through two stages in one container: first a
 * loot button, then a result layout. show inflates the loot stage and sets an 8-second
 * auto-dismiss. Tapping the loot image cancels that timer, needs a user id, spins the image and
 * calls DeviceApi.lootWelfare with the ids from setGameInfo. The callback's onFinish then stops
 * the spin and puts in the gain or empty result. dismiss cancels both the pending timer and the
 * spin.
 */
package com.sohu.qianfan.live.module.pkgame;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseGravityDialog;
import app.live2.RoomInfoManager;
import com.sohu.qianfan.live.module.pkgame.bean.GameGift;
import app.net.ResponseCallback;
import app.util2.AnimationUtils2;
import com.sohu.qianfan.utils.DeviceApi;

/**
 * 惊喜福利弹框
 */
public class WelfareLootDialog extends BaseGravityDialog implements View.OnClickListener {
    /**
     * Only assigned for the gain result, so it stays null until a positive reward has been shown.
     */
    private TextView giftTextView;//礼物描述
    /**
     * Both ids are set by setGameInfo and sent with the loot request.
     */
    private String gameId;
    private String roundId;
    private ViewGroup contentContainer;
    /**
     * Created on the first spin and set back to null on cancel, so each loot attempt builds a new
     * animator for the tapped view.
     */
    private ValueAnimator rotateAnimator;
    /**
     * Handler and task are created lazily by startAutoDismiss and reused across later shows.
     */
    private Handler dismissHandler;
    private Runnable autoDismissTask;

    public WelfareLootDialog(Context context) {
        super(context);
    }

    @Override
    public void onContentReady(View parent) {
        if (getWindow() != null) {
            // Dims what is behind the dialog to 35%; this is skipped when getWindow returns null.
            getWindow().setDimAmount(0.35f);
        }
        parent.findViewById(R.id.fl_dialog_back).setOnClickListener(this);
        parent.findViewById(R.id.iv_welfare_close).setOnClickListener(this);
        // The container whose children showLootView and showResult replace; both rely on this
        // assignment having run first.
        contentContainer = (ViewGroup) parent.findViewById(R.id.rl_pkgame_welfare);
    }

    /**
     * Must be called before the loot tap for a request to be sent; otherwise gameId is null and
     * startLoot goes straight to the empty result.
     */
    public void setGameInfo(String gameId, String roundId) {
        this.gameId = gameId;
        this.roundId = roundId;
    }

    /**
     * 显示抽奖布局
     */
    private void showLootView() {
        // Clears any earlier stage so the container holds only the loot layout; the loot image
        // inflated here is the only view wired to start a loot.
        contentContainer.removeAllViewsInLayout();
        LayoutInflater.from(context).inflate(R.layout.layout_pkgame_welfare_loot, contentContainer);
        contentContainer.findViewById(R.id.iv_pkgame_welfare_loot).setOnClickListener(this);
    }

    /**
     * 显示抽奖结果布局
     */
    private void showResult(long gift) {
        // Replaces the loot stage: a gift above 0 picks the gain layout, and zero or negative
        // picks the empty one. Both have a confirm button that dismisses.
        contentContainer.removeAllViewsInLayout();
        if (gift > 0) {//有奖励
            LayoutInflater.from(context).inflate(R.layout.layout_pkgame_welfare_result_gain, contentContainer);
            giftTextView = (TextView) contentContainer.findViewById(R.id.tv_welfare_result_gift);
            // The amount goes in as a string format argument, e.g. gift 5 fills the ticket text
            // with "5".
            giftTextView.setText(context.getString(R.string.pkgame_welfare_gain_ticket, gift + ""));
            contentContainer.findViewById(R.id.btn_welfare_result_confirm).setOnClickListener(this);
        } else {//无奖励
            LayoutInflater.from(context).inflate(R.layout.layout_pkgame_welfare_result_empty, contentContainer);
            contentContainer.findViewById(R.id.btn_welfare_result_confirm).setOnClickListener(this);
        }
    }

    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_pkgame_welfare_loot;
    }

    @Override
    public boolean isCanceledOnTouchOutside() {
        // Touching outside the dialog dismisses it.
        return true;
    }

    @Override
    public int getBackgroundRes() {
        return R.color.transparent;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_dialog_back:
            case R.id.btn_welfare_result_confirm:
                dismiss();
                break;
            case R.id.iv_welfare_close:
                dismiss();
                break;
            case R.id.iv_pkgame_welfare_loot:
                // The timer stops on the tap even when no user id comes back, so the dialog then
                // stays open until it is dismissed another way.
                cancelAutoDismiss();
                if (TextUtils.isEmpty(RoomInfoManager.getInstance().getUidOrLogin(context))) {
                    return;
                }
                startLoot(v);
                break;

        }
    }

    /**
     * The spin starts before the request so it runs while waiting; the callback's onFinish is
     * where the spin stops and the result is shown.
     */
    private void startLoot(View lootView) {
        startRotateAnimation(lootView);
        // Without a game id there is nothing to request, so the empty result is shown at once.
        if (TextUtils.isEmpty(gameId)) {
            showResult(0);
            cancelRotateAnimation();
            return;
        }
        DeviceApi.lootWelfare(gameId, roundId, new ResponseCallback() {
            // Stays 0 unless onSuccess runs, so if onFinish fires without a successful response
            // the empty result is shown.
            long userGift;

            @Override
            public void onSuccess(@NonNull Object data) throws Exception {
                // The cast expects lootWelfare to deliver a GameGift.
                GameGift gameGift = (GameGift) data;
                userGift = gameGift.userGift;
            }

            @Override
            public void onFinish() {
                cancelRotateAnimation();
                showResult(userGift);
            }
        });
    }

    @Override
    public void show() {
        // Each show resets to the loot stage, even if a result was shown last time, and restarts
        // the 8-second timer.
        super.show();
        showLootView();
        startAutoDismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        cancelAutoDismiss();
        cancelRotateAnimation();
    }

    private void startAutoDismiss() {
        if (dismissHandler == null) {
            dismissHandler = new Handler();
        }
        if (autoDismissTask == null) {
            autoDismissTask = new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            };
        }
        // Removes any pending run first, so repeated shows leave one timer: e.g. show at 0 s and
        // again at 5 s dismisses at 13 s.
        cancelAutoDismiss();
        dismissHandler.postDelayed(autoDismissTask, 8000L);
    }

    private void cancelAutoDismiss() {
        if (dismissHandler != null && autoDismissTask != null) {
            dismissHandler.removeCallbacks(autoDismissTask);
        }
    }

    private void startRotateAnimation(View view) {
        if (rotateAnimator == null) {
            rotateAnimator = AnimationUtils2.createRotateYAnimator(view, -1, 1800L, 0, 360);
        }
        // A repeat tap while the animator is running does not restart it.
        if (!rotateAnimator.isStarted()) {
            rotateAnimator.start();
        }
    }

    private void cancelRotateAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            // Nulling makes the next spin build a new animator bound to the view passed in then.
            rotateAnimator = null;
        }
    }
}
