/*
 * Gson type token carrying List<ForecastBean> for deserializing JSON arrays.
 */
package com.sohu.qianfan.utils;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.ForecastBean;

import java.util.List;

final class ForecastListType extends TypeToken<List<ForecastBean>> {
}
