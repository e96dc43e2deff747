/*
 * Shows a one-button dialog in the novice guide style. Tapping confirm runs the optional onConfirm
 * callback and then dismisses the dialog.
 */
package com.sohu.qianfansdk.live.noviceguide.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import sdk.R

class CompleteGuideDialog(context: Context, private val onConfirm: (() -> Unit)? = null) : Dialog(context, R.style.qfsdk_novice_CustomDialog) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.qfsdk_novice_complete_today)
        bindButtons()
    }

    private fun bindButtons() {
        // The button can be looked up only once setContentView in onCreate has run, which is why
        // onCreate calls bindButtons after it.
        findViewById<View>(R.id.btn_tcomplete_confirm).setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
    }
}
