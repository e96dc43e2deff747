/*
 * Shows task progress: the reward just earned (image, name and count from gift) and the next
 * task's gift from nextGift. A go button runs onConfirm and a close icon runs onExit, and both
 * then dismiss the dialog. Every view is looked up and filled once in bindButtons, which onCreate
 * calls after setting the layout, so the texts do not change while the dialog is shown.
 */
package com.sohu.qianfansdk.live.noviceguide.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import sdk.R
import app.image.ConfigHolder
import com.sohu.qianfansdk.live.noviceguide.data.GiftInfo
import com.sohu.qianfansdk.live.noviceguide.data.TaskInfo

class HalfTaskGuideDialog(context: Context, private val gift: GiftInfo, private val nextGift: TaskInfo, private val onConfirm: (() -> Unit)? = null, private val onExit: (() -> Unit)? = null) : Dialog(context, R.style.qfsdk_novice_CustomDialog) {

    private fun bindButtons() {
        findViewById<View>(R.id.btn_guide_complete_go).setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
        findViewById<View>(R.id.iv_view_task_close).setOnClickListener {
            onExit?.invoke()
            dismiss()
        }
        val icon = findViewById<ImageView>(R.id.iv_complete_reward_icon)
        val tvGiftInfo = findViewById<TextView>(R.id.tv_complete_reward_name)
        val tvNextGift = findViewById<TextView>(R.id.tv_complete_next)
        (ConfigHolder.getFreshConfig().displayWithDefaults(gift.img,icon))

        // Name and count are joined by an asterisk, so name "Rose" with num 3 shows "Rose*3". The
        // next-gift line below uses the same format.
        tvGiftInfo.text = "${gift.name}*${gift.num}"
        tvNextGift.text = "${nextGift.giftName}*${nextGift.giftNum}"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.qfsdk_novice_view_complete)
        bindButtons()
    }
}
