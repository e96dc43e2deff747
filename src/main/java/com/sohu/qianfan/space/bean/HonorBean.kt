/*
 * Wraps a list of HonorListBean entries as one immutable value.
 */
package com.sohu.qianfan.space.bean

data class HonorBean(val list: List<HonorListBean>)
