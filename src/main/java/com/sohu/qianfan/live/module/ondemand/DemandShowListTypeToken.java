/*
 * Gson type token for List<DemandShowBean>, so a JSON array can be parsed into that generic list;
 * the layout is held but never read here.
 */
package com.sohu.qianfan.live.module.ondemand;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.DemandShowBean;

import java.util.List;

class DemandShowListTypeToken extends TypeToken<List<DemandShowBean>> {

    final RepertoireShowLayout layout;

    DemandShowListTypeToken(RepertoireShowLayout layout) {
        this.layout = layout;
    }
}
