/*
 * Sends tracking events to one fixed stat URL through ApiRequest.getString at low priority. The
 * shorter reportEvent overloads fill in empty attach and cost and reach the four-argument form.
 * That form puts attach (also as orderId for payment-type ids) and cost into a sorted map.
 * sendStat then adds the device params, the statId and the StatParams entries before sending.
 * reportRecharge reports the stored recharge amount under the statId and attach held in two static
 * fields.
 */
package stats.report;

import android.text.TextUtils;

import com.android.volley.Request;
import com.sohu.qianfan.net.ApiRequest;
import app.runtime.DeviceInfo;

import app.prefs.PreferenceBridge;

import java.util.TreeMap;

/**
 * 数据统计
 */
public class StatReporter {
    public static final String STATISTICS_KEY = "STATISTICS_KEY"; // 公用Key
    public static final String APP_ACTIVE = "app|active"; // 激活
    public static final String APP_COMMON = "app|common"; // 第三方通用
    public static final String HOME_PAY = "home|pay"; // 首页-充币
    public static final String HOME_BANNER = "home|banner"; // 首页-Banner
    public static final String HOME_FOLLOW = "home|follow"; // 首页-关注
    public static final String HOME_ANCHOR_TYPE = "home|anchorType"; // 首页-主播类型切换
    public static final String HOME_ANCHOR_RAND = "home|anchorRand"; // 首页-主播推荐
    public static final String ROOM_CHAT = "room|chat"; // 直播间-发言
    public static final String ROOM_PRIVATE_CHAT = "room|privateChat"; // 直播间-私聊
    public static final String ROOM_CONSUMPTION = "room|consumption"; // 直播间-送礼
    public static final String ROOM_FLY = "room|fly"; // 直播间-飞屏
    public static final String ROOM_BROADCAST = "room|broadcast"; // 直播间-广播
    public static final String ROOM_PAY = "room|pay"; // 直播间-跳转充币页
    public static final String ROOM_PROTECT = "room|protect"; // 直播间-守护
    public static final String ROOM_RECOMMEND = "room|recommend"; // 直播间-推荐
    public static final String ROOM_GIFT_RAND = "room|giftRand"; // 直播间-礼物栏右滑
    public static final String ROOM_FOLLOW = "room|follow"; // 直播间-关注
    public static final String ROOM_SUNSHINE = "room|sunshine"; // 直播间-点赞
    public static final String ROOM_IN = "room|in"; // 直播间-进入
    public static final String ROOM_COMBO = "room|combo"; // 直播间-连击
    public static final String ROOM_RANK = "room|rank"; // 直播间-日榜
    public static final String ROOM_SHARE = "room|share"; // 直播间-分享
    public static final String ROOM_REPORT = "room|report"; // 直播界面-举报
    public static final String ROOM_P_HEADLINE = "room|pHeadline"; // 直播界面-轮播头条
    public static final String ROOM_P_BROADCAST = "room|pBroadcast"; // 直播界面-轮播广播
    public static final String ROOM_F_LIGHT = "room|fLight"; // 直播界面-手电
    public static final String ROOM_CHANGE_LEN = "room|changeLen"; // 直播界面-变焦
    public static final String ROOM_BEAUTY = "room|beauty"; // 直播界面-美颜
    public static final String ROOM_IN_TITLE = "room|inTitle"; // 直播间-内部标题
    public static final String ROOM_CLICK_ADR = "room|clickAdr"; // 直播间-地址
    public static final String ROOM_VIEWER = "room|viewer"; // 直播间-频道内贡献
    public static final String MALL_VIP = "mall|vip"; // 商城-VIP
    public static final String MALL_CAR = "mall|car"; // 商城-坐骑
    public static final String UCENTER_MOBILE = "ucenter|mobile"; // 我的-手机登录
    public static final String UCENTER_MY_FAN = "ucenter|myFan"; // 我的-我的粉丝
    public static final String UCENTER_NICKNAME = "ucenter|nickname"; // 我的-昵称编辑
    public static final String UCENTER_MY_COIN = "ucenter|myCoin"; // 我的-我的账户
    public static final String UCENTER_MY_BAG = "ucenter|myBag"; // 我的-我的背包
    public static final String UCENTER_EDIT = "ucenter|edit"; // 我的-我的资料
    public static final String UCENTER_CONFIG = "ucenter|config"; // 我的-设置
    public static final String USER_SIGNIN = "user|signin"; // 用户-登录
    public static final String USER_REG = "user|reg"; // 用户-注册
    public static final String USER_CACHE_SIGNIN = "user|cacheSignin"; // 用户-自动登录
    public static final String PUSH_RECEIVE = "push|receive"; // 推送-接收
    public static final String PUSH_CLICK = "push|click"; // 推送-点击
    public static final String APP_AWAKE = "app|awake"; // 后台唤起前台
    /**
     * ATTACH, COST and ORDER_ID are used below as request parameter keys, not as event ids.
     */
    public static final String ATTACH = "attach"; // 附加信息
    public static final String COST = "cost"; // 花费金额
    public static final String ORDER_ID = "orderId"; // 订单号
    public static final String HOME_AD = "home|ad"; // 首页启动广告
    public static final String HOME_SKIP = "home|skip"; // 首页跳过广告
    public static final String ROOM_ZONE = "room|zone"; // 直播间-分区
    public static final String ERROR = "error"; // 错误日志
    public static final String WAIT = "wait"; // 等待用户操作耗时

    /**
     * Every report goes to this one endpoint; only the parameter map tells the events apart.
     */
    private static final String STAT_URL = "http://stat.example/stat.gif";

    /**
     * Public mutable statics read by reportRecharge: whatever was last assigned decides the event
     * id and attach of the next recharge report, which by default is HOME_PAY with an empty
     * attach.
     */
    public static String rechargeStatId = HOME_PAY;
    public static String rechargeAttach = "";

    /**
     * Synchronized on the class, so reports made through this overload are built and sent one at a
     * time; calls to sendStat made directly are not serialised.
     */
    public synchronized static void reportEvent(String statId, String attach, String cost,
            StatParams params) {
        TreeMap<String, String> map = new TreeMap<>();
        // An empty attach adds neither key. For example, ROOM_PAY with attach "A1" gives attach=A1
        // and orderId=A1, while ROOM_CHAT with "A1" gives only attach=A1.
        if (!TextUtils.isEmpty(attach)) {
            map.put(ATTACH, attach);
            if (TextUtils.equals(statId, HOME_PAY) || TextUtils.equals(statId,
                    StatReporter.ROOM_PAY)
                    || TextUtils.equals(statId, StatReporter.ROOM_CONSUMPTION)
                    || TextUtils.equals(statId, StatReporter.ROOM_FLY)
                    || TextUtils.equals(statId, StatReporter.ROOM_BROADCAST)
                    || TextUtils.equals(statId, StatReporter.ROOM_PROTECT)
                    || TextUtils.equals(statId, StatReporter.MALL_VIP)
                    || TextUtils.equals(statId, StatReporter.MALL_CAR)) {
                map.put(ORDER_ID, attach);
            }
        }
        // Cost is added only when non-empty; reportRecharge passes "-1" when no amount is stored,
        // and that value is still sent.
        if (!TextUtils.isEmpty(cost)) {
            map.put(COST, cost);
        }
        sendStat(statId, map, params);
    }

    public static void sendStat(String statId, TreeMap<String, String> map, StatParams params) {
        // A null map is replaced, so callers may pass null; a map that is not null is changed in
        // place.
        if (map == null) {
            map = new TreeMap<>();
        }

        // The order matters: device params go in first, then statId, then the StatParams entries,
        // so a StatParams key equal to a device key or to "statId" overwrites it.
        map.putAll(DeviceInfo.getInstance().getParams());
        map.put("statId", statId); // 埋点
        if (params != null) {
            // getParams also resets the extras of the instance passed in, so those extras are used
            // by this report only.
            map.putAll(params.getParams()); // 自定义扩展
        }
        // StatResponseListener overrides nothing, so this class takes no action on the response.
        ApiRequest.getString(STAT_URL, map, new StatResponseListener())
                .setPriority(Request.Priority.LOW)
                .execute();
    }

    /**
     * Reaches the four-argument form with empty attach and cost, so neither of those keys is sent.
     */
    public static void reportEvent(String statId, StatParams params) {
        reportEvent(statId, "", params);
    }

    public static void reportEvent(String statId, String attach, StatParams params) {
        reportEvent(statId, attach, "", params);
    }


    /**
     * 上报充值信息
     */
    public static void reportRecharge() {
        // -1 is the default when no amount is stored, and it is then reported as cost "-1".
        long recharge_money = PreferenceBridge.getDefault("recharge_money", -1L);
        reportEvent(rechargeStatId, rechargeAttach, String.valueOf(recharge_money), StatParams.getInstance());
    }

}
