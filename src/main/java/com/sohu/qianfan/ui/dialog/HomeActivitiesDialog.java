/*
 * Shows a full-screen home promotion dialog at most once per day of the year, tracking that day in
 * preferences. showIfNeeded compares the saved day with today, fetches banner data, and when
 * banners exist builds the dialog and records today. loadBanners splits the two expected banners
 * into a details picture and a cover picture with its link. The dialog becomes visible only once
 * the cover bitmap has loaded. Tapping details follows the link to a live room or a web page;
 * tapping cancel just closes it.
 */
package com.sohu.qianfan.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.prefs.PrefsStore;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.CustomGravityDialog;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.BannerDataBean;

import app.util.UserPrefs;
import app.util.ToastUtils;

import app.util2.QianfanApi;

import app.image.ConfigHolder;
import app.image.ImageOptions;

import app.imageload.EmptyImageLoadingListener;

import java.util.Calendar;

import app.log.qf.Logger;

import app.net.ResponseCallback;

import app.live2.RoomLauncher;

import app.stat.StatReporter;

public class HomeActivitiesDialog extends CustomGravityDialog implements View.OnClickListener {

    /**
     * Preference key holding the day of year when the dialog was last built; -1 is read when
     * nothing is stored yet.
     */
    public static final String SHOW_TIME_KEY = "key_dialog_show_time";
    public final static String TAG = HomeActivitiesDialog.class.getSimpleName();
    public ImageView detailsImage, coverImage;
    public View cancelView;
    /**
     * Link of the non-details banner, set in loadBanners and read by jumpToLink; stays null if no
     * such banner was processed.
     */
    public String linkUrl;
    public BannerDataBean bannerData;

    public HomeActivitiesDialog(Context context, BannerDataBean dataBean) {
        super(context);
        this.bannerData = dataBean;
    }

    /**
     * 显示首页活动弹窗，每天第一次展示
     */
    public static void showIfNeeded(final Context context) {
        // Example: saved 120 and today 120 returns at once; saved -1 or 119 goes on to fetch.
        int lastDay = (int) PrefsStore.get(SHOW_TIME_KEY, -1);
        final int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        if (lastDay == today) {
            Logger.d(TAG, "newInstance: in same day, so return");
            return;
        }
        QianfanApi.fetchBannerDataByType(23, new ResponseCallback<BannerDataBean>() {
            @Override
            public void onSuccess(@NonNull BannerDataBean dataBean) throws Exception {
                if (dataBean != null && dataBean.getBanners() != null && !dataBean.getBanners().isEmpty()) {
                    new HomeActivitiesDialog(context, dataBean).loadBanners();
                    // Today is recorded when the dialog build starts, not when it appears, so a
                    // cover load that never completes still uses up the day.
                    PrefsStore.put(SHOW_TIME_KEY, today);
                }
            }
        });
    }

    @Override
    public int getBackgroundRes() {
        return R.color.black_70;
    }


    @Override
    public int getLayoutRes(Context context) {
        return R.layout.dialog_home_activies;
    }

    @Override
    public int getDefaultGravity() {
        return Gravity.FILL;
    }


    @Override
    public void onContentReady(View layout) {
        detailsImage = layout.findViewById(R.id.details);
        cancelView = layout.findViewById(R.id.cancel);
        coverImage = layout.findViewById(R.id.cover);
        detailsImage.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel: {
                StatReporter.report(100014, 100, null);
                dismiss();
            }
            break;
            case R.id.details:
                StatReporter.report(100013, 100, null);
                jumpToLink();
                break;
        }
    }

    public final void jumpToLink() {
        if (!TextUtils.isEmpty(linkUrl)) {
            String link = linkUrl.trim();
            if (link.startsWith("roomid://")) {
                RoomLauncher.launchDefault(link.replace("roomid://", ""), context);
            } else {
                QFWebViewConfig config = new QFWebViewConfig();
                config.params.put("uid", UserPrefs.getUserId());
                config.forceActivity = true;
                QFWebViewActivity.openUrlWithConfig(context, link, config);
            }

        } else {
            ToastUtils.showToastDefault("跳转链接为空");
        }
        // Runs on every path, including the empty-link toast, so a tap on details always closes
        // the dialog.
        dismiss();
    }

    public void loadBanners() {
        // Anything other than exactly two banners leaves the dialog unfilled and never shown.
        if (bannerData == null || bannerData.getBanners().size() != 2) {
            return;
        }
        for (int i = 0; i < bannerData.getBanners().size(); i++) {
            final BannerBean bannerBean = bannerData.getBanners().get(i);
            // The banner whose link equals this marker only supplies the details picture; the
            // other supplies linkUrl and the cover picture, and with two non-marker banners the
            // later one wins both.
            if ("chakanxiangqing".equals(bannerBean.getLinkUrl()))
                ConfigHolder.getFreshConfig().displayWithDefaults(bannerBean.getPicUrl(), detailsImage);
            else {
                linkUrl = bannerBean.getLinkUrl();
                ImageOptions options = new ImageOptions.OptionsBuilder().
                        setTransformation(new EmptyImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Showing waits for the cover bitmap, so the dialog never appears
                                // with an empty cover.
                                HomeActivitiesDialog.this.show();
                            }
                        }).build();
                ConfigHolder.getConfig().display(bannerBean.getPicUrl(), coverImage, options);
            }
        }
    }
}
