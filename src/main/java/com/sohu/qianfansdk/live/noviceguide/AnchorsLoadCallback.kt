/*
 * On a successful anchor-list response, replaces the fragment's dialog with an OutlineGuideDialog
 * of the returned anchors, wired to jump and dismiss handlers.
 */
package com.sohu.qianfansdk.live.noviceguide

import app.net.ResponseCallback
import com.sohu.qianfansdk.live.noviceguide.data.OnlineAnchors
import com.sohu.qianfansdk.live.noviceguide.dialog.OutlineGuideDialog

/**
 * 主播列表加载
 */
class AnchorsLoadCallback(val fragment: NoviceGuideFragment) : ResponseCallback<OnlineAnchors>() {
    override fun onSuccess(result: OnlineAnchors) {
        // Closes any dialog still showing before the field is overwritten.
        fragment.dialog?.dismiss()
        fragment.context?.let {
            fragment.dialog = OutlineGuideDialog(it, result.anchors, JumpToAnchorAction(this, result))
            fragment.dialog?.setOnDismissListener(GuideDismissListener(this, result))
            fragment.dialog?.show()
        }
    }

}
