/*
 * Strokes a dashed ring, 3 wide with 8-on, 10-off dashes, centred on a highlighted rect.
 */
package com.sohu.qianfansdk.live.noviceguide

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import com.sohu.qianfansdk.live.widget.model.HighlightDrawer

object DashedCircleRingDrawer : HighlightDrawer {
    override fun draw(canvas: Canvas, rect: RectF) {
        val paint = Paint().apply {
            color = Color.parseColor("#FFD500")
            style = Paint.Style.STROKE
            strokeWidth = 3f
            pathEffect = DashPathEffect(floatArrayOf(8f, 10f), 0f)
        }
        // Only the width sets the size: radius is width / 2 + 3, so a 60-wide rect gets a 33
        // radius ring.
        canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2 + 3f, paint)
    }
}
