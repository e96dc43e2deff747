/*
 * Shows a full-screen forbid page. Both the back key and the close icon finish the page and then
 * broadcast FORCE_CLOSE_ACTION for any registered receiver to act on.
 */
package com.sohu.qianfansdk.live.teenager

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import res.R

/**
 * 青少年模式强制禁止页面
 */
class TeenagerForceForbidActivity : FragmentActivity() {

    companion object {

        /** 强制关闭应用的广播Action */
        const val FORCE_CLOSE_ACTION = "ACTION_FORCE_CLOSE_APP"

        /**
         * 启动强制禁止页面
         * @param context 上下文
         */
        fun start(context: Context) {
            val intent = Intent(context, TeenagerForceForbidActivity::class.java)
            // NEW_TASK lets start be called with a context that is not an activity, such as the
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    /**
     * 处理返回按钮点击
     * 点击返回时发送强制关闭广播
     */
    override fun onBackPressed() {
        // super finishes the activity first, and the broadcast goes out after it on every back
        // press.
        super.onBackPressed()
        // 发送强制关闭广播
        sendBroadcast(Intent(FORCE_CLOSE_ACTION))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qfsdk_teenager_forbid_activity)
        setupCloseButton()
    }

    /**
     * 设置关闭按钮点击事件
     */
    private fun setupCloseButton() {
        findViewById<ImageView>(R.id.iv_close)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Routing the close icon through onBackPressed makes it send the same broadcast as
                // the back key.
                onBackPressed()
            }
        })
    }
}
