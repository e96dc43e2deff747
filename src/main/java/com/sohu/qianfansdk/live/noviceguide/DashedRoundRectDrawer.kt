/*
 * Strokes a dashed rounded rectangle, 3 wide with 8-on, 10-off dashes and corner radius 25, just
 * inside a highlighted rect.
 */
package com.sohu.qianfansdk.live.noviceguide

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import com.sohu.qianfansdk.live.widget.model.HighlightDrawer

object DashedRoundRectDrawer : HighlightDrawer {

    override fun draw(canvas: Canvas, rect: RectF) {
        val paint = Paint().apply {
            color = Color.parseColor("#FFD500")
            style = Paint.Style.STROKE
            strokeWidth = 3f
            pathEffect = DashPathEffect(floatArrayOf(8f, 10f), 0f)
        }
        // Copies the rect so the inset below leaves the caller's RectF unchanged.
        val outRect = RectF(rect)
        // Each side moves 3 inward, so 0,0,100,60 becomes 3,3,97,57 and the stroke stays inside
        // the highlight.
        outRect.top += 3f
        outRect.left += 3f
        outRect.right -= 3f
        outRect.bottom -= 3f
        canvas.drawRoundRect(outRect, 25f, 25f, paint)
    }
}
