/*
 * Shows which numbered player was eliminated and which role they held, both read from arguments
 * set by newInstance. initViews writes the player number into the tip and chooses the role image
 * from the status.
 */
package com.sohu.qianfansdk.drawguise.dialog

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import dradevel.R

/**
 * 展示被淘汰玩家的身份
 */
class ShowKnockOutDialog : BaseDialog() {

    companion object {
        const val TAG = "ShowKnockOutDialog"

        fun newInstance(outNo: Int, status: Int): ShowKnockOutDialog {
            val descInputDialog = ShowKnockOutDialog()
            val bundle = Bundle()
            bundle.putInt("outNo", outNo)
            bundle.putInt("status", status)
            descInputDialog.arguments = bundle
            return descInputDialog
        }
    }

    /**
     * getInt returns 0 for a missing key, so this is null only without arguments, and the tip then
     * reads "null号".
     */
    private val outNo: Int? by lazy {
        arguments?.getInt("outNo")
    }
    private val status: Int? by lazy {
        arguments?.getInt("status")
    }

    override fun getLayoutId(): Int {
        return R.layout.qfsdk_drawguise_show_knock_out_dialog
    }

    override fun initViews() {
        view?.findViewById<TextView>(R.id.tips_tv)?.apply {
            text = "${outNo}号玩家淘汰，他的身份是"
        }
        view?.findViewById<ImageView>(R.id.role_iv)?.apply {
            // Status 1 shows the civilian image; any other value, including null, shows the
            // impostor image.
            setImageResource(when (status) {
                1 -> R.drawable.qfsdk_drawguise_civilian
                else -> R.drawable.qfsdk_drawguise_impostor
            })
        }
    }
}
