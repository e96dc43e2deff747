/*
 * When the entry guide dialog it is attached to closes, asks the fragment to refresh its mini
 * view.
 */
package com.sohu.qianfansdk.live.noviceguide

import android.content.DialogInterface

class EntryDismissListener(private val fragment: NoviceGuideFragment) : DialogInterface.OnDismissListener {
    override fun onDismiss(di: DialogInterface?) {
        fragment.updateMiniView()
    }

}
