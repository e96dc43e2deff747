/*
 * Shows a viewing task with its reward gift and a countdown in seconds. A go button runs
 * onConfirm, and a close icon only dismisses. An exit button appears only when onExit is given,
 * and it runs onExit before dismissing. bindButtons shows the initial countdown, and showCountdown
 * is public, so it can be called again to update the number.
 */
package com.sohu.qianfansdk.live.noviceguide.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import sdk.R
import com.sohu.qianfansdk.live.noviceguide.data.TaskInfo

class ViewGuideDialog(
    context: Context, private val gift: TaskInfo, private val countdown: Int, private val
    onConfirm: (() -> Unit)? = null, private val onExit: (() -> Unit)? = null
) : Dialog(context, R.style.qfsdk_novice_CustomDialog) {

    private fun bindButtons() {
        findViewById<View>(R.id.btn_guide_view_go).setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
        findViewById<View>(R.id.iv_view_task_close).setOnClickListener {
            dismiss()
        }
        findViewById<View>(R.id.btn_guide_view_exit).let {
            // With no onExit the exit button is removed from the layout with GONE rather than
            // shown without an action.
            it.visibility = if (onExit != null) View.VISIBLE else View.GONE
            it.setOnClickListener {
                onExit?.invoke()
                dismiss()
            }
        }

        findViewById<TextView>(R.id.tv_view_task_reward).text = "${gift.giftName}*${gift.giftNum}"
        showCountdown(countdown)
    }

    fun showCountdown(value: Int) {
        // The null-safe lookup makes a call before the layout is set do nothing. A value of 5
        // shows as 【5】秒.
        findViewById<TextView>(R.id.tv_view_task_countdown)
            ?.let {
                it.text = "【${value}】秒"
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.qfsdk_novice_view_task)
        bindButtons()
    }
}
