/*
 * Carries a sign-in result into the end of the gift-claim animation. When the animation finishes,
 * it shows the owner's reward notice for that result. Start and repeat events are ignored, and so
 * are cancel events.
 */
package app.dialog;

import android.animation.Animator;

import com.sohu.qianfan.bean.SignInMessageBean;

class AnimationEndListener implements Animator.AnimatorListener {
    final SignInDialog owner;
    final SignInMessageBean bean;

    AnimationEndListener(SignInDialog owner, SignInMessageBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // nothing to do
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        owner.showRewardNotice(bean);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // nothing to do
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        // nothing to do
    }
}
