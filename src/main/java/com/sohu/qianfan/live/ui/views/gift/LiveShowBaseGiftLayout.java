/*
 * Abstract base of a live-room gift panel. It keeps the selected gift, the send count and the
 * receiver, and sends a gift through a different request chosen by the gift's type. Each
 * successful answer writes the new coin balance into RoomInfoManager and calls onBalanceChanged.
 * Hit gifts start a 30-step on-screen countdown, driven by a daemon Timer whose ticks are posted
 * to the main thread. Subclasses supply the views and the abstract hooks; attach, visibility,
 * detach and event-bus callbacks drive focus, banner loading and cleanup. The later members serve
 * the older panels, which call prepareLayout before sending through buyGift.
 */
package com.sohu.qianfan.live.ui.views.gift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.sohu.qianfan.live.bean.GiftData;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.BaseAnimRelativeLayout;
import com.sohu.qianfan.bean.BannerBean;
import com.sohu.qianfan.bean.BannerDataBean;
import com.sohu.qianfan.bean.GifPlayBean;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftNewBean;
import com.sohu.qianfan.bean.GiftNewListBean;
import com.sohu.qianfan.bean.GiftListBean;
import com.sohu.qianfan.bean.GiftShowType;
import com.sohu.qianfan.bean.GiftTypeBean;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.live.module.recharge.DialedNotEnoughDialog;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.BannerGlideImageLoader;
import com.sohu.qianfan.utils.UserInfoStore;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import app.event.Dispatcher;
import app.live.controller.LiveDataManager;
import app.torvelio.GiftResourceCache;
import app.live.control.LiveStatisticManager;
import app.live2.EventKeys;
import app.live2.RoomInfoManager;
import app.log.qf.Logger;
import app.net.Response;
import app.net.ResponseCallback;
import app.util.ToastUtils;
import app.util.UserPrefs;
import app.util2.GiftSender;
import app.util2.QianfanApi;
import app.util2.UrlRouter;
import app.widget.DebugLogHelper;

import io.reactivex.Observer;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物列表区域，公共逻辑
 */
public abstract class LiveShowBaseGiftLayout extends BaseAnimRelativeLayout implements View.OnClickListener, View.OnKeyListener {
    public static final String TAG = "BaseGiftLayout";
    /**
     * Looked up again by loadBanner on each call, so it stays null until the panel has been shown
     * at least once.
     */
    public Banner banner;

    /**
     * Built once by initSender and used only for type 14 (star) gifts; release nulls it, so
     * initSender can build a fresh one afterwards.
     */
    public GiftSender giftSender;
    /**
     * startCountdown and stopCountdown show either normalView or countdownView. startCountdown
     * reads both without a null check, so a subclass must assign them before any hit gift is sent.
     */
    public View normalView;
    public View countdownView;
    public TextView countdownText;
    public Timer countdownTimer;
    public Runnable countdownTask;
    /**
     * Remaining count shown by the countdown. startCountdown sets it to 30, and each tick shows it
     * and then lowers it by one.
     */
    public int countdownSeconds;
    /**
     * Takes one countdown tick onto the main thread for a timer task that sends it a message: shows
     * the count, or stops the countdown once it has gone below zero.
     */
    public final Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (countdownSeconds >= 0) {
                countdownText.setText(countdownSeconds + "");
            } else {
                stopCountdown();
            }
            // The value is lowered after it has been shown, so the first tick shows 30. Once it is
            // below zero the next tick stops the countdown.
            countdownSeconds--;
        }
    };
    /**
     * Cleared by resetSending; nothing else in this class sets it.
     */
    public boolean sending;
    public boolean interceptEnabled;
    //点击的礼物项目
    public GiftBean selectedGift;
    /**
     * Cleared together with sending by resetSending.
     */
    public GiftBean currentGift;
    /**
     * Filled on a background thread by loadGiftsFromNet. refreshGiftList loads from the network
     * only while it is null or empty.
     */
    public List<GiftBean> giftList;
    /**
     * Null stands for the anchor. getGiftReceiver builds that default on demand, and
     * setGiftReceiver(null) brings it back.
     */
    public GiftData giftReceiver;
    public boolean stateFlag;
    public boolean modeFlag;
    /**
     * Field initializers run after the View super constructor returns, so getContext() already
     * yields the context passed to the constructor.
     */
    public Context context = getContext();

    public void onStart() {
    }

    public void onRefresh() {

    }

    @Override
    public void onDetachedFromWindow() {
        // Timers, the sender and queued ticks are released before the view leaves the window, so
        // no tick can touch a detached view afterwards.
        release();

        super.onDetachedFromWindow();
    }

    public abstract int computeValue(int total, int num);

    /**
     * 礼物发送反馈
     */
    public abstract void onGiftSent(GiftData receiver, int num, int total);

    //礼物的赠送数量
    public int giftCount = 1;

    /**
     * Builds the anchor receiver once and keeps it. If the room's anchor changes later, the old
     * uid stays until setGiftReceiver clears the field.
     */
    public GiftData getGiftReceiver() {
        if (giftReceiver == null) {
            giftReceiver = new GiftData();
            giftReceiver.uid = getBaseDataService().getAnchorUid();
            giftReceiver.name = getBaseDataService().getAnchorName();
        }
        return giftReceiver;
    }

    public void setCountTextShow(int number) {
        // countText must be assigned by the subclass before a count is picked.
        countText.setText("" + number);
    }

    public GiftCountInputDialog countInputDialog;

    /**
     * The dialog and its listener are created once. The dialog is bound again to the current
     * selectedGift on every call, so it always reflects the gift now chosen.
     */
    public void showCountInputDialog() {
        if (countInputDialog == null) {
            countInputDialog = new GiftCountInputDialog(context);
            countInputDialog.setListener(new GiftCountInputDialog.CountInputListener() {
                @Override
                public void onCountConfirmed(int num) {
                    // A count of zero or less keeps the previous giftCount. onCountInputDone still
                    // runs, so subclasses hear about every confirmation.
                    if (num > 0) {
                        giftCount = num;
                        setCountTextShow(num);
                    }
                    onCountInputDone();
                }
            });
        }
        countInputDialog.bindGift(selectedGift);
        countInputDialog.show();
    }

    public void onCountInputDone() {
    }

    public void sendGift(int num, GiftBean bean) {
        // A null bean falls back to the subclass default. Only if that is null too does the user
        // get the "choose a gift first" toast.
        GiftBean giftBean = bean == null ? getDefaultValue() : bean;

        if (giftBean == null) {
            ToastUtils.showToastDefault("请先选择礼物");
            return;
        }

        // Without a uid from getUidOrLogin the send ends silently, and so does a missing anchor
        // uid or room id just below.
        if (getBaseDataService().getUidOrLogin(context) == null) {
            return;
        }

        if (TextUtils.isEmpty(getBaseDataService().getAnchorUid()) || TextUtils.isEmpty(getBaseDataService().getRoomId2())) {
            return;
        }

        // 星光
        if (giftBean.getType() == 14 && giftSender != null) {
            // Star gifts are refused with a toast while isFlyScreenForbidden2 holds. Otherwise
            // they go to giftSender.sendStar with the room and receiver.
            if (getBaseDataService().isFlyScreenForbidden2()) {
                ToastUtils.showToastRes(R.string.fly_screen_has_forbidden);
                return;
            }

            GiftData receiver = getGiftReceiver();

            giftSender.sendStar(num, getBaseDataService().getRoomId2(), receiver.uid);
            return;
        }
        // A type 36 gift continues to the normal send once the anchor is live. A type 14 gift also
        // reaches here when giftSender is null, and then goes through the normal send below.
        if (giftBean.getType() == 36) {
            if (!getBaseDataService().isAnchorLive()) {
                ToastUtils.showToastDefault("主播开播后才能赠送该礼物");
                return;
            }
        }
        // 福袋
        if (giftBean.getType() == -10) {
            sendFudaiGift(giftBean, num, getGiftReceiver().uid);
            return;
        }
        // 亲密度礼物
        if (giftBean.getType() == 62) {
            sendFamiliarGift(giftBean, num, getGiftReceiver().uid);
            return;
        }
        // 幸运礼物
        if (giftBean.getType() == -11) {
            sendLuckyGift(giftBean, num, getGiftReceiver().uid);
            return;
        }
        // A consumption report without order or cost is sent before the request. On success a
        // second report follows, carrying the real order id and cost.
        LiveStatisticManager.getInstance().reportConsumption(null, null);

        // TreeMap keeps the request parameters sorted by key.
        TreeMap<String, String> ps = new TreeMap<>();
        //普通礼物
        ps.put("to", getGiftReceiver().uid);
        ps.put("giftId", giftBean.getId() + "");
        ps.put("num", num + "");
        ps.put("buyFrom", "2");
        ps.put("roomId", getBaseDataService().getRoomId2());
        ps.put("gameId", getBaseDataService().getGameId());
        Logger.log(TAG, "giftBean.getCoin() : " + giftBean.getCoin());
        // Worked example: coin 10 and num 99 give 990, which is passed to the recharge event when
        // the answer is status 104.
        long giftCost = giftBean.getCoin() * num;
        DebugLogHelper.log("sendGift ps->" + ps);
        QianfanApi.sendGift(ps, new ResponseCallback<String>() {
            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                ToastUtils.showToastRes(R.string.give_gift_fail);
            }

            @Override
            public void onResponse(@NonNull Response<String> response) throws Exception {
                if (!TextUtils.isEmpty(response.getMessage())) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getMessage());
                        // The body status decides the branch: 200 is success, 104 posts the
                        // not-enough-coins event, 103 shows the auth failure toast, and any other
                        // status shows the body's message text.
                        if (200 == jsonObject.optInt("status")) {
                            long cost = num * giftBean.getCoin();
                            JSONObject jsonValue = jsonObject.optJSONObject("message");
                            long orderId = jsonValue.optLong("orderId");
                            // If the answer has no coin field, the balance is estimated locally. A
                            // stored 1000 coins minus a cost of 990 gives 10.
                            long lastCoin = jsonValue.optLong("coin", UserPrefs.getCoin() - cost);
                            getBaseDataService().setCoinCount(lastCoin);
                            onBalanceChanged();
                            // Only gift types that GiftShowType.isHit accepts swap the send button
                            // for the countdown.
                            if (GiftShowType.isHit(giftBean.getsType())) {
                                startCountdown();
                            }
                            LiveStatisticManager.getInstance().reportConsumption(orderId + "", cost + "");
                        } else if (104 == jsonObject.optInt("status")) {
                            // 余额不足弹窗
                            org.greenrobot.eventbus.EventBus.getDefault().post(new DialedNotEnoughDialog.DialedChangeEvent(giftCost));
                        } else if (103 == jsonObject.optInt("status")) {
                            ToastUtils.showToastRes(R.string.auth_give_gift_fail);
                        } else {
                            String message = jsonObject.optString("message");
                            ToastUtils.showToastDefault(message);
                        }
                    } catch (JSONException e) {
                        // An unparsable body counts as a failed send. An empty message skips
                        // parsing entirely and only reaches the debug log.
                        Logger.debug("GiftPanelView", e.toString());
                        ToastUtils.showToastRes(R.string.give_gift_fail);
                    }
                }
                DebugLogHelper.log("sendGift rs->" + response.getMessage());
            }
        });

    }

    /**
     * Requests banner type 56 each time the panel becomes visible. The banner shows only when the
     * answer holds at least one item and bannerHidden is false.
     */
    public final void loadBanner() {
        banner = (Banner) findViewById(R.id.view_gift_act_banner);
        QianfanApi.fetchBannerDataByType(56, new ResponseCallback<BannerDataBean>() {
            @Override
            public void onSuccess(@NonNull BannerDataBean data) throws Exception {
                super.onSuccess(data);

                List<BannerBean> bannerBeans = data.getBanners();
                if (bannerBeans != null && data.getBanners().size() > 0) {
                    banner.setVisibility(bannerHidden ? View.GONE : View.VISIBLE);
                    banner.setImages(data.getBanners())
                            .setImageLoader(new BannerGlideImageLoader())
                            .setIndicatorGravity(7)
                            .setOnBannerListener(new OnBannerListener() {
                                @Override
                                public void OnBannerClick(int position) {
                                    // This local banner shadows the field. The click routes the
                                    // tapped item's link through UrlRouter.
                                    BannerBean banner = data.getBanners().get(position);
                                    UrlRouter.routeUrl(context, banner.getLinkUrl(), false);
                                }
                            }).start();
                } else {
                    // An empty or missing list hides the banner; failures and errors leave its
                    // visibility as it was.
                    banner.setVisibility(GONE);
                }
            }

            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);

            }

            @Override
            public void onError(int code, @NonNull String message) throws Exception {
                super.onError(code, message);

            }

            @Override
            public void onResponse(@NonNull Response<BannerDataBean> response) throws Exception {
                super.onResponse(response);


            }
        });
    }

    /**
     * Read when banner data arrives, so a change takes effect on the next loadBanner answer.
     */
    public boolean bannerHidden;

    public TextView countText;
    public GiftCountPopupWindow countPopup;

    public void hideCountInput() {
        // countInputLayout must be set by the subclass; the dialog may never have been created,
        // hence the null check.
        if (countInputDialog != null)
            countInputDialog.dismiss();
        countInputLayout.setVisibility(VISIBLE);
    }

    /**
     * Safe to call repeatedly: each step checks for null. The tick itself calls it once the count
     * passes zero.
     */
    public void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownView != null) {
            countdownView.setVisibility(GONE);
        }
        if (normalView != null)
            normalView.setVisibility(VISIBLE);
    }

    /**
     * A new hit restarts from 30, cancelling any running timer. Ticks come every 100 ms starting
     * at once: the ticks at 0 to 3000 ms show 30 down to 0, and the tick at 3100 ms stops the
     * countdown.
     */
    public void startCountdown() {
        countdownView.setVisibility(VISIBLE);
        normalView.setVisibility(GONE);
        countdownSeconds = 30;
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        // Timer(true) runs its thread as a daemon. The timer thread may not touch views, so each
        // tick is posted to the view's main-thread queue.
        countdownTimer = new Timer(true);
        countdownTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (countdownTask == null) {
                    // The Runnable is built once and posted again on every tick. release can then
                    // remove every queued copy with a single removeCallbacks.
                    countdownTask = new Runnable() {
                        @Override
                        public void run() {
                            if (countdownSeconds >= 0) {
                                countdownText.setText(countdownSeconds + "");
                            } else {
                                stopCountdown();
                            }
                            countdownSeconds--;
                        }
                    };
                }
                post(countdownTask);
            }
        }, 0L, 100L);
    }

    public abstract void onDataChanged(Object data);

    public TextView sendButton;
    public View countInputLayout;
    public View sendGiftLayout;
    public TextView giftNameText;
    public TextView receiverNameText;

    public abstract void initView();

    public void showCountPopup(long maxNum) {
        //星光不弹窗
        if (selectedGift.getType() == 14)
            return;
        if (countPopup == null) {
            // The popup is built once with the maxNum of the gift selected at that time. Later
            // calls pass the current gift's limit through showAtAnchor.
            countPopup = new GiftCountPopupWindow(context, selectedGift.maxNum);
            countPopup.setOnCountSelectedListener(new GiftCountListAdapter.OnCountSelectedListener() {
                @Override
                public void onCountSelected(int num) {
                    countPopup.dismiss();
                    // A picked count of 0 opens the free input dialog instead of setting the
                    // count.
                    if (num != 0) {
                        giftCount = num;
                        setCountTextShow(num);
                    } else {
                        showCountInputDialog();
                    }
                }
            });
        }
        countPopup.showAtAnchor(findViewById(R.id.rl_gift_count), maxNum);
    }

    public void onBalanceChanged() {
    }

    public abstract GiftBean getDefaultValue();

    /**
     * 关闭礼物面板，返回是否已处理
     */
    public abstract boolean dismissGiftPanel();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch asks the parent not to intercept, so a scrolling parent cannot take gestures
        // that start inside the panel.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    public void setInterceptEnabled(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }

    /**
     * Hook for subclasses; cache tells whether the list should be built from the stored giftList.
     */
    public void updateGiftList(boolean cache) {
    }

    public void refreshGiftList() {
        refreshGiftList(true);
    }

    /** 1: the panel of a hot-live room, 2: the normal panel. */
    public int panelType;

    public void setPanelType(int panelType) {
        this.panelType = panelType;
    }

    /** Sharing gave the user stars: the star count is fetched again. */
    public void onSharedAddStar() {
        if (giftSender != null) {
            giftSender.onAttached();
        }
    }

    /**
     * Cases: true with a non-empty list rebuilds from the cache; true with no list loads from the
     * network; false with a list rebuilds without the cache flag; false with no list does nothing.
     */
    public void refreshGiftList(boolean gotDatas) {
        if (gotDatas) {
            if (giftList != null && !giftList.isEmpty()) {
                updateGiftList(true);
            } else {
                loadGiftsFromNet();
            }
        } else {
            if (giftList != null && !giftList.isEmpty()) {
                updateGiftList(false);
            }
        }
    }

    public void resetSending() {
        this.sending = false;
        currentGift = null;
        // Entries 1 and 2 of GiftResourceCache are dropped together with the sending state.
        GiftResourceCache.deleteCache(1);
        GiftResourceCache.deleteCache(2);
    }

    @WorkerThread
    public synchronized void cacheGifPlayers(List<GiftBean> gifts) {
        // The input is copied first, so the loop never walks the caller's list. A null cache from
        // RoomInfoManager ends the call without work.
        if (gifts != null && !gifts.isEmpty()) {
            List<GiftBean> cacheGifts = new ArrayList<>();
            cacheGifts.addAll(gifts);
            SparseArray<GifPlayBean> giftPlayers = RoomInfoManager.getInstance().getGifPlayCache();
            if (giftPlayers == null) {
                return;
            }
            Iterator<GiftBean> giftsIt = cacheGifts.iterator();
            while (giftsIt.hasNext()) {
                GiftBean it = giftsIt.next();
                // Keyed by gift id, so a gift whose id is already cached replaces the earlier
                // player.
                giftPlayers.put(it.getId(), new GifPlayBean(it));
            }
        }
    }

    @WorkerThread
    public synchronized void addNewGifts(String type, GiftNewListBean newBean, List<GiftBean> gifts) {
        // An empty prefix list returns early, and then nothing is cached either.
        List<GiftNewBean> newGifts = newBean.getAddPrefixList();
        if (newGifts.isEmpty()) {
            return;
        }
        Iterator<GiftNewBean> giftsIt = newGifts.iterator();
        while (giftsIt.hasNext()) {
            gifts.add(new GiftBean(giftsIt.next()));
        }
        // All of gifts is cached, including entries the caller put in before this call.
        cacheGifPlayers(gifts);

    }

    /**
     * Runs on the io scheduler: it reads cache -41, and only when that is empty fetches gift type
     * 41, saving the body when the code is 200. The parsed list replaces giftList on that thread.
     * The result then waits 1000 ms and reaches the main thread, where updateGiftList(true) runs.
     */
    public final void loadGiftsFromNet() {
        Observable.create((ObservableOnSubscribe<Boolean>) e -> {
            String cache = GiftResourceCache.loadCache(-41);
            if (TextUtils.isEmpty(cache)) {
                TreeMap<String, String> params = new TreeMap<>();
                params.put("giftType", "41");
                Response<String> response = QianfanApi.fetchGiftListByType(params);
                if (response.getCode() == 200) {
                    cache = response.getData();
                    GiftResourceCache.saveCache(cache, -41);
                }
            }
            if (!TextUtils.isEmpty(cache)) {
                Gson gson = new Gson();
                GiftNewListBean newGiftList = gson.fromJson(cache, GiftNewListBean.class);
                if (newGiftList != null) {
                    List<GiftBean> giftBeans = new ArrayList<>();
                    addNewGifts(newGiftList.getPrefix(), newGiftList, giftBeans);
                    giftList = giftBeans;
                    e.onNext(true);
                    e.onComplete();
                    return;
                }
            }
            // Reached when neither cache nor network gave text, or the text parsed to null. The
            // observer then only drops its subscription.
            e.onError(new Throwable("Get Net Data Error"));
        })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .delay(1000L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Boolean>() {

                    // Kept from onSubscribe, so both onError and onComplete can dispose the chain
                    // once it has ended.
                    public io.reactivex.disposables.Disposable disposable;

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Boolean success) {
                        updateGiftList(true);
                    }

                    @Override
                    public void onError(Throwable e) {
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

    public void setGiftReceiver(GiftData receiver) {
        // Passing null brings back the anchor default; the shown name is refreshed right away.
        giftReceiver = receiver;
        updateReceiverName();
    }

    public void updateReceiverName() {
        if (receiverNameText != null) {
            GiftData receiver = getGiftReceiver();
            // An empty receiver name leaves whatever text was shown before.
            if (!TextUtils.isEmpty(receiver.name)) {
                receiverNameText.setText(receiver.name);
            }
        }
    }

    public void initSender() {
        // Built only once and only with a context; send results go to the overridable
        // onSendResult.
        if (giftSender == null && getContext() != null) {
            giftSender = new GiftSender(getContext(), new GiftSender.SendResultListener() {
                @Override
                public void onSendResult(int totalPrice) {
                    LiveShowBaseGiftLayout.this.onSendResult(totalPrice);
                }
            });
        }
    }

    /**
     * This request takes a count and the anchor uid but no gift id. On success the balance comes
     * from data.lastCoin, and status 111, not 104, asks for a recharge.
     */
    public final void sendFudaiGift(GiftBean giftBean, int num, String receiverUid) {
        TreeMap<String, String> ps = new TreeMap<>();
        ps.put("num", "" + num);
        ps.put("anchorUid", receiverUid);
        long giftCost = giftBean.getCoin() * num;
        QianfanApi.sendFudai(ps, new ResponseCallback<String>() {
            @Override
            public void onFail(@NonNull Throwable throwable) {
                super.onFail(throwable);
                ToastUtils.showToastRes(R.string.give_gift_fail);
            }

            @Override
            public void onResponse(@NonNull Response<String> response) throws Exception {
                if (!TextUtils.isEmpty(response.getMessage())) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getMessage());
                        int status = jsonObject.optInt("status");
                        if (200 == status) {
                            long cost = giftBean.getCoin() * num;
                            // Falls back to the stored balance minus cost when lastCoin is absent,
                            // in the same way as the normal send.
                            long lastCoin = jsonObject.optJSONObject("data").optLong("lastCoin", UserPrefs.getCoin() - cost);
                            getBaseDataService().setCoinCount(lastCoin);
                            onBalanceChanged();
                        } else if (111 == status) {
                            org.greenrobot.eventbus.EventBus.getDefault().post(new DialedNotEnoughDialog.DialedChangeEvent(giftCost));
                        } else {
                            ToastUtils.showToastDefault(jsonObject.optString("message"));
                        }
                    } catch (JSONException e) {
                        Logger.debug("GiftPanelView", e.toString());
                        ToastUtils.showToastRes(R.string.give_gift_fail);
                    }
                    DebugLogHelper.log("send fudai rs->" + response.getMessage());
                }
            }
        });
    }

    public void sendStockGift(int num, GiftBean selectedGift) {
    }

    public GiftBean createSurpriseBagGift(int price) {
        // A gift of type -10, so sendGift routes it to sendFudaiGift. Its price comes from the
        // caller, and its maximum count is 188.
        GiftBean gift = new GiftBean();
        gift.setId(-500);
        gift.setType(-10);
        gift.setMaxNum(188L);
        gift.setSubject("惊喜福袋");
        gift.setCoin(price);
        return gift;
    }

    public GiftBean createStarGift(int starNumber) {
        // A gift of type 14, so sendGift hands it to giftSender.sendStar. num carries the user's
        // star count.
        GiftBean starDummy = new GiftBean();
        starDummy.setType(14);
        starDummy.setId(-100);
        starDummy.setSubject("千帆星");
        starDummy.num = starNumber;
        return starDummy;
    }

    public void cancelSender() {
        if (giftSender != null) {
            giftSender.cancel();
        }
    }

    public void onSendResult(int totalPrice) {
    }

    public void onGotGift() {

    }

    public RoomInfoManager getBaseDataService() {
        // Looked up on every call, so the current RoomInfoManager singleton is always used.
        return RoomInfoManager.getInstance();
    }

    /**
     * Unlike the normal send, the branch is chosen by the response code rather than a status
     * field. giftPrice and price hold the same product: one goes to the recharge event, the other
     * to the fallback balance.
     */
    public final void sendLuckyGift(final GiftBean giftBean, final int giftCount, String receiverUid) {
        final long giftPrice = giftBean.getCoin() * giftCount;
        final long price = giftBean.getCoin() * giftCount;
        QianfanApi.takePartInLuckyGift(giftBean.getId(), giftCount, getBaseDataService().getRoomId2(), receiverUid, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Response<JsonObject> response) {
                DebugLogHelper.log("send buyLuckyGift rs->" + response.getMessage());
                Log.v("GiftPanelView", "send buyLuckyGift rs->" + response.getMessage());
                switch (response.getCode()) {
                    case 200:
                        JsonElement jsonElement = response.getData().get("coin");
                        // Without a coin field the balance is the stored one minus price. For
                        // example, coin 20 times 5 gives 100, taken from the stored balance.
                        long balance = jsonElement != null ? jsonElement.getAsLong() : UserPrefs.getCoin() - price;
                        getBaseDataService().setCoinCount(balance);
                        onBalanceChanged();
                        break;
                    case 111:
                        org.greenrobot.eventbus.EventBus.getDefault().post(new DialedNotEnoughDialog.DialedChangeEvent(giftPrice));
                        break;
                    default:
                        ToastUtils.showToastDefault(response.getBody());
                        break;

                }
            }
        });
    }

    /**
     * Works like sendLuckyGift, but on success it also reads orderId and reports the consumption
     * with the total price.
     */
    public final void sendFamiliarGift(final GiftBean giftBean, final int giftCount, String receiverUid) {
        final long giftPrice = giftBean.getCoin() * giftCount;
        final long price = giftBean.getCoin() * giftCount;
        QianfanApi.sendPrivilegeGift(giftBean.getId(), giftCount, getBaseDataService().getRoomId2(), receiverUid, new ResponseCallback<JsonObject>() {
            @Override
            public void onResponse(@NonNull Response<JsonObject> response) {
                switch (response.getCode()) {
                    case 200:
                        JsonElement jsonElement = response.getData().get("coin");
                        String oid = response.getData().get("orderId").getAsString();
                        long balance = jsonElement != null ? jsonElement.getAsLong() : UserPrefs.getCoin() - price;
                        getBaseDataService().setCoinCount(balance);
                        onBalanceChanged();
                        LiveStatisticManager.getInstance().reportConsumption(oid, String.valueOf(price));
                        break;
                    case 111:
                        org.greenrobot.eventbus.EventBus.getDefault().post(new DialedNotEnoughDialog.DialedChangeEvent(giftPrice));
                        break;
                    default:
                        ToastUtils.showToastDefault(response.getBody());
                        break;
                }
                DebugLogHelper.log("send familiar rs->" + response.getMessage());

            }
        });
    }

    public void setSendButtonEnabled(boolean enabled) {
        // Without a send layout the call does nothing. Otherwise a disabled button hides the
        // layout and switches to the half-theme background.
        if (sendGiftLayout == null) {
            return;
        }
        sendGiftLayout.setVisibility(enabled ? VISIBLE : GONE);
        sendButton.setBackgroundResource(enabled ? R.drawable.selector_send_gift_button_shape_rect : R.drawable.bg_half_app_theme);
    }

    public LiveShowBaseGiftLayout(Context context) {
        super(context);
    }

    public LiveShowBaseGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveShowBaseGiftLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void release() {

        // Cleanup order: popup, Dispatcher update, sender, timer, and finally any tick already
        // queued. Without the last step, a queued tick could still run after detach.
        if (countPopup != null) {
            countPopup.dismiss();
        }
        Dispatcher.getInstance(org.greenrobot.eventbus.EventBus.getDefault()).postUpdate(this);

        if (giftSender != null) {
            giftSender.release();
            giftSender = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (countdownTask != null) {
            removeCallbacks(countdownTask);
            countdownTask = null;
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The panel listens for keys itself, so the back key can close it while it holds focus.
        setOnKeyListener(this);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the back key's down event is handled. Its result is whatever dismissGiftPanel
        // returns, so the key is consumed only when the panel closed something.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    return dismissGiftPanel();
            }
        }
        return false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the postUpdate call in release, which runs from onDetachedFromWindow.
        Dispatcher.getInstance(org.greenrobot.eventbus.EventBus.getDefault()).postIfAbsent(this);
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // This callback also fires when an ancestor's visibility changes, and those changes are
        // ignored.
        if (changedView != LiveShowBaseGiftLayout.this) {
            return;
        }
        if (visibility == View.VISIBLE) {
            // Taking focus when shown lets onKey receive the back key. User info and the banner
            // are reloaded on every show.
            setFocusable(true);
            setFocusableInTouchMode(true);
            requestFocus();
            getBaseDataService().refreshUserInfo();
            loadBanner();

        } else {
            setFocusable(false);
            setFocusableInTouchMode(false);
            clearFocus();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_gift_layout_bg:
                dismissGiftPanel();
                break;
            // There is no break here on purpose: after the combo report, a countdown tap sends
            // again exactly like the send button.
            case R.id.ll_gift_countdown:
                LiveStatisticManager.getInstance().reportCombo(null, null);
            case R.id.bt_gift_send:
                if (selectedGift == null) {
                    ToastUtils.showToastDefault("请先选定一个礼物!");
                    return;
                }

                // Types 7 and 42 are sent from stock and may not exceed the held amount. With 3 in
                // stock, a count of 5 shows the shortage toast instead.
                if (selectedGift.getType() == 7 || selectedGift.getType() == 42) {
                    if (giftCount <= selectedGift.num) {
                        sendStockGift(giftCount, selectedGift);
                    } else {
                        DebugLogHelper.log("库存数量不足!");
                        ToastUtils.showToastDefault("库存数量不足!");
                    }
                } else {
                    sendGift(giftCount, selectedGift);
                }
                break;
            case R.id.rl_gift_count:
                if (selectedGift == null) {
                    ToastUtils.showToastDefault("请先选定一个礼物!");
                    return;
                }
                showCountPopup(selectedGift.maxNum);
                break;
        }
    }

    @Subscribe
    public void onDimiss(EventKeys.MenuEvent menuEvent) {
        dismissGiftPanel();
    }

    /**
     * level and coin refresh the balance, uid cancels pending sender work, gotGift calls
     * onGotGift, and any other key is ignored.
     */
    @Subscribe
    public void onGiftShow(RoomInfoManager.StateEvent state) {
        switch (state.key) {
            case "level":
            case "coin":
                onBalanceChanged();
                break;
            case "uid":
                if (giftSender != null) {
                    giftSender.cancel();
                }
                break;
            case "gotGift":
                onGotGift();
                break;
        }
    }

    // Members of the older panels (the Java GiftPanelView/GiftPanelLandscapeView copies and
    // PriGiftPanelView), which load their gifts with the room's handler and send through buyGift.

    /** The room's message handler: a sent gift is posted to it as message 34. */
    public Handler handler;
    /** Whether the gift list has been set; the older panels load it once. */
    public boolean dataLoaded;
    /** Anchor and room a gift goes to, filled by prepareLayout. */
    public String anchorId;
    public String roomId;
    /** The panel body the blur is drawn behind, and the balance line. */
    public View panelLayout;
    public TextView balanceView;

    /** Closes the count popup if it shows; whether it did. */
    public boolean dismissPopup() {
        if (countPopup != null && countPopup.isShowing()) {
            countPopup.dismiss();
            return true;
        }
        return false;
    }

    /** Called once the panel's gift list is set. */
    public void onGiftListLoaded(List<GiftBean> gifts) {
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public LiveDataManager getLiveDataManager() {
        return LiveDataManager.getInstance();
    }

    /** Keeps the room's message handler and loads the gifts for data (the room's push type). */
    public void loadGiftData(Handler handler, Object data) {
        // The handler is stored before onDataChanged, so a subclass can already use it while
        // handling data.
        setHandler(handler);
        onDataChanged(data);
    }

    /** Opens the panel for receiver; the older panels also select tabIndex and giftIndex. */
    public void showGiftPanel(GiftReceiver receiver, int tabIndex, int giftIndex) {
        // The receiver is set first so that prepareLayout's updateReceiverName shows the new name.
        setGiftReceiver(receiver);
        prepareLayout();
    }

    /** The receiver in the older form; null reverts to the anchor. */
    public void setGiftReceiver(GiftReceiver receiver) {
        // A null receiver stays null and so reverts to the anchor.
        GiftData data = null;
        if (receiver != null) {
            data = new GiftData();
            data.uid = receiver.userId;
            data.name = receiver.userName;
        }
        setGiftReceiver(data);
    }

    /** Fills anchor and room of the sends and shows the balance and receiver before the panel opens. */
    public void prepareLayout() {
        // buyGift and fillGiftMessage read these two fields. Until this runs they are null, and
        // buyGift then returns without sending.
        anchorId = getBaseDataService().getAnchorUid();
        roomId = getBaseDataService().getRoomId2();
        setBalanceText(UserInfoStore.getCoin());
        updateReceiverName();
    }

    /** Shows the user's balance in the balance line, if the layout has one. */
    public void setBalanceText(long coin) {
        if (balanceView != null) {
            // The rest_gift_coins string is formatted with the coin value.
            balanceView.setText(getResources().getString(R.string.rest_gift_coins, coin));
        }
    }

    /** Fills the sender of a gift message sent from this panel: the signed-in user. */
    public void fillGiftMessage(GiftMessage message) {
        message.type = 4;
        // The sender fields come from UserInfoStore, and roomId is the one prepareLayout stored.
        message.uid = UserInfoStore.getUserId();
        message.userName = UserInfoStore.getNickname();
        message.avatar = UserInfoStore.getAvatar();
        message.setLevel(UserInfoStore.getLevel());
        message.ifVip = UserInfoStore.isVip() ? 1 : 0;
        message.roomId = roomId;
    }

    /** Caches the gif players of every gift list of bean, off the main thread. */
    public void preloadGifPlayers(GiftTypeBean bean) {
        if (bean == null) {
            return;
        }
        final List<GiftBean> gifts = new ArrayList<>();
        // Gifts from all six type lists are merged, and null lists or lists without items are
        // skipped.
        GiftListBean[] lists = {bean.getType1(), bean.getType2(), bean.getType3(), bean.getType4(), bean.getType5(), bean.getType6()};
        for (GiftListBean list : lists) {
            if (list != null && list.getList() != null) {
                gifts.addAll(list.getList());
            }
        }
        // The merged list is cached on the io scheduler; cacheGifPlayers is synchronized with
        // other callers.
        io.reactivex.schedulers.Schedulers.io().scheduleDirect(() -> cacheGifPlayers(gifts));
    }

    /**
     * Buys count of a paid gift for the receiver. The answer posts the gift message to handler and
     * updates the balance, or asks to recharge the missing coins.
     */
    public void buyGift(int count, GiftBean gift) {
        if (gift == null) {
            return;
        }
        // The user id comes from LiveDataManager, whereas sendGift uses RoomInfoManager. Any
        // missing id ends the call silently.
        String uid = getLiveDataManager().getLoggedInUserId(context);
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(anchorId) || TextUtils.isEmpty(roomId)) {
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("toUid", getGiftReceiver().uid);
        params.put("giftId", gift.getId() + "");
        params.put("num", count + "");
        params.put("roomId", roomId);
        // The total cost is passed on to the callback, for example 5 coins times 10 gives 50.
        ApiRequests.sendGift(params, new BaseGiftSendResultCallback(this, count, gift, gift.getCoin() * count));
    }

}
