/*
 * Full-screen dialog for choosing a live publish type, whose phone and video options fly in from
 * the close button's position when shown. onContentReady finds the option views; show() then
 * builds a 300 ms animator set in which each option starts offset by its distance to the close
 * button and slides back to zero. getLayoutRes fixes liveType at 2, which picks the fixed offsets
 * used when an option shares the close button's row.
 */
package com.sohu.qianfan.live.components.wantshow;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.CustomGravityDialog;

import java.util.Collection;
import java.util.HashSet;

public class PublishSelectDialog extends CustomGravityDialog {
    /**
     * Fixed offset in pixels from the px_170 dimension, used in place of the measured distance
     * when an option and the close button share a row.
     */
    public int translationDistance;
    // 布局类型，决定入场动画的偏移方式
    public int liveType;
    public View contentView3, phoneView, videoView, closeView;

    public PublishSelectDialog(Activity activity) {
        super(activity);
        translationDistance = context.getResources().getDimensionPixelSize(R.dimen.px_170);
    }

    public final void playEnterAnimation() {
        // Without the close button there is no start point, so no animation runs.
        if (closeView == null) return;

        float target_left = closeView.getLeft();
        float target_top = closeView.getTop();

        HashSet<Animator> hashSet = new HashSet<>();
        // The X and Y animators for both options go into one set so they start and finish
        // together.
        addTranslationAnimators(phoneView, hashSet, target_left, target_top);


        addTranslationAnimators(videoView, hashSet, target_left, target_top);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        set.playTogether(hashSet);
        set.start();
    }

    @Override
    public void onContentReady(View content) {
        phoneView = content.findViewById(R.id.tv_live_type_choose_phone);
        videoView = content.findViewById(R.id.tv_live_type_choose_video);
        closeView = content.findViewById(R.id.iv_live_type_choose_close);
        contentView3 = content.findViewById(R.id.rl_live_content);
    }

    @Override
    public void show() {
        super.show();
        playEnterAnimation();
    }

    public final void addTranslationAnimators(View view, Collection<Animator> animators, float target_left, float target_top) {
        if (view == null) return;
        // The start offset is the close button's position relative to the view; e.g. close at
        // (600, 1200) and view at (100, 900) starts the view at (+500, +300) and slides it to its
        // own place.
        float translationX = target_left - view.getLeft();
        float translationY = target_top - view.getTop();

        // 与关闭按钮处于同一行时，改用固定偏移
        if (translationY == 0) {
            // With liveType 2 the phone option starts one distance right and down and the video
            // option one distance left and down; a view that matches no case keeps its measured
            // offset.
            switch (liveType) {
                case 0:
                    if (view == phoneView) {
                        translationX = translationDistance;
                        translationY = translationDistance;
                    }
                    if (view == videoView) {
                        translationX = -translationDistance;
                        translationY = translationDistance;
                    }
                    break;
                case 1:
                    if (view == phoneView) {
                        translationX = translationDistance;
                        translationY = translationDistance;
                    }
                    break;
                case 2:
                    if (view == phoneView) {
                        translationX = translationDistance;
                        translationY = translationDistance;
                    }
                    if (view == videoView) {
                        translationX = -translationDistance;
                        translationY = translationDistance;
                    }
                    break;
                case 3:
                    if (view == phoneView) {
                        translationX = 0;
                        translationY = translationDistance;
                    }
                    break;
            }
        }

        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(view, "translationX", translationX, 0);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(view, "translationY", translationY, 0);
        animators.add(xAnimator);
        animators.add(yAnimator);
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.FILL;
    }


    /**
     * phoneView and closeView must already have been found by onContentReady; the video option and
     * content area may be absent from the layout and are skipped when null.
     */
    public void setButtonListeners(View.OnClickListener listener) {
        phoneView.setOnClickListener(listener);
        if (videoView != null) videoView.setOnClickListener(listener);
        closeView.setOnClickListener(listener);
        if (contentView3 != null) contentView3.setOnClickListener(listener);
    }

    @Override
    public int getLayoutRes(Context context) {
        // Set here so liveType matches the inflated layout before addTranslationAnimators reads
        // it.
        liveType = 2;
        return R.layout.dialog_select_publish_type_2;
    }

    @Override
    public int getWindowAnimation() {
        return 0;
    }
}
