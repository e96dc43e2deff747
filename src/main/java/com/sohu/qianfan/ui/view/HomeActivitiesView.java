package com.sohu.qianfan.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.BannerDataBean;

import app.image.ConfigHolder;
import app.live2.RoomLauncher;
import app.net.ResponseCallback;
import app.util.UserPrefs;
import app.util2.QianfanApi;

/**
 * 首页热门页上的活动入口：取首页活动位（与首页活动弹窗同一组 banner）中带跳转链接的那张图显示，点击打开链接。
 * 没有可显示的活动时隐藏。
 */
public class HomeActivitiesView extends AppCompatImageView implements View.OnClickListener {

    /**
     * 首页活动位的 banner 类型
     */
    public static final int BANNER_TYPE = 23;

    /**
     * Null whenever the view is hidden, so onClick ignores taps then.
     */
    public String linkUrl;

    public HomeActivitiesView(Context context) {
        this(context, null);
    }

    public HomeActivitiesView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeActivitiesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stays hidden until showBanners finds a banner, so no empty image shows while the request
        // is pending.
        setVisibility(GONE);
        setOnClickListener(this);
    }

    public void loadBanners() {
        // Only onSuccess is overridden, so only a successful answer changes the view; otherwise it
        // keeps its current state.
        QianfanApi.fetchBannerDataByType(BANNER_TYPE, new ResponseCallback<BannerDataBean>() {
            @Override
            public void onSuccess(@NonNull BannerDataBean dataBean) throws Exception {
                showBanners(dataBean);
            }
        });
    }

    public final void showBanners(BannerDataBean dataBean) {
        BannerBean entry = null;
        if (dataBean != null && dataBean.getBanners() != null) {
            for (BannerBean bean : dataBean.getBanners()) {
                // "chakanxiangqing" 是弹窗里的详情图，不是入口
                if (bean != null && !TextUtils.isEmpty(bean.getPicUrl())
                        && !TextUtils.isEmpty(bean.getLinkUrl())
                        && !"chakanxiangqing".equals(bean.getLinkUrl())) {
                    entry = bean;
                    break;
                }
            }
        }
        // Null data, a null list, or entries that all lack a picture or link end here.
        if (entry == null) {
            linkUrl = null;
            setVisibility(GONE);
            return;
        }
        linkUrl = entry.getLinkUrl();
        setVisibility(VISIBLE);
        ConfigHolder.getFreshConfig().displayWithDefaults(entry.getPicUrl(), this);
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(linkUrl)) {
            return;
        }
        String link = linkUrl.trim();
        if (link.startsWith("roomid://")) {
            RoomLauncher.launchDefault(link.replace("roomid://", ""), getContext());
        } else {
            QFWebViewConfig config = new QFWebViewConfig();
            // The web page gets the current user id as its uid parameter.
            config.params.put("uid", UserPrefs.getUserId());
            QFWebViewActivity.openUrlWithConfig(getContext(), link, config);
        }
    }
}
