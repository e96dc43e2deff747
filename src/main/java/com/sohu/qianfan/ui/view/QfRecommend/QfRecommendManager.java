package com.sohu.qianfan.ui.view.QfRecommend;

import androidx.annotation.NonNull;

import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.BannerDataBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import app.net.ResponseCallback;
import app.util2.QianfanApi;

/**
 * Loads the banners of one banner type (the "recommended by the app" lists) and tells every
 * subscriber on the EventBus: BannerSuccessEvent with the type and its banners, or
 * BannerFailedEvent.
 */
public class QfRecommendManager {

    private static final QfRecommendManager INSTANCE = new QfRecommendManager();

    public static QfRecommendManager getInstance() {
        return INSTANCE;
    }

    /**
     * limit: at most this many banners are passed on.
     */
    public void requestBanners(final int type, final int limit) {
        QianfanApi.fetchBannerDataByType(type, new ResponseCallback<BannerDataBean>() {
            @Override
            public void onSuccess(@NonNull BannerDataBean dataBean) throws Exception {
                List<BannerBean> banners = dataBean.getBanners() == null ? new ArrayList<BannerBean>()
                        : dataBean.getBanners();
                if (banners.size() > limit) {
                    banners = new ArrayList<>(banners.subList(0, limit));
                }
                EventBus.getDefault().post(new BannerSuccessEvent(type, banners));
            }

            @Override
            public void onErrorOrFail() {
                EventBus.getDefault().post(new BannerFailedEvent(type));
            }
        });
    }

    public static class BannerSuccessEvent {
        public final int type;
        public final List<BannerBean> banners;

        public BannerSuccessEvent(int type, List<BannerBean> banners) {
            this.type = type;
            this.banners = banners;
        }
    }

    public static class BannerFailedEvent {
        public final int type;

        public BannerFailedEvent(int type) {
            this.type = type;
        }
    }
}
