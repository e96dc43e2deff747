/*
 * Shows floating "praise" hearts over a live room, both for the viewer's own taps and for tap
 * totals pushed in from elsewhere, and reports the viewer's taps to the server in batches. Heart
 * images load in the background into heartBitmaps; until they arrive, every add call draws
 * nothing. onHitsChanged adds incoming hits to hitCount, and hitRunnable then spends that count
 * one heart at a time at a randomized pace. Taps raise pendingHits, which showRunnable moves into
 * sentHits and sends every five seconds. The next onHitsChanged subtracts sentHits once and clears
 * it.
 */
package com.sohu.qianfan.live.module.thumbup;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.sohu.qianfan.R;

import io.reactivex.functions.Consumer;

import io.reactivex.annotations.NonNull;

import java.util.List;
import java.util.Random;
import java.util.TreeMap;

import app.live2.RoomInfoManager;

import app.log.qf.Logger;

import app.net.HttpRequest;
import app.net.ResponseCallback;

import brineto.CallbackPraiseItem;
import brineto.PraiseBitmapItem;
import brineto.PraiseFinishListener;
import brineto.PraiseUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * 对点赞飘动效果进行封装
 */
public class QfPraiseAnimationView extends FrameLayout implements View.OnClickListener {
    private static final String TAG = QfPraiseAnimationView.class.getSimpleName();
    private final String popupUrl = "https://popup.example/bubble/v1/popup.android";

    private HiPraiseAnimationView praiseView;
    /**
     * Stays null until getPraiseImg delivers its list on the main thread.
     */
    private List<Bitmap> heartBitmaps = null;
    //总积攒点击数
    private int hitCount;

    //点击进入队列 待发送
    private int pendingHits;
    //已发送值
    private int sentHits;
    /**
     * Becomes true only after hitRunnable reschedules itself, and false once hitCount runs out.
     */
    private boolean hitLoopActive = false;

    public QfPraiseAnimationView(Context context) {
        this(context, null);
    }

    public QfPraiseAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onVisibilityChanged(@androidx.annotation.NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    /**
     * 根据剩余点击数计算下一次飘动的延迟(ms)
     */
    private int getDelayTime() {
        // The pace depends on the backlog: 60 queued gives 100–200 ms, 20 gives 200–400 ms, and 5
        // gives 100–500 ms; exactly 50 falls in the first band and exactly 10 in the last.
        double result;
        if (hitCount >= 50) {//点击太快
            result = 100 + Math.random() * 100;
        } else if (10 < hitCount && hitCount < 50) {
            result = 200 + Math.random() * 200;
        } else if (hitCount <= 10) {
            result = 100 + Math.random() * 400;
        } else {
            result = 0;
        }
        return (int) result;
    }

    public void getPraiseImg() {
        Observable.create(new ObservableOnSubscribe<List<Bitmap>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Bitmap>> e) throws Exception {
                // Runs on the io scheduler. The birthday flag picks the image set, and a null or
                // empty result falls back to the default images so hearts still appear.
                List<Bitmap> bitmaps = PraiseUtils.loadPraiseBitmaps(RoomInfoManager.getInstance().isBirthday());
                if (bitmaps == null || bitmaps.size() <= 0) {
                    bitmaps = PraiseUtils.loadDefaultBitmaps();
                }
                e.onNext(bitmaps);
                e.onComplete();
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<Bitmap>>() {
            @Override
            public void accept(@NonNull List<Bitmap> bitmaps) throws Exception {
                // Delivered on the main thread, so the UI-thread callers of getHeartBitmap read
                // the list without extra locking.
                heartBitmaps = bitmaps;
            }
        });
    }

    /**
     * 随机取一张飘动图片
     */
    private Bitmap getHeartBitmap() {
        Bitmap result = null;
        if (heartBitmaps != null && heartBitmaps.size() > 0) {
            Random random = new Random();
            int randomNum = random.nextInt(heartBitmaps.size());
            if (randomNum < heartBitmaps.size()) {
                result = heartBitmaps.get(randomNum);
            }
        }
        return result;
    }

    private final void addHeart() {
        Bitmap b = getHeartBitmap();
        if (b == null) {
            return;
        }
        // Hearts from pushed totals use a plain item, while taps use a callback item that logs
        // when drawing ends.
        PraiseBitmapItem item = new PraiseBitmapItem(b);
        praiseView.addPraise(item);
    }

    public final void addClickHeart() {
        Bitmap b = getHeartBitmap();
        if (b == null) {
            return;
        }
        CallbackPraiseItem item = new CallbackPraiseItem(b, new PraiseFinishListener() {
            @Override
            public void onFinish() {
                Logger.log(TAG, "绘制完成了！");
            }
        });
        praiseView.addPraise(item);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        praiseView = findViewById(R.id.praise_animation);
        setOnClickListener(this);
        praiseView.start();
        getPraiseImg();
        startPraise();
        // Must come after startPraise, which forces VISIBLE; the final visibility is decided here,
        // shown only when the stored praise count equals 1.
        setVisibility(PraiseUtils.getPraiseCount(getContext()) == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * 收到新的点击总数后更新待飘动的数量
     *
     * @param obj
     */
    public void onHitsChanged(Object obj) {
        if (obj instanceof Integer) {
            int hit = (int) obj;
            Logger.log("hits", "hits ==" + hit);
            // Subtracts the hits this view last sent from the incoming number, then clears them so
            // a later update does not subtract them again. Example: hit 30, sentHits 5 and
            // hitCount 2 give 27.
            hitCount += hit - sentHits;
            sentHits = 0;
            if (hitCount < 0) {
                hitCount = 0;
            }
            if (!hitLoopActive) {
                startHitLoop();
            }
        }
    }

    public void startHitLoop() {
        // Removing first keeps one chain of hitRunnable, even if updates arrive before the first
        // run has set hitLoopActive.
        removeCallbacks(hitRunnable);
        postDelayed(hitRunnable, getDelayTime());
    }

    private Runnable hitRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrements before drawing, so a backlog of 1 draws one heart and then stops the
            // loop.
            hitCount--;
            addHeart();
            if (hitCount <= 0) {
                hitLoopActive = false;
            } else {
                hitLoopActive = true;
                postDelayed(this, getDelayTime());
            }
        }
    };

    private Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.log("hits", "start poupup");
            sendHits();
            // Reschedules itself, so reports go out every five seconds until stopPraise removes
            // it.
            postDelayed(this, 5000L);
        }
    };

    private void sendHits() {
        if (pendingHits == 0) return;
        // Pending taps move into sentHits before the request and stay there whatever the outcome;
        // the callbacks below only log.
        sentHits = pendingHits;
        pendingHits = 0;
        TreeMap<String, String> m = new TreeMap<String, String>();
        m.put("roomId", RoomInfoManager.getInstance().getRoomId2());
        m.put("hitCount", sentHits + "");
        HttpRequest.get(popupUrl, m).enqueue(new ResponseCallback<String>() {
            @Override
            public void onSuccess(@androidx.annotation.NonNull String string) throws Exception {
                super.onSuccess(string);
                Logger.log("hits", "send success");
            }

            @Override
            public void onError(int errCode, @androidx.annotation.NonNull String message) throws Exception {
                super.onError(errCode, message);
                Logger.log("hits", "send onError" + message);
            }

            @Override
            public void onFail(@androidx.annotation.NonNull Throwable e) {
                super.onFail(e);
                Logger.log("hits", "send onFail" + e.toString());
            }
        });
    }

    public void startPraise() {
        // Clearing first keeps repeated starts from running two reporting loops.
        removeCallbacks(showRunnable);
        setVisibility(VISIBLE);
        praiseView.start();
        postDelayed(showRunnable, 5L * 1000);
    }

    public void stopPraise() {
        removeCallbacks(showRunnable);
        setVisibility(INVISIBLE);
        praiseView.stop();
    }


    @Override
    public void onClick(View v) {
        addClickHeart();
        if (!RoomInfoManager.getInstance().isInitializedFlag() && RoomInfoManager.getInstance().isLiving()) {
            // Each tap draws a heart, but it is counted for reporting only when the initialized
            // flag is false and the room is live.
            pendingHits++;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the five-second reporting loop and the praise view when the view leaves the
        // window.
        stopPraise();
    }

}
