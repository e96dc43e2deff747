/*
 * Queues big-gift animations and plays them one at a time on views supplied by the caller:
 * animated WebP through Fresco, MP4 through AnimView, SVGA through SVGAImageView, and zipped frame
 * sequences through IconPatternAnimator. The enqueue methods add a task and call scheduleNext,
 * which polls the queue only while status is REST and dispatches on the task's class. The WebP,
 * MP4 and SVGA players set RUNNING and make timeoutTask run when they finish, when they fail or
 * after a fallback delay. That timeout returns status to REST and starts the next task, while
 * frame sequences use their own fixed delay. pause, stop, resume and reset drive the shared
 * status, and all delayed work runs on one Handler.
 */
package com.sohu.qianfan.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.im.websocket.SvgaKey;
import com.tencent.qgame.animplayer.AnimConfig;
import com.tencent.qgame.animplayer.AnimView;
import com.tencent.qgame.animplayer.inter.IAnimListener;
import com.tencent.qgame.animplayer.inter.IFetchResource;
import com.tencent.qgame.animplayer.mix.Resource;
import com.tencent.qgame.animplayer.util.ScaleType;

import app.widget.DebugLogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.live2.OrientationManager;
import app.live2.RoomInfoManager;

import org.jetbrains.annotations.NotNull;

import com.bumptech.glide.request.target.SimpleTarget;

import app.util2.IconPatternAnimator;
import app.util2.ResourceUtils;
import app.util2.StringUtils;

public class AnimatedWebpBox {
    /**
     * Target height-to-width ratio for filling the view; with ratioTolerance, decoded WebP ratios
     * from 1.57 to 1.97 inclusive count as a match in playWebp.
     */
    public final float aspectRatio = 1.77f;
    public final float ratioTolerance = 0.2f;

    /**
     * Common task payload: the animation file and durationMs, which the WebP, MP4 and SVGA players
     * use to compute their fallback deadlines. Being an inner class, every task keeps a reference
     * to its box.
     */
    public class Task2 {
        public File file;
        public int durationMs;

        public Task2() {
        }
    }

    public class WebpTask extends Task2 {
        public SimpleDraweeView draweeView;

        public WebpTask() {
        }
    }

    public class Mp4Task extends Task2 {
        public AnimView mp4View;
        public String userAvatar;
        public String userNickname;
        public SvgaKey svgaKey;
        /**
         * Defaults to FIT_CENTER; playWithScale overwrites it with the caller's value before
         * queuing.
         */
        public ScaleType scaleType = ScaleType.FIT_CENTER;

        public Mp4Task() {}
    }

    public class FrameTask extends Task2 {
        public int frameCount;
        public FrameLayout frameLayout;

        public FrameTask() {
        }
    }

    public class SvgaTask extends Task2 {
        public SVGAImageView svgaView;
        public String userAvatar;
        public String userNickname;
        public SvgaKey svgaKey;

        public SvgaTask() {
        }
    }

    /**
     * Called only when AnimView reports an MP4 failure; normal completions and the other formats
     * never invoke it.
     */
    public OnFinishedListener finishListener;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the box; every timeout, stop runnable and frame delay runs there.
     */
    public Handler handler = new Handler();
    /**
     * Shared state for the queue; volatile because pause, resume, stop and reset set it without
     * taking the object lock.
     */
    public volatile Status status = Status.REST;

    /**
     * FIFO of pending tasks: enqueue methods add at the tail and scheduleNext takes the head, so
     * animations play in arrival order.
     */
    public final ArrayDeque<Task2> taskQueue = new ArrayDeque();

    /**
     * Bitmaps for MP4 image slots keyed by image path; loadBitmap fills it, clearCache empties it,
     * and a recycled entry is treated as a miss.
     */
    public HashMap<String, Bitmap> bitmapCache = new HashMap<>();

    /**
     * One shared runnable acts as both fallback deadline and done signal. The WebP stop runnable,
     * MP4 completion and SVGA finish remove any pending copy before posting, so a stale deadline
     * does not advance the queue a second time.
     */
    public Runnable timeoutTask = () -> onPlayTimeout();

    private void onPlayTimeout() {
        // While paused or disabled the queue is left untouched. resume() or a play after reset()
        // restarts it.
        if (status != Status.PAUSE && status != Status.DISABLE) {
            status = Status.REST;
            DebugLogHelper.log("play big gift time out-> scheduleNext");
            scheduleNext();
        }
    }

    /**
     * Same as playWithScale with FIT_CENTER; the scale only matters when the file is an MP4.
     */
    public synchronized void play(File webpFile, View view, int durationMs, String userAvatar,
                                  String userNickname, @Nullable SvgaKey svgaKey) {
        playWithScale(webpFile, view, durationMs, userAvatar, userNickname, svgaKey, ScaleType.FIT_CENTER);
    }

    /**
     * Picks the task type from the file name suffix, case-sensitively: ".mp4" makes an Mp4Task,
     * ".svga" an SvgaTask and anything else a WebpTask, so view must be the matching AnimView,
     * SVGAImageView or SimpleDraweeView or the cast throws. webpFile must be non-null because
     * getName is called on it. Requests made while DISABLE are dropped; otherwise the task is
     * queued and starts at once only if nothing is playing.
     */
    public synchronized void playWithScale(File webpFile, View view, int durationMs,
                                              String userAvatar,
                                              String userNickname, @Nullable SvgaKey svgaKey,
                                              ScaleType scaleType) {
        if (status == Status.DISABLE) {
            return;
        }
        if (webpFile.getName().endsWith(".mp4")) {
            Mp4Task task2 = new Mp4Task();
            task2.file = webpFile;
            task2.durationMs = durationMs;
            task2.mp4View = (AnimView) view;
            task2.userAvatar = userAvatar;
            task2.userNickname = userNickname;
            task2.svgaKey = svgaKey;
            task2.scaleType = scaleType;
            taskQueue.offer(task2);
        } else if (webpFile.getName().endsWith(".svga")) {
            SvgaTask task2 = new SvgaTask();
            task2.file = webpFile;
            task2.durationMs = durationMs;
            task2.svgaView = (SVGAImageView) view;
            task2.userAvatar = userAvatar;
            task2.userNickname = userNickname;
            task2.svgaKey = svgaKey;
            taskQueue.offer(task2);
        } else {
            WebpTask task2 = new WebpTask();
            task2.file = webpFile;
            task2.durationMs = durationMs;
            task2.draweeView = (SimpleDraweeView) view;
            taskQueue.offer(task2);
        }
        scheduleNext();
    }

    /**
     * Rejects a non-positive frameCount before queuing; counts 1 to 9 are queued but scheduleNext
     * consumes them without playing. There is no DISABLE check here, but a queued task cannot
     * start until status is REST again.
     */
    public synchronized void playFrames(FrameLayout frameLayout, int frameCount, File zipFile, int durationMs) {
        if (frameCount <= 0) return;
        FrameTask task2 = new FrameTask();
        task2.frameCount = frameCount;
        task2.frameLayout = frameLayout;
        task2.file = zipFile;
        task2.durationMs = durationMs;
        taskQueue.offer(task2);
        scheduleNext();
    }

    /**
     * Passes the bitmap for path to callBack. A live copy in bitmapCache is handed over
     * synchronously. Otherwise Glide loads it asynchronously, untransformed, with the application
     * context. A successful load is passed on and then cached under path; a failure passes null
     * and caches nothing.
     */
    public final void loadBitmap(String info, String path, @NonNull Function1<? super Bitmap, Unit> callBack) {
        Bitmap cachedBitmap = bitmapCache.get(path);
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            callBack.invoke(cachedBitmap);
            DebugLogHelper.log("playMp4GiftAnim from cache->"+info+" img invoke "+cachedBitmap);
            return;
        }
        Glide.with(BaseApplication.getAppContext())
                .asBitmap()
                .load(path)
                .apply(new RequestOptions().dontTransform())
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        DebugLogHelper.log("playMp4GiftAnim->"+info+" img invoke "+resource);
                        callBack.invoke(resource);
                        bitmapCache.put(path, resource);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        callBack.invoke(null);
                    }
                });
    }

    /**
     * Only leaves PAUSE; after stop() has set DISABLE, reset() and a new request are needed
     * instead.
     */
    public void resume() {
        if (status == Status.PAUSE) {
            status = Status.REST;
            scheduleNext();
        }
    }

    /**
     * Blocks new play requests, drops queued tasks and blanks the given views; either argument may
     * be null. Handler callbacks already posted stay queued, but timeoutTask and the frame
     * runnable do nothing while DISABLE holds.
     */
    public void stop(SimpleDraweeView gifView, FrameLayout frameLayout) {
        status = Status.DISABLE;
        taskQueue.clear();
        if (gifView != null) {
            gifView.setController(Fresco.newDraweeControllerBuilder().setUri("").build());
            gifView.requestLayout();
            gifView.invalidate();
        }
        if (frameLayout != null)
            frameLayout.removeAllViews();
    }

    /**
     * Plays one animated WebP. Fresco decodes it at the view's current size. The listener then
     * picks the scale type and schedules a stop near the end of the first loop. A fallback
     * deadline covers images that never report an animation.
     */
    public final void playWebp(final File webpFile, final SimpleDraweeView draweeView, final int durationMs) {
        // A missing file returns before status becomes RUNNING and posts the timeout at once.
        if (webpFile == null || !webpFile.exists()) {
            handler.post(timeoutTask);
            return;
        }
        status = Status.RUNNING;
        Uri uri = Uri.parse("file://" + webpFile.getAbsolutePath());
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions((new ResizeOptions(draweeView.getWidth(), draweeView.getHeight())))
                .build();
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                // Height over width, with 0.01 added to the width to avoid dividing by zero. A
                // frame 1080 wide by 1920 high gives about 1.78, which is in range, so in portrait
                // it is center-cropped; 800 by 600 gives 0.75 and is fit-centered.
                float aspectRatio = (imageInfo.getHeight() + 0F) / (imageInfo.getWidth() + 0.01F);
                boolean isPort = !OrientationManager.getInstance().isLandscape()
                        && !(aspectRatio < AnimatedWebpBox.this.aspectRatio - ratioTolerance)
                        && !(aspectRatio > AnimatedWebpBox.this.aspectRatio + ratioTolerance);
                draweeView.getHierarchy().setActualImageScaleType(isPort ? ScalingUtils.ScaleType.CENTER_CROP : ScalingUtils.ScaleType.FIT_CENTER);
                if (null != animatable) {
                    // Only AnimatedDrawable2 gets a stop runnable; any other result, including a
                    // still image, relies on the fallback deadline posted below.
                    if (animatable instanceof AnimatedDrawable2) {
                        final AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) animatable;
                        // The stop runnable fires 50 ms before the loop duration. When that comes
                        // out at 0 or less, durationMs is used instead.
                        final long delay = animatedDrawable2.getLoopDurationMs() - 50;
                        // For example a 3000 ms loop is cut at 2950 ms, while a 30 ms loop gives
                        // -20 and waits durationMs instead.
                        handler.postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Swapping in a controller with an empty URI clears the
                                        // frame from the view before the queue moves on.
                                        draweeView.setController(Fresco.newDraweeControllerBuilder().setUri("").build());
                                        draweeView.requestLayout();
                                        draweeView.invalidate();
                                        handler.removeCallbacks(timeoutTask);
                                        handler.post(timeoutTask);
                                    }
                                },
                                (delay <= 0L) ? durationMs : delay);
                        animatedDrawable2.start();
                    }
                }
            }
        };

        final DraweeController controller = Fresco.newDraweeControllerBuilder().setUri(uri).setControllerListener(controllerListener).setImageRequest(request).build();
        draweeView.setController(controller);
        // Replaces any older deadline with durationMs plus 10 s, e.g. 5000 ms gives 15 s; this
        // also advances the queue if the listener never fires.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, durationMs + 10 * 1000L);

    }

    /**
     * Plays one MP4 through AnimView and fills its image and text slots from the task, the room
     * and svgaKey. Completion or failure posts timeoutTask; a missing file posts it at once
     * without entering RUNNING.
     */
    public final void playMp4(Mp4Task task2) {
        File file = task2.file;
        if (file == null || !file.exists()) {
            handler.post(timeoutTask);
            return;
        }
        status = Status.RUNNING;
        task2.mp4View.setAnimListener(new IAnimListener() {
            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoRender(int frameIndex, @Nullable AnimConfig config) {

            }

            @Override
            public void onVideoComplete() {
                DebugLogHelper.log("startPlay mp4-> onVideoComplete");
                handler.removeCallbacks(timeoutTask);
                handler.post(timeoutTask);
            }

            @Override
            public void onVideoDestroy() {

            }

            @Override
            public void onFailed(int errorType, @Nullable String errorMsg) {
                DebugLogHelper.log("startPlay mp4-> onFailed" + errorMsg);
                if (finishListener != null) {
                    finishListener.onFinished();
                }
                handler.post(timeoutTask);
            }

            @Override
            public boolean onVideoConfigReady(@NonNull AnimConfig animConfig) {

                return true;
            }
        });
        task2.mp4View.setScaleType(task2.scaleType);
        task2.mp4View.startPlay(task2.file);
        DebugLogHelper.log("startPlay mp4 gift->" + task2.file);
        task2.mp4View.setFetchResource(new IFetchResource() {
            @Override
            public void fetchImage(@NonNull Resource resource, @NonNull Function1<? super Bitmap, Unit> callback) {
                String tag = resource.getTag();
                DebugLogHelper.log("startPlay mp4 fetchImage->" + tag);
                if (tag.isEmpty()) {
                    callback.invoke(null);
                    return;
                }
                RoomInfoManager roomInfoManager = RoomInfoManager.getInstance();
                String path = null;
                if ("user_avatar".equals(tag) && QFWebViewActivity.isWebUrl(task2.userAvatar)) {
                    path = task2.userAvatar;
                } else if ("anchor_avatar".equals(tag) && QFWebViewActivity.isWebUrl(roomInfoManager.getAvatar2())) {
                    path = roomInfoManager.getAvatar2();
                } else {
                    if (task2.svgaKey != null && task2.svgaKey.getImage() != null) {
                        Set<String> keys = task2.svgaKey.getImage().keySet();
                        // The loop stops at the first key equal to tag whose value is non-empty.
                        for (String key : keys) {
                            String image = task2.svgaKey.getImage().get(key).getAsString();
                            if (!TextUtils.isEmpty(key) && key.equals(tag) && !TextUtils.isEmpty(image)) {
                                path = image;
                                break;
                            }
                        }
                    }

                }
                if (TextUtils.isEmpty(path)) {
                    callback.invoke(null);
                } else {
                    loadBitmap(tag, path, callback);
                }
            }

            @Override
            public void fetchText(@NonNull Resource resource, @NonNull Function1<? super String, Unit> callback) {
                String tag = resource.getTag();
                DebugLogHelper.log("startPlay mp4 fetchText->" + tag);
                if (tag.isEmpty()) {
                    callback.invoke(null);
                    return;
                }
                RoomInfoManager roomInfoManager = RoomInfoManager.getInstance();
                String text = null;
                if ("user_nickname".equals(tag)) {
                    text = StringUtils.nullToEmpty(task2.userNickname);
                } else if ("anchor_nickname".equals(tag)) {
                    text = StringUtils.nullToEmpty(roomInfoManager.getAnchorName());
                } else {
                    if (task2.svgaKey != null && task2.svgaKey.getText() != null) {
                        Set<String> keys = task2.svgaKey.getText().keySet();
                        for (String key : keys) {
                            String text1 = task2.svgaKey.getText().get(key).getAsString();
                            if (!TextUtils.isEmpty(key) && key.equals(tag) && !TextUtils.isEmpty(text1)) {
                                text = text1;
                                break;
                            }
                        }
                    }
                }
                callback.invoke(text);
                DebugLogHelper.log("playMp4GiftAnim->"+tag+" text invoke "+text);
            }


            @Override
            public void releaseResource(@NonNull List<Resource> list) {

            }
        });

        handler.removeCallbacks(timeoutTask);
        // The deadline is at least 10 s plus 10 s: a 3000 ms duration waits 20 s and a 15000 ms
        // one waits 25 s.
        handler.postDelayed(timeoutTask, Math.max(task2.durationMs, 10 * 1000L) + 10 * 1000L);
    }

    /**
     * Starts a zipped frame effect, then after a fixed 3500 ms, not through timeoutTask, returns
     * to REST and schedules the next task unless paused or stopped meanwhile. The file is not
     * checked for existence here.
     */
    public final void playFrameAnim(FrameLayout frameLayout, int frameCount, File zipFile) {
        status = Status.RUNNING;
        IconPatternAnimator.playEffectForIndex(frameLayout, zipFile, frameCount);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (status != Status.PAUSE && status != Status.DISABLE) {
                    status = Status.REST;
                    scheduleNext();
                }
            }
        }, 3500);
    }

    /**
     * Plays one SVGA file. The callback clears the view and posts the timeout when playback
     * finishes, and the parser fills the dynamic image and text slots before starting. A fallback
     * deadline is posted whether or not parsing succeeds.
     */
    public final void playSvga(SvgaTask task2) {
        File file = task2.file;
        if (file == null || !file.exists()) {
            handler.post(timeoutTask);
            return;
        }
        status = Status.RUNNING;
        task2.svgaView.setCallback(new SVGACallback() {
            @Override
            public void onRepeat() {
                // Stopping at the first repeat limits the animation to a single loop.
                task2.svgaView.stopAnimation(true);
            }

            @Override
            public void onStep(int frame, double percentage) {

            }

            @Override
            public void onFinished() {
                //回收图片帧
                task2.svgaView.stopAnimation(true);
                task2.svgaView.setImageDrawable(null);
                handler.removeCallbacks(timeoutTask);
                handler.post(timeoutTask);
            }

            @Override
            public void onPause() {

            }

        });
        SVGAParser svgaLoader = new SVGAParser((task2.svgaView.getContext()));
        try {
            svgaLoader.decodeFromInputStream(new FileInputStream(task2.file), task2.file.getName(), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity videoItem) {
                    // The four built-in slots are set first and the svgaKey entries afterwards, so
                    // an svgaKey entry with one of those names is applied last. A single white
                    // TextPaint sized from textsize_20 is shared by every text slot.
                    SVGADynamicEntity builder = new SVGADynamicEntity();
                    TextPaint paint = new TextPaint();
                    paint.setColor(Color.WHITE);
                    paint.setTextSize(ResourceUtils.getDimensionPixelSize2(R.dimen.textsize_20));

                    if (QFWebViewActivity.isWebUrl(task2.userAvatar)) {
                        builder.setDynamicImage(task2.userAvatar, "user_avatar");
                    }
                    builder.setDynamicText(StringUtils.nullToEmpty(task2.userNickname), paint, "user_nickname");
                    RoomInfoManager roomInfoManager = RoomInfoManager.getInstance();
                    if (QFWebViewActivity.isWebUrl(roomInfoManager.getAvatar2())) {
                        builder.setDynamicImage(roomInfoManager.getAvatar2(), "anchor_avatar");
                    }
                    builder.setDynamicText(StringUtils.nullToEmpty(roomInfoManager.getAnchorName()), paint, "anchor_nickname");

                    if (task2.svgaKey != null) {
                        if (task2.svgaKey.getImage() != null) {
                            Set<String> keys0 = task2.svgaKey.getImage().keySet();
                            for (String key : keys0) {
                                String image = task2.svgaKey.getImage().get(key).getAsString();
                                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(image)) {
                                    builder.setDynamicImage(image, key);
                                }
                            }
                        }

                        if (task2.svgaKey.getText() != null) {
                            Set<String> keys1 = task2.svgaKey.getText().keySet();
                            for (String key : keys1) {
                                String text = task2.svgaKey.getText().get(key).getAsString();
                                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(text)) {
                                    builder.setDynamicText(text, paint, key);
                                }
                            }
                        }
                    }
                    SVGADrawable drawable = new SVGADrawable(videoItem, builder);
                    task2.svgaView.setImageDrawable(drawable);
                    task2.svgaView.startAnimation();
                }

                @Override
                public void onError() {
                    // A parse error advances the queue immediately.
                    handler.post(timeoutTask);
                }
            }, true, null, null);
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("svga load error : ");
            sb.append(e);

        }
        // Also reached when opening the file throws, so the queue still moves on after durationMs
        // plus 10 s.
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, task2.durationMs + 10 * 1000L);
    }

    /**
     * Empties the bitmap cache and the pending queue; status and any posted timeout are left as
     * they are.
     */
    public void clearCache() {
        bitmapCache.clear();
        taskQueue.clear();
    }

    /**
     * Starts the head task only while idle; any other status leaves the queue untouched until it
     * returns to REST. The old deadline is removed first so it cannot cut the new task short.
     * Tasks that are not FrameTask, Mp4Task or SvgaTask are treated as WebpTask.
     */
    public final synchronized void scheduleNext() {
        if (status == Status.REST) {
            handler.removeCallbacks(timeoutTask);
            Task2 taskQueue = this.taskQueue.poll();
            if (taskQueue != null) {
                if (taskQueue instanceof FrameTask) {
                    FrameTask task2 = (FrameTask) taskQueue;
                    int frameCount = task2.frameCount;
                    // Fewer than 10 frames: the task is consumed without playing, status stays
                    // REST and the timeout moves on to the next task.
                    if (frameCount >= 10) {
                        playFrameAnim(task2.frameLayout, frameCount, task2.file);
                    } else {
                        handler.post(timeoutTask);
                    }
                } else if (taskQueue instanceof Mp4Task) {
                    Mp4Task task2 = (Mp4Task) taskQueue;
                    playMp4(task2);
                } else if (taskQueue instanceof SvgaTask) {
                    SvgaTask task2 = (SvgaTask) taskQueue;
                    playSvga(task2);
                } else {
                    WebpTask task2 = (WebpTask) taskQueue;
                    playWebp(task2.file, task2.draweeView, taskQueue.durationMs);
                }
            }
        }
    }

    /**
     * RUNNING while an animation plays. PAUSE holds the queue and ignores timeouts until resume().
     * DISABLE, set by stop(), also rejects playWithScale requests until reset().
     */
    public enum Status {
        RUNNING,
        REST, // 空闲
        PAUSE,
        DISABLE,
    }

    /**
     * Forces REST from any state without scheduling; the next play call or a pending timeout
     * restarts the queue.
     */
    public void reset() {
        status = Status.REST;
    }

    /**
     * Does not halt the current animation; it only keeps that animation's completion from starting
     * the next task.
     */
    public void pause() {
        status = Status.PAUSE;
    }

    public void setFinishListener(OnFinishedListener listener) {
        finishListener = listener;
    }

    public interface OnFinishedListener {
        void onFinished();
    }
}
