/*
 * Static wrappers for the turntable activity endpoints. Each method packs its arguments into a
 * TreeMap and issues a GET or POST through HttpRequest with a ResultDeserializer interceptor. It
 * then enqueues the caller's callback, typed to the expected result. Init and dial use the v6
 * base, the address, gift, post-status and record calls use v5, and coupons use a separate pay
 * host. Nothing is returned; results arrive only through the callback.
 */
package app.turntable.api;

import com.sohu.qianfan.live.module.turntable.bean.CouponEntity;
import com.sohu.qianfan.live.module.turntable.bean.GiftList;
import com.sohu.qianfan.live.module.turntable.bean.LuckyResult;
import com.sohu.qianfan.live.module.turntable.bean.UserAddress;
import com.sohu.qianfan.live.module.turntable.bean.UserGiftList;

import app.net.HttpRequest;
import app.net.ResponseCallback;
import app.runtime.ResultDeserializer;

import java.util.TreeMap;

/**
 * 转盘活动接口
 */
public class TurntableApi {
    public static final String BASE_URL_V5 = "https://api.example/activity/lucky/v5/";
    public static final String BASE_URL_V6 = "https://api.example/activity/lucky/v6/";

    public static final String URL_GET_INIT = BASE_URL_V6 + "getInit.android";// 转盘页面初始化+固定奖励列表
    public static final String URL_DIAL = BASE_URL_V6 + "dial.android";// 转盘抽奖
    public static final String URL_GET_REAL_GIFT = BASE_URL_V5 + "getRealGift.android";// 完善实物收货地址
    public static final String URL_GET_USER_ADDRESS = BASE_URL_V5 + "getUserAddress.android";// 获取用户的收货地址
    public static final String URL_UPD_USER_ADDR = BASE_URL_V5 + "updUserAddr.android"; // 更新用户的收货地址
    public static final String URL_UPD_POST_STATUS = BASE_URL_V5 + "updPostStatus.android"; // 更新邮寄状态
    public final static String URL_MY_LUCKY_LIST = BASE_URL_V5 + "myLuckyList.android";// 获奖记录
    public final static String URL_INIT_COUPON = "https://web.example/pay/v1/initCoupon.android";// 获取优惠券
    /**
     * 更新邮寄状态
     */
    public static void updatePostStatus(String id, String uid, ResponseCallback<String> callback) {
        // Parameters go in a TreeMap, so they are kept sorted by key.
        TreeMap<String, String> map = new TreeMap<>();
        map.put("uid", uid);
        map.put("id", id);
        HttpRequest.post(URL_UPD_POST_STATUS, map)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback);
    }


    /**
     * 获取用户奖品记录
     */
    public static void getMyLuckyList(int type, int page, ResponseCallback<UserGiftList> callback) {
        TreeMap<String, String> map = new TreeMap<>();
        // type and page are sent as decimal strings.
        map.put("type", type + "");
        map.put("page", page + "");
        HttpRequest.get(URL_MY_LUCKY_LIST, map)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback);
    }

    /**
     * 领取优惠券
     */

    public static void getCoupon(String type, ResponseCallback<CouponEntity> callback) {
        TreeMap<String, String> map = new TreeMap<>();
        // A null type is stored as is, since TreeMap accepts null values.
        map.put("type", type);
        HttpRequest.get(URL_INIT_COUPON, map)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback);

    }


    /**
     * 开始抽奖
     */
    public static void startDial(String roomId, String guestId, ResponseCallback<LuckyResult> callback) {
        TreeMap<String, String> parmas = new TreeMap<>();
        parmas.put("roomId", roomId);
        // The guest id is sent under the key gver.
        parmas.put("gver", guestId);
        HttpRequest.post(URL_DIAL, parmas)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback);
    }

    /**
     * The caller builds the whole parameter map, which goes to the POST with no keys added here.
     */
    public static void getRealGift(TreeMap<String, String> map, ResponseCallback<String> callback) {
        HttpRequest.post(URL_GET_REAL_GIFT, map)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback);
    }

    /**
     * 获取实物奖品收货地址
     */
    public static void getUserAddress(final ResponseCallback<UserAddress> callback) {
        // POST with no parameters supplied by this method.
        HttpRequest.post(URL_GET_USER_ADDRESS)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback);
    }

    /**
     * 获取转盘初始化信息
     */
    public static void getInit(final ResponseCallback<GiftList> callback) {
        // GET with no parameters supplied by this method.
        HttpRequest.get(URL_GET_INIT)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback);

    }

    /**
     * 更新用户的收货地址
     */
    public static void updateUserAddress(TreeMap<String, String> map, ResponseCallback<String> callback) {
        // The caller supplies the full parameter map; no keys are added here.
        HttpRequest.post(URL_UPD_USER_ADDR, map)
                .setInterceptor(ResultDeserializer.create())
                .enqueue(callback);
    }

}
