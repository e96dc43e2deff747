/*
 * Binds each Task to an item_fans_anchor_task row: it loads the task image, shows the name, and
 * shows a line with the per-completion score and the current/max progress. It then sets the status
 * button from that progress.
 */
package com.sohu.qianfan.live.module.fans.adapter

import android.widget.ImageView
import android.widget.TextView

import app.image.ConfigHolder

import com.chad.library.adapter.base.BaseViewHolder
import com.sohu.qianfan.R
import com.sohu.qianfan.base.BaseQianfanAdapter
import com.sohu.qianfan.live.module.fans.data.Task

class AnchorTaskAdapter(data: List<Task>) :
    BaseQianfanAdapter<Task, BaseViewHolder>(R.layout.item_fans_anchor_task, data) {
    override fun convert(helper: BaseViewHolder, item: Task) {
        ConfigHolder.getFreshConfig().displayWithDefaults(item.img, helper.getView<ImageView>(R.id.iv_anchor_task))
        helper.setText(R.id.tv_anchor_task_name, item.name)
        helper.setText(
            R.id.tv_anchor_task_desc,
            "每次完成人气值+${item.singleScore}，上限(${item.currentScore}/${item.maxScore})"
        )
        helper.getView<TextView>(R.id.btn_anchor_task)?.apply {
            // Completion is an exact equality test, so 3/5 gives an enabled "unfinished" button
            // and 5/5 a disabled "finished" one.
            isEnabled = item.currentScore != item.maxScore
            text = if (item.currentScore == item.maxScore) "已完成" else "未完成"
        }
    }
}
