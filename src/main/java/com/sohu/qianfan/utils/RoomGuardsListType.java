/*
 * Gson type token carrying List<RoomGuardsBean> for deserializing JSON arrays.
 */
package com.sohu.qianfan.utils;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.RoomGuardsBean;

import java.util.List;

final class RoomGuardsListType extends TypeToken<List<RoomGuardsBean>> {
}
