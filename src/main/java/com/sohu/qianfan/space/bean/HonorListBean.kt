/*
 * Immutable value pairing a subject and image with a Long begin time.
 */
package com.sohu.qianfan.space.bean

data class HonorListBean(val subject: String, val beginTime: Long, val img: String)
