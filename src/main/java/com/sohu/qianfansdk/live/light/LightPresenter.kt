/*
 * Holds the state of a lamp panel and sits between a LightEventListener view, an init request,
 * Fresco image prefetching and an IjkMediaPlayer for sound. Building the presenter registers it
 * with the view through onPanelAttached. hide() loads the init JSON, stores the animation and
 * message beans, and pushes a boom, a message removal and a ttl to the view. setVisible plays one
 * of two sounds and caches it to a file on the first play. countDown ticks a TextView and hands
 * the current message to the view at zero. setMyCoin must come before showCoins for the coin value
 * to reach the chart.
 */
package com.sohu.qianfansdk.live.light

import android.net.Uri
import android.view.View
import android.widget.TextView
import util.Md5Util
import app.light.LightEvents.LightEventListener
import app.light.LightEvents.LightPanel
import app.net.HttpRequest
import app.net.ResponseCallback
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sohu.qf.media.player.IjkMediaPlayer
import com.sohu.qianfansdk.live.light.data.BoomBean
import com.sohu.qianfansdk.live.light.data.CoinsChartsBean
import com.sohu.qianfansdk.live.light.data.LightAnimBean
import com.sohu.qianfansdk.live.light.data.LightMessageBean
import com.sohu.qianfansdk.live.light.util.launchDelayed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import util.ContextHolder
import java.io.File
import java.util.TreeMap

class LightPresenter(lightView: LightEventListener, roomId: String?) :
        LightPanel {
    private val view = lightView
    private val roomId = roomId

    companion object {
        const val INIT_URL = "https://light.example/activity/baodeng/init.android"

        // the presenter attaches itself to the view on construction
        fun create(lightView: LightEventListener, roomId: String?) {
            // The new instance is not kept here; the init block passes it to the view.
            LightPresenter(lightView, roomId)
        }
    }

    init {
        // Kotlin runs initializers and init blocks in source order, so this call happens before
        // gson, player and the beans declared below are set.
        lightView.onPanelAttached(this)
    }

    private val gson = Gson()
    /**
     * The player is only built on first access, for example the first reset2 call.
     */
    private val lazyPlayer = lazy { IjkMediaPlayer() }
    private val player: IjkMediaPlayer by lazyPlayer

    private var lightMessage: LightMessageBean = LightMessageBean()
    private var coinsCharts: CoinsChartsBean = CoinsChartsBean()
    private var lightAnim: LightAnimBean = LightAnimBean()

    override fun getMessage(): LightMessageBean {
        return lightMessage
    }

    override fun showMessage(lightMessage: LightMessageBean) {
        this.lightMessage = lightMessage
    }

    override fun getAnimBean(): LightAnimBean {
        return lightAnim
    }

    /**
     * This is a one-shot value. showCoins copies it into the next chart and then clears it, so a
     * second showCoins without a new setMyCoin gets null.
     */
    private var coinsResult: Int? = null
    override fun setMyCoin(myCoin: Int?) {
        coinsResult = myCoin

    }

    override fun getCoinsChart(): CoinsChartsBean {
        return coinsCharts
    }

    override fun showCoins(coinsChartsBean: CoinsChartsBean) {
        coinsChartsBean.coinsResult = coinsResult
        this.coinsCharts = coinsChartsBean
        coinsResult = null
    }

    // load animation
    override fun hide() {
        val map = TreeMap<String, String>()
        roomId?.let {
            // When roomId is null, the request goes out without this parameter.
            map["roomId"] = roomId
        }
        HttpRequest.get(INIT_URL, map).enqueue(object : ResponseCallback<JsonObject>() {
            override fun onSuccess(result: JsonObject) {
                super.onSuccess(result)
                if (result.has("lightAnim")) {
                    lightAnim = gson.fromJson(
                        result.getAsJsonObject("lightAnim"),
                        LightAnimBean::class.java
                    )
                    // The level1, level2 and progress images are only prefetched into Fresco's
                    // disk cache; nothing waits for them.
                    val level1 =
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(lightAnim.level1)).build()
                    val level2 =
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(lightAnim.level2)).build()
                    val coin =
                        ImageRequestBuilder.newBuilderWithSource(Uri.parse(lightAnim.progress)).build()
                    Fresco.getImagePipeline().prefetchToDiskCache(level1, null)
                    Fresco.getImagePipeline().prefetchToDiskCache(level2, null)
                    Fresco.getImagePipeline().prefetchToDiskCache(coin, null)
                }

                // "light" wins over "baodeng" when both are present. If neither is present,
                // lightMessage keeps its earlier value.
                if (result.has("light")) {
                    lightMessage = gson.fromJson(
                        result.getAsJsonObject("light"),
                        LightMessageBean::class.java
                    )
                    view.onMessageRemoved(lightMessage)
                } else if (result.has("baodeng")) {
                    val boom = gson.fromJson(
                        result.getAsJsonObject("baodeng"),
                        BoomBean::class.java
                    )
                    lightMessage = boom
                    view.onBoom(boom)
                }

                if (result.has("ttl")) {
                    // This checks lightMessage after the step above, so a boom from an earlier
                    // response also passes its own ttl when this response has no message.
                    if (lightMessage is BoomBean) {
                        view.updateTtl(result.get("ttl").asInt, (lightMessage as BoomBean).ttl)
                    } else {
                        view.updateTtl(result.get("ttl").asInt)
                    }
                }
            }
        })
    }

    override fun reset2() {
        if (player.isPlaying) {
            player.stop()
        }
    }

    override fun setVisible(visible: Boolean) {
        // The player is stopped and reset so a new data source can be set. true picks level2Sound
        // and false picks level1Sound; a null URL leaves the player silent.
        reset2()
        player.reset()
        val url = if (visible) lightAnim.level2Sound else lightAnim.level1Sound
        url?.apply {
            val cacheFile =
                File(ContextHolder.getContext().getExternalFilesDir("light_audio"), Md5Util.md5String(this))
            player.setOnPreparedListener {
                player.start()
            }
            // The retry only happens while a cache file exists. It deletes the file and streams
            // again, so a failing stream with no cache does not loop.
            player.setOnErrorListener { _, _, _ ->
                //捕获异常，兼容删除缓存
                if (cacheFile.exists()) {
                    cacheFile.delete()
                    setVisible(visible)
                }
                false
            }
            if (cacheFile.exists()) {
                //如果有缓存则播放缓存文件
                player.dataSource = cacheFile.absolutePath
            } else {
                //如果没有音频缓存则使用缓存策略
                player.dataSource = this
                // While streaming, the player writes to cacheFile, so the next call for this URL
                // plays the local file.
                player.setOption(
                    1,
                    "cache_file_path",
                    cacheFile.absolutePath
                )
            }
            player.prepareAsync()
        }

    }

    // count down update count
    private var countDownJob: Job? = null
    override fun countDown(countTextView: TextView, count: Int) {
        var initialCount = count
        countTextView.visibility = View.VISIBLE
        countTextView.text = initialCount.toString()
        // Only the newest countdown may touch the TextView.
        countDownJob?.cancel()
        countDownJob = launchDelayed {
            // The range is fixed at the start. For count 3 the view shows 3, then 2, then 1, and
            // after the third second it calls onMessage while the text stays "1". For count 0 the
            // view shows "0" and onMessage is never called.
            for (i in 0 until initialCount) {
                delay(1000)
                withContext(Dispatchers.Main) {
                    initialCount -= 1

                    if (initialCount > 0) {
                        countTextView.text = initialCount.toString()
                    } else {
                        //倒计时结束后 更新message
                        view.onMessage(lightMessage)
                    }
                }
            }
        }
    }
}
