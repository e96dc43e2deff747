/*
 * Keeps the current headline gift for the live room and handles choosing and sending a gift for
 * it. updateFromMessage replaces the stored gift, which then serves as both the fallback choice
 * and the price limit. loadGiftList reads a cached gift list, or fetches and caches it, on an IO
 * thread. It picks a gift with findAffordableGift and reports the pick, or null, in a
 * HeadLineGiftEvent on the main thread. sendGift checks the session, posts the order and turns the
 * server status into balance updates, toasts, statistics and events.
 */
package app.headline;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import io.reactivex.disposables.Disposable;

import com.google.gson.Gson;
import com.sohu.qianfan.R;
import com.sohu.qianfan.bean.GiftNewBean;
import com.sohu.qianfan.bean.GiftNewListBean;
import com.sohu.qianfan.im.bean.GiftMessage;
import com.sohu.qianfan.im.bean.HeadLineMessage;
import com.sohu.qianfan.live.module.recharge.DialedNotEnoughDialog;

import app.torvelio.GiftResourceCache;
import app.live.control.LiveStatisticManager;
import app.live2.RoomInfoManager;
import app.log.qf.Logger;
import app.net.Response;
import app.net.ResponseCallback;
import app.util.ToastUtils;
import app.util.UserPrefs;
import app.util2.QianfanApi;
import app.widget.DebugLogHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class HeadLineGiftManager {
    public static final String TAG = "HeadLineGiftModel";

    public String roomId;
    public String anchorUid;
    public long priceLimit; // coin
    public GiftNewBean headLineGift;
    /**
     * Chooses the limit in getCoinLimit: true means a fixed 10000, false means the stored gift's
     * price.
     */
    public boolean useMaxCoin; // 单价 1000-10000 最大刻度 10000

    /**
     * Lazily created shared instance; clearInstance drops it, so the next getInstance builds a
     * fresh one with no stored gift.
     */
    public static HeadLineGiftManager instance;

    public static synchronized HeadLineGiftManager getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new HeadLineGiftManager();
        return instance;
    }

    public void clearInstance() {
        instance = null;
    }

    public RoomInfoManager getSession() {
        return RoomInfoManager.getInstance();
    }

    /**
     * cacheType selects the cache slot that is read and, after a successful fetch, written.
     */
    public void loadGiftList(final int cacheType) {
        Observable.create(new ObservableOnSubscribe<GiftNewBean>() {
            @Override
            public void subscribe(ObservableEmitter<GiftNewBean> emitter) throws Exception {
                String cache = GiftResourceCache.loadCache(cacheType);

                if (TextUtils.isEmpty(cache)) {
                    // Only an empty cache triggers a fetch, and only code 200 is kept and saved;
                    // any other code leaves cache empty, so the stream ends in onError.
                    Response<String> response = QianfanApi.fetchGiftListForPush("2");
                    if (response.getCode() == 200) {
                        cache = response.getData();
                        // put data in cache
                        GiftResourceCache.saveCache(cache, cacheType);
                    }
                }

                if (!TextUtils.isEmpty(cache)) {
                    Gson mGson = new Gson();
                    GiftNewListBean newListBean = mGson.fromJson(cache, GiftNewListBean.class);
                    // An empty gift list is treated like a failed load.
                    if (newListBean != null && !newListBean.getAddPrefixList().isEmpty()) {
                        List<GiftNewBean> addPrefixList = newListBean.getAddPrefixList();
                        // 解析出当前礼物
                        GiftNewBean giftNewBean = findAffordableGift(addPrefixList);
                        emitter.onNext(giftNewBean);
                        emitter.onComplete();
                        return;
                    }
                }

                emitter.onError(new Throwable("Get Net Data Error"));
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GiftNewBean>() {
                    public Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(GiftNewBean giftNewBean) {
                        EventBus.getDefault().post(new HeadLineGiftEvent(giftNewBean));
                    }

                    @Override
                    public void onError(Throwable e) {
                        EventBus.getDefault().post(new HeadLineGiftEvent(null));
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
     * Never returns null: without a stored gift a fresh GiftNewBean is returned, which
     * hasCoinChanged relies on.
     */
    public GiftNewBean getHeadLineGift() {
        if (null == headLineGift) {
            return new GiftNewBean();
        }
        return headLineGift;
    }

    // 返回第一个单价在 1000-10000 之间且最大数量总价超过上限的礼物，否则返回当前礼物
    public final GiftNewBean findAffordableGift(List<GiftNewBean> giftList) {
        // Returns the stored gift, possibly null, when the list is empty or no gift is stored,
        // which also keeps getCoinLimit away from null. Example: a stored price of 5000 without
        // useMaxCoin gives limit 5000; a gift priced 2000 with max quantity 3 totals 6000 and
        // wins, one with max 2 totals 4000 and is skipped, and a 500-coin gift never qualifies.
        if (null == giftList || 0 == giftList.size() || headLineGift == null) return headLineGift;
        for (GiftNewBean item : giftList) {
            if (item.getCoin() >= 1000 && item.getCoin() <= 10000) {
                if (item.getMaxNum() * item.getCoin() > getCoinLimit()) {
                    return item;
                }
            }
        }
        return headLineGift;
    }

    /**
     * Marks the message as type 4 and copies sender fields from the room session and the VIP flag
     * from preferences.
     */
    public final void fillMessageSender(GiftMessage msg) {
        msg.type = 4;
        msg.uid = getSession().getUid2();
        msg.userName = getSession().getDeviceId();
        msg.ifVip = UserPrefs.getVip();
        msg.setLevel(getSession().loadUserSex());
    }

    /**
     * With useMaxCoin false this reads headLineGift, so it needs a stored gift.
     */
    public final long getCoinLimit() {
        if (useMaxCoin) {
            return 10000;
        } else {
            return headLineGift.getCoin();
        }
    }

    public void sendGift(final GiftNewBean giftBean, final int num, Context context,
                         final int source) {
        // Stops when getUidOrLogin yields no uid or the session lacks an anchor uid or room id;
        // nothing is sent or reported then.
        if (getSession().getUidOrLogin(context) == null) {
            return;
        }

        if (TextUtils.isEmpty(getSession().getAnchorUid())
                || TextUtils.isEmpty(getSession().getRoomId2()))
            return;

        // 类型 36 的礼物只能在主播开播后赠送
        if (giftBean.getType() == 36) {
            if (!getSession().isLiving()) {
                ToastUtils.showToastDefault("主播开播后才能赠送该礼物");
                return;
            }
        }

        // Reported with null order and cost before the request; a second report carrying the order
        // id follows on success.
        LiveStatisticManager.getInstance().reportConsumption(null, null);

        // A TreeMap keeps the request parameters in sorted key order.
        TreeMap<String, String> param = new TreeMap<String, String>();
        param.put("to", getSession().getAnchorUid());
        param.put("giftId", giftBean.getId() + "");
        param.put("num", num + "");
        param.put("buyFrom", "2");
        param.put("roomId", getSession().getRoomId2());
        param.put("gameId", getSession().getSource());

        Logger.debug(TAG, "giftBean.getCoin() : " + giftBean.getCoin());

        //总价
        final long totalCoin = giftBean.getCoin() * num;

        DebugLogHelper.log("sendHeadLineGift ps->" + param);

        QianfanApi.sendGift(param, new ResponseCallback<String>() {

            @Override
            public void onFail(@NonNull Throwable e) {
                super.onFail(e);
                ToastUtils.showToastDefault("网络不给力，请重试");
            }

            @Override
            public void onResponse(@NonNull Response stringResponse) throws Exception {

                // The reply is parsed from the message text as JSON; an empty message skips all
                // handling, and a JSONException is only logged.
                if (!TextUtils.isEmpty(stringResponse.getMessage())) {
                    try {
                        JSONObject response = new JSONObject(stringResponse.getMessage());

                        if (200 == response.optInt("status")) {
                            long orderId;
                            long coin;
                            long cost = giftBean.getCoin() * num;
                            JSONObject msgJson = response.optJSONObject("message");
                            orderId = msgJson.optLong("orderId");
                            // The new balance comes from the server's coin field, else is
                            // estimated locally: with 10000 stored coins, price 1000 and num 3,
                            // cost is 3000 and the balance becomes 7000.
                            coin = msgJson.optLong("coin", UserPrefs.getCoin() - cost);

                            getSession().setCoinCount(coin);

                            LiveStatisticManager.getInstance().reportConsumption(orderId + "",
                                    cost + "");

                            LiveStatisticManager.getInstance().reportCustom(source,
                                    111, "1");
                            ToastUtils.showToastDefault("送礼成功");

                            // Returns early, so the raw response is not debug-logged on success.
                            EventBus.getDefault().post(new GiftSentEvent());
                            return;
                        } else {
                            // Status 104 posts a DialedChangeEvent with totalCoin, 103 shows a
                            // fixed string resource and other statuses show the server message;
                            // each reports the value 2.
                            if (104 == response.optInt("status")) {
                                EventBus.getDefault().post(
                                        new DialedNotEnoughDialog.DialedChangeEvent(totalCoin));
                            } else if (103 == response.optInt("status")) {
                                ToastUtils.showToastRes(R.string.auth_give_gift_fail);
                            } else {
                                ToastUtils.showToastDefault(response.optString("message"));
                            }

                            LiveStatisticManager.getInstance().reportCustom(source,
                                    111, "2");
                        }
                    } catch (JSONException e) {
                        Logger.error(TAG, "", e);
                    }
                }
                DebugLogHelper.log("sendHeadLineGift rs->" + stringResponse.getMessage());
            }
        });
    }


    public boolean hasCoinChanged(long currentCoin) {
        // True whenever the given price differs from the stored gift's price, or from an empty
        // bean's price when none is stored.
        return getHeadLineGift().getCoin() != currentCoin;
    }

    /**
     * Replaces the stored gift entirely: only id, price and name are set, so other fields of the
     * earlier gift are lost.
     */
    public void updateFromMessage(HeadLineMessage headLineMessage) {
        GiftNewBean gift = new GiftNewBean();
        gift.setId(headLineMessage.giftId);
        gift.setCoin(headLineMessage.price);
        gift.setSubject(headLineMessage.getGiftName(headLineMessage.giftId));
        this.headLineGift = gift;
    }

    /**
     * Posted by loadGiftList and carries the chosen gift.
     */
    public static class HeadLineGiftEvent {
        public GiftNewBean gift;

        public HeadLineGiftEvent(GiftNewBean gift) {
            this.gift = gift;
        }
    }

    /**
     * Marker event posted after a send succeeds; it carries no data.
     */
    public static class GiftSentEvent {

    }
}
