/*
 * Shows a full-screen centered dialog about small-window playback, offering to open the system
 * overlay-permission screen or to leave the room. The set-permission button sets a companion flag
 * saying a request was made. On API 26 or above without overlay permission, it also opens the
 * ACTION_MANAGE_OVERLAY_PERMISSION settings page for this package, and it then dismisses. The exit
 * button goes back and dismisses only when getUidOrLogin returns a non-empty uid. Because the flag
 * lives in the companion, every instance shares it for the life of the process.
 */
package com.sohu.qianfan.live.fluxbase.ui.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.RequiresApi
import com.sohu.qianfan.R
import com.sohu.qianfan.base.BaseGravityDialog
import com.sohu.qianfan.live.fluxbase.ui.activity.ShowActivity
import app.live2.RoomInfoManager

class SmallWindowDisplayDialog(
        // 有关于Context的强绑定(所有关联的Activity均为ShowActivity)
        private val activity: ShowActivity
) : BaseGravityDialog(activity) {

    @SuppressLint("SetTextI18n")
    @RequiresApi(Build.VERSION_CODES.M)
    override fun onContentReady(root: View?) {
        super.onContentReady(root)

        System.currentTimeMillis()
        RoomInfoManager.getInstance().lastSyncTime

        // 标题
        findViewById<TextView>(R.id.title)?.run {
            this.text = "开启小窗播放"
        }

        // 内容
        findViewById<TextView>(R.id.content)?.run {
            this.text = "开启后，可在退出直播间后小窗播放直播间内容。若需开启，请打开展示在其他应用上方的权限～"
        }

        // 去开启
        findViewById<Button>(R.id.btn_set_per)?.run {
            this.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // Set before any version or permission check, so it becomes true even when no
                    // settings page is opened.
                    setPermissionRequested(true)

                    // 以下可做权限请求操作
                    when {
                        // API 26及以上才请求权限
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {

                            // 是否已有权限
                            when (Settings.canDrawOverlays(activity)) {
                                // Permission is already granted, so the click just dismisses.
                                true -> {
                                }

                                false -> {
                                    // Started from the activity, so the result goes to the
                                    // activity's onActivityResult under request code 273, not to
                                    // this dialog.
                                    activity.startActivityForResult(
                                            Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + this@SmallWindowDisplayDialog.context.packageName)),
                                            273
                                    )
                                }
                            }

                        }
                    }

                    // Runs on every path of this click, whether or not the settings page was
                    // opened.
                    dismiss()
                }
            })
        }

        // 退出直播间
        findViewById<TextView>(R.id.tv_exit_now)?.run {
            this.setOnClickListener(object : View.OnClickListener {
                override fun onClick(vi: View?) {
                    // With an empty uid the click does nothing and the dialog stays open.
                    if (!TextUtils.isEmpty(RoomInfoManager.getInstance().getUidOrLogin(activity))) {
                        activity?.onBackPressed()
                        dismiss()
                    }
                }
            })
        }
    }

    override fun getBackgroundRes(): Int {
        return R.drawable.transparent_drawable
    }

    override fun isFullScreen(): Boolean {
        return true
    }

    override fun getLayoutRes(context: Context?): Int {
        return R.layout.layout_small_window_exit_center
    }

    override fun getDefaultGravity(): Int {
        return Gravity.CENTER
    }

    companion object {

        /**
         * Nullable though it starts as false; setPermissionRequested accepts null, so readers of
         * getPermissionRequested must handle null.
         */
        private var permissionRequested: Boolean? = false

        fun show(activity: ShowActivity) {
            SmallWindowDisplayDialog(activity).show()
        }

        fun getPermissionRequested(): Boolean? {
            return permissionRequested
        }

        fun setPermissionRequested(requested: Boolean?) {
            permissionRequested = requested
        }

    }
}
