/*
 * Binds a Bag to an item_rights cell. When img is a web URL, the image loads from the network.
 * Otherwise img names a mipmap resource and also picks an optional flag text. The name gets a
 * count suffix, and status drives the action button. Clicks on the button and the image are
 * registered as child clicks for the adapter's listener.
 */
package com.sohu.qianfan.live.module.fans.adapter

import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import app.image.ConfigHolder

import com.chad.library.adapter.base.BaseViewHolder
import com.sohu.qianfan.R
import com.sohu.qianfan.base.BaseQianfanAdapter
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity
import com.sohu.qianfan.live.module.fans.data.Bag

open class RightsAdapter(val context: Context, data: List<Bag>) :
    BaseQianfanAdapter<Bag, BaseViewHolder>(R.layout.item_rights, data) {
    override fun convert(helper: BaseViewHolder, item: Bag) {
        if (QFWebViewActivity.isWebUrl(item.img)) {
            ConfigHolder.getFreshConfig()
                .displayWithDefaults(item.img, helper.getView<ImageView>(R.id.iv_item_rights_img))
            helper.getView<TextView>(R.id.tv_rights_flag)?.apply { text = ""; visibility = View.INVISIBLE }
        } else {
            // getIdentifier returns 0 when no mipmap has that name, so an unknown img leaves the
            // image view as it was.
            val resId = context.resources.getIdentifier(item.img, "mipmap", context.packageName)
            if (resId > 0) {
                helper.setImageResource(R.id.iv_item_rights_img, resId)
            }
            helper.getView<TextView>(R.id.tv_rights_flag)?.apply {
                text = when (item.img) {
                    "ic_fans_pk_add" -> "额外10%"
                    "ic_fans_gift_discount" -> "95折"
                    "ic_fans_media" -> "定制"
                    else -> ""
                }
                // Any img without a mapped label leaves the flag invisible, so it still keeps its
                // layout space.
                visibility = if (text.isEmpty()) View.INVISIBLE else View.VISIBLE
            }
        }
        helper.setText(
            R.id.tv_item_rights_name,
            "${item.name}${if (item.num > 0) "*${item.num}" else ""}"
        )

        helper.getView<Button>(R.id.btn_item_rights_use).apply {
            // Status -1 hides the button, 0 shows statusName0 disabled, 1 shows statusName1
            // enabled, and any other value shows an empty, disabled button.
            visibility = if (item.status == -1) {
                View.GONE
            } else {
                View.VISIBLE
            }
            text = if (item.status == 0) item.statusName0 else {
                if (item.status == 1) {
                    item.statusName1
                } else {
                    ""
                }
            }
            isEnabled = item.status == 1
        }
        helper.addOnClickListener(R.id.btn_item_rights_use)
        helper.addOnClickListener(R.id.iv_item_rights_img)
    }
}
