/*
 * Plays full-screen gift and entry-effect animations over the live room. For a gift message it
 * looks up the gift's play settings in the shared RoomInfoManager cache, falling back to
 * GifDatabase and caching the result. It then searches the gift image folder for an animation
 * file, by extension and then under another gift that shares the same resource URL. When a file is
 * found, an AnimPlayTask is posted that sends it to the matching view (VAP for .mp4, SVGA for
 * .svga, the Fresco view otherwise) through the shared AnimatedWebpBox. When no file is found, it
 * asks for a preload and re-posts itself every 3 s, tracked per gift id in waitTimes and
 * pendingRunnables. Entry effects are downloaded through GiftPreloader, and a failed play deletes
 * the cached file and downloads it again, up to three times.
 */
package com.sohu.qianfan.live.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.opensource.svgaplayer.SVGAImageView;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GifPlayBean;
import com.sohu.qianfan.im.bean.EntryEffectsMsg;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.websocket.SvgaKey;
import com.sohu.qianfan.utils.AnimatedWebpBox;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.util.ScaleType;

import app.torvelio.GifDatabase;
import app.runtime.DeviceInfo;
import app.log.qf.Logger;
import app.widget.DebugLogHelper;
import app.widget.LogHelper;
import gift.preload.GiftPreloadFetcher;
import gift.preload.GiftPreloader;
import app.live2.RoomInfoManager;
import app.util2.StoragePaths;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class LiveShowGiftAnimCoverLayout extends FrameLayout {
    /**
     * 礼物最大重试次数
     */
    public static final int MAX_WAIT_TIMES = 20;

    public SVGAImageView svgaView;
    /**
     * 大礼物播放
     */
    public SimpleDraweeView animatedWebpView;
    public AnimView vapView;

    /**
     * 组合礼物播放
     */
    public FrameLayout smallGiftLayout;
    public AnimatedWebpBox animatedWebpBox;

    public Context context;

    public boolean playAnimEnabled = true;

    /**
     * Called from the entry-effect finish listener: a fourth call after three retries only logs
     * and gives up. Each retry bumps the shared counter first, so the log reads "(1/3)", "(2/3)",
     * "(3/3)". The cached file is deleted before reloading so GiftPreloader has to download it
     * again instead of handing back the same file.
     */
    public static void retryEntryEffect(AtomicInteger retryCount, String effectId, String tail, String url, GiftPreloader.DownloadCallback downloadCallback) {
        if (retryCount.get() >= 3) {
            Logger.log("onEntryEffectsPlay", "play failed too many times, give up");
            return;
        }
        retryCount.incrementAndGet();
        Logger.log("onEntryEffectsPlay", "play failed, retry (" + retryCount.get() + "/3)");
        String fileName = "entry_effect_" + effectId + tail;
        File fileTemp = new File(StoragePaths.getGiftImagePath(), fileName);
        if (fileTemp.exists()) {
            fileTemp.delete();
        }
        GiftPreloader.loadEffect(effectId, url, tail, downloadCallback);
    }

    public LiveShowGiftAnimCoverLayout(@NonNull Context context) {
        this(context, null);
    }

    public LiveShowGiftAnimCoverLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LiveShowGiftAnimCoverLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        animatedWebpView = (SimpleDraweeView) findViewById(R.id.sdv_animated_webp);
        smallGiftLayout = (FrameLayout) findViewById(R.id.rl_small_gift_layout_full);
        // The SVGA view is built in code, not taken from the layout; if it already exists from an
        // earlier inflate it is detached first, because addView throws when the child still has a
        // parent.
        if (svgaView == null) {
            svgaView = new SVGAImageView(getContext());
            svgaView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            if (svgaView.getParent() != null) {
                ((ViewGroup) svgaView.getParent()).removeView(svgaView);
            }
        }
        addView(svgaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        vapView = (AnimView) findViewById(R.id.sdv_animated_vap);
        vapView.setScaleType(ScaleType.FIT_CENTER);

        // The combo-gift container is set to the full screen size taken from DeviceInfo, whatever
        // the layout file says.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) smallGiftLayout.getLayoutParams();
        layoutParams.height = DeviceInfo.getInstance().getScreenHeight();
        layoutParams.width = DeviceInfo.getInstance().getScreenWidth();
        setClickable(false);
    }

    private RoomInfoManager getBaseDataService() {
        return RoomInfoManager.getInstance();
    }

    /**
     * 记录某个大礼物 waitTimes 用于指示等待次数，控制重试
     */
    public SparseArray<Integer> waitTimes = new SparseArray<>();
    /**
     * Keyed by gift id; holds the last GiftRetryTask posted so a newer retry can cancel it.
     */
    public SparseArray<Runnable> pendingRunnables = new SparseArray<>();


    /**
     * Returns the id of another cached gift whose mp4Url, or else svgaUrl, matches this gift's, so
     * two gifts can share one downloaded file. Entries with an empty URL never match, and the
     * gift's own id is skipped. Returns 0 when there is no cache, no bean or no match; the caller
     * treats only values above 0 as a hit.
     */
    public final int findSameResourceGiftId(GifPlayBean giftBean) {
        if (getBaseDataService().getGifPlayCache() == null || giftBean == null) {
            return 0;
        }
        int nCnt = getBaseDataService().getGifPlayCache().size();
        for (int i = 0; i < nCnt; i++) {
            GifPlayBean item = getBaseDataService().getGifPlayCache().valueAt(i);
            if (item == null) {
                continue;
            }
            if (item.id != giftBean.id && !TextUtils.isEmpty(item.mp4Url) && TextUtils.equals(item.mp4Url, giftBean.mp4Url)) {
                return item.id;
            }

            if (item.id != giftBean.id && !TextUtils.isEmpty(item.svgaUrl) && TextUtils.equals(item.svgaUrl, giftBean.svgaUrl)) {
                return item.id;
            }
        }
        return 0;
    }

    /**
     * Posted with a 3 s delay while a gift's file is missing; it calls playGiftAnim again with
     * retry false, so the wait counter keeps growing.
     */
    public class GiftRetryTask implements Runnable {

        public GiftMessage gift;

        public GiftRetryTask(GiftMessage gift) {
            this.gift = gift;
        }

        @Override
        public void run() {
            if (gift != null) {
                LogHelper.log("big gift file delay play, giftId=" + gift.giftId);
                playGiftAnim(gift, false);
            }
        }
    }

    /**
     * Only switches the Fresco view to FIT_CENTER for landscape; passing false leaves the current
     * scale type alone.
     */
    public void applyImageScaleType(boolean isLandscape) {
        if (isLandscape) {
            if (animatedWebpView != null) {
                animatedWebpView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            }
        }
    }

    /**
     * Needs the VAP view from inflation and a non-empty URL. The download callback posts the file
     * to play once for 10000 ms with CENTER_CROP, and the finish listener on the shared
     * AnimatedWebpBox starts the retry path.
     */
    public void playEntryEffects(EntryEffectsMsg entryEffectsMsg) {
        if (vapView == null) {
            return;
        }
        if (entryEffectsMsg == null || TextUtils.isEmpty(entryEffectsMsg.getEffectUrl())) {
            return;
        }
        try {
            final String tail;
            String url = entryEffectsMsg.getEffectUrl();
            final String effectId = entryEffectsMsg.getEffectId();
            // The extension is read from the path before any query string, e.g. "a/b.svga?v=2"
            // gives ".svga". A '?' at index 0 is not cut, and any other ending is treated as
            // ".mp4".
            int index = url.indexOf('?');
            String temUrl = index > 0 ? url.substring(0, index) : url;
            if (temUrl.endsWith(".svga")) {
                tail = ".svga";
            } else if (temUrl.endsWith(".webp")) {
                tail = ".webp";
            } else if (temUrl.endsWith(".png")) {
                tail = ".png";
            } else {
                tail = ".mp4";
            }
            if (animatedWebpBox == null) {
                animatedWebpBox = new AnimatedWebpBox();
            }
            // One counter per entry effect, shared by every retry of this effect only.
            final AtomicInteger retryCount = new AtomicInteger(0);
            GiftPreloader.DownloadCallback downloadCallback = new GiftPreloader.DownloadCallback() {
                @Override
                public void onSuccess(@NonNull File file) {
                    post(new AnimPlayTask(file, 1, 10000, "", "", null, ScaleType.CENTER_CROP));
                }

                @Override
                public void onError(@NonNull Throwable e) {
                    Logger.log("onEntryEffectsPlay", "downloadEntryEffect error->" + e.getMessage());
                }
            };
            // 播放失败时重新下载并播放，最多重试3次
            animatedWebpBox.setFinishListener(() ->
                    retryEntryEffect(retryCount, effectId, tail, url, downloadCallback));
            GiftPreloader.loadEffect(effectId, url, tail, downloadCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns early when detached or when there is no cache. The cache lookup happens before the
     * enabled check, so the cache is filled even when animations are turned off. A message can
     * match both the luxury branch and the combo branch.
     */
    public void playGiftAnim(GiftMessage giftMessage, boolean retry) {
        if (!isAttachedToWindow()) {
            return;
        }
        if (giftMessage == null || getBaseDataService().getGifPlayCache() == null) {
            return;
        }
        if (animatedWebpBox == null) {
            animatedWebpBox = new AnimatedWebpBox();
        }
        GifPlayBean itemGifPlayBean = getBaseDataService().getGifPlayCache().get(giftMessage.giftId);
        if (itemGifPlayBean == null) {
            itemGifPlayBean = GifDatabase.queryGifPlayByGid(giftMessage.giftId);
            if (itemGifPlayBean != null) {
                getBaseDataService().getGifPlayCache().put(itemGifPlayBean.id, itemGifPlayBean);
            }
        }
        boolean isRepeat = false;
        int showTime = 0;
        if (itemGifPlayBean != null) {
            isRepeat = itemGifPlayBean.isRepeat;
            showTime = itemGifPlayBean.showTime;
        }

        DebugLogHelper.log("playGiftAnim giftId:" + giftMessage.giftId + " ,isPlayAnimEnable->" + isPlayAnimEnabled()
                + " ,isAppLuxury->" + giftMessage.isAppLuxury);

        // 播放大礼物动画按钮开关影响
        if (!isPlayAnimEnabled()) {
            return;
        }

        if (giftMessage.isAppLuxury) {
            // Search order: <giftId>.mp4, .svga, .webp, then the sharing gift's .mp4 and .svga.
            // The first file that exists wins.
            String animFilePathMp4 = StoragePaths.getGiftImagePath() + giftMessage.giftId + ".mp4";
            File animFile = new File(animFilePathMp4);
            if (!animFile.exists()) {
                // 先读兼容资源
                animFilePathMp4 = StoragePaths.getGiftImagePath() + giftMessage.giftId + ".svga";
                animFile = new File(animFilePathMp4);
            }
            if (!animFile.exists()) {
                animFilePathMp4 = StoragePaths.getGiftImagePath() + giftMessage.giftId + ".webp";
                animFile = new File(animFilePathMp4);
            }
            if (!animFile.exists()) {
                // 找到共享资源
                int sameReourceId = findSameResourceGiftId(itemGifPlayBean);
                if (sameReourceId > 0) {
                    animFilePathMp4 = StoragePaths.getGiftImagePath() + sameReourceId + ".mp4";
                    animFile = new File(animFilePathMp4);
                    if (!animFile.exists()) {
                        // 先读兼容资源
                        animFilePathMp4 = StoragePaths.getGiftImagePath() + sameReourceId + ".svga";
                        animFile = new File(animFilePathMp4);
                    }
                }
            }
            /** 如果礼物是重复播放类型，礼物数量大于1，播放对应的数量 */
            int times = isRepeat ? giftMessage.amount : 1;

            if (animFile.exists()) {
                DebugLogHelper.log("play big gift file ->" + animFile.getPath() + ", giftId=" + giftMessage.giftId + ", append=" + giftMessage.svgaKey);
                // A successful find clears the wait count so a later missing file starts counting
                // from 1 again.
                waitTimes.remove(giftMessage.giftId);
                post(new AnimPlayTask(animFile, times, showTime, giftMessage.avatar, giftMessage.userName, giftMessage.svgaKey));
            } else {
                // A retry=true call resets the count, so it restarts at 1 instead of continuing.
                if (retry) {
                    waitTimes.remove(giftMessage.giftId);
                }
                int wt = waitTimes.get(giftMessage.giftId, 0) + 1;
                waitTimes.put(giftMessage.giftId, wt);
                DebugLogHelper.log("big gift file not exists,waitTimes=" + waitTimes + ", giftId=" + giftMessage.giftId);
                // With MAX_WAIT_TIMES 20 and a 3 s delay, a missing file is polled up to 20 times,
                // about 60 s. The 21st attempt gives wt 21 and schedules nothing more.
                if (wt <= MAX_WAIT_TIMES) {
                    GiftPreloadFetcher.preloadGift(giftMessage.giftId);
                    // 新礼物达到重试，先移除掉之前的 Runnable，防止多余 Runnable 的生成
                    Runnable preRunnable = pendingRunnables.get(giftMessage.giftId);
                    if (preRunnable != null) {
                        this.removeCallbacks(preRunnable);
                    }
                    GiftRetryTask giftRetryTask = new GiftRetryTask(giftMessage);
                    pendingRunnables.put(giftMessage.giftId, giftRetryTask);
                    // 3s 尝试再次拉取
                    this.postDelayed(giftRetryTask, 3000);
                }
            }
        }

        // Combo gifts play only from 10 pieces up. A missing PNG only triggers a preload, and the
        // same path is still handed to playFrames.
        if (giftMessage.isAppCombine && giftMessage.amount >= 10) {
            String animFilePathPng = StoragePaths.getGiftImagePath() + giftMessage.giftId + ".png";
            File animFile = new File(animFilePathPng);
            if (!animFile.exists()) {
                DebugLogHelper.log("combine gift file not exists");
                GiftPreloadFetcher.preloadGift(giftMessage.giftId);
            }
            DebugLogHelper.log("play combine gift file ->" + animFile.getPath() + ", giftId=" + giftMessage.giftId);
            animatedWebpBox.playFrames(smallGiftLayout, giftMessage.amount, animFile, showTime);
        }
    }

    /**
     * Enabling resets the AnimatedWebpBox and disabling stops it on both views. Without braces the
     * else pairs with the inner if, so nothing happens while the box is null.
     */
    public void setPlayAnimEnabled(boolean isPlayAnim) {
        playAnimEnabled = isPlayAnim;
        if (animatedWebpBox != null)
            if (isPlayAnim)
                animatedWebpBox.reset();
            else
                animatedWebpBox.stop(animatedWebpView, smallGiftLayout);
    }

    public boolean isPlayAnimEnabled() {
        return playAnimEnabled;
    }

    /**
     * Clears the AnimatedWebpBox cache when the view leaves the window; the box object itself is
     * kept.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animatedWebpBox != null) {
            animatedWebpBox.clearCache();
        }
    }

    /**
     * Carries one animation file and its play settings onto the UI thread; the scale type defaults
     * to FIT_CENTER unless the seven-argument constructor sets it.
     */
    public class AnimPlayTask implements Runnable {
        public File file;
        public int playCount;
        public int showTime;
        public String avatar;
        public String userName;
        public ScaleType scaleType = ScaleType.FIT_CENTER;
        public SvgaKey svgaKey;

        public AnimPlayTask(File file, int playCount, int showTime, String avatar, String userName, SvgaKey svgaKey) {
            this.file = file;
            this.playCount = playCount;
            this.showTime = showTime;
            this.avatar = avatar;
            this.userName = userName;
            this.svgaKey = svgaKey;
        }

        public AnimPlayTask(File file, int playCount, int showTime, String avatar, String userName, SvgaKey svgaKey, ScaleType scaleType) {
            this(file, playCount, showTime, avatar, userName, svgaKey);
            this.scaleType = scaleType;
        }

        @Override
        public void run() {
            if (file == null) {
                return;
            }
            // The view is chosen by file name: .mp4 goes to the VAP view, .svga to the SVGA view,
            // and anything else (.webp, .png) to the Fresco view.
            View animatedWebpView = LiveShowGiftAnimCoverLayout.this.animatedWebpView;
            if (file.getName().endsWith(".mp4")) {
                animatedWebpView = vapView;
            }
            if (file.getName().endsWith(".svga")) {
                animatedWebpView = svgaView;
            }
            // playWithScale is called playCount times in a row with the same arguments.
            for (int i = 0; i < playCount; i++) {
                animatedWebpBox.playWithScale(file, animatedWebpView, showTime, avatar, userName, svgaKey, scaleType);
            }
        }
    }

    /**
     * No gift animation is playing.
     */
    public boolean isIdle() {
        // A box that was never created counts as idle.
        return animatedWebpBox == null || animatedWebpBox.status == AnimatedWebpBox.Status.REST;
    }
}
