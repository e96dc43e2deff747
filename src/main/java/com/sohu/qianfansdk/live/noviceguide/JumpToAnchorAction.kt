/*
 * Function object given to OutlineGuideDialog; invoking it passes the string to the fragment
 * listener's onGuideAction, and does nothing when no listener is set.
 */
package com.sohu.qianfansdk.live.noviceguide

import com.sohu.qianfansdk.live.noviceguide.data.OnlineAnchors

internal class JumpToAnchorAction(
    private val callback: AnchorsLoadCallback,
    private val result: OnlineAnchors
) : (String) -> Unit {
    override operator fun invoke(rid: String) {
        callback.fragment.listener?.onGuideAction(rid)
    }

}
