/*
 * Shared no-op function that serves as a do-nothing default callback.
 */
package com.sohu.qianfan.live.module.pk

object EmptyCallback : () -> Unit {
    override fun invoke() {
    }
}
