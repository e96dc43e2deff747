/*
 * Strokes a dashed rounded-rectangle ring, 3 wide with 8-on, 10-off dashes and corner radius 25,
 * inset within a highlighted rect.
 */
package com.sohu.qianfansdk.live.noviceguide

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import com.sohu.qianfansdk.live.widget.model.HighlightDrawer

object DashedRoundRectRingDrawer : HighlightDrawer {
    override fun draw(canvas: Canvas, rect: RectF) {
        val paint = Paint().apply {
            color = Color.parseColor("#FFD500")
            style = Paint.Style.STROKE
            strokeWidth = 3f
            pathEffect = DashPathEffect(floatArrayOf(8f, 10f), 0f)
        }
        // Works on a copy so the caller's rect is not shrunk.
        val outRect = RectF(rect)
        // A 3 inset per side turns 10,10,110,50 into 13,13,107,47.
        outRect.top += 3f
        outRect.left += 3f
        outRect.right -= 3f
        outRect.bottom -= 3f
        canvas.drawRoundRect(outRect, 25f, 25f, paint)
    }
}
