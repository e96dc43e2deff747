/*
 * Gson type token carrying List<FishTaskBean> for deserializing JSON arrays.
 */
package com.sohu.qianfan.utils;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.FishTaskBean;

import java.util.List;

final class FishTaskListType extends TypeToken<List<FishTaskBean>> {
}
