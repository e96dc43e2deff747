/*
 * Queues gift combo hits and plays them on two display slots, a left view and a right view, each
 * holding the bean it currently shows. enqueue first tries to fold a hit into a slot's current
 * bean, then into a matching queued bean, and otherwise appends it and starts an idle slot through
 * showNext. Showing a bean posts that slot's dismiss task, whose fade-out calls showNext again, so
 * a slot keeps pulling from the queue until the queue is empty and its bean is set to null. Extra
 * counts stored on a bean are replayed one at a time, DELAY_MS apart, by sending the same bean
 * back through enqueue.
 */
package app.live2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import com.sohu.qianfan.bean.GifPlayBean;
import com.sohu.qianfan.bean.GiftHitBean;
import com.sohu.qianfan.live.fluxbase.ui.view.GiftsHitShowView;

import app.torvelio.GifDatabase;

import com.sohu.qianfan.utils.TextWidthUtils;

import gift.preload.GiftPreloadFetcher;

import java.util.ArrayList;
import java.util.LinkedList;

public class GiftHitController {
    /**
     * Delay between replaying one stored combo count and the next.
     */
    public static final int DELAY_MS = 500;
    /**
     * Built with no Looper argument, so it posts to the looper of the thread that constructs the
     * controller, and every delayed dismiss and count step runs on that thread.
     */
    public Handler handler = new Handler();
    /**
     * Bean shown in the left slot, or null when that slot is idle; enqueue checks for null to
     * decide which slot to start.
     */
    public GiftHitBean leftHit;
    public GiftHitBean rightHit;
    /**
     * Hits waiting for a slot, taken from the front by showNext; a queued bean can collect later
     * counts in its countsArray while it waits.
     */
    public LinkedList<GiftHitBean> pending = new LinkedList<>();

    public GiftsHitShowView rightView;
    public GiftsHitShowView leftView;
    /**
     * Each slot has exactly one dismiss task, so removeCallbacks can cancel its pending fade-out
     * before a new one is posted.
     */
    public HitDismissTask rightDismisser;
    public HitDismissTask leftDismisser;
    public Context context;
    /**
     * Gift animation data keyed by gift id; when null, showNext goes straight to GifDatabase.
     */
    public SparseArray<GifPlayBean> gifCache;

    /**
     * 添加缓存
     */
    public void cacheGif(GifPlayBean bean) {
        // An id already present keeps its first bean; a later bean with the same id is ignored.
        if (bean != null && gifCache != null) {
            if (gifCache.get(bean.id) == null) {
                gifCache.put(bean.id, bean);
            }
        }
    }

    /**
     * The right view arrives as rightSmall and the left as leftBig; each gets its own dismiss task
     * bound to that view.
     */
    public GiftHitController(Context context, GiftsHitShowView rightSmall, GiftsHitShowView leftBig) {
        this.context = context;
        this.rightView = rightSmall;
        this.leftView = leftBig;
        if (leftDismisser == null) {
            leftDismisser = new HitDismissTask(leftBig);
        }
        if (rightDismisser == null) {
            rightDismisser = new HitDismissTask(rightView);
        }
    }

    /**
     * Same setup, plus the gift cache read by showNext and filled by cacheGif.
     */
    public GiftHitController(Context context, GiftsHitShowView rightSmall, GiftsHitShowView leftBig, SparseArray<GifPlayBean> gifCache){
        this(context,  rightSmall,  leftBig);
        this.gifCache = gifCache;
    }

    /**
     * The left slot is tried before the right, and both before the queue, so a hit joins a combo
     * already on screen whenever that view is not animating. Example: the left slot shows gift 7
     * from user A, amount 1, maxHitCount "3"; a hit with the same gift, user and amount and
     * hitCount "4" replaces leftHit and is shown at once.
     */
    public void enqueue(GiftHitBean hit) {
        // 先尝试把它放到一个合并播放
        if (canMerge(hit, leftView, leftHit)) {
            leftHit = hit;
            showOn(leftView);
            return;
        }
        if (canMerge(hit, rightView, rightHit)) {
            rightHit = hit;
            showOn(rightView);
            return;
        }
        // 在等待队列中合并
        for (GiftHitBean gift : pending) {
            boolean sameAmount = gift.amount == hit.amount;
            boolean sameGiftId = sameAmount && gift.giftId.equals(hit.giftId);
            boolean sameUserId = sameGiftId && gift.userId.equals(hit.userId);
            // The matching queued bean absorbs the new count: the count is appended to countsArray
            // and becomes maxHitCount, so the bean later steps through each count. A count not
            // above maxHitCount, such as "3" after "3", falls through and is queued as a separate
            // hit.
            if (sameAmount && sameGiftId && sameUserId && canMergeCount(hit.hitCount, gift.maxHitCount)) {
                if (gift.countsArray == null) {
                    gift.countsArray = new ArrayList<>();
                }
                gift.countsArray.add(hit.hitCount);
                gift.maxHitCount = hit.hitCount;
                return;
            }
        }
        // 等待队列新入队
        pending.add(hit);
        // 空闲启动展示
        if (leftHit == null && pending.size() > 0) {
            showNext(leftView);
        } else if (rightHit == null && pending.size() > 0) {
            showNext(rightView);
        }
    }

    /**
     * 定时进行下一个数量增加
     */
    public final void scheduleNextCount(final GiftHitBean hit) {
        // Takes the oldest stored count, writes it into hitCount and, after DELAY_MS, sends the
        // same bean back through enqueue, where canMerge matches it to itself; showOn then calls
        // this method again, so counts are used one per step until countsArray is empty. An empty
        // string taken from the list stops the chain and leaves any later counts in the list.
        if (hit.countsArray != null && hit.countsArray.size() > 0) {
            String newCount = hit.countsArray.remove(0);
            if (!TextUtils.isEmpty(newCount)) {
                hit.hitCount = newCount;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enqueue(hit);
                    }
                }, DELAY_MS);
            }
        }
    }


    /**
     * 在指定视图展开动画
     */
    public final void showOn(GiftsHitShowView view) {
        // Updates the combo count of the slot's current bean without rebinding the gift, and
        // restarts that slot's dismiss timer so the display lasts a full duration from the latest
        // count.
        if (view.equals(leftView)) {
            leftView.showCombo(leftHit.hitCount, leftHit.amount, leftHit.getGiftSection());
            handler.removeCallbacks(leftDismisser);
            handler.postDelayed(leftDismisser, getDisplayDuration(leftHit));
            scheduleNextCount(leftHit);
        } else if (view.equals(rightView)) {
            rightView.showCombo(rightHit.hitCount, rightHit.amount, rightHit.getGiftSection());
            handler.removeCallbacks(rightDismisser);
            handler.postDelayed(rightDismisser, getDisplayDuration(rightHit));
            scheduleNextCount(rightHit);
        }
    }

    /**
     * 取出队列中的一个展示
     */
    public final void showNext(GiftsHitShowView view) {
        if (view == null) {
            return;
        }
        // With an empty queue the slot's bean is cleared, which marks the slot idle for enqueue.
        if (pending.size() < 1) {
            // 结束播放
            if (view.equals(leftView)) {
                leftHit = null;
                return;
            } else if (view.equals(rightView)) {
                rightHit = null;
                return;
            }
        }

        GiftHitBean bean = pending.removeFirst();
        // A bean with a non-numeric giftId, or whose gift is in neither the cache nor GifDatabase,
        // is dropped from the queue, and the next queued hit is tried for the slot. For a missing gift, a
        // preload is requested.
        boolean isVerified = TextWidthUtils.isNumeric(bean.giftId);
        if (isVerified) {
            int giftId = Integer.parseInt(bean.giftId);
            GifPlayBean gift = null;
            // Cache first, then GifDatabase; a database result is stored in the cache so later
            // beans for that gift skip the query.
            if(gifCache != null){
                gift =  gifCache.get(giftId);
            }
            if (gift == null) {
                gift = GifDatabase.queryGifPlayByGid(giftId);
                if (gift != null && gifCache != null) {
                    gifCache.put(gift.id, gift);
                }
            }
            if (gift == null) {
                GiftPreloadFetcher.preloadGift(giftId);
                showNext(view);
                return;
            }
            // Binds user, gift and count to the view, then records the bean as the slot's current
            // hit and restarts its dismiss timer before replaying any stored counts.
            view.bindGift(bean.userId, bean.avatar, bean.nickName, gift, bean.hitCount, bean.amount, bean.getGiftSection());
            if (view.equals(leftView)) {
                leftHit = bean;
                handler.removeCallbacks(leftDismisser);
                handler.postDelayed(leftDismisser, getDisplayDuration(leftHit));
            } else if (view.equals(rightView)) {
                rightHit = bean;
                handler.removeCallbacks(rightDismisser);
                handler.postDelayed(rightDismisser, getDisplayDuration(rightHit));
            }
            scheduleNextCount(bean);
        } else {
            showNext(view);
        }
    }

    /**
     * 是否能够在对应视图合并展示
     * 只有一个视图可以的时候，优先选出左边的视图
     *
     * @param targetHit 该视图播放的礼物
     */
    public final boolean canMerge(GiftHitBean hit, GiftsHitShowView showView, GiftHitBean targetHit) {
        // A view still animating never accepts a merge. Otherwise the slot matches either the very
        // same bean, which is how scheduleNextCount re-enters, or a bean with equal amount, gift
        // id and user id whose new count is above its maxHitCount; a null targetHit gives false.
        boolean showing = showView.isAnimating();
        boolean canMerge = false;
        if (showing) {
            return canMerge;
        }
        if (hit == targetHit) {
            canMerge = true;
        } else if (targetHit != null) {
            boolean sameAmount = targetHit.amount == hit.amount;
            boolean sameGiftId = sameAmount && targetHit.giftId.equals(hit.giftId);
            boolean sameUserId = sameGiftId && targetHit.userId.equals(hit.userId);
            if (sameAmount && sameGiftId && sameUserId && canMergeCount(hit.hitCount, targetHit.maxHitCount)) {
                canMerge = true;
            }
        }
        return canMerge;
    }

    /**
     * 取得延时时间
     */
    public final long getDisplayDuration(GiftHitBean hit) {
        boolean bigger = false;
        // Scans the whole queue; bigger becomes true if any waiting bean has a higher gift section
        // than this hit, and getShowDuration picks the delay from that flag.
        for (GiftHitBean bean : pending) {
            if (bean.getGiftSection() > hit.getGiftSection()) {
                bigger = true;
            }
        }
        return hit.getShowDuration(bigger);
    }


    /**
     * 是否可以合并连击数
     */
    public final boolean canMergeCount(String newCount, String oldCount) {
        // True only when both counts are non-empty and numeric and the new one is strictly larger:
        // "5" over "3" gives true, while "3" over "3" or "x" over "3" gives false.
        if (!TextUtils.isEmpty(newCount) && !TextUtils.isEmpty(oldCount)) {
            boolean isValid = TextWidthUtils.isNumeric(newCount) && TextWidthUtils.isNumeric(oldCount);
            if (isValid && Integer.parseInt(newCount) > Integer.parseInt(oldCount)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Posted per slot; when it fires the view fades out, and once the fade ends showNext pulls the
     * next queued hit into the same view or clears the slot.
     */
    public class HitDismissTask implements Runnable {

        public GiftsHitShowView view;

        public HitDismissTask(GiftsHitShowView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.playFadeOut(new GiftsHitShowView.OnHitEndListener() {
                @Override
                public void onHitEnd() {
                    GiftHitController.this.showNext(view);
                }
            });
        }
    }

    /**
     * True when the cache is null or holds no entries.
     */
    public boolean isGifCacheEmpty() {
        boolean empty = true;
        if (gifCache != null && gifCache.size() > 0) {
            empty = false;
        }
        return empty;
    }


    public void setGifCache(SparseArray<GifPlayBean> gifCache) {
        this.gifCache = gifCache;
    }
}
