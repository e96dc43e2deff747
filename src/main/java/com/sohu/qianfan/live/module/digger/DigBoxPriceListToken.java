/*
 * Subclasses Gson's TypeToken so the List<DigBoxPrice> type survives at runtime for
 * PriceListCallback's parsing; it also holds that callback.
 */
package com.sohu.qianfan.live.module.digger;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.DigBoxPrice;

import java.util.List;

class DigBoxPriceListToken extends TypeToken<List<DigBoxPrice>> {

    final PriceListCallback listCallback;

    DigBoxPriceListToken(PriceListCallback listCallback) {
        this.listCallback = listCallback;
    }
}
