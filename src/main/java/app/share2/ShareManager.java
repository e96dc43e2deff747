/*
 * Puts the WeChat, QQ and Sina share handlers, plus one generic Sharer handler, behind a single
 * object that implements all their interfaces. Each share method records its target in
 * currentPlatform, calls prepareFragment to attach the share fragment to the activity, then
 * delegates to the matching handler. onActivityResult later routes results by that recorded
 * platform. The constructor also stores the config globally in ShareConfigStore, as initConfig
 * does, and init supplies the listener that prepareFragment registers on the fragment.
 */
package app.share2;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.ysbing.yshare.YShareFragment;
import com.ysbing.yshare_base.YShareConfig;
import com.ysbing.yshare_wechat.WxProgramBean;

import app.qq.QqShareApi;
import app.qq.QqShareHandler;

import app.sina.SinaShareApi;
import app.sina.SinaShareHandler;

import app.sharebase.ShareConfigStore;

import app.wechat.WxShareApi;
import app.wechat.WxShareHandler;

import app.share3.Sharer;
import app.share3.ShareHandler;

/**
 * 分享底层封装类
 */
public class ShareManager implements WxShareApi, QqShareApi, SinaShareApi, Sharer{
    public YShareFragment fragment;
    public Activity activity;
    public WxShareApi wxHandler;
    public QqShareApi qqHandler;
    public SinaShareApi sinaHandler;
    public Sharer foxHandler;
    public com.ysbing.yshare_base.YShareListener shareConfig;

    /**
     * Starts as "QQ", so a result that arrives before any share call is routed to the QQ handler.
     */
    public String currentPlatform = "QQ";

    public ShareManager(@NonNull Activity activity, @NonNull YShareConfig config) {
        this.activity = activity;

        wxHandler = new WxShareHandler(activity, config);

        qqHandler = new QqShareHandler(activity, config);

        sinaHandler = new SinaShareHandler(activity, config);

        foxHandler = new ShareHandler(activity, config);

        ShareConfigStore.setConfig(config);
    }

    /**
     * Replaces any existing fragment with a new one; a null listener leaves the new fragment
     * without a receiver.
     */
    public void init(com.ysbing.yshare_base.YShareListener shareConfig) {
        this.shareConfig = shareConfig;
        fragment = new YShareFragment();
        if(shareConfig != null) {
            fragment.setShareBroadcastReceiver(shareConfig);
        }
    }

    /**
     * Runs before every share. It creates the fragment if init was never called, attaches it to
     * the activity, registers the listener again and marks the fragment as current.
     */
    public final void prepareFragment() {
        if (fragment == null) {
            fragment = new YShareFragment();
        }

        fragment.attach(activity);

        if(shareConfig != null) {
            fragment.setShareBroadcastReceiver(shareConfig);
        }

        fragment.setCurrent(fragment);
    }

    public static void initConfig(@NonNull YShareConfig config) {
        ShareConfigStore.setConfig(config);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only QQ, Qzone and Sina results are forwarded. The WeChat cases and "Foxfriend" do
        // nothing here.
        switch (currentPlatform){
            case "QQ":
            case "Qzone":
                qqHandler.onActivityResult(requestCode, resultCode, data);
                break;

            case "Sina":
                handleResultIntent(data);
                break;

            case "WxProgram":
            case "WxMoments":
            case "WxFriends":
                break;
        }
    }

    @Override
    public void shareToWxProgram(@NonNull WxProgramBean bean) {
        // Set before delegating because onActivityResult reads it to route the result.
        currentPlatform = "WxProgram";

        prepareFragment();

        wxHandler.shareToWxProgram(bean);
    }

    @Override
    public void handleResultIntent(Intent data) {
        sinaHandler.handleResultIntent(data);
    }

    @Override
    public void shareToWxMoments() {
        currentPlatform = "WxMoments";

        prepareFragment();

        wxHandler.shareToWxMoments();
    }

    @Override
    public void shareToWxFriends() {
        currentPlatform = "WxFriends";

        prepareFragment();

        wxHandler.shareToWxFriends();
    }

    @Override
    public void shareToSina(boolean devConfig) {
        currentPlatform = "Sina";

        prepareFragment();

        sinaHandler.shareToSina(devConfig);
    }

    @Override
    public void shareToQzone() {
        currentPlatform = "Qzone";

        prepareFragment();

        qqHandler.shareToQzone();
    }

    @Override
    public void shareToQQ() {
        currentPlatform = "QQ";

        prepareFragment();

        qqHandler.shareToQQ();
    }

    @Override
    public void share() {
        // "Foxfriend" matches no case in onActivityResult, so results after this share are
        // ignored.
        currentPlatform = "Foxfriend";

        prepareFragment();

        foxHandler.share();
    }
}
