package com.sohu.qianfan.ui.dialog;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.DemandShowBean;

import java.util.List;

/**
 * The type of a page of the anchor's repertoire, for Gson.
 */
class DemandListTypeToken extends TypeToken<List<DemandShowBean>> {

    final RepertoireShowLayout layout;

    DemandListTypeToken(RepertoireShowLayout layout) {
        this.layout = layout;
    }
}
