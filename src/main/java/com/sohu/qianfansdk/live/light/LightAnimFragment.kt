/*
 * Plays an animated image with Fresco and removes itself once one loop has elapsed, or right away
 * if loading fails. Callers build it with newInstance, which stores the bean in arguments that
 * onCreate reads back, and may pick the URL with setUseLevel2. Both onCreateView and
 * bindController install a fresh controller, whose listener reports a duration and the stored boom
 * bean to the dismiss callback and schedules dismissSelf. showBoom forwards to the embedded charts
 * child fragment.
 */
package com.sohu.qianfansdk.live.light

import android.graphics.drawable.Animatable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.UiThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.light.R
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.imagepipeline.image.CloseableAnimatedImage
import com.facebook.imagepipeline.image.ImageInfo
import com.sohu.qianfansdk.live.light.data.BoomBean
import com.sohu.qianfansdk.live.light.data.LightAnimBean
import com.sohu.qianfansdk.live.light.util.launchDelayed
import com.sohu.qianfansdk.live.light.util.launchTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LightAnimFragment : Fragment() {

    companion object {
        const val TAG = "LightAnimFragment"

        fun newInstance(lightAnimBean: LightAnimBean): LightAnimFragment {
            val fragment = LightAnimFragment()
            val bundle = Bundle()
            bundle.putParcelable("lightAnimBean", lightAnimBean)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Returns null when the manager is null or the fragment under TAG is of another type.
         */
        fun findFragment(fragmentManager: FragmentManager?): LightAnimFragment? {
            val fragment = fragmentManager?.findFragmentByTag(TAG)
            if(fragment is LightAnimFragment) {
                return fragment
            }
            return null
        }
    }

    private var rootView: View? = null
    private var animView: SimpleDraweeView? = null
    private var chartsFragment: LightChartsFragment? = null
    /**
     * Called with a duration in milliseconds and the current boomBean. It is called as soon as
     * loading ends, not after removal.
     */
    private var dismissCallback: ((Long, BoomBean?) -> Unit)? = null
    private lateinit var lightAnimBean: LightAnimBean
    private var boomBean: BoomBean? = null
    /**
     * Read only inside buildController, so it must be set before onCreateView or bindController to
     * take effect.
     */
    private var useLevel2: Boolean = false
    /**
     * Holds only the most recently built controller, which is the one dismissSelf releases.
     */
    private var controller: AbstractDraweeController<Any, Any>? = null

    @UiThread
    private fun dismissSelf() {
        // Releases the controller first, then removes this fragment with an asynchronous commit.
        controller?.release()
        fragmentManager?.beginTransaction()?.remove(this)?.commit()
    }

    private fun buildController(): AbstractDraweeController<Any, Any> {
        val builder = Fresco.newDraweeControllerBuilder()
        // For example, when useLevel2 is true the level2 URL is loaded and level1 is ignored.
        val animUrl = if (useLevel2) lightAnimBean.level2 else lightAnimBean.level1
        controller = builder.setUri(animUrl)
                .setAutoPlayAnimations(true)
                .setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFailure(id: String?, throwable: Throwable?) {
                        super.onFailure(id, throwable)
                        launchTask {
                            dismissSelf()
                        }
                        // On failure the callback always receives 8000, even though the fragment
                        // is removed at once.
                        dismissCallback?.invoke(8000, boomBean)
                    }

                    override fun onFinalImageSet(
                            id: String?,
                            imageInfo: ImageInfo?,
                            animatable: Animatable?
                    ) {
                        super.onFinalImageSet(id, imageInfo, animatable)
                        // For example, an AnimatedDrawable2 with a loopDurationMs of 2400 gives
                        // 2400, so dismissal waits 2.4 seconds.
                        var duration = if (animatable is AnimatedDrawable2) {
                            animatable.loopDurationMs
                        } else {
                            0L
                        }
                        // Fall back to the duration of the decoded animated image
                        if (duration <= 0) {
                            duration = (imageInfo as? CloseableAnimatedImage)?.imageResult?.image?.duration?.toLong() ?: 0L
                        }
                        // dismissSelf is marked @UiThread, so the delayed task switches to the
                        // main dispatcher before calling it. A duration of 0 dismisses almost
                        // immediately.
                        launchDelayed(duration) {
                            withContext(Dispatchers.Main) {
                                dismissSelf()
                            }
                        }
                        dismissCallback?.invoke(duration, boomBean)
                    }
                })
                .build()
        // Safe to unwrap because controller was assigned just above.
        return controller!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps fields such as the callback and the boom bean when the activity is recreated.
        retainInstance = true
        // Throws if the fragment was not created through newInstance, because the bean is
        // required.
        lightAnimBean = arguments?.getParcelable("lightAnimBean")!!
    }

    fun bindController() {
        if(isAdded) {
            // Hides an added fragment before the new animation loads. Nothing here shows it again.
            fragmentManager?.beginTransaction()?.hide(this)?.commit()
        }
        animView?.controller = buildController()
    }
    
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.qfsdk_light_fragment_anim, container, false)
        animView = rootView?.findViewById(R.id.qfsdk_light_anim_view)
        // Stays null when the layout has no such child, and then showBoom does nothing.
        chartsFragment = childFragmentManager.findFragmentById(R.id.qfsdk_light_fragment_charts) as LightChartsFragment?
        animView?.controller = buildController()
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setBoomBean(boomBean: BoomBean?) {
        this.boomBean = boomBean
    }

    fun setOnDismissListener(dismiss: (Long, BoomBean?) -> Unit) {
        dismissCallback = dismiss
    }

    fun setUseLevel2(useLevel2: Boolean) {
        this.useLevel2 = useLevel2
    }

    fun showBoom(boomBean: BoomBean, duration: Long, dismiss: () -> Unit) {
        chartsFragment?.show(boomBean, duration, dismiss)
    }
}
