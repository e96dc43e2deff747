/*
 * Gson type token carrying List<CoverPicBean> for deserializing JSON arrays.
 */
package com.sohu.qianfan.utils;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.CoverPicBean;

import java.util.List;

final class CoverPicListType extends TypeToken<List<CoverPicBean>> {
}
