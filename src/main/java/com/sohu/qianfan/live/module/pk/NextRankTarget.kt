/*
 * Receives the rank icon that Glide loads and writes one styled line into the dialog's next-tier
 * label. The line is the given prefix, then the icon inlined as an image span, then the point gap
 * taken from the rank info. The target writes into the dialog's view only when the image arrives,
 * so the label changes some time after PKRankDialog starts the load.
 */
package com.sohu.qianfan.live.module.pk

import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.DynamicDrawableSpan
import android.widget.TextView
import com.sohu.qianfan.live.module.pk.data.PKAnchorRankInfo
import app.util2.DensityUtil
import com.sohu.qianfan.R
import app.chat.span.GiftImageSpan
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class NextRankTarget(val text: String, val info: PKAnchorRankInfo, val dialog: PKRankDialog) :
    SimpleTarget<Drawable>() {

    override fun onResourceReady(drawable: Drawable, transition: Transition<in Drawable>?) {
        val resourceSize = DensityUtil.dp(24f)
        // An image span takes its size from the drawable's bounds, so the bounds are fixed to a
        // 24dp square before the span is built.
        drawable.bounds = Rect(0, 0, resourceSize, resourceSize)

        val spb = SpannableStringBuilder(text)
            .append(" ")

        // placeholder character that the rank icon span replaces
        var start = spb.length
        spb.append("*")
        // The span covers just the single placeholder character, and the exclusive flags keep the
        // text appended afterwards out of it. With nextRankDiff 350 the label reads: prefix, icon,
        // 还差350积分.
        spb.setSpan(
            GiftImageSpan(
                drawable
                , DynamicDrawableSpan.ALIGN_BASELINE
            ),
            start,
            spb.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spb.append(" 还差").append("${info.nextRankDiff}").append("积分")
        dialog.findViewById<TextView>(R.id.tv_duan_wei_next).text = spb
    }
}
