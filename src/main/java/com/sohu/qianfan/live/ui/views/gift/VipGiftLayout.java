/*
 * Base class for VIP gift panels. It loads the gift list on an io thread, from a cache keyed by
 * the user's VIP level or else from the network, and delivers it on the main thread to
 * setGiftListData. setGiftListData may prepend a star gift, then calls the subclass's bindPager
 * and selects the first gift. Selection updates the check flags of the old and new gift and asks
 * the subclass to redraw each item through refreshItem. The sending flag is shared with the
 * subclass and onDataChanged so that a load already running is not started again.
 */
package com.sohu.qianfan.live.ui.views.gift;

import app.util.UserPrefs;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.runtime.GiftPanelCallback;
import app.util.ToastUtils;
import app.util2.QianfanApi;
import app.net.Response;
import app.torvelio.GiftResourceCache;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftListBean;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.lang.reflect.Type;
import java.util.List;

public abstract class VipGiftLayout extends LiveShowBaseGiftLayout implements GiftPanelCallback {
    /**
     * Holds the position last passed to refreshPage, which compares the next position against it
     * and then updates it.
     */
    protected int currentPage = 0;
    /**
     * The flat gift list in display order; subclasses split it into pages.
     */
    protected List<GiftBean> giftList2;

    public VipGiftLayout(Context context) {
        super(context);
    }

    public VipGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A gift sender is created only here, and only when the user's VIP level is above 0 and the
     * user is not the anchor of this room.
     */
    public VipGiftLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (UserPrefs.getVip() > 0 && !getBaseDataService().isSelfAnchor()) {
            initSender();
        }
    }

    /**
     * Keeps the given list object and adds to it in place. The star gift is prepended only while
     * pendingGift is null, so it is added once per panel; for example, 10 gifts become 11, with
     * the star gift at position 0.
     */
    void setGiftListData(List<GiftBean> gifts) {
        giftList2 = gifts;
        // 有发送器且尚未添加时，在列表首位加入星币礼物
        if (giftSender != null && pendingGift == null && !getBaseDataService().isSelfAnchor()) {
            pendingGift = createStarGift(giftSender.getStarData());
            giftList2.add(0, pendingGift);
        }

        bindPager();
        selectGift(0);
    }

    /** The star gift put at the head of the list, once per panel. */
    public GiftBean pendingGift;

    /**
     * Subclasses redraw the item at this flat list position.
     */
    public abstract void refreshItem(int index);

    @Override
    public void initView() {
    }

    public abstract void bindPager();

    /**
     * A position outside the list is ignored. Picking a different gift stops the countdown and
     * resets the count to 1. The previous gift is then unchecked and the new one checked, and
     * refreshPage redraws both.
     */
    public void selectGift(int position) {
        if (giftList2 == null || giftList2.size() <= position) {
            return;
        }

        GiftBean selected = giftList2.get(position);
        if (!selected.equals(selectedGift)) {
            stopCountdown();

            giftCount = 1;
            setCountTextShow(1);
        }

        if (this.selectedGift != null) {
            selectedGift.check = false;
            refreshPage(position, true);
        }

        this.selectedGift = selected;
        selectedGift.check = true;
        refreshPage(position, false);

        // 类型为14或最多只能送一个的礼物时传false
        setSendButtonEnabled(selectedGift.getType() != 14 &&
                selectedGift.maxNum != 1);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Negative positions, such as a click with no valid adapter position, are ignored.
        if (position >= 0) {
            selectGift(position);
        }
    }

    /**
     * Redraws by position. Example: with currentPage at 3 and gift 5 selected, the first call
     * redraws 3 and sets currentPage to 5; the second call finds 5 equal to currentPage and
     * redraws 5.
     */
    private void refreshPage(int newPage, boolean outWithOld) {
        if (newPage == currentPage) {
            refreshItem(newPage);
        } else {
            if (outWithOld) {
                refreshItem(currentPage);
            } else {
                refreshItem(newPage);
            }

            // 更新当前页
            currentPage = newPage;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (giftSender != null) {
            giftSender.onAttached();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (giftSender != null) {
            giftSender.onDetached();
        }
    }

    /**
     * On an io thread, picks cache type 3 for non-VIP users, 1 for VIP level 1 and 2 for higher
     * levels. It reads the cache for that type, or else fetches from the network and saves a 200
     * response. Type 3 data is parsed as a bare JSON array and other types through GiftListBean. A
     * non-empty list is pre-cached and emitted; otherwise an error shows a toast on the main
     * thread.
     */
    public void setupGiftData(final String currentRoomId) {

        Observable.create(new ObservableOnSubscribe<List<GiftBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GiftBean>> e) throws Exception {
                // Set on the worker thread; in the path shown it is cleared only on failure, and
                // onDataChanged and the subclass's onGiftSent skip reloading while it is true.
                sending = true;
                int type = 3;
                if (UserPrefs.getVip() > 0) {
                    type = UserPrefs.getVip() == 1 ? 1 : 2;
                }

                String data = GiftResourceCache.loadCache(type);
                if (TextUtils.isEmpty(data)) {
                    Response<String> dataCall = QianfanApi.fetchVipGiftLists(currentRoomId);

                    if (dataCall.getCode() == 200) {
                        data = dataCall.getData();

                        GiftResourceCache.saveCache(data, type);
                    }
                }

                List<GiftBean> gifts = null;
                if (!TextUtils.isEmpty(data)) {
                    if (type == 3) {
                        Type listType = new TypeToken<List<GiftBean>>() {}.getType();

                        gifts = new Gson().fromJson(data, listType);
                    } else {
                        GiftListBean giftList = new Gson().fromJson(data, GiftListBean.class);

                        gifts = giftList.getList();
                    }

                    if (gifts != null && gifts.size() > 0) {
                        cacheGifPlayers(gifts);
                        e.onNext(gifts);
                        e.onComplete();
                        return;
                    }
                }


                sending = false;
                e.onError(new Throwable("GET NET DATA ERROR!"));
            }
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GiftBean>>() {

                    // Kept from onSubscribe so the subscription can be disposed once it completes
                    // or fails.
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<GiftBean> value) {
                        setGiftListData(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToastRes(R.string.error_play_reenter);

                        if (disposable != null) {
                            disposable.dispose();
                        }
                        disposable = null;
                    }

                    @Override
                    public void onComplete() {
                        if (disposable != null) {
                            disposable.dispose();
                        }
                        disposable = null;
                    }
                });
    }

    @Override
    public void onDataChanged(Object data) {
        if (sending)
            return;

        if (data instanceof String) {
            String uid = (String) data;
            setupGiftData(uid);
        }
    }
}
