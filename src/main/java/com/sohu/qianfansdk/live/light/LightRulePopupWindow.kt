/*
 * Popup that closes itself 5 seconds after each showAsDropDown call. The override first dismisses
 * any current display and cancels the pending timer, so only the latest display's timer can close
 * it.
 */
package com.sohu.qianfansdk.live.light

import android.view.View
import android.widget.PopupWindow
import com.sohu.qianfansdk.live.light.util.launchDelayed
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class LightRulePopupWindow(view: View, width: Int, height: Int) :
    PopupWindow(view, width, height) {
    private var dismissJob: Job? = null

    override fun showAsDropDown(anchor: View?, xoff: Int, yoff: Int) {
        dismiss()
        dismissJob?.cancel()
        // Auto-dismiss after 5 seconds
        dismissJob = launchDelayed(5000L) {
            withContext(Dispatchers.Main) {
                dismiss()
            }
        }

        super.showAsDropDown(anchor, xoff, yoff)
    }
}
