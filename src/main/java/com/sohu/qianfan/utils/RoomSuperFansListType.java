/*
 * Hands Gson the full generic type List<RoomSuperFansBean> so it can parse a JSON array into that
 * list.
 */
package com.sohu.qianfan.utils;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.RoomSuperFansBean;

import java.util.List;

final class RoomSuperFansListType extends TypeToken<List<RoomSuperFansBean>> {
    }
