/*
 * A Runnable that downloads one gift's WebP animation into the same gift image directory as the
 * PNGs, named by the gift id.
 */
package com.sohu.qianfan.service;

import android.text.TextUtils;

import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.utils.StoragePaths;

class GiftWebpDownloadTask implements Runnable {

    final CheckStoreService service;
    final GiftBean bean;
    final boolean forceDownload;

    GiftWebpDownloadTask(CheckStoreService service, GiftBean bean, boolean forceDownload) {
        this.service = service;
        this.bean = bean;
        this.forceDownload = forceDownload;
    }

    @Override
    public void run() {
        // Gifts with no wUrl are skipped, and forceDownload is passed on as given.
        if (!TextUtils.isEmpty(bean.getwUrl())) {
            // The id becomes the key by concatenation, e.g. id 42 gives "42" with the .webp
            // suffix.
            service.downloadToCache(bean.getId() + "", bean.getwUrl(), ".webp"
                    , StoragePaths.getGiftImgPath(), forceDownload);
        }
    }
}
