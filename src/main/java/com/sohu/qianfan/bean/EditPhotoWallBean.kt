/*
 * Bundles two PhotoWallCheck lists into one immutable value object.
 */
package com.sohu.qianfan.bean

import androidx.annotation.Keep

@Keep
data class EditPhotoWallBean(val checkList: List<PhotoWallCheck>, val photoList: List<PhotoWallCheck>)
