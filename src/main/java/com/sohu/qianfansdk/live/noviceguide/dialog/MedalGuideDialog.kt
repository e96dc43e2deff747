/*
 * Shows a medal dialog whose receive button runs the optional onConfirm and then dismisses. When a
 * medal string is given, it is loaded into the medal icon through ConfigHolder's image config.
 */
package com.sohu.qianfansdk.live.noviceguide.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import sdk.R
import app.image.ConfigHolder

class MedalGuideDialog(context: Context, private val medal: String? = null,
                       private val onConfirm: (() -> Unit)? = null) : Dialog(context, R.style.qfsdk_novice_CustomDialog) {
    private fun bindButtons() {
        findViewById<View>(R.id.btn_guide_receive).setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
        // A null or empty medal skips loading, so the icon keeps whatever the layout itself draws.
        if (medal.isNullOrEmpty().not())
            medal.let {
                (ConfigHolder.getFreshConfig().displayWithDefaults(it,findViewById<View>(R.id.iv_medal_icon) as ImageView))
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setContentView(R.layout.qfsdk_novice_guide_medal)
        bindButtons()
    }
}
