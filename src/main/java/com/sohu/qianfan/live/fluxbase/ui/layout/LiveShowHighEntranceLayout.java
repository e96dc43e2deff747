/*
 * Shows high-level user entrance broadcasts one at a time, drawing from the queue kept by the base
 * broadcast layout. showNextBroadcast takes the item at the tail of pendingQueue and builds its
 * text. If the message has an entrance SVGA, it plays that animation with the avatar and a
 * scrolling nickname drawn in. Otherwise it slides in a banner coloured by the user's level, then
 * starts a shimmer sweep and a marquee of the text. onFinishInflate binds the views and sizes the
 * banner, so it must run before any broadcast is shown.
 */
package com.sohu.qianfan.live.fluxbase.ui.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.opensource.svgaplayer.SVGAImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.im.bean.User;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.live.ui.infocards.LiveShowOperateUserDialog2;

import app.chat.span.BroadcastSpanBuilder;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import app.util2.ResourceUtils;

import app.log.qf.Logger;

import app.runtime.DeviceInfo;

import java.net.URL;

import org.jetbrains.annotations.NotNull;

public class LiveShowHighEntranceLayout extends LiveShowBottomBroadcastLayout {
    public static final int DEFAULT_LIMIT = 12;
    /**
     * Log tag, used when a built broadcast text comes out empty.
     */
    public final String tag = "LiveHighLevelOrRideLayout";
    /**
     * Length in milliseconds of both the slide-in and the shimmer animations.
     */
    public final int duration = 300;

    public View shimmerView;
    public FrameLayout entranceFrame;
    public SVGAImageView svgaView;
    /**
     * Banner width in pixels, set to 70% of the screen width in onFinishInflate; it is also the
     * distance the shimmer travels.
     */
    public int entranceWidth;

    public Animation slideInAnimation;
    public Animation shimmerAnimation;

    public LiveShowHighEntranceLayout(@NonNull Context context) {
        this(context, null);
    }

    public LiveShowHighEntranceLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowHighEntranceLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void addMessage(int messageType, UserMessage message) {
        // Only type 256 messages are queued; any other type is dropped without effect.
        switch (messageType) {
            case 256:
                BroadcastSpanBuilder.MessageHolder holder = new BroadcastSpanBuilder.MessageHolder();
                holder.type = messageType;
                holder.message = message;
                enqueue(holder);
                break;
        }
    }

    @Override
    public void refreshBroadcast() {
        super.refreshBroadcast();
        // Besides the base reset, both entrance displays are hidden so neither the SVGA nor the
        // banner lingers after an item ends.
        svgaView.setVisibility(GONE);
        entranceFrame.setVisibility(GONE);
    }

    @Override
    public void showNextBroadcast() {

        // An empty queue clears isShowing and stops; otherwise isShowing stays true while the item
        // is on screen.
        if (pendingQueue.size() <= 0) {
            isShowing = false;
            return;
        }
        isShowing = true;
        // Takes the item at the tail of the queue and removes it.
        currentItem = pendingQueue.removeLast();

        currentText = BroadcastSpanBuilder.buildMessageText(currentItem);

        // An item whose text builds to empty is logged and skipped through refreshBroadcast,
        // without showing anything.
        if (TextUtils.isEmpty(currentText)) {
            Logger.log(tag,"admission broadcast is empty");
            refreshBroadcast();
            return;
        }

        final UserMessage admissionMessage = currentItem.message;
        // A non-empty entranceSvga selects the animated entrance; otherwise the plain slide-in
        // banner is used.
        if (!TextUtils.isEmpty(admissionMessage.entranceSvga)) {
            loadSvga(admissionMessage.entranceSvga, admissionMessage);
        } else {
            playSlideIn();
        }
    }

    public final void loadSvga(String svgaUrl, final UserMessage message) {
        // A malformed svgaUrl throws from new URL; the exception is printed and
        // refreshBroadcast moves on to the next broadcast.
        try {
            SVGAParser loader = new SVGAParser(this.getContext());
            loader.decodeFromURL(new URL(svgaUrl), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {

                    SVGADynamicEntity svgaBuilder = new SVGADynamicEntity();
                    // The avatar is bound to the user_avatar slot only when it is a web URL;
                    // otherwise the slot keeps the animation's own image.
                    if (QFWebViewActivity.isWebUrl(((User) message).avatar)) {
                        //是网络图片
                        svgaBuilder.setDynamicImage(((User) message).avatar, "user_avatar");
                    }


                    TextPaint textPaint = new TextPaint();
                    textPaint.setColor(Color.WHITE);
                    textPaint.setTextSize(ResourceUtils.getDimensionPixelSize2(R.dimen.textsize_14));
                    // Half the frame count; the drawer below treats it as the point after which
                    // the nickname starts scrolling.
                    final int videoWidth = videoItem.getFrames() / 2;
                    // Width Integer.MAX_VALUE keeps the text on one unwrapped line, so
                    // getLineWidth(0) is its full width.
                    StaticLayout layout = new StaticLayout(currentText, textPaint, Integer.MAX_VALUE, Layout.Alignment.ALIGN_NORMAL,
                            1.0f, 0.0f, false);


                    // scroll the nickname horizontally when it is wider than its slot
                    svgaBuilder.setDynamicDrawer((canvas, textDrawableWidth, containerWidth, height) -> {
                        // Clipping to the slot hides the part of the line scrolled outside it, and
                        // top centres the line vertically.
                        canvas.clipRect(0, 0, containerWidth, height);
                        int top = height / 2 - layout.getHeight() / 2;
                        // Overflow of the line past the slot width; scrolling happens only when it
                        // is positive.
                        float textWidth = layout.getLineWidth(0) - containerWidth;
                        if (textWidth > 0 && textDrawableWidth > videoWidth) {
                            // Example: 100 frames gives videoWidth 50. With 60 px of overflow and
                            // textDrawableWidth 75, left is (25 × 60) / 50 = 30, so the line
                            // shifts 30 px left. From 100 on, left reaches 60 and is clamped to
                            // the full overflow.
                            float left = (((textDrawableWidth - videoWidth) * textWidth) / videoWidth);
                            if (left < textWidth) {
                                canvas.translate(-left, top);
                            } else {
                                canvas.translate(-textWidth, top);
                            }
                        } else {
                            canvas.translate(0, top);
                        }
                        layout.draw(canvas);
                        return false;

                    }, "user_nickname");

                    SVGADrawable drawable = new SVGADrawable(videoItem, svgaBuilder);
                    // The view is made visible before playback starts.
                    svgaView.setVisibility(View.VISIBLE);
                    svgaView.setImageDrawable(drawable);
                    svgaView.startAnimation();
                    svgaView.setCallback(new SVGACallback() {
                        @Override
                        public void onPause() {
                        }

                        @Override
                        public void onFinished() {
                            // When playback ends the broadcast is reset, which also hides this
                            // view again.
                            refreshBroadcast();
                        }

                        @Override
                        public void onRepeat() {
                        }

                        @Override
                        public void onStep(int frame, double percentage) {
                        }
                    });
                }

                @Override
                public void onError() {
                    // A download or parse failure resets the broadcast without showing this item.
                    refreshBroadcast();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            refreshBroadcast();
        }
    }

    public final void playSlideIn() {
        // The animation is reloaded on each call, so each item gets its own listener; the duration
        // and overshoot interpolator set here replace the resource's values.
        slideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_left);
        slideInAnimation.setDuration(duration);
        slideInAnimation.setInterpolator(new OvershootInterpolator());
        slideInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                entranceFrame.setVisibility(View.VISIBLE);
                if (currentItem != null && currentItem.message != null) {
                    User user = currentItem.message;
                    int level = user.getLevel();
                    int resId;
                    // Level bands pick the banner gradient: up to 13, 14–19, 20–24, 25–29, 30–34,
                    // and 35 or above. Level 22, for example, falls in the third band.
                    if (level <= 13) {
                        resId = R.drawable.shape_user_level_fa_gradient_circle;
                    } else if (level <= 19) {
                        resId = R.drawable.shape_user_level_zheng_gradient_circle;
                    } else if (level <= 24) {
                        resId = R.drawable.shape_user_level_si_gradient_circle;
                    } else if (level <= 29) {
                        resId = R.drawable.shape_user_level_xian_gradient_circle;
                    } else if (level <= 34) {
                        resId = R.drawable.shape_user_level_sheng_gradient_circle;
                    } else {
                        resId = R.drawable.shape_user_level_zun_gradient_circle;
                    }
                    entranceFrame.setBackgroundResource(resId);
                }
                broadcastView.setText(currentText);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //start shimmer
                playShimmer();
                // The text is set plainly when the slide starts and switched to marquee only once
                // the banner has settled.
                broadcastView.setMarqueeText(currentText);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        // Animates this whole layout, not just the banner frame.
        startAnimation(slideInAnimation);

    }


    public final void playShimmer() {
        // Created once and reused, so it keeps the entranceWidth in effect at its first use;
        // fillAfter leaves the shimmer at the far edge after each run.
        if (shimmerAnimation == null) {
            shimmerAnimation = new TranslateAnimation(0, entranceWidth, 0, 0);
            shimmerAnimation.setDuration(duration);
            shimmerAnimation.setFillAfter(true);
        }
        shimmerView.startAnimation(shimmerAnimation);

    }

    @Override
    public void onClick(View v) {
        // Taps with no current item or message do nothing.
        if (currentItem == null || currentItem.message == null) {
            return;
        }
        User admissionBean = currentItem.message;
        // The level is passed as text and the last argument is empty; the VIP, guard and admin
        // flags are copied separately.
        RoomGuardsBean bean = new RoomGuardsBean(admissionBean.uid, admissionBean.getLevel() + "", admissionBean.userName, "");
        bean.setIfVip(admissionBean.ifVip);
        bean.setIfGuard(admissionBean.ifGuard);
        bean.setIfAdmin(admissionBean.ifAdmin);
        LiveShowOperateUserDialog2.newInstance(getContext(), bean, null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Example: a 1080-pixel-wide screen gives a 756-pixel banner; the int cast drops any
        // fraction.
        entranceWidth = (int) (DeviceInfo.getInstance().getScreenWidth() * 0.7);
        entranceFrame = (FrameLayout) findViewById(R.id.fl_high_entrance);
        // The banner's existing layout params are changed in place to take this width.
        entranceFrame.getLayoutParams().width = entranceWidth;
        svgaView = (SVGAImageView) findViewById(R.id.iv_svga_entrance);
        shimmerView = findViewById(R.id.iv_live_admission_shimmer);
        broadcastView.setDelays(2000, 1000, 1000);

    }
}
