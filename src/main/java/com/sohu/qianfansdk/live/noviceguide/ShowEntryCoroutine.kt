/*
 * Switches to the main dispatcher and shows the entry guide dialog; returns null when the fragment
 * has no context.
 */
package com.sohu.qianfansdk.live.noviceguide

import com.sohu.qianfansdk.live.noviceguide.dialog.EntryGuideDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun NoviceGuideFragment.showEntry(): Unit? {
    return withContext(Dispatchers.Main) {
        context?.let {
            // Confirming starts the current-task request and reports a statistic event.
            dialog = EntryGuideDialog(it, onConfirm = {
                preCurrentTask()
                listener?.onStatistic(111, 111180)
            })
            dialog?.setOnDismissListener(EntryDismissListener(this@showEntry))
            dialog?.show()
        }
    }
}
