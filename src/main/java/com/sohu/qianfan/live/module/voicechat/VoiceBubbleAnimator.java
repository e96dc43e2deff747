/*
 * Builds scale and fade animations for the voice broadcast bubbles and keeps one piece of state
 * between calls: the wait bubble. showWait finds the wait view, pops it in and records it.
 * showFromWait consumes that record, shrinking the wait view before running show, or runs show
 * directly when no wait bubble stands. show and hide chain a 200 ms pop of the face with a 300 ms
 * unfold of the content, in opposite orders, and a caller's listener is attached to the chain it
 * asks for.
 */
package com.sohu.qianfan.live.module.voicechat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.qianfan.R;

/**
 * The bubble animations of the room's voice broadcast: the wait bubble (the user's own avatar,
 * R.id.voice_play_wait) pops in while the user's broadcast is queued; a playing broadcast pops its
 * avatar in and then unfolds its content from the avatar's side; hiding folds both away.
 */
public class VoiceBubbleAnimator {

    /**
     * show runs POP_MS then UNFOLD_MS in sequence, so a bubble takes 500 ms to appear fully and
     * the same to fold away in hide.
     */
    private static final long POP_MS = 200;
    private static final long UNFOLD_MS = 300;

    private View waitView;
    private boolean waitShown;

    public boolean isWaitShown() {
        return waitShown;
    }

    /**
     * Whether the wait bubble stands, so the next broadcast can grow out of it.
     */
    public boolean hasWait() {
        return waitShown && waitView != null;
    }

    public void showWait(ViewGroup root, Animator.AnimatorListener listener) {
        // A null root, or a layout without the wait view, leaves waitView null, so hasWait is
        // false and no animation runs.
        waitView = root == null ? null : root.findViewById(R.id.voice_play_wait);
        if (waitView == null) {
            return;
        }
        waitShown = true;
        waitView.setVisibility(View.VISIBLE);
        start(pop(waitView, true), listener);
    }

    public void show(ViewGroup root, View faceView, View contentView, Animator.AnimatorListener listener) {
        faceView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        // With the pivot at the left edge, the content grows out from the avatar's side instead of
        // from its centre.
        contentView.setPivotX(0);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(pop(faceView, true), unfold(contentView, true));
        start(set, listener);
    }

    /**
     * The wait bubble shrinks away first, then the broadcast shows as in show.
     */
    public void showFromWait(final ViewGroup root, final View faceView, final View contentView,
                             final Animator.AnimatorListener listener) {
        if (!hasWait()) {
            show(root, faceView, contentView, listener);
            return;
        }
        // The record is cleared before the shrink starts, so a second call during the shrink takes
        // the plain show path instead of animating the same view again.
        final View wait = waitView;
        waitShown = false;
        waitView = null;
        Animator shrink = pop(wait, false);
        // The caller's listener is not on the shrink; show attaches it later, so its start event
        // comes only after the wait bubble has gone.
        shrink.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE takes the wait bubble out of layout, whereas hide leaves the broadcast
                // views INVISIBLE and keeps their space.
                wait.setVisibility(View.GONE);
                show(root, faceView, contentView, listener);
            }
        });
        shrink.start();
    }

    public void hide(final View faceView, final View contentView, Animator.AnimatorListener listener) {
        contentView.setPivotX(0);
        AnimatorSet set = new AnimatorSet();
        // The reverse of show: the content folds first, then the avatar shrinks.
        set.playSequentially(unfold(contentView, false), pop(faceView, false));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                contentView.setVisibility(View.INVISIBLE);
                faceView.setVisibility(View.INVISIBLE);
            }
        });
        start(set, listener);
    }

    private static Animator pop(View view, boolean in) {
        // in=true scales from 0 to 1 and false from 1 to 0; both axes move together so the bubble
        // keeps its shape.
        float from = in ? 0f : 1f;
        float to = in ? 1f : 0f;
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, from, to),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to));
        set.setDuration(POP_MS);
        return set;
    }

    private static Animator unfold(View view, boolean in) {
        AnimatorSet set = new AnimatorSet();
        // Only X scales, with alpha in step, so the content stretches sideways from its pivot
        // while fading in or out.
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, in ? 0f : 1f, in ? 1f : 0f),
                ObjectAnimator.ofFloat(view, View.ALPHA, in ? 0f : 1f, in ? 1f : 0f));
        set.setDuration(UNFOLD_MS);
        return set;
    }

    private static void start(Animator animator, Animator.AnimatorListener listener) {
        if (listener != null) {
            // The listener is added before start so it also hears onAnimationStart.
            animator.addListener(listener);
        }
        animator.start();
    }
}
