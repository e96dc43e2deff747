/*
 * Binds photo-wall slots. A slot with an empty pic is the add placeholder, status 0 shows the
 * status label, and status 1 shows a delete button whose clicks reach the adapter's child-click
 * listener. Helper methods join the ids of uploaded photos, detect the add placeholder, and
 * reorder items with a move animation.
 */
package com.sohu.qianfan.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.image.ConfigHolder
import app.log.qf.Logger
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sohu.qianfan.R
import com.sohu.qianfan.bean.PhotoWallImgBean

class UserPhotosAdapter : BaseQuickAdapter<PhotoWallImgBean, BaseViewHolder>(R.layout.item_user_info_photo) {

    override fun convert(helper: BaseViewHolder, item: PhotoWallImgBean) {
        helper.getView<TextView>(R.id.tvStatus).visibility =
                if (item.status == 0 && item.pic.isNotEmpty()) View.VISIBLE else View.GONE
        helper.getView<ImageView>(R.id.add_iv).visibility =
                if (item.pic.isEmpty()) View.VISIBLE else View.GONE
        helper.getView<ImageView>(R.id.btnDelete).visibility =
                if (item.status == 1 && item.pic.isNotEmpty()) View.VISIBLE else View.GONE
        // Only slots that have a picture load an image.
        if (item.pic.isNotEmpty()) {
            ConfigHolder.getFreshConfig()
                    .setLoadingResource(R.drawable.ic_error_default_header)
                    .displayWithDefaults(item.pic, helper.getView<ImageView>(R.id.imgPhoto))
        }
        helper.addOnClickListener(R.id.btnDelete)
    }

    fun getUploadedIdsText(): String {
        // For example, ids 5 (status 1), 7 (status 0) and 9 (status 1) give "5,9", and id 0 or an
        // empty pic is always left out.
        val uploadedList = data.filter { it.id != 0 && it.pic.isNotEmpty() && it.status == 1 }
        val nameList = uploadedList.map { it.id.toString() }
        return nameList.joinToString(",")
    }

    fun hasAddItem(): Boolean {
        data.forEach {
            Logger.debug("hasAddItem", it.toString())
            // The add placeholder is identified as id 0 with no picture.
            if (it.id == 0 && it.pic.isEmpty()) return true
        }
        return false
    }

    fun moveItem(from: Int, to: Int) {
        Logger.debug("moveItem", "from=$from$to")
        // Out-of-range or equal positions are ignored, so removeAt and add stay within bounds.
        if (from < 0 || to < 0 || from >= data.size || to >= data.size || from == to) return
        Logger.debug("moveItem", "before=${getUploadedIdsText()}")
        // Removing and then inserting shifts the items in between: moving 0 to 2 in [A,B,C] gives
        // [B,C,A].
        val bean = mData.removeAt(from)
        mData.add(to, bean)
        notifyItemMoved(from, to)
        Logger.debug("moveItem", "after=${getUploadedIdsText()}")
    }

}
