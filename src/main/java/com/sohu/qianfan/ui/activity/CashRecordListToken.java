/*
 * Subclassing TypeToken keeps List<CashRecord> at runtime, so Gson can build CashRecord elements
 * instead of maps.
 */
package com.sohu.qianfan.ui.activity;

import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.bean.CashRecord;

import java.util.List;

class CashRecordListToken extends TypeToken<List<CashRecord>> {
    final ExchangeRecordActivity activity;

    CashRecordListToken(ExchangeRecordActivity activity) {
        this.activity = activity;
    }
}
