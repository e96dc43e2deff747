/*
 * Kotlin extension helpers for views: recursive disabling, detaching from the parent, setting
 * margins and loading images.
 */
package app.util

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.image.ConfigHolder

/**
 * Disables every descendant depth first, but not the receiver itself.
 */
fun View.disableAllChildView() {

    if (this is ViewGroup) {
        for (i in 0 until childCount) {
            getChildAt(i)?.isEnabled = false
            getChildAt(i)?.disableAllChildView()
        }
    }
}

fun View.removeSelf() {

    if (parent is ViewGroup) {
        (parent as ViewGroup).removeView(this)
    }
}

/**
 * Only non-null arguments change anything. The order is top, right, bottom, left, so named
 * arguments avoid mix-ups. Does nothing if the layout params are not margin params.
 */
fun View.setMargin(top: Int? = null, right: Int? = null, bottom: Int? = null, left: Int? = null) {

    if (layoutParams is ViewGroup.MarginLayoutParams) {
        (layoutParams as ViewGroup.MarginLayoutParams).apply {
            left?.let { leftMargin = it }
            right?.let { rightMargin = it }
            top?.let { topMargin = it }
            bottom?.let { bottomMargin = it }
        }
    }
}

fun ImageView.load(url: String?, errImage: Int) {
    ConfigHolder.getFreshConfig().setErrorResource(errImage).displayWithDefaults(url, this)
}
