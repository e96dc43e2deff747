/*
 * Shows a banner carousel as a header. Each constructor inflates the layout into this FrameLayout,
 * binds the Banner, and at once requests banner data with type 43. If the response holds a
 * non-empty list, the carousel is shown and started. A null or empty list, or a failed request,
 * hides it instead. Tapping a slide routes that slide's link URL and reports a click statistic.
 */
package com.sohu.qianfan.modules.goodnumber.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.BannerDataBean;
import com.sohu.qianfan.utils.BannerGlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import app.util2.UrlRouter;
import app.util2.QianfanApi;

import java.util.List;

import app.stat.StatReporter;

import app.net.ResponseCallback;

public class MallGoodNumberHeaderView extends FrameLayout {

    public static final String TAG = MallGoodNumberHeaderView.class.getSimpleName();

    public MallGoodNumberHeaderView(@NonNull Context context) {
        super(context);

        initView();
    }

    public MallGoodNumberHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    public MallGoodNumberHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MallGoodNumberHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initView();
    }

    public final void initView() {
        // The layout is inflated with this view as the parent but not attached, then added
        // explicitly. This keeps the layout parameters its XML declares.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mall_good_number_header, this, false);
        addView(rootView);
        bindViews(rootView);

        loadBanners();
    }

    /**
     * The Banner is null until bindViews runs, and the request callback writes to it.
     */
    public Banner banner;

    public void bindViews(View rootView) {
        banner = rootView.findViewById(R.id.banner);
    }

    public void loadBanners() {
        requestBanners();
    }

    public void requestBanners() {
        QianfanApi.fetchBannerDataByType(43, new ResponseCallback<BannerDataBean>() {
            @Override
            public void onSuccess(@NonNull BannerDataBean data) throws Exception {
                // A null list and an empty list are treated alike: the banner is hidden rather
                // than started with no images.
                if (data.getBanners() != null && !data.getBanners().isEmpty()) {
                    banner.setVisibility(VISIBLE);
                    banner
                            .setImages(data.getBanners())
                            .setImageLoader(new BannerGlideImageLoader())
                            .setIndicatorGravity(7)
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    // The click reads data.getBanners() again, so the position
                                    // indexes the same list that setImages received.
                                    openBannerLink(data.getBanners(), position);
                                }
                            })
                            .start();
                } else {
                    banner.setVisibility(GONE);
                }
            }

            @Override
            public void onErrorOrFail() {
                banner.setVisibility(GONE);
            }
        });
    }

    /**
     * The position must lie inside advertList; otherwise get throws IndexOutOfBoundsException
     * before any routing or reporting.
     */
    public final void openBannerLink(List<BannerBean> advertList, int position) {

        BannerBean bean = advertList.get(position);
        UrlRouter.routeUrl(getContext(), bean.getLinkUrl(), false);

        // App商城【靓号精选】活动banner的点击量
        StatReporter.report(107077, 107, "");

    }

}
