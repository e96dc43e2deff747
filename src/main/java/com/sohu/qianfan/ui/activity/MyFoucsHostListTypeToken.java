/*
 * Gson type token for List<HostBean>, keeping the element type so a JSON array reads back as
 * HostBean objects rather than maps.
 */
package com.sohu.qianfan.ui.activity;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.HostBean;

import java.util.List;

class MyFoucsHostListTypeToken extends TypeToken<List<HostBean>> {

    final MyFoucsActivity activity;

    MyFoucsHostListTypeToken(MyFoucsActivity activity) {
        this.activity = activity;
    }
}
