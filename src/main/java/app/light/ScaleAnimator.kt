/*
 * Enlarges a view to 1.2 times its size or shrinks it back to normal, animating scaleX and scaleY
 * together over 500 ms. Each call builds a fresh AnimatorSet with fixed start and end values, so
 * the view jumps to the start value first if it is at some other scale.
 */
package app.light

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

class ScaleAnimator(private val rootView: View) {

    fun scaleUp() {
        val animatorSet = AnimatorSet()

        val valueAnimatorX = ObjectAnimator.ofFloat(rootView, "scaleX", 1F, 1.2F)
        val valueAnimatorY = ObjectAnimator.ofFloat(rootView, "scaleY", 1F, 1.2F)

        animatorSet.duration = 500

        animatorSet.play(valueAnimatorX).with(valueAnimatorY)
        animatorSet.start()


    }

    fun scaleDown() {
        val animatorSet = AnimatorSet()

        val valueAnimatorX = ObjectAnimator.ofFloat(rootView, "scaleX", 1.2F, 1F)
        val valueAnimatorY = ObjectAnimator.ofFloat(rootView, "scaleY", 1.2F, 1F)

        animatorSet.duration = 500

        animatorSet.play(valueAnimatorX).with(valueAnimatorY)
        animatorSet.start()


    }

}
