/*
 * Plays vehicle-arrival effects for users one at a time from a FIFO queue. The constructor loads
 * the vehicle table on an io thread, and enqueue resolves a message's vehicle id to a cached local
 * file and queues it. playNext starts the head item only while status is REST, dispatching by
 * suffix to the mp4 AnimView, SVGA or Fresco webp player, each of which sets RUNNING. Every
 * completion or failure path posts nextRunnable on the main handler, which returns status to REST
 * and starts the next item. setBottomMargin must run first to bind the child views and callbacks;
 * detaching clears the queue and stops playback.
 */
package com.sohu.qianfan.modules.vehicle.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.opensource.svgaplayer.utils.SVGARect;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.im.bean.UserMessage;
import com.sohu.qianfan.modules.vehicle.bean.VehicleInfo;
import com.sohu.qianfan.service.CheckStoreService;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.tencent.qgame.animplayer.util.ScaleType;

import app.torvelio.GifDatabase;

import app.runtime.DeviceInfo;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayDeque;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.widget.DebugLogHelper;

import org.jetbrains.annotations.NotNull;

import app.util2.ResourceUtils;
import app.util2.StoragePaths;
import app.util2.StringUtils;

public class VehicleArriveEffectView extends FrameLayout {
    /**
     * 播放完成或失败处理
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Vehicle records keyed by vehicle id, assigned from the io thread after construction; while
     * it is still null, enqueue drops every message.
     */
    public SparseArray<VehicleInfo> vehicleInfos;
    public SimpleDraweeView webpView;
    public AnimView animView;
    public SVGAImageView svgaView;
    public SVGAImageView svgaFullView;
    /**
     * Gate for playNext: only REST lets a queued item start. Each play method sets RUNNING, and
     * nextRunnable puts it back to REST unless it is PAUSE.
     */
    public volatile Status status = Status.REST;
    /**
     * Fallback stop delay for webp playback, 10 * 1000 = 10000 ms, used when the loop duration
     * minus 50 ms is not positive.
     */
    public final long timeout = 10 * 1000L;
    /**
     * Pending plays in arrival order; emptied on detach and whenever playNext finds the view
     * detached.
     */
    public ArrayDeque<PlayInfo> playQueue = new ArrayDeque<>();

    public VehicleArriveEffectView(@NonNull Context context) {
        this(context, null);
    }

    public VehicleArriveEffectView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VehicleArriveEffectView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Emits a single value and runs loadVehicleInfos on an io thread, so the database query
        // stays off the main thread; messages that arrive before it finishes are ignored.
        Observable.just(true)
                .observeOn(Schedulers.io())
                .subscribe(this::loadVehicleInfos);
    }

    /**
     * 将车辆入队
     */
    public void enqueue(UserMessage userMessage) {
        // A detached view would have its queue cleared by playNext anyway, so the message is
        // dropped here.
        if (!ViewCompat.isAttachedToWindow(this)) return;
        if (vehicleInfos == null) return;
        VehicleInfo vehicleInfo = vehicleInfos.get(userMessage.pcarId);
        // An id with no local record is handed to CheckStoreService.startRideCheck and nothing is
        // played for this message.
        if (vehicleInfo == null) {
            CheckStoreService.startRideCheck(getContext(), userMessage.pcarId);
            return;
        }

        // A record with all three animation URLs empty has nothing to play, so the message is
        // skipped without a ride check.
        if (TextUtils.isEmpty(vehicleInfo.getvUrl()) && TextUtils.isEmpty(vehicleInfo.getsUrl()) && TextUtils.isEmpty(vehicleInfo.getwUrl())) {//表示没有可用的资源
            return;
        }
        // Picks the first existing file named <pcarId><suffix> under the ride image path, trying
        // .mp4, then .svga, then .webp. For example, with only 12.svga and 12.webp on disk, id 12
        // plays 12.svga.
        String suffix = ".mp4";
        String path = StoragePaths.getRideImagePath() + userMessage.pcarId + suffix;
        File file = new File(path);
        if (!file.exists()) {
            suffix = ".svga";
            path = StoragePaths.getRideImagePath() + userMessage.pcarId + suffix;
            file = new File(path);
        }
        if (!file.exists()) {
            suffix = ".webp";
            path = StoragePaths.getRideImagePath() + userMessage.pcarId + suffix;
            file = new File(path);
        }
        // None of the three files exists locally, so the ride check is started and this message is
        // never queued.
        if (!file.exists()) {
            CheckStoreService.startRideCheck(getContext(), userMessage.pcarId);
            return;
        }

        // Always queues first; playNext returns at once if another effect is running, and the item
        // is picked up when that one finishes.
        playQueue.offer(new PlayInfo(suffix, file, userMessage.avatar, userMessage.userName));
        playNext();
    }

    /**
     * The Boolean argument is only the value emitted by the constructor's Observable and is
     * ignored.
     */
    private void loadVehicleInfos(Boolean pcarId) throws Exception {
        vehicleInfos = GifDatabase.queryVehicles();
    }

    /**
     * Posted by every finish and failure path. Under PAUSE it does nothing, so the queue stays
     * held until the status changes.
     */
    public Runnable nextRunnable = new Runnable() {
        @Override
        public void run() {
            if (status != Status.PAUSE) {
                status = Status.REST;
                playNext();
            }
        }
    };

    public final void playWebp(File aFile) {
        if (aFile == null) return;
        if (!aFile.exists()) return;
        if (webpView == null) return;
        // Status is set before the controller is attached; the end of playback is reported through
        // controllerListener.
        status = Status.RUNNING;
        Uri uri = Uri.parse("file://" + aFile.getAbsolutePath());
        DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setControllerListener(controllerListener).build();
        webpView.setController(controller);
    }

    public final void playMp4(final PlayInfo info) {
        File file = info.animFile;
        if (file == null) return;
        if (!file.exists()) return;
        if (animView == null) return;
        // The early returns above run before this line, so the item already taken from the queue
        // is dropped and status stays REST.
        status = Status.RUNNING;

        DebugLogHelper.log("playMp4RideAnim->" + info);
        try {
            animView.setAnimListener(new IAnimListener() {
                @Override
                public void onVideoStart() {
                }

                @Override
                public void onVideoRender(int frameIndex, @Nullable AnimConfig config) {
                }

                @Override
                public void onVideoComplete() {
                    // Removing before posting keeps this path from leaving two pending
                    // nextRunnable posts.
                    handler.removeCallbacks(nextRunnable);
                    handler.post(nextRunnable);
                }

                @Override
                public void onVideoDestroy() {
                }

                @Override
                public boolean onVideoConfigReady(@NonNull AnimConfig config) {
                    return true;
                }

                @Override
                public void onFailed(int errorType, @Nullable String errorMsg) {
                    DebugLogHelper.log("playMp4RideAnim-> onFailed");
                    handler.post(nextRunnable);
                }
            });
            animView.setFetchResource(new IFetchResource() {
                @Override
                public void fetchImage(@NonNull Resource resource, @NonNull Function1<? super Bitmap, Unit> callback) {
                    // Fills image slots in the mp4: only the user_avatar tag with a web URL is
                    // loaded, as a circle-cropped bitmap through Glide. Every other case answers
                    // the callback with null.
                    String tag = resource.getTag();
                    DebugLogHelper.log("playMp4RideAnim-> fetchImage:" + tag + ",id=" + resource.getId());
                    if (tag.isEmpty()) {
                        callback.invoke(null);
                        return;
                    }
                    try {
                        if ("user_avatar".equals(tag) && QFWebViewActivity.isWebUrl(info.userAvatar)) {
                            DebugLogHelper.log("playMp4RideAnim-> append user_avatar:" + info.userAvatar);

                            // 头像适配
                            Glide.with(getContext())
                                    .asBitmap()
                                    .load(info.userAvatar)
                                    .apply(new RequestOptions().circleCrop())
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                            callback.invoke(null);
                                        }

                                        @Override
                                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                                            DebugLogHelper.log("playMp4RideAnim->img invoke(resource)");
                                            // Hands over an immutable ARGB_8888 copy, so the
                                            // bitmap that releaseResource later recycles is a
                                            // private one and not Glide's own bitmap.
                                            callback.invoke(bitmap.copy(Bitmap.Config.ARGB_8888, false));
                                        }

                                        @Override
                                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                            callback.invoke(null);
                                        }
                                    });

                        } else {
                            callback.invoke(null);
                        }
                    } catch (Exception e) {
                        callback.invoke(null);
                    }
                }

                @Override
                public void fetchText(@NonNull Resource resource, @NonNull Function1<? super String, Unit> callback) {
                    String tag = resource.getTag();
                    DebugLogHelper.log("playMp4RideAnim-> fetchText:" + tag + ",id=" + resource.getId());
                    if (tag.isEmpty()) {
                        callback.invoke(null);
                        return;
                    }
                    // Only the user_nickname tag gets text; a null nickname becomes an empty
                    // string.
                    if ("user_nickname".equals(tag)) {
                        DebugLogHelper.log("playMp4RideAnim->" + tag + " text invoke " + info.userNickName);
                        callback.invoke(StringUtils.nullToEmpty(info.userNickName));
                    } else {
                        callback.invoke(null);
                    }
                }

                @Override
                public void releaseResource(@NonNull List<Resource> list) {
                    // Recycles the bitmaps supplied to the player once it releases them, skipping
                    // any that are already recycled.
                    for (Resource resource : list) {
                        if (resource.getBitmap() != null && !resource.getBitmap().isRecycled()) {
                            resource.getBitmap().recycle();
                        }
                    }
                }
            });

            animView.startPlay(info.animFile);

        } catch (Exception e) {
            // A setup error skips to the next item; status stays RUNNING until nextRunnable resets
            // it.
            handler.post(nextRunnable);
        }
    }

    /**
     * Decodes the SVGA file, injects the avatar and nickname under the user_avatar and
     * user_nickname keys, and plays it on the view that suits its orientation. The end of playback
     * arrives through svgaCallback.
     */
    public final void playSvga(PlayInfo info) {
        File file = info.animFile;
        if (file == null) return;
        if (!file.exists()) return;
        if (svgaView == null && svgaFullView == null) return;
        status = Status.RUNNING;
        SVGAParser mLoader = new SVGAParser(getContext());
        try {
            FileInputStream fis = new FileInputStream(info.animFile);
            mLoader.decodeFromInputStream(fis, info.animFile.getName(), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity item) {
                    SVGARect size = item.getVideoSize();

                    SVGADynamicEntity builder = new SVGADynamicEntity();
                    TextPaint textPaint = new TextPaint();
                    textPaint.setColor(Color.WHITE);
                    textPaint.setTextSize(ResourceUtils.getDimension2(R.dimen.textsize_14));

                    // The avatar is injected only when it is a web URL; otherwise that slot keeps
                    // the image built into the file.
                    if (QFWebViewActivity.isWebUrl(info.userAvatar)) {
                        builder.setDynamicImage(info.userAvatar, "user_avatar");
                    }
                    // A width of Integer.MAX_VALUE keeps the nickname on a single line.
                    StaticLayout staticLayout = new StaticLayout(
                            StringUtils.nullToEmpty(info.userNickName),
                            textPaint,
                            Integer.MAX_VALUE,
                            Layout.Alignment.ALIGN_NORMAL,
                            1f, 0f, false);
                    builder.setDynamicText(staticLayout, "user_nickname");

                    SVGADrawable textDrawable = new SVGADrawable(item, builder);
                    // 竖向资源使用全屏视图播放
                    if (size.getWidth() < size.getHeight()) {
                        svgaFullView.setImageDrawable(textDrawable);
                        svgaFullView.startAnimation();
                    } else {
                        svgaView.setImageDrawable(textDrawable);
                        svgaView.startAnimation();
                    }

                }

                @Override
                public void onError() {
                    // A decode failure advances to the next item without playing anything.
                    handler.post(nextRunnable);
                }

            }, true, null, null);
        } catch (Exception e) {
            handler.post(nextRunnable);
        }
    }

    /**
     * Shared by both SVGA views and registered on them in setBottomMargin.
     */
    public SVGACallback svgaCallback = new SVGACallback() {

        @Override
        public void onPause() {
        }

        @Override
        public void onFinished() {
            // Both views are stopped and cleared whichever one played, so no last frame stays on
            // screen before the next item.
            if (svgaView != null) {
                svgaView.stopAnimation(true);
                svgaView.setImageDrawable(null);
            }
            if (svgaFullView != null) {
                svgaFullView.stopAnimation(true);
                svgaFullView.setImageDrawable(null);
            }
            handler.removeCallbacks(nextRunnable);
            handler.post(nextRunnable);

        }

        @Override
        public void onRepeat() {

        }

        @Override
        public void onStep(int currentFrame, double percentage) {

        }

    };

    public ControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
            // An animated webp is stopped after one loop; a still image gets no display time, and
            // the next item is posted at once.
            if (anim instanceof AnimatedDrawable2) {
                // 播放一轮后结束
                long duration = ((AnimatedDrawable2) anim).getLoopDurationMs();
                // Example: a 3000 ms loop stops after 2950 ms; a loop of 50 ms or less falls back
                // to timeout, 10000 ms.
                duration = duration - 50;
                if (duration <= 0) duration = timeout;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (webpView == null) return;
                        // Swapping in a controller with an empty URI removes the finished
                        // animation from the view.
                        webpView.setController(Fresco.newDraweeControllerBuilder().setUri("").build());
                        webpView.requestLayout();
                        webpView.invalidate();

                        handler.removeCallbacks(nextRunnable);
                        handler.post(nextRunnable);
                    }
                }, duration);
                // Started only after the stop is scheduled, so the delay counts from about the
                // start of playback.
                anim.start();
            } else {
                handler.post(nextRunnable);
            }
        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {
            // An intermediate image failure also advances the queue, just like a final failure.
            handler.post(nextRunnable);
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            handler.post(nextRunnable);
        }

    };

    /**
     * Starts at most one item per call. It is re-entered from nextRunnable after each item
     * finishes and from enqueue after each offer.
     */
    public final synchronized void playNext() {
        if (!ViewCompat.isAttachedToWindow(this)) {
            playQueue.clear(); return;
        }
        // RUNNING, PAUSE and DISABLE all leave the queue untouched until status returns to REST.
        if (status != Status.REST) return;
        if (playQueue.size() <= 0) return;
        // Drops any pending nextRunnable, since a new item is about to start from here.
        handler.removeCallbacks(nextRunnable);
        // 这里只是判断是否要播放，具体结束时还会回调执行 playNext() 检查状态并执行播放
        PlayInfo info = playQueue.poll();
        // A null poll restarts the checks, which return once the queue is seen to be empty.
        if (info == null) {
            playNext(); return;
        }
        // enqueue only ever uses these three suffixes; any other suffix would start nothing and
        // leave status REST.
        switch (info.suffix) {
            case ".mp4":
                playMp4(info);
                break;
            case ".svga":
                playSvga(info);
                break;
            case ".webp":
                playWebp(info.animFile);
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Pending items and a scheduled nextRunnable are discarded, and the SVGA and webp views
        // stop and drop their content.
        playQueue.clear();
        handler.removeCallbacks(nextRunnable);
        if (svgaView != null) {
            svgaView.stopAnimation(true);
        }
        if (svgaFullView != null) {
            svgaFullView.stopAnimation(true);
        }
        if (webpView != null) {
            webpView.setController(null);
        }
    }

    /**
     * Binds the child views by id and registers svgaCallback, so it must be called before any
     * effect plays; until then the play methods find null views and return early. The SVGA and
     * webp views get the bottom margin and a height of 0.6 times the screen width, for example 648
     * px on a 1080 px wide screen.
     */
    public void setBottomMargin(int bottomMargin) {
        svgaView = findViewById(R.id.vehicle_svga);
        svgaFullView = findViewById(R.id.vehicle_svga_full);
        webpView = findViewById(R.id.vehicle_webp);
        animView = findViewById(R.id.sdv_animated_vap);
        animView.setScaleType(ScaleType.FIT_CENTER);
        if (svgaView != null) {
            this.svgaView.setCallback(this.svgaCallback);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) svgaView.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin;
            layoutParams.height = (int) (DeviceInfo.getInstance().getScreenWidth() * 0.6F);
        }
        if (svgaFullView != null) {
            this.svgaFullView.setCallback(this.svgaCallback);
        }
        if (webpView != null) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) webpView.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin;
            layoutParams.height = (int) (DeviceInfo.getInstance().getScreenWidth() * 0.6F);
        }

    }


    /**
     * One queued effect: the chosen file and its suffix, with the avatar URL and nickname injected
     * into the animation.
     */
    public class PlayInfo {

        public String suffix;
        public File animFile;
        public String userAvatar;
        public String userNickName;

        public PlayInfo(String suffix, File animFile, String userAvatar, String userNickName) {
            this.suffix = suffix;
            this.animFile = animFile;
            this.userAvatar = userAvatar;
            this.userNickName = userNickName;
        }

        @Override
        public String toString() {
            return "VehiclePlayInfo{" +
                    "suffix='" + suffix + '\'' +
                    ", animFile=" + animFile +
                    ", userAvatar='" + userAvatar + '\'' +
                    ", userNickName='" + userNickName + '\'' +
                    '}';
        }
    }

    /**
     * Playback states read by playNext and nextRunnable; only REST lets the next queued item
     * start.
     */
    public enum Status {
        RUNNING,
        REST,
        PAUSE,
        DISABLE
    }

}
