package com.sohu.qianfan.modules.mylabel

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Equality and hash use only id, so list lookups match a label by id even if its name, type or sex
 * differ.
 */
@Keep
data class LabelBean(
        val id: Long,
        val tagName: String,
        val type: Int,
        val sex: Int
) : Serializable {
    /**
     * Set on the copy shown in the picker for the label the user already has; not part of equality.
     */
    @Transient
    var selected: Boolean = false

    override fun equals(other: Any?): Boolean {
        return id == (other as? LabelBean)?.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }
}
