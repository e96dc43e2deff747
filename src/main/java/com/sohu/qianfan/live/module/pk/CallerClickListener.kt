/*
 * Click handler that opens the contribution list dialog on its first tab.
 */
package com.sohu.qianfan.live.module.pk

import android.view.View

class CallerClickListener(private val dialog: PKContributeListDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.selectTab(0)
    }
}
