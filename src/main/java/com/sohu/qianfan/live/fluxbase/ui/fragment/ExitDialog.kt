/*
 * Shows a centered exit dialog on a ShowActivity with the anchor's avatar and how long the viewer
 * has stayed, then offers two ways out. One button dismisses and calls the activity's back
 * handling at once. The other first sends a follow request for the room's anchor and goes back
 * only in that request's onFinish callback. Layout, transparent background and center gravity come
 * from the BaseGravityDialog overrides, and the companion's show() builds and shows a new
 * instance.
 */
package com.sohu.qianfan.live.fluxbase.ui.fragment

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.RequiresApi
import app.util2.QianfanApi
import com.sohu.qianfan.R
import com.sohu.qianfan.base.BaseGravityDialog
import com.sohu.qianfan.live.fluxbase.ui.activity.ShowActivity
import com.sohu.qianfan.view.QfCircleImageView
import app.live2.RoomInfoManager
import app.image.ConfigHolder
import image.loader.ImageLoader2
import app.net.ResponseCallback

class ExitDialog(
        // 有关于Context的强绑定(所有关联的Activity均为ShowActivity)
        private val activity: ShowActivity
) : BaseGravityDialog(activity) {

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onContentReady(root: View?) {
        super.onContentReady(root)

        // If the avatar fails to load, the default header drawable is shown instead.
        val loader = ConfigHolder.getFreshConfig().setErrorResource(R.drawable.ic_error_default_header)
        loader.displayWithDefaults(
                RoomInfoManager.getInstance().avatar2,
                findViewById<QfCircleImageView>(R.id.avatar)
        )

        val now = System.currentTimeMillis()
        val last = RoomInfoManager.getInstance().lastSyncTime
        // Whole seconds since the room manager's last sync time; integer division drops the
        // milliseconds. For example, 125500 ms gives 125 s, which becomes min 2 and sec 5 below.
        val duration = (now - last) / 1000

        val min = duration / 60
        val sec = duration % 60

        findViewById<TextView>(R.id.content)?.run {
            // The duration is written into the text as minutes and seconds.
            this.text = "您已互动${min}分${sec}秒，主播希望得到你的关注以后开播会通知你哦"
        }

        findViewById<Button>(R.id.btn_exit_now)?.run {
            this.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                    activity?.onBackPressed()
                }
            })
        }

        findViewById<Button>(R.id.btn_exit_what)?.run {
            this.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // 离开直播间前先关注该主播
                    if (!TextUtils.isEmpty(RoomInfoManager.getInstance().getUidOrLogin(activity))) {
                        // Reached only when getUidOrLogin returns a non-empty uid; otherwise this
                        // click does nothing and the dialog stays open.
                        QianfanApi.followOrUnfollow(true, RoomInfoManager.getInstance().anchorUid, object : ResponseCallback<String>() {
                            // Dismissal and back navigation hang on onFinish, not on a success
                            // callback, so the viewer leaves only after the request completes.
                            override fun onFinish() {
                                super.onFinish()
                                this@ExitDialog?.run {
                                    dismiss()
                                    activity?.onBackPressed()
                                }

                            }
                        })
                    }
                }
            })
        }
    }

    override fun getBackgroundRes(): Int {
        return R.drawable.transparent_drawable
    }

    override fun getLayoutRes(context: Context?): Int {
        return R.layout.layout_room_exit_center
    }

    override fun getDefaultGravity(): Int {
        return Gravity.CENTER
    }

    companion object {
        fun show(activity: ShowActivity) {
            ExitDialog(activity).show()
        }
    }

}
