/*
 * Shows the novice guide entry dialog, which has a go button and a close icon. Each one runs its
 * own optional callback and then dismisses the dialog. Both are bound in onCreate once the layout
 * is set.
 */
package com.sohu.qianfansdk.live.noviceguide.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import sdk.R

class EntryGuideDialog(context: Context, private val onConfirm: (() -> Unit)? = null, private val onExit: (() -> Unit)? = null) : Dialog(context, R.style.qfsdk_novice_CustomDialog) {
    private fun bindButtons() {
        findViewById<View>(R.id.btn_entry_go).setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
        // Closing runs onExit rather than onConfirm, so a caller can tell the two ways out apart.
        findViewById<View>(R.id.iv_entry_close).setOnClickListener {
            onExit?.invoke()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.qfsdk_novice_guide_entry)
        bindButtons()
    }
}
