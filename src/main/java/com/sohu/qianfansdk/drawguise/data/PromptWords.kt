/*
 * Wraps a list of prompt words as one immutable value.
 */
package com.sohu.qianfansdk.drawguise.data

import androidx.annotation.Keep

@Keep
data class PromptWords(val promptWords:List<String>)
