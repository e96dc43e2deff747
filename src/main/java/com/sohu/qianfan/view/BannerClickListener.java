/*
 * Forwards a click on a banner view to its renderer's listener with the bean, reading the listener
 * at click time.
 */
package com.sohu.qianfan.view;

import android.view.View;

class BannerClickListener implements View.OnClickListener {

    final BannerRenderer banner;

    BannerClickListener(BannerRenderer bannerRenderer) {
        this.banner = bannerRenderer;
    }

    @Override
    public void onClick(View v) {
        if (banner.listener != null) {
            banner.listener.onBannerClick(banner.banner);
        }
    }
}
