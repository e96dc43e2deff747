/*
 * Adds an id-to-view cache to the gallery picker activity: each id is looked up with findViewById
 * and kept until clearViewCache empties the map, and ids that were not found are searched again.
 */
package com.sohu.qianfan.base.show

import android.view.View
import com.yancy.gallerypick.activity.GalleryPickActivity

class ShowGalleryPickActivity : GalleryPickActivity() {

    private var viewCache: HashMap<Int, View?>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]

        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }


}
