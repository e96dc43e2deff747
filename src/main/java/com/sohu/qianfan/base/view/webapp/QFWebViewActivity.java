/*
 * Opens web pages either as a dialog over the current FragmentActivity or inside this separate
 * Activity, which hosts the same QFWebViewDialog. openWebView chooses the route and fills in the
 * config. launchWebView passes the config both as an Intent extra and through the static
 * pendingConfig, and onCreate prefers the static one and then clears it. When the dialog route
 * finishes, its callback relaunches the page through the Activity route with the same config.
 */
package com.sohu.qianfan.base.view.webapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.sohu.qianfan.base.BaseActivity;
import com.sohu.qianfan.base.R;

import app.runtime.DeviceInfo;

import app.util.StatusBarUtils;

import app.util2.DensityUtil;

import java.util.HashMap;

/**
 * 以弹窗形式承载网页的 Activity
 */
public class QFWebViewActivity extends BaseActivity {

    /**
     * 待打开页面的配置，onCreate 中取用后清空
     */
    public static QFWebViewConfig pendingConfig = null;

    /**
     * Only the schemes http, https and file pass, and they are compared case-sensitively; a null
     * or empty url returns false.
     */
    public static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return TextUtils.equals("http", scheme)
                || TextUtils.equals("https", scheme)
                || TextUtils.equals("file", scheme);
    }

    public static void openUrl(@NonNull Context context, @NonNull String url) {
        openUrlWithConfig(context, url, null);
    }

    public static void openUrlWithConfig(@NonNull Context context, @NonNull String url, @Nullable QFWebViewConfig config) {
        openWebView(context, url, config, true);
    }

    public static void openWebView(@NonNull Context context, @NonNull String url, @Nullable QFWebViewConfig config, boolean paperParam) {
        // A url that fails isWebUrl is dropped without any callback or error.
        if (!isWebUrl(url)) {
            return;
        }
        if (config == null) {
            config = new QFWebViewConfig();
        }

        // Adds var, unid and imei, overwriting any caller values under those keys; the caller's
        // config and its map are changed in place.
        if (paperParam) {
            if (config.params == null) {
                config.params = new HashMap<>(3);
            }
            config.params.put("var", DeviceInfo.getInstance().getVar());
            config.params.put("unid", DeviceInfo.getInstance().getUnid());
            config.params.put("imei", DeviceInfo.getInstance().getImei());
        }

        if (TextUtils.isEmpty(config.fragmentClassName) && config.shareEnabled) {
            config.fragmentClassName = QFWebViewShareFragment.class.getName();
        }

        // A context that is not a FragmentActivity cannot host the dialog, so it goes through the
        // Activity route, and so does any config with forceActivity set.
        if (!(context instanceof FragmentActivity) || config.forceActivity) {
            QFWebViewActivity.launchWebView(context, url, config);
        } else {
            FragmentActivity activity = (FragmentActivity) context;
            QFWebViewDialog dialog = QFWebViewDialog.createWithConfig(url, config);
            final QFWebViewConfig finalConfig = config;
            dialog.setLifecycleCallback(new QFWebViewDialog.LifecycleCallback() {
                @Override
                public void onFinishing() {
                    super.onFinishing();
                    QFWebViewActivity.relaunchWebView(context, url, finalConfig);
                }
            });
            dialog.show(activity.getSupportFragmentManager(), QFWebViewDialog.TAG);
        }
    }

    /**
     * 带预设配置跳转
     *
     * @param context    跳转上下文
     * @param url        跳转链接
     * @param hashParams 链接参数
     * @param presetType 预设类型 1、2、3
     */
    public static void openPresetWebView(@NonNull Context context, @NonNull String url,
                                         HashMap<String, String> hashParams, int presetType) {
        QFWebViewConfig config = new QFWebViewConfig();
        // The caller's map is used as it is, so openWebView writes the device params into it; if
        // the map is null, openWebView replaces it with a new one.
        config.params = hashParams;
        if (presetType == 1) {
            config.showHeader = false;
            config.height = 80;
            // Type 1 takes half the screen height as its width; any type other than 1, 2 or 3
            // keeps the defaults.
            config.width = DensityUtil.with(context).getScreenHeight() / 2;
            config.backgroundColor = R.color.transparent;
            config.showLoading = false;
        } else if (presetType == 2) {
            config.shareEnabled = true;
            config.forceActivity = true;
        } else if (presetType == 3) {
            config.immersive = true;
            config.showLoading = false;
            config.showHeader = false;
            config.enabled = false;
            config.backgroundColor = R.color.transparent;
        }
        QFWebViewActivity.openUrlWithConfig(context, url, config);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        intent.setExtrasClassLoader(QFWebViewConfig.class.getClassLoader());
        QFWebViewConfig webViewConfig = intent.getParcelableExtra("key_config");

        // The static config wins over the Intent extra because only it still holds the fields that
        // are not parceled, such as extras and rightView.
        QFWebViewConfig pendingConfig = getPendingConfig();
        if (webViewConfig == null && pendingConfig == null) {
            finish();
            return;
        }

        if (pendingConfig != null) {
            webViewConfig = pendingConfig;
            QFWebViewActivity.pendingConfig = null;
        }

        QFWebViewDialog dialog = QFWebViewDialog.createWithConfig(webViewConfig.url, webViewConfig);
        dialog.show(getSupportFragmentManager(), QFWebViewDialog.TAG);
        // When the dialog asks whether to block its dismissal, the Activity finishes and the
        // default answer is returned.
        dialog.setLifecycleCallback(new QFWebViewDialog.LifecycleCallback() {
            @Override
            public boolean shouldBlockDismiss() {
                QFWebViewActivity.this.finish();
                return super.shouldBlockDismiss();
            }
        });
        StatusBarUtils.setStatusBarColor(this, R.color.black);
    }

    /**
     * 取消切换动画
     */
    @Override
    public void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }


    public static void relaunchWebView(Context context, String url, QFWebViewConfig config) {
        QFWebViewActivity.launchWebView(context, url, config);
    }

    public static QFWebViewConfig getPendingConfig() {
        return pendingConfig;
    }

    /**
     * 以单独的 Activity 打开网页
     *
     * @param url     网页链接
     */
    public static void launchWebView(@NonNull Context context, @NonNull String url, @NonNull QFWebViewConfig config) {
        Activity activity = context instanceof Activity ? (Activity) context : null;

        Intent intent = new Intent(context, QFWebViewActivity.class);
        intent.putExtra("key_config", config);

        config.url = url;
        // pendingConfig carries this same object, url included, to the next onCreate; every launch
        // overwrites it.
        QFWebViewActivity.pendingConfig = config;

        // 有 requestCode 且上下文为 Activity 时以 startActivityForResult 启动
        if (config.requestCode >= 0 && activity != null) {
            activity.startActivityForResult(intent, config.requestCode);
        } else {
            context.startActivity(intent);
        }
        if (activity != null) {
            activity.overridePendingTransition(0, 0);
        }
    }
}
