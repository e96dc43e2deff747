package com.sohu.qianfan.live.utils

import androidx.annotation.Keep

@Keep
data class CustemMedal(val uid: String, val list: MutableList<String>)
