/*
 * Full-height, non-cancelable dialog that drops a lucky egg onto the screen, celebrates its
 * landing and lets the user tap the egg to grab a red packet. showEgg stores the grab id, starts
 * the fall animation, shows the dialog and schedules an automatic dismiss after showTime seconds.
 * When the fall ends, the fireworks, a bounce of the egg and a timed guide hint all start. Tapping
 * the egg sends the grab request and closes this dialog at once, leaving the separate result
 * dialog to show the outcome when the server answers.
 */
package com.sohu.qianfansdk.lucky.ui.dialog;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import app.net.ResponseCallback;
import com.sohu.qianfansdk.lucky.bean.GrabRedPacketResult;

import com.sohu.qianfansdk.lucky.LuckyManager;
import lucky.R;
import com.sohu.qianfansdk.lucky.LuckyApi;

/**
 * [描述]幸运彩蛋
 */
@NBSInstrumented
public class LuckyElteTroDialog extends LuckyBaseDialog implements View.OnClickListener {
    private static final int DEFAULT_DELAY_MS = 3500;
    private static final int ONE_SECOND_MS = 1000;
    private SimpleDraweeView fireworksView;
    private ImageView eggView;
    private ImageView guideView;
    /**
     * Created once in the constructor and reused, so it lives apart from this dialog and can still
     * appear after this one is dismissed.
     */
    private LuckyRedPacketResultDialog resultDialog;
    /**
     * Id sent with the grab request; each showEgg call sets it.
     */
    private long grabId;
    private int redPacketGroupId;
    private int redPacketIndex;
    /**
     * Pending auto-dismiss task, kept so a new showEgg or dismiss can cancel the earlier one.
     */
    private Runnable dismissRunnable;
    /**
     * These three animations are built lazily on first use and reused on later showings.
     */
    private Animation fallAnimation;
    private Animation scaleAnimation;
    private Animation swayAnimation;

    public LuckyElteTroDialog(@NonNull Context context) {
        super(context);
        resultDialog = new LuckyRedPacketResultDialog(context);
    }

    @Override
    protected void onConfigureWindow(Window window) {
        super.onConfigureWindow(window);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(layoutParams);
        // Back presses and outside touches are ignored, so the dialog ends only through a tap on
        // the egg or the showEgg timer.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initViews(View view) {
        fireworksView = (SimpleDraweeView) view.findViewById(R.id.qfsdk_lucky_color_egg_sdv_fireworks);
        eggView = (ImageView) view.findViewById(R.id.qfsdk_lucky_iv_color_egg);
        // Only the egg is clickable; tapping it triggers the grab in onClick.
        eggView.setOnClickListener(this);
        guideView = (ImageView) view.findViewById(R.id.qfsdk_lucky_color_egg_guide);
    }

    @Override
    public int getLayoutId() {
        return R.layout.qfsdk_lucky_color_egg;
    }

    /**
     * showTime is in seconds. The fall animation is started on the egg before show(), so the egg
     * is already animating when the window appears.
     */
    public void showEgg(long grabId, int showTime, int redPacketGroupId, int redPacketIndex) {
        this.grabId = grabId;
        this.redPacketGroupId = redPacketGroupId;
        this.redPacketIndex = redPacketIndex;
        startFallAnimation();
        show();
        boolean handled;
        // Each VdsAgent check matches one possible show() signature; handled skips the later
        // checks once one matches, so at most one notification is sent.
        if (VdsAgent.isRightClass("com/sohu/qianfansdk/lucky/ui/dialog/LuckyElteTroDialog", "show", "()V",
                "android/app/Dialog")) {
            VdsAgent.showDialog((Dialog) this);
            handled = true;
        } else {
            handled = false;
        }
        if (!handled && VdsAgent.isRightClass("com/sohu/qianfansdk/lucky/ui/dialog/LuckyElteTroDialog", "show", "()V",
                "android/widget/Toast")) {
            VdsAgent.showToast((Toast) (Object) this);
            handled = true;
        }
        if (!handled && VdsAgent.isRightClass("com/sohu/qianfansdk/lucky/ui/dialog/LuckyElteTroDialog", "show", "()V",
                "android/app/TimePickerDialog")) {
            VdsAgent.showDialog((TimePickerDialog) (Object) this);
            handled = true;
        }
        if (!handled && VdsAgent.isRightClass("com/sohu/qianfansdk/lucky/ui/dialog/LuckyElteTroDialog", "show", "()V",
                "android/widget/PopupMenu")) {
            VdsAgent.showPopupMenu((PopupMenu) (Object) this);
        }
        // Cancels the timer from an earlier showEgg, so repeated calls leave no stale dismiss that
        // could close the newer showing early.
        if (dismissRunnable != null) {
            contentView.removeCallbacks(dismissRunnable);
        }
        dismissRunnable = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
        // Seconds to milliseconds: a showTime of 5 posts the dismiss 5000 ms later.
        contentView.postDelayed(dismissRunnable, showTime * ONE_SECOND_MS);
    }

    private void startFallAnimation() {
        // The listener is attached only when the animation is first built, and later falls reuse
        // it.
        if (fallAnimation == null) {
            fallAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.qfsdk_lucky_anim_color_egg_fall);
            fallAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    showFireworks();
                    startScaleAnimation();
                    startGuideAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        eggView.startAnimation(fallAnimation);
    }

    private void showFireworks() {
        // Builds a local-resource Uri from the resource id so Fresco can load the bundled animated
        // image; auto-play starts its animation once it is loaded.
        Uri uri = new Uri.Builder()
                .scheme(UriUtil.LOCAL_RESOURCE_SCHEME)
                .path(String.valueOf(R.mipmap.qfsdk_fireworks))
                .build();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .build();
        fireworksView.setVisibility(View.VISIBLE);
        fireworksView.setController(controller);
    }

    private void startScaleAnimation() {
        if (scaleAnimation == null) {
            // Width stays at 1 while height grows from 0.9 to 1, pivoted at the horizontal centre
            // and bottom edge, so the egg squashes and springs up from the spot where it landed.
            scaleAnimation = new ScaleAnimation(1F, 1F, 0.9F, 1F, Animation.RELATIVE_TO_SELF, 0.5F,
                    Animation.RELATIVE_TO_SELF, 1F);
            // A period of 0.15 makes the spring overshoot and settle within the one-second
            // duration.
            scaleAnimation.setInterpolator(new ElasticOutInterpolator(0.15F));
            scaleAnimation.setDuration(ONE_SECOND_MS);
        }
        eggView.startAnimation(scaleAnimation);
    }

    private void startGuideAnimation() {
        // Guide timeline, counted from landing: at 1000 ms it fades from 0.1 to full opacity over
        // 500 ms; at 1500 ms it starts swaying; at 5000 ms the sway stops and it fades out over
        // 500 ms.
        guideView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view alpha is set to 1 first, because the animated alpha is multiplied by it
                // and a lower value would cap the fade-in.
                guideView.setAlpha(1F);
                AlphaAnimation animation = new AlphaAnimation(0.1F, 1F);
                // Fill-after keeps the final opacity once the fade ends, so the guide stays
                // visible.
                animation.setFillAfter(true);
                animation.setDuration(500);
                guideView.startAnimation(animation);
            }
        }, 1000);

        if (swayAnimation == null) {
            // Moves 80 pixels down and back again (REVERSE mode), 500 ms each way, repeating until
            // it is cancelled at 5000 ms.
            swayAnimation = new TranslateAnimation(0, 0, 0, 80);
            swayAnimation.setInterpolator(new LinearInterpolator());
            swayAnimation.setDuration(500);
            swayAnimation.setRepeatCount(Animation.INFINITE);
            swayAnimation.setRepeatMode(Animation.REVERSE);
        }
        guideView.postDelayed(new Runnable() {
            @Override
            public void run() {
                guideView.startAnimation(swayAnimation);
            }
        }, 1500);

        guideView.postDelayed(new Runnable() {
            @Override
            public void run() {
                swayAnimation.cancel();
                // Replaces the sway with this fade-out; fill-after holds zero opacity so the guide
                // stays hidden.
                AlphaAnimation animation = new AlphaAnimation(1F, 0F);
                animation.setFillAfter(true);
                animation.setDuration(500);
                guideView.startAnimation(animation);
            }
        }, 5000);
    }

    /**
     * Elastic ease-out: f(t) = 2^(-10t) · sin((t − p/4)·2π/p) + 1. At t = 0 the sine is sin(−π/2)
     * = −1, which gives 0; at t = 1 the factor 2^−10 ≈ 0.001 leaves a value within about 0.001 of
     * 1. Between those points the curve overshoots 1 and oscillates once every p of the time, with
     * shrinking swings.
     */
    class ElasticOutInterpolator implements Interpolator {
        private float period;

        ElasticOutInterpolator(float period) {
            this.period = period;
        }

        @Override
        public float getInterpolation(float t) {
            return (float) (Math.pow(2.0D, (double) (-10.0F * t))
                    * Math.sin((double) (t - period / 4.0F) * 6.283185307179586D / (double) period) + 1.0D);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        NBSActionInstrumentation.onClickEventEnter(v, this);
        LuckyManager manager = LuckyManager.getInstance();
        // The event is reported on every tap, before the login check.
        manager.reportEvent(117022, "");
        // Logged-out users get the login screen and the egg stays up; no grab is sent and the
        // auto-dismiss timer keeps running.
        if (!manager.isLogin()) {
            manager.showLogin(context);
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        // The request is asynchronous and dismiss() below runs right away, so the callbacks show
        // their outcome in resultDialog rather than in this dialog.
        LuckyApi.grabRedPacket(grabId, new ResponseCallback<GrabRedPacketResult>() {
            @Override
            public void onSuccess(@NonNull GrabRedPacketResult data) throws Exception {
                super.onSuccess(data);
                LuckyManager.getInstance().log("抢彩蛋成功，获得：" + data.pName + "x" + data.pNum);
                // On success, resultDialog shows a positive result with the returned prize data
                // and LuckyManager's current card count.
                resultDialog.showResult(true, 3, data, "", LuckyManager.getInstance().getCardCount());
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                // Failure is only logged, so no result dialog appears in this case.
                super.onFail(e);
                LuckyManager.getInstance().log("抢彩蛋 onFail：" + e.toString());
            }

            @Override
            public void onError(int code, @NonNull String desc) throws Exception {
                super.onError(code, desc);
                LuckyManager.getInstance().log("抢彩蛋 onError：" + code + "," + desc);
                // A server error shows a failed result that carries the server's description and
                // no prize data.
                resultDialog.showResult(false, 3, null, desc, LuckyManager.getInstance().getCardCount());
            }
        });
        dismiss();
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void dismiss() {
        // Removes the pending auto-dismiss so it cannot fire after this dismissal; both views'
        // animations are cleared before the window closes.
        if (dismissRunnable != null) {
            if (contentView != null) contentView.removeCallbacks(dismissRunnable);
        }
        guideView.clearAnimation();
        eggView.clearAnimation();
        super.dismiss();
    }
}
