/*
 * Caches a fetched config string in GiftFileCache under the type fixed at construction.
 */
package com.sohu.qianfan.service;

import app.gift.db.GiftFileCache;

import com.sohu.qianfan.net.ApiRequest;

class ConfigStringCallback extends ApiRequest.ResultCallback<String> {
    final CheckStoreService service;
    /**
     * Passed unchanged to GiftFileCache.save with each result.
     */
    final int type;

    ConfigStringCallback(CheckStoreService service, int type) {
        this.service = service;
        this.type = type;
    }

    @Override
    public void onSuccess(String result) {
        GiftFileCache.save(result, type);
    }
}
