/*
 * Shows gift combo hits in two views, left and right, and queues the rest. enqueueHit first tries
 * to merge a hit into the hit a view already holds (same user, gift and amount, higher numeric
 * count). Failing that, it merges the hit into a queued hit's pending counts, and otherwise queues
 * it and starts an idle view. Each shown or refreshed hit restarts its view's hide task after
 * GIFT_DISPLAY_MS; when the hide animation ends, HideCallback calls showNextHit for that view.
 * Pending counts are replayed one per COUNT_STEP_DELAY_MS by HitCountTask re-enqueuing the same
 * bean, and all posts go through one Handler made at construction.
 */
package app.live.controller;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import app.gift.db.GiftDao;

import com.sohu.qianfan.bean.GifPlayBean;
import com.sohu.qianfan.bean.GiftHitBean;
import com.sohu.qianfan.live.ui.views.GiftsHitShowView;
import com.sohu.qianfan.service.CheckStoreService;
import com.sohu.qianfan.utils.TextWidthUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class GiftHitManager {
    private Handler handler = new Handler();
    private LinkedList<GiftHitBean> pendingHits = new LinkedList<>();
    private GiftsHitShowView leftView, rightView;
    private GiftHitBean currentLeftHit, currentRightHit;
    private ViewHideTask leftHideTask, rightHideTask;
    private Context context;
    private SparseArray<GifPlayBean> gifPlayBeans;

    /**
     * GIFT_DISPLAY_MS is how long a hit stays up after its last show or refresh;
     * COUNT_STEP_DELAY_MS is the gap between replayed counts.
     */
    public static final int GIFT_DISPLAY_MS = 4000, COUNT_STEP_DELAY_MS = 500;

    public GiftHitManager(Context context, GiftsHitShowView leftView, GiftsHitShowView rightView) {
        this.context = context;
        this.leftView = leftView;
        this.rightView = rightView;
        // The task fields are still null here, so each view gets its own hide task, which later
        // removeCallbacks calls cancel and repost.
        if (leftHideTask == null) {
            leftHideTask = new ViewHideTask(this.leftView);
        }
        if (rightHideTask == null) {
            rightHideTask = new ViewHideTask(rightView);
        }
    }

    public GiftHitManager(Context context, GiftsHitShowView leftView, GiftsHitShowView rightView, SparseArray<GifPlayBean> gifPlayBeans) {
        this(context, leftView, rightView);
        // The cache is keyed by gift id; showNextHit adds gifts it loads from GiftDao into it.
        this.gifPlayBeans = gifPlayBeans;
    }

    public boolean isGifCacheEmpty() {
        return gifPlayBeans == null || gifPlayBeans.size() <= 0;
    }

    public void setGifPlayBeans(SparseArray<GifPlayBean> gifPlayBeans) {
        this.gifPlayBeans = gifPlayBeans;
    }

    /**
     * 入队礼物输推串，click合并
     *
     * @param hitBean 要入队的礼物连点信息
     */
    public void enqueueHit(GiftHitBean hitBean) {
        // Left is tried before right; a merge swaps in the new bean as the view's current hit and
        // refreshes the shown count.
        if (canMergeHit(hitBean, leftView, currentLeftHit)) {
            currentLeftHit = hitBean;
            refreshHitView(leftView);
        } else if (canMergeHit(hitBean, rightView, currentRightHit)) {
            currentRightHit = hitBean;
            refreshHitView(rightView);
        } else {
            // 尝试入队合并
            for (GiftHitBean bean : pendingHits) {
                // 相同用户相同礼物，count变化，更新连点列表
                if (bean.amount == hitBean.amount && bean.giftId.equals(hitBean.giftId) && bean.userId.equals(hitBean.userId) && isHitCountGreater(hitBean.hitCount, bean.maxHitCount)) {
                    if (bean.countsArray == null) {
                        bean.countsArray = new ArrayList<>();
                    }
                    bean.countsArray.add(hitBean.hitCount);
                    bean.maxHitCount = hitBean.hitCount;
                    return;
                }
            }
            // 不能合并，入队等待
            pendingHits.add(hitBean);
            // Only one view is started per call, left first when both are idle.
            if (currentLeftHit == null && pendingHits.size() > 0) showNextHit(leftView);
            else if (currentRightHit == null && pendingHits.size() > 0) showNextHit(rightView);
        }
    }

    /**
     * 判断礼物连点能否合并
     *
     * @return
     */
    public boolean canMergeHit(GiftHitBean hitBean, GiftsHitShowView hitShowView, GiftHitBean currentHit) {
        // The identity test lets a HitCountTask re-enqueue of the shown bean merge even though its
        // count no longer exceeds maxHitCount.
        return !hitShowView.isShowing() && (hitBean == currentHit || (currentHit != null && currentHit.amount == hitBean.amount && currentHit.giftId.equals(hitBean.giftId) && currentHit.userId.equals(hitBean.userId) && isHitCountGreater(hitBean.hitCount, currentHit.maxHitCount)));
    }

    /**
     * 判断count值大小
     *
     * @param count1
     * @param count2
     * @return
     */
    private boolean isHitCountGreater(String count1, String count2) {
        // Counts are compared as numbers, so "10" beats "9"; an empty or non-numeric count is
        // never greater.
        return !(TextUtils.isEmpty(count1) || TextUtils.isEmpty(count2)) && TextWidthUtils.isNumeric(count1) && TextWidthUtils.isNumeric(count2) && (Integer.parseInt(count1) > Integer.parseInt(count2));
    }

    /**
     * 显示下一条礼物连点
     *
     * @param target
     */
    void showNextHit(GiftsHitShowView target) {
        if (target != null) {
            // With nothing queued the view's current hit is cleared, which marks that side idle
            // for enqueueHit.
            if (pendingHits.size() < 1) {
                if (target.equals(leftView)) {
                    currentLeftHit = null;
                    return;
                } else if (target.equals(rightView)) {
                    currentRightHit = null;
                    return;
                }
            }
            // The hit leaves the queue before its gift is resolved, so a non-numeric gift id or an
            // unknown gift drops it without changing the view.
            GiftHitBean giftHitBean = pendingHits.removeFirst();
            if (TextWidthUtils.isNumeric(giftHitBean.giftId)) {
                int intGiftId = Integer.parseInt(giftHitBean.giftId);
                GifPlayBean gifPlayBean = null;
                if (gifPlayBeans != null) {
                    gifPlayBean = gifPlayBeans.get(intGiftId);
                }
                // On a cache miss the gift is loaded from GiftDao and cached under its own id, but
                // only when a cache array was given.
                if (gifPlayBean == null) {
                    gifPlayBean = GiftDao.queryGiftPlay(Integer.parseInt(giftHitBean.giftId));
                    if (gifPlayBean != null && gifPlayBeans != null) {
                        gifPlayBeans.put(gifPlayBean.id, gifPlayBean);
                    }
                }
                if (gifPlayBean != null) {
                    GiftsHitShowView showView = target;
                    showView.showHit(giftHitBean.avatar, giftHitBean.nickName, gifPlayBean.name, gifPlayBean.id, giftHitBean.hitCount, giftHitBean.amount);
                    if (showView.equals(leftView)) {
                        currentLeftHit = giftHitBean;
                        handler.removeCallbacks(leftHideTask);
                        handler.postDelayed(leftHideTask, GIFT_DISPLAY_MS);
                    } else if (showView.equals(rightView)) {
                        currentRightHit = giftHitBean;
                        handler.removeCallbacks(rightHideTask);
                        handler.postDelayed(rightHideTask, GIFT_DISPLAY_MS);
                    }
                    // Starts replaying the counts merged while this hit was queued.
                    scheduleHitCountUpdate(giftHitBean);
                } else {
                    // The gift's data is missing locally, so a store check starts for this id and
                    // this hit is not shown.
                    CheckStoreService.startGiftCheck(context, intGiftId);
                }
            }
        }
    }

    /**
     * Assigns the first pending count to hitCount and posts a HitCountTask; 500 ms later
     * enqueueHit merges the same bean, refreshHitView displays it and calls back here, so
     * ["4","6"] shows 4 then 6. The chain stops when the list empties or an entry is empty.
     */
    private void scheduleHitCountUpdate(GiftHitBean hit) {
        if (hit.countsArray != null && hit.countsArray.size() > 0) {
            String nextCount = hit.countsArray.remove(0);
            if (!TextUtils.isEmpty(nextCount)) {
                hit.hitCount = nextCount;
                handler.postDelayed(new HitCountTask(this, hit), GiftHitManager.COUNT_STEP_DELAY_MS);
            }
        }
    }

    /**
     * 刷新礼物连点
     *
     * @param view
     */
    private void refreshHitView(GiftsHitShowView view) {
        // A refresh shows the new count, pushes the hide back by GIFT_DISPLAY_MS and continues any
        // count replay.
        if (view.equals(leftView)) {
            leftView.updateHitCount(currentLeftHit.hitCount, currentLeftHit.amount);
            handler.removeCallbacks(leftHideTask);
            handler.postDelayed(leftHideTask, GiftHitManager.GIFT_DISPLAY_MS);
            scheduleHitCountUpdate(currentLeftHit);
        } else if (view.equals(rightView)) {
            rightView.updateHitCount(currentRightHit.hitCount, currentRightHit.amount);
            handler.removeCallbacks(rightHideTask);
            handler.postDelayed(rightHideTask, GiftHitManager.GIFT_DISPLAY_MS);
            scheduleHitCountUpdate(currentRightHit);
        }
    }

    /**
     * 用于隐藏礼物连点的runnable
     */
    class ViewHideTask implements Runnable {

        /**
         * HideCallback reaches the manager through this field.
         */
        final GiftHitManager manager = GiftHitManager.this;
        GiftsHitShowView view;

        public ViewHideTask(GiftsHitShowView view) {
            this.view = view;
        }

        @Override
        public void run() {
            // The hide animation's end hands control to HideCallback, which shows the next queued
            // hit in this view.
            view.animateOut(new HideCallback(this));
        }

    }
}
