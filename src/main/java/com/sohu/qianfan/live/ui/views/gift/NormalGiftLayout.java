/*
 * Builds and refreshes the gift lists of a live room's gift panel and sends gifts from the user's
 * inventory. setupGiftData loads the room's gift list from cache or network on an io thread. Back
 * on the main thread it puts a star gift first and optionally a surprise bag after it, then hands
 * the list to loadLuckyGifts, which inserts lucky gifts and finally calls onGiftsLoaded.
 * refreshStoreGifts and refreshGiftList fetch the depot and mystery-box lists, tag them 7 and 42
 * through tagGiftType and pass them to the abstract refresh hooks, each throttled by its own
 * last-load time. showGiftPanel switches between the lazily inflated bag and lucky-gift info
 * panels for the selected gift.
 */
package com.sohu.qianfan.live.ui.views.gift;

import org.greenrobot.eventbus.EventBus;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.sohu.qianfan.utils.LiveApi;


import app.torvelio.GiftResourceCache;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sohu.qianfan.R;
import com.sohu.qianfan.base.preference.MoreSwitch;
import com.sohu.qianfan.base.view.webapp.QFWebViewActivity;
import com.sohu.qianfan.base.view.webapp.QFWebViewConfig;
import com.sohu.qianfan.bean.GiftBean;
import com.sohu.qianfan.bean.GiftNewListBean;
import com.sohu.qianfan.bean.GiftShowType;
import com.sohu.qianfan.bean.LuckyGiftListBean;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.live.bean.FuDaiGift;
import com.sohu.qianfan.live.bean.FuDaiPagList;
import com.sohu.qianfan.live.bean.RoomIntimacyBean;
import com.sohu.qianfan.preference.QFPreference;

import app.camera.LiveConfig;

import app.widget.DebugLogHelper;

import app.event.Dispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.TreeMap;

import app.log.qf.Logger;

import app.net.Response;
import app.net.ResponseCallback;

import app.live2.EventKeys;
import app.live2.RoomInfoManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.schedulers.Schedulers;

import app.util.ToastUtils;
import app.util.UserPrefs;

public abstract class NormalGiftLayout extends LiveShowBaseGiftLayout {

    /**
     * Tab indices returned by typeToTabIndex: gifts tagged 7 map to the store tab, 42 to the
     * mystery tab, and everything else to the gift tab.
     */
    public static final int TAB_GIFT = 0;
    public static final int TAB_STORE = 1;
    public static final int TAB_MYSTERY = 2;

    /**
     * Minimum gap in milliseconds (20 000) between two loads of the same list; refreshGiftList and
     * refreshStoreGifts each compare it with their own timestamp.
     */
    public final long refreshInterval = 20 * 1000;
    public int selectedGiftId = -1;
    public int pendingIndex = 0;

    public NormalGiftLayout(Context context) {
        this(context, null);
    }

    public NormalGiftLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalGiftLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The sender is only created when the star isn't hidden, so giftSender can stay null and
        // later code checks it before use.
        if (!getBaseDataService().isStarHidden()) {
            initSender();
        }
    }

    public abstract void onGiftSent(GiftBean gift, int num);

    public abstract void onGiftsLoaded(List<GiftBean> giftList2);

    public abstract void onGiftListRefreshed(List<GiftBean> list);

    public abstract void onStoreGiftsRefreshed(List<GiftBean> list);

    public void onCountdownEnd() {
        // Zeroing the timestamp lets the next refreshGiftList pass the throttle at once; the
        // reload runs now only if the view is attached and shown, otherwise it waits for the next
        // call.
        lastGiftLoadTime = 0;
        if (ViewCompat.isAttachedToWindow(this) && getVisibility() == VISIBLE) {
            refreshGiftList();
        }
    }

    @Override
    public void onGotGift() {
        // Same as onCountdownEnd but for the store list: the throttle is cleared so
        // refreshStoreGifts reloads immediately when the view is visible.
        lastStoreLoadTime = 0;
        if (ViewCompat.isAttachedToWindow(this) && getVisibility() == VISIBLE) {
            refreshStoreGifts();
        }
    }

    /**
     * Fetches lucky gifts and inserts them into originList at offset, keeping their order;
     * onGiftsLoaded is called from onFinish with originList, so when the code isn't 200 the list
     * is passed on without insertions. Example: offset 2 and lucky gifts L1, L2 turn [S, B, G1]
     * into [S, B, L1, L2, G1].
     */
    public void loadLuckyGifts(final int offset, final List<GiftBean> originList) {

        LiveApi.fetchLuckyGiftList(new ResponseCallback<LuckyGiftListBean>() {
            @Override
            public void onResponse(@NonNull Response<LuckyGiftListBean> r) throws Exception {
                DebugLogHelper.log("getLuckyGiftList ->" + r.getMessage());
                if (r.getCode() == 200) {
                    LuckyGiftListBean data = r.getData();
                    List<GiftBean> list = new ArrayList<>();
                    for (GiftBean bean : data.getGiftList()) {
                        Log.v("getSubject ->", bean.getSubject());
                        // The static id is set only while it still holds -500, so the first lucky
                        // gift seen sets it and later gifts and later loads leave it unchanged.
                        if (GiftMessage.QF_TAKE_LUCKY_GIFT_ID == -500) {
                            GiftMessage.QF_TAKE_LUCKY_GIFT_ID = bean.getId();
                        }
                        // Type -11 is what showGiftPanel checks to show the lucky-gift info panel
                        // for these gifts.
                        bean.setType(-11);
                        list.add(bean);
                    }
                    if (!list.isEmpty()) {
                        originList.addAll(offset, list);
                    }
                }
            }

            @Override
            public void onFinish() {
                onGiftsLoaded(originList);
            }
        });
    }

    /**
     * Maps a tagged gift type to its tab: 7 comes from refreshStoreGifts, 42 from fetchGiftList,
     * and any other type, including unknown ones, falls back to TAB_GIFT.
     */
    public int typeToTabIndex(int type) {
        switch (type) {
            case 7:
                return TAB_STORE;
            case 42:
                return TAB_MYSTERY;
            default:
                return TAB_GIFT;
        }
    }

    @Override
    public void sendStockGift(final int sendGiftCount, final GiftBean gift) {
        // No request is made, and nothing is shown, when the gift is null, the user id is empty,
        // or the room or anchor id is missing.
        if (gift == null) return;
        if (TextUtils.isEmpty(getBaseDataService().getUidOrLogin(context))) {
            return;
        }
        if (TextUtils.isEmpty(getBaseDataService().getRoomId2()) || TextUtils.isEmpty(getBaseDataService().getAnchorUid())) {
            return;
        }
        // A TreeMap keeps the parameters in sorted key order; isLimited is 1 exactly when the gift
        // has a positive maxTime.
        Map<String, String> ps = new TreeMap<>();
        ps.put("isLimited", gift.maxTime > 0 ? "1" : "0");
        ps.put("product", "android");
        ps.put("toUid", getGiftReceiver().uid);
        ps.put("giftId", gift.getId() + "");
        ps.put("num", sendGiftCount + "");
        ps.put("roomId", getBaseDataService().getRoomId2());
        // The position is captured before the request so onGiftSent reports where the gift was
        // when sent, even if currentPosition changes before the reply.
        final int p = currentPosition;
        DebugLogHelper.log("sendMyStoreGift ps->" + ps);
        LiveApi.sendDepotOrMystery(gift.getType(), ps, new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(@NonNull JsonObject data) throws Exception {
                // The server may return a new maxTime, which replaces the local one; the count
                // then drops by the sent amount, e.g. 5 held and 3 sent leaves 2.
                if (data.has("maxTime")) {
                    gift.maxTime = data.get("maxTime").getAsLong();
                }
                gift.num -= sendGiftCount;
                onGiftSent(gift, p);
                // The hit countdown starts only if gifts remain and the show type counts as a hit,
                // so sending the last one doesn't start it.
                if (gift.num > 0 && GiftShowType.isHit(gift.getsType())) {
                    startCountdown();
                }
            }

            @Override
            public void onError(int code, @NonNull String msg) throws Exception {
                super.onError(code, msg);
                ToastUtils.showToastDefault(msg);
            }

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastRes(R.string.give_gift_fail);
            }

            @Override
            public void onResponse(@NonNull Response<JsonObject> r) throws Exception {
                super.onResponse(r);
                DebugLogHelper.log("sendMyStoreGift rs->" + r.getMessage());
            }
        });
    }

    /**
     * Returns the position of currentGiftId after removing type-62 gifts the room intimacy doesn't
     * contain; if the gift is absent or removed, falls back to the first gift whose type isn't 14,
     * or 0. Example: [A type 14, B, C type 62 not allowed, D id 5] with id 5 sets default 1,
     * removes C, finds D at 2 and returns 2. An empty list returns 0.
     */
    public int findGiftIndex(List<GiftBean> list, int currentGiftId) {
        int index = -1;
        int defaultIndex = -1;
        ListIterator<GiftBean> iterator = list.listIterator();
        //粉丝等级礼物
        RoomIntimacyBean intimacy = RoomInfoManager.getInstance().getRoomIntimacy();
        while (iterator.hasNext()) {
            // nextIndex is read on the shrinking list, so after a removal later indices already
            // refer to the filtered list.
            int idx = iterator.nextIndex();
            GiftBean bean = iterator.next();
            if (defaultIndex < 0 && bean.getType() != 14) {
                defaultIndex = idx;
            }
            if (currentGiftId == bean.getId()) {
                index = idx;
            }
            //不在粉丝等级内
            if (bean.getType() == 62 && (intimacy == null || intimacy.getGiftById(bean.getId()) == null)) {
                //礼物被移除
                if (currentGiftId == bean.getId()) {
                    // A matched gift that is removed can't be returned, so the match is dropped
                    // and the default index is used.
                    index = -1;
                }
                iterator.remove();
            }
        }
        return index < 0 ? Math.max(defaultIndex, 0) : index;
    }

    /**
     * Sets type on every gift and appends it to hitList in order. If the cached selectedGift has
     * this type and a positive id, the first gift with that id is checked and becomes
     * selectedGift, so a selection survives a reload.
     */
    public void tagGiftType(List<GiftBean> list, List<GiftBean> hitList, int type) {
        int lastId = -1;
        //有缓存选中的礼物id情况下
        if (selectedGift != null && selectedGift.getType() == type) {
            lastId = selectedGift.getId();
        }
        boolean prd = lastId > 0;
        for (GiftBean bean : list) {
            bean.setType(type);
            if (prd && lastId == bean.getId()) {
                bean.check = true;
                selectedGift = bean;
                prd = false;
            }
            hitList.add(bean);
        }
    }

    /**
     * Opens the lucky-gift web page for this gift with user, anchor and room ids as parameters, on
     * a transparent background without a header, then posts a MarkPointEvent.
     */
    private void openLuckyGiftPage(GiftBean bean, View view) {
        Map<String, String> ps = new HashMap<>();
        ps.put("useruid", getBaseDataService().getUid2());
        ps.put("anchoruid", getBaseDataService().getAnchorUid());
        ps.put("roomid", getBaseDataService().getRoomId2());

        QFWebViewConfig config = new QFWebViewConfig();
        config.params = ps;
        config.backgroundColor = R.color.transparent;
        config.showHeader = false;
        QFWebViewActivity.openUrlWithConfig(getContext(), "https://h5.example/feh5/lucky-gift/index.html#/h5/main?giftId=" + bean.getId(), config);
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new EventKeys.MarkPointEvent(null, false));
    }

    /**
     * Same web-page setup as openLuckyGiftPage but for the bag page, with no gift id in the
     * address.
     */
    private void openBlessBagPage(View view) {
        Map<String, String> ps = new HashMap<>();
        ps.put("useruid", getBaseDataService().getUid2());
        ps.put("anchoruid", getBaseDataService().getAnchorUid());
        ps.put("roomid", getBaseDataService().getRoomId2());

        QFWebViewConfig config = new QFWebViewConfig();
        config.params = ps;
        config.backgroundColor = R.color.transparent;
        config.showHeader = false;
        QFWebViewActivity.openUrlWithConfig(getContext(), "https://h5.example/feh5/vu/special/bless_bag.html#/live", config);
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new EventKeys.MarkPointEvent(null, false));
    }

    /**
     * Both info panels start null and are inflated from their ViewStubs on first use in
     * showGiftPanel; fuDaiList stays null until the bag list request succeeds.
     */
    public View fudaiPanel;
    public View luckyGiftPanel;
    public GiftUserPanel userPanel;
    public FuDaiPagList fuDaiList;

    @Override
    public void initView() {
        // The balance panel is shown and refreshed only for a logged-in user; with no user id it
        // is hidden.
        if (userPanel != null) {
            if (TextUtils.isEmpty(UserPrefs.getUserId())) {
                userPanel.setVisibility(GONE);
            } else {
                userPanel.setVisibility(VISIBLE);
                userPanel.refreshAll();
            }
        }
    }

    @Override
    public void onBalanceChanged() {// 刷新余额
        if (userPanel != null) {
            userPanel.refreshLevelAndCoin();
        }
    }

    /**
     * Time of the last mystery-box load in milliseconds; 0 means the next refresh isn't throttled.
     */
    public long lastGiftLoadTime;

    public void refreshGiftList() {
        // Skipped without a user. Example: a load at 100 000 ms and a call at 115 000 ms differ by
        // 15 000, under 20 000, so nothing is fetched.
        if (TextUtils.isEmpty(UserPrefs.getUserId())) return;
        long now = System.currentTimeMillis();
        if (now - lastGiftLoadTime < refreshInterval) {
            return;
        }
        // The timestamp is set before the request, so calls arriving while it runs are throttled
        // too.
        lastGiftLoadTime = now;
        Observable.create(
                new ObservableOnSubscribe<List<GiftBean>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<GiftBean>> emitter) throws Exception {
                        // Runs on the io scheduler; the list is delivered to onGiftListRefreshed
                        // on the main thread.
                        fetchGiftList(emitter);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GiftBean>>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<GiftBean> list) {
                        onGiftListRefreshed(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the timestamp on failure lets the next call retry without
                        // waiting out the interval.
                        lastGiftLoadTime = 0;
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

    /**
     * Fetches mystery-box inventories synchronously, tags them 42 and caches their players; on a
     * non-200 code or an empty list an empty list is emitted, so onGiftListRefreshed still
     * receives a list.
     */
    private void fetchGiftList(final ObservableEmitter<List<GiftBean>> emitter) throws Exception {
        Response<List<GiftBean>> response = LiveApi.fetchMysteryBoxInventories();
        List<GiftBean> originGifts;
        List<GiftBean> giftBeans = new ArrayList<>();
        if (response.getCode() == 200) {
            originGifts = response.getData();
            if (originGifts != null && originGifts.size() > 0) {
                tagGiftType(originGifts, giftBeans, 42);
                cacheGifPlayers(giftBeans);
            }
        }
        emitter.onNext(giftBeans);
        emitter.onComplete();
    }

    /**
     * Time of the last depot load; follows the same rules as lastGiftLoadTime.
     */
    public long lastStoreLoadTime;

    /**
     * Depot counterpart of refreshGiftList: same login check, throttle and error reset, but
     * fetches the user's depot gifts, tags them 7 and delivers them to onStoreGiftsRefreshed.
     */
    public void refreshStoreGifts() {
        if (TextUtils.isEmpty(UserPrefs.getUserId())) return;
        long now = System.currentTimeMillis();
        if (now - lastStoreLoadTime < refreshInterval) {
            return;
        }
        lastStoreLoadTime = now;
        Observable.create(
                new ObservableOnSubscribe<List<GiftBean>>() {
                    @Override
                    public void subscribe(ObservableEmitter<List<GiftBean>> emitter) throws Exception {
                        Response<List<GiftBean>> response = LiveApi.fetchUserDepotGifts();
                        List<GiftBean> originGifts;
                        List<GiftBean> giftBeans = new ArrayList<>();
                        if (response.getCode() == 200) {
                            originGifts = response.getData();
                            if (originGifts != null && originGifts.size() > 0) {
                                tagGiftType(originGifts, giftBeans, 7);
                                cacheGifPlayers(giftBeans);
                            }
                        }
                        emitter.onNext(giftBeans);
                        emitter.onComplete();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GiftBean>>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(List<GiftBean> list) {
                        DebugLogHelper.log("show store gift list->" + list);
                        onStoreGiftsRefreshed(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reset so a failed depot load can be retried at once.
                        lastStoreLoadTime = 0;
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

    /**
     * Shows the bag panel and fills its text with the last two gifts of fuDaiList, each as name
     * and coin price; does nothing until the context, panel and list all exist. With five gifts
     * the sublist holds items 3 and 4, joined by a newline.
     */
    public final void updateFudaiIntro() {
        if (getContext() == null || fudaiPanel == null || fuDaiList == null) return;
        fudaiPanel.setVisibility(VISIBLE);
        TextView textView = fudaiPanel.findViewById(R.id.tv_fudai_intro_text);
        StringBuilder message = new StringBuilder();
        int i = 0;
        for (FuDaiGift gift : fuDaiList.getGiftList().subList(Math.max(fuDaiList.getGiftList().size() - 2, 0), fuDaiList.getGiftList().size())) {
            i++;
            message.append(gift.getGiftName());
            message.append("(").append(gift.getGiftCoin()).append("帆币)");
            // Stops after the second entry so no newline follows it.
            if (i == 2) {
                break;
            }
            message.append("\n");
        }
        textView.setText(getContext().getString(R.string.fudai_intro_text, message.toString()));
    }

    /**
     * Chooses the info panel for the selected gift: id -500 uses the bag panel, type -11 shows the
     * lucky-gift panel, any other gift hides both. Each branch hides the other panel, so at most
     * one is visible.
     */
    public void showGiftPanel(GiftBean bean) {
        if (bean.getId() == -500) {// 福袋礼物
            if (luckyGiftPanel != null) {
                luckyGiftPanel.setVisibility(GONE);
            }
            if (fudaiPanel == null) {
                // Inflated hidden; it becomes visible only through updateFudaiIntro once the list
                // is present.
                fudaiPanel = ((ViewStub) findViewById(R.id.vs_fudai_panel)).inflate();
                fudaiPanel.setVisibility(GONE);
                fudaiPanel.setOnClickListener(this::openBlessBagPage);
            }
            // The bag list is fetched once and reused; the reply updates the panel only if the bag
            // gift is still selected, since the selection may change while it loads.
            if (fuDaiList == null) {
                LiveApi.fetchBagList(new ResponseCallback<FuDaiPagList>() {
                    @Override
                    public void onSuccess(@NonNull FuDaiPagList data) throws Exception {
                        fuDaiList = data;
                        if (selectedGift.getId() == -500) {
                            updateFudaiIntro();
                        }
                    }
                });
            } else {
                updateFudaiIntro();
            }
        } else if (bean.getType() == -11) {
            if (fudaiPanel != null) {
                fudaiPanel.setVisibility(GONE);
            }
            if (luckyGiftPanel == null) {
                luckyGiftPanel = ((ViewStub) findViewById(R.id.vs_lucky_gift_panel)).inflate();
                luckyGiftPanel.setVisibility(GONE);
            }
            // The listener is rebound on every call so a click opens the page for the gift shown
            // now, not the first one.
            luckyGiftPanel.setOnClickListener((view) -> {
                openLuckyGiftPage(bean, view);
            });
            luckyGiftPanel.setVisibility(VISIBLE);
        } else {
            if (fudaiPanel != null) {
                fudaiPanel.setVisibility(GONE);
            }
            if (luckyGiftPanel != null) {
                luckyGiftPanel.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // giftSender is null when the star is hidden, hence the checks here and in
        // onDetachedFromWindow.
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

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // The default gift id is read once after inflation from the last position stored in
        // LiveConfig.
        defaultGiftId = LiveConfig.getLastGiftPosition();
        userPanel = (GiftUserPanel) findViewById(R.id.user_panel);
        Logger.log("gift", "mDefaultGiftId=" + defaultGiftId);
    }

    public int defaultGiftId;
    /**
     * Position of the current gift; sendStockGift captures it when a request starts.
     */
    public int currentPosition;
    /**
     * The star gift put at the head of the list once per load; null until the list has one.
     */
    public GiftBean pendingGift;

    /**
     * Loads the gift list for roomId2, fetching and caching JSON only when the cache is empty.
     * sending makes onDataChanged ignore calls meanwhile, and is cleared here only when no list
     * could be parsed. On the main thread a star gift goes to 0 when none exists yet, the surprise
     * bag to 1 when its price is positive, and lucky gifts after them.
     */
    public void setupGiftData(final int roomId2) {
        sending = true;
        Observable.create(new ObservableOnSubscribe<List<GiftBean>>() {
            @Override
            public void subscribe(ObservableEmitter<List<GiftBean>> emitter) throws Exception {
                // The previous selection is dropped before the new list is built.
                selectedGift = null;
                String json = GiftResourceCache.loadCache(roomId2);
                if (TextUtils.isEmpty(json)) {
                    Response<String> response = LiveApi.fetchGiftListForPush(roomId2 + "");
                    if (response.getCode() == 200) {
                        json = response.getData();
                        GiftResourceCache.saveCache(json, roomId2);
                        DebugLogHelper.log("gift list load from service");
                    }
                }
                GiftNewListBean newListBean = null;
                if (!TextUtils.isEmpty(json)) {
                    newListBean = new Gson().fromJson(json, GiftNewListBean.class);
                }
                List<GiftBean> giftBeans;
                if (newListBean != null) {
                    String originGifts = newListBean.getPrefix();
                    giftBeans = new ArrayList<>();
                    addNewGifts(originGifts, newListBean, giftBeans);
                    emitter.onNext(giftBeans);
                    emitter.onComplete();
                } else {
                    sending = false;
                    emitter.onError(new Throwable("Get Net Data Error"));
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<GiftBean>>() {
            private Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(List<GiftBean> giftBeans) {
                // Because pendingGift is checked for null, a star gift is prepended only while
                // none has been created yet.
                if (giftSender != null && pendingGift == null && !getBaseDataService().isStarHidden()) {
                    pendingGift = createStarGift(giftSender.getStarData());
                    giftBeans.add(0, pendingGift);
                }

                // Lucky gifts go right after the star gift, or after the bag when one is added:
                // offset 1 or 2.
                int index = 1;
                final int od = QFPreference.get(MoreSwitch.class).getFudaiPrice();
                if (od > 0) {
                    giftBeans.add(1, createSurpriseBagGift(od));//幸运福袋
                    index = 2;
                }

                // 幸运礼物位置
                loadLuckyGifts(index, giftBeans);
                DebugLogHelper.log("show gift list->" + giftBeans);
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
    public void onDataChanged(Object param) {
        // Ignored while a load runs; an Integer param is kept in selectedGiftId and passed to
        // setupGiftData as its room id.
        if (sending) {
            return;
        }
        if (param instanceof Integer) {
            int position = (int) param;
            selectedGiftId = position;
            // 加载礼物列表
            setupGiftData(selectedGiftId);
        }
    }

    /**
     * Closes the count popup first, otherwise the panel itself; returns true if either was closed
     * and false if nothing was open.
     */
    @Override
    public boolean dismissGiftPanel() {
        if (countPopup != null && countPopup.isShowing()) {
            countPopup.dismiss();
            return true;
        } else if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            return true;
        }
        return false;
    }
}
