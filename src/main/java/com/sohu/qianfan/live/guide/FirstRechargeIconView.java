/*
 * SVGA view that plays a first-recharge guide animation once. loadAnimation decodes the asset,
 * sets it as the drawable and starts it, and the attached callback stops playback when the first
 * repeat begins. Guide events are recorded with code 1 when loading begins and code 3 when the
 * view leaves the window.
 */
package com.sohu.qianfan.live.guide;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import app.log.qf.Logger;

import org.jetbrains.annotations.NotNull;

public class FirstRechargeIconView extends SVGAImageView {

    private SVGACallback callback = new SVGACallback() {
        @Override
        public void onPause() {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onRepeat() {
            // Stopping at the first repeat limits the guide to a single pass, whatever loop count
            // the view is configured with.
            FirstRechargeIconView.this.stopAnimation(false);
        }

        @Override
        public void onStep(int frame, double percentage) {

        }
    };

    public FirstRechargeIconView(@NonNull Context context) {
        super(context);
    }

    public FirstRechargeIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FirstRechargeIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FirstRechargeIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void loadAnimation() {
        try {
            // The asset is decoded by the parser, and the drawable is set and started in
            // onComplete, not in this method.
            new SVGAParser(getContext()).decodeFromAssets("anim_first_recharge_guide.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    SVGADrawable drawable = new SVGADrawable(videoItem);
                    setImageDrawable(drawable);
                    startAnimation();
                }

                @Override
                public void onError() {
                    // A parse failure is only logged, and the view stays without an animation.
                    Logger.warn("svga", "parse onError");
                }
            });
            setCallback(callback);
        } catch (Exception e) {
            // This catch covers only exceptions thrown while the decode call is made. Later parse
            // failures arrive in onError instead.
            Logger.error("svga", "parse onError" + e);
        }
        // Event 1 is recorded whether or not decoding succeeds.
        GuideStatsTracker.getInstance().track(1);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Event 3 is recorded before the superclass detach runs.
        GuideStatsTracker.getInstance().track(3);
        super.onDetachedFromWindow();
    }
}
