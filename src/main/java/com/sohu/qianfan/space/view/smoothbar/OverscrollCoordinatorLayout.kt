/*
 * Takes over a downward drag when the caller marks the app bar as fully expanded, and reports it
 * as overscroll. onInterceptTouchEvent records the start point on DOWN and claims the gesture once
 * a MOVE lands more than SWIPE_THRESHOLD pixels below it. onTouchEvent then reports pull
 * distances, and on UP or CANCEL it fires the drag-end callback and clears the dragging flag.
 */
package com.sohu.qianfan.space.view.smoothbar

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout

class OverscrollCoordinatorLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr) {

    companion object {
        const val MAX_OVERSCROLL = 400
        const val SWIPE_THRESHOLD = 30f
    }

    // 触摸状态管理
    private var startRawY = 0f
    private var dragging = false

    // 外部注入的数据
    var appBarFullyExpanded = false

    // 回调
    private var onOverscroll: ((pullDistance: Int) -> Unit)? = null
    private var onDragEnd: (() -> Unit)? = null

    // 视图缓存
    private var viewCache: HashMap<Int, View?>? = null

    fun setCallbacks(
        onOverscroll: (pullDistance: Int) -> Unit,
        onDragEnd: (() -> Unit) = {}
    ) {
        this.onOverscroll = onOverscroll
        this.onDragEnd = onDragEnd
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                startRawY = ev.rawY
                dragging = false
            }

            MotionEvent.ACTION_MOVE -> {
                val dy = ev.rawY - startRawY
                // Values are in screen pixels: a DOWN at rawY 500 and a MOVE at 545 give dy 45,
                // which exceeds 30 and takes the gesture away from the children.
                if (appBarFullyExpanded && dy > SWIPE_THRESHOLD) {
                    dragging = true
                    return true
                }
            }
        }
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (dragging) {
            when (ev.action) {
                MotionEvent.ACTION_MOVE -> {
                    val pullDistance = (ev.rawY - startRawY)
                    // Distances of MAX_OVERSCROLL or more are skipped, not clamped: a pull of 450
                    // reports nothing, though the event is still consumed.
                    if (pullDistance > 0 && pullDistance < MAX_OVERSCROLL.toFloat()) {
                        onOverscroll?.invoke(pullDistance.toInt())
                    }
                    return true
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    onDragEnd?.invoke()
                    dragging = false
                    startRawY = 0f
                    return true
                }

                // 拖动过程中其余事件一律消费
                else -> return true
            }
        }
        return super.onTouchEvent(ev)
    }

    /**
     * 清理视图缓存
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * 获取缓存的View，避免重复的findViewById调用
     * @param viewId 视图ID
     * @return View实例
     */
    fun getCachedView(viewId: Int): View? {
        val cache = viewCache ?: hashMapOf<Int, View?>().also { viewCache = it }
        // getOrPut also recomputes entries stored as null, so ids that were not found are looked
        // up again on each call.
        return cache.getOrPut(viewId) { findViewById<View>(viewId) }
    }
}
