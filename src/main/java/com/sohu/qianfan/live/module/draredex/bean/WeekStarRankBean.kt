/*
 * Holds the anchor and rich rankings and turns either one into a numbered list of at most three
 * entries.
 */
package com.sohu.qianfan.live.module.draredex.bean

import androidx.annotation.Keep

@Keep
data class WeekStarRankBean(
    val anchors:ArrayList<AnchorBean>,
    val richs:ArrayList<AnchorBean>,
    val uiStyle:Int
) {

    fun format(isAnchor: Boolean):List<AnchorBean>{
        val arrayList = if(isAnchor)  anchors else richs
        // keep only the top three entries
        val list = if(arrayList.size>3) arrayList.subList(0,3) else arrayList
        // Ranks start at 1 and are written onto the same entry objects the source list holds, so
        // that list sees them too.
        list.forEachIndexed { index, anchorBean ->
            anchorBean.rank = index+1
            anchorBean.isAnchor = isAnchor
        }
        return list
    }

}
