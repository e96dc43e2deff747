package com.sohu.qianfan.utils;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.RoomLanreTixBean;

import java.util.List;

/**
 * Captures List<RoomLanreTixBean> so Gson keeps the element type at runtime.
 */
final class RoomLanreTixListType extends TypeToken<List<RoomLanreTixBean>> {
    }
