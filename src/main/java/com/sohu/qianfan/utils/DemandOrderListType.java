/*
 * Gson type token carrying List<DemandOrderBean> for deserializing JSON arrays.
 */
package com.sohu.qianfan.utils;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.DemandOrderBean;

import java.util.List;

final class DemandOrderListType extends TypeToken<List<DemandOrderBean>> {
}
