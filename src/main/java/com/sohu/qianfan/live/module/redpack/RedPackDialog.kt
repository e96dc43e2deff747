/*
 * Shows a full-screen red-packet animation for a live room. showRedRain takes a JSON message and
 * posts a signed request to the API host. On response it creates a dialog carrying the success and
 * failure animation links, the response body and the decoded award. The dialog downloads an
 * animation, fills in the anchor's avatar, nickname and coin count, and when playback ends either
 * shows the text message or dismisses itself. Views are looked up through a per-fragment cache
 * that is cleared when the view is destroyed.
 */
package com.sohu.qianfan.live.module.redpack

import android.os.Bundle
import android.text.TextPaint
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import app.widget.DebugLogHelper
import app.net.HttpRequest
import app.net.Response
import app.net.ResponseCallback
import app.util2.ResourceUtils
import app.live2.RoomInfoManager
import app.runtime.DeviceInfo
import app.runtime.ResultDeserializer
import app.util.UrlSigner
import app.util.UserPrefs

import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.sohu.qianfan.R
import com.sohu.qianfan.ui.dialog.BaseDialogFragment

import java.net.MalformedURLException
import java.net.URL
import java.util.TreeMap

import org.json.JSONObject

class RedPackDialog : BaseDialogFragment() {

    companion object {
        const val TAG = "RedPackDialog"
        private const val API_BASE = "https://live-api.example"

        /**
         * Accepts a URL only when its protocol and host equal those of API_BASE and it has no
         * user-info part; an unparsable string returns false. For example, an action of
         * ".other.host/x" gives the host "live-api.example.other.host", so it is rejected.
         */
        private fun isApiUrl(url: String): Boolean {
            return try {
                val base = URL(API_BASE)
                val target = URL(url)
                target.protocol == base.protocol && target.host == base.host && target.userInfo == null
            } catch (e: MalformedURLException) {
                false
            }
        }

        private class RedPackResultCallback(
                private val link: String?,
                private val failLink: String?,
                private val manager: FragmentManager) : ResponseCallback<RedPackData>() {
            /**
             * Creates a fresh dialog for each response. Its arguments must be set before show,
             * because the dialog reads them lazily on first access.
             */
            override fun onResponse(resultBean: Response<RedPackData>) {
                DebugLogHelper.log("RedRain action response -> " + resultBean.message)

                val dialog = RedPackDialog()
                val bundle = Bundle()
                bundle.putString("link", link)
                bundle.putString("failLink", failLink)
                bundle.putString("message", resultBean.body)
                bundle.putSerializable("result", resultBean.data)
                dialog.arguments = bundle
                dialog.show(manager, TAG)
            }
        }

        private class RedPackVideoCallback(
                private val view: SVGAImageView,
                private val dialog: RedPackDialog) : SVGAParser.ParseCompletion {
            /**
             * Fills the animation's named slots user_avatar, anchor_nickname and redpacket_coin
             * from the award; with no result the entity stays empty and the animation plays
             * without them.
             */
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val imgBuilder = SVGADynamicEntity()
                dialog.result?.let {
                    imgBuilder.setDynamicImage(it.anchorAvatar, "user_avatar")

                    val nickName = it.anchorNickname
                    imgBuilder.setDynamicText(nickName, TextPaint().apply {
                        color = 0xff58524d.toInt()
                        textSize = ResourceUtils.getDimension2(R.dimen.textsize_18)
                    }, "anchor_nickname")

                    imgBuilder.setDynamicText(it.awardCoin.toString(), TextPaint().apply {
                        color = 0xff58524d.toInt()
                        textSize = ResourceUtils.getDimension2(R.dimen.textsize_50)
                    }, "redpacket_coin")
                }
                val drawable = SVGADrawable(videoItem, imgBuilder)
                view.setImageDrawable(drawable)
                view.startAnimation()
            }

            /**
             * A failed download or parse closes the dialog.
             */
            override fun onError() {
                dialog.dismiss()
            }
        }

        private class RedPackRainCallback(private val view: SVGAImageView, private val dialog: RedPackDialog) : SVGACallback {
            override fun onFinished() {
                // No award but a message: show the message instead of closing
                if (dialog.result == null &&
                        dialog.message?.isNotEmpty() == true) {
                    // Hides the animation, puts the message into the result text view and makes
                    // that view's parent visible; if the text view is not found, nothing is shown
                    // and the dialog stays open.
                    view.visibility = View.GONE
                    ((dialog.findCachedView(R.id.tv_redpack_result) as TextView?)
                            ?.apply { this.text = dialog.message }
                            ?.parent as? View)
                            ?.visibility = View.VISIBLE
                } else {
                    dialog.dismiss()
                }
            }

            override fun onStep(frame: Int, percentage: Double) {

            }

            override fun onRepeat() {

            }

            override fun onPause() {

            }

        }

        /**
         * Does nothing without a fragment manager or a logged-in user. optString yields an empty
         * string for missing keys, so an absent action posts to API_BASE itself.
         */
        fun showRedRain(json: JSONObject, manager: FragmentManager?) {
            if (manager == null) return
            if (!UserPrefs.isLoggedIn()) return

            val link = json.optString("link")
            val failLink = json.optString("failLink")
            val action = json.optString("action")
            val requestUrl = API_BASE + action
            if (!isApiUrl(requestUrl)) return
            // Signed request parameters
            val params = TreeMap<String, String>()
            params["roomId"] = RoomInfoManager.getInstance().anchorRoomId
            params["uid"] = UserPrefs.getUserId()
            params["ts"] = System.currentTimeMillis().toString()
            // The signature is computed from roomId, uid and ts before it is added, so it is not
            // part of its own input; TreeMap iterates keys in sorted order.
            params["signature"] = UrlSigner.computeSignature(params)

            HttpRequest.post(requestUrl, params)
                    .setInterceptor(ResultDeserializer.create())
                    .enqueue(RedPackResultCallback(link, failLink, manager))
        }
    }

    /**
     * Each argument is read once on first access and then kept, so arguments must be set before
     * the views are initialised.
     */
    private val link by lazy { arguments?.getString("link") }
    private val failLink by lazy { arguments?.getString("failLink") }
    private val result by lazy { arguments?.getSerializable("result") as? RedPackData }
    private val message by lazy { arguments?.getString("message") }

    var viewCache: HashMap<Int, View?>? = null

    override fun getLayoutId(): Int = R.layout.dialog_redpack

    override fun initViews() {
        val close = findCachedView(R.id.iv_redpack_result_close) as ImageView?
        close?.setOnClickListener { dismiss() }

        (findCachedView(R.id.iv_redpack_rain) as SVGAImageView?)?.let {
            it.layoutParams.width = DeviceInfo.getInstance().screenWidth
            it.layoutParams.height = DeviceInfo.getInstance().screenHeight
            it.setCallback(RedPackRainCallback(it, this))
            try {
                // Without a result the failure animation is played
                val url = if (result == null) failLink else link ?: failLink
                SVGAParser(it.context).decodeFromURL(URL(url), RedPackVideoCallback(it, this))
            } catch (e: Exception) {
                e.printStackTrace()
                // Any error while building the URL or starting the decode is treated as playback
                // finished, so the message is shown or the dialog closes.
                RedPackRainCallback(it, this).onFinished()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the cache here stops views of a destroyed hierarchy from being returned after
        // the view is recreated.
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    fun findCachedView(viewId: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[viewId]
        if (view == null) {
            view = this@RedPackDialog.view
            // Before the root view exists or after it is gone, lookups return null and nothing is
            // cached.
            view ?: return null
            view = view.findViewById(viewId)

            // A null from findViewById is stored too, but a null entry counts as a miss, so the id
            // is searched again next time.
            cache[viewId] = view
        }
        return view
    }
}
