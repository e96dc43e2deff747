/*
 * Shows one coin image that falls down the screen for a user to grab. Construction starts the fall
 * animation and click handling at once. A click from a logged-in user sends a signed grab request
 * with the room ID and mark, then shows a burst image and hides the view. For a guest, the click
 * calls the listener's clear instead.
 */
package com.sohu.qianfansdk.live.light.rob

import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatImageView
import app.light.Countdown
import app.light.R
import app.util.UserPrefs
import app.util.UrlSigner
import net.rentarex.RequestBuilder
import java.util.Random
import java.util.TreeMap

/**
 * 狗币 View
 *
 * @property context 上下文
 * @property listener 倒计时监听器，用于处理登录等逻辑
 * @property roomId 房间 ID
 * @property mark 倒计时标记
 */
class LightCoinView(
    context: Context,
    private val listener: Countdown?,
    // 房间 ID
    private val roomId: String,
    // 倒计时标记
    private val mark: String
) : AppCompatImageView(context) {

    private val random = Random()
    // 计算屏幕高度，额外增加 200 像素作为缓冲
    private val screenHeight: Int = Resources.getSystem().displayMetrics.heightPixels + 200
    // 属性动画对象，用于实现狗币的平移动画
    private var animator: ObjectAnimator? = null

    init {
        startFloating()
    }

    /**
     * 点击喜币，登录，抢喜币，并隐藏自身
     */
    private fun onCoinClick() {
        // The animator is non-null here because init has already run startFloating. Disabling the
        // view keeps a second click from sending another request.
        if (UserPrefs.isLoggedIn()) {
            sendRobRequest()
            // 禁用狗币，防止重复点击
            isEnabled = false
            // 停止平移动画
            animator!!.cancel()
            // 更换为爆炸效果的图片
            setImageResource(R.drawable.qfsdk_light_ic_burst_coin_boom)
            // 延迟 300 毫秒后隐藏狗币
            postDelayed({ this.visibility = View.GONE }, 300)
        } else {
            listener?.clear()
        }
    }

    /**
     * 开始悬浮动画
     */
    private fun startFloating() {
        // 随机缩放比例，范围在 0.8 到 1.2 之间
        val scale = random.nextFloat() * 0.4f + 0.8f
        // 随机平移动画时长，范围在 3000 毫秒到 4000 毫秒之间
        val translationTime = random.nextInt(1000) + 3000
        // 设置狗币的图片资源
        setImageResource(R.drawable.qfsdk_light_ic_burst_coin)
        // 设置缩放比例
        setScale(scale)
        val padding = 10
        setPadding(padding, padding, padding, padding)
        // 创建属性动画对象，控制狗币的垂直平移
        animator = ObjectAnimator.ofFloat(this, "translationY", -200f, screenHeight.toFloat())
        // 设置插值器，线性插值
        animator!!.interpolator = LinearInterpolator()
        // 设置动画时长
        animator!!.duration = translationTime.toLong()
        // 启动动画
        animator!!.start()
        // 设置点击事件监听器
        setOnClickListener {
            onCoinClick()
        }
    }

    /**
     * 发送抢狗币请求
     */
    private fun sendRobRequest() {
        // A TreeMap iterates the parameters in key order when they are signed.
        val apiParams = TreeMap<String, String>()
        apiParams["roomId"] = roomId
        val uid = UserPrefs.getUserId()
        apiParams["uid"] = uid
        val userName = UserPrefs.getNickname()
        apiParams["uName"] = userName
        apiParams["mark"] = mark
        UrlSigner.addSignature(apiParams)
        // No result is handled here, so the coin hides whether or not the grab succeeds.
        RequestBuilder.createWithParams("https://api.example/activity/baodeng/v1/robBaodengCoin.android", apiParams)
            .setSignType(2)
            .execute()
    }

    /**
     * 设置狗币的缩放比例
     *
     * @param scale 缩放比例
     */
    fun setScale(scale: Float) {
        scaleX = scale
        scaleY = scale
    }
}
