/*
 * A Runnable posted by GoodDetailCallback that downloads a good's flash GIF into the ride image
 * directory, always forcing the download.
 */
package com.sohu.qianfan.service;

import android.text.TextUtils;

import com.sohu.qianfan.bean.GoodBean;
import com.sohu.qianfan.utils.StoragePaths;

class GoodFlashRunnable implements Runnable{
    final GoodDetailCallback parent;
    final GoodBean bean;
    GoodFlashRunnable(GoodDetailCallback parent, GoodBean bean){
        this.parent = parent;
        this.bean = bean;
    }

    @Override
    public void run() {
        if (!TextUtils.isEmpty(bean.getFlashUrl())) {
            // The file key is the parent callback's type rather than the good's id.
            parent.service.downloadToCache(parent.type + "", bean.getFlashUrl()
                    , ".gif", StoragePaths.getRideImgPath(), true);
        }
    }
}
