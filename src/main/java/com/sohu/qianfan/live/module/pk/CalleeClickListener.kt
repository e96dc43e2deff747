/*
 * Click handler that opens the contribution list dialog on its second tab.
 */
package com.sohu.qianfan.live.module.pk

import android.view.View

class CalleeClickListener(private val dialog: PKContributeListDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.selectTab(1)
    }
}
