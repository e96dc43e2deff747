/*
 * Asks the user to confirm leaving the guide. Confirm runs the optional onConfirm and then
 * dismisses the dialog. Cancel only dismisses it.
 */
package com.sohu.qianfansdk.live.noviceguide.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import sdk.R

class ExitGuideDialog(context: Context, private val onConfirm: (() -> Unit)? = null) : Dialog(context, R.style.qfsdk_novice_CustomDialog) {
    private fun bindButtons() {
        findViewById<View>(R.id.btn_exit_confirm).setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
        // Cancel has no callback of its own and simply closes the dialog without running
        // onConfirm.
        findViewById<View>(R.id.btn_exit_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.qfsdk_novice_exit_comfirm)
        bindButtons()
    }
}
