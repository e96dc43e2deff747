/*
 * When the outline guide dialog set up by AnchorsLoadCallback is dismissed, asks that callback's
 * fragment to refresh its mini view.
 */
package com.sohu.qianfansdk.live.noviceguide

import android.content.DialogInterface
import com.sohu.qianfansdk.live.noviceguide.data.OnlineAnchors

class GuideDismissListener(
    private val callback: AnchorsLoadCallback,
    private val anchors: OnlineAnchors?
) : DialogInterface.OnDismissListener {

    override fun onDismiss(di: DialogInterface?) {
        callback.fragment.updateMiniView()
    }

}
