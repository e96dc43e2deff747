/*
 * A Runnable that downloads one good's flash GIF into the ride image directory through the
 * service, named by the good id.
 */
package com.sohu.qianfan.service;

import android.text.TextUtils;

import com.sohu.qianfan.bean.GoodBean;
import com.sohu.qianfan.utils.StoragePaths;

class GoodFlashDownloadTask implements Runnable {

    final CheckStoreService service;
    final GoodBean bean;
    final boolean forceDownload;

    GoodFlashDownloadTask(CheckStoreService service, GoodBean bean, boolean forceDownload) {
        this.service = service;
        this.bean = bean;
        this.forceDownload = forceDownload;
    }

    @Override
    public void run() {
        // Goods with an empty flash URL are skipped, and forceDownload is passed on as given.
        if (!TextUtils.isEmpty(bean.getFlashUrl())) {
            // The id becomes the key by concatenation, e.g. id 9 gives "9" with the .gif suffix.
            service.downloadToCache(bean.getId() + "", bean.getFlashUrl()
                    , ".gif", StoragePaths.getRideImgPath(), forceDownload);
        }
    }
}
