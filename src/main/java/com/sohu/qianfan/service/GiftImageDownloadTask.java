/*
 * A Runnable that downloads one gift's PNG image into the gift image directory through the
 * service, named by the gift id.
 */
package com.sohu.qianfan.service;

import android.text.TextUtils;

import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.utils.StoragePaths;

class GiftImageDownloadTask implements Runnable {

    final CheckStoreService service;
    final GiftBean bean;
    final boolean forceDownload;

    GiftImageDownloadTask(CheckStoreService service, GiftBean bean, boolean forceDownload) {
        this.service = service;
        this.bean = bean;
        this.forceDownload = forceDownload;
    }

    @Override
    public void run() {
        // Gifts with no image URL are skipped, and forceDownload is passed on as given.
        if (!TextUtils.isEmpty(bean.getImg())) {
            // The id becomes the file key by concatenation, e.g. id 42 gives "42" with the .png
            // suffix.
            service.downloadToCache(bean.getId() + "", bean.getImg(), ".png"
                    , StoragePaths.getGiftImgPath(), forceDownload);
        }
    }
}
