/*
 * Immutable entry-effect record in which every field, including room id and time, is a string.
 */
package com.sohu.qianfan.im.bean

data class EntryEffectsMsg(
        val chan: String,
        val effectId: String,
        val effectName: String,
        val effectUrl: String,
        val kafkaOri: String,
        val roomId: String,
        val time: String
)
