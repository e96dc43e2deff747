/*
 * Assembles key-value maps for statistics events and sends each one as an HTTP GET. send merges
 * the device common params, the event id and StatsParams, stamps launchTs and an optional checkout
 * signature, and fires a no-retry request inside a try that swallows errors. sendSvideo builds a
 * separate map for the short-video endpoint with a default mid, joined attach values and playback
 * params, with no signature and no try. reportSvideo, and reportMid when mid is 109, go through
 * sendSvideo; the other report methods go through send. ParamBuilder is a separate pooled helper
 * that turns params into JSON.
 */
package app.stat;

import android.text.TextUtils;

import com.sohu.qianfan.base.BaseApplication;

import app.util.AppPrefs;
import app.util.UrlSigner;
import app.net.HttpRequest;
import app.runtime.DeviceInfo;
import app.runtime.StatsParams;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 统计 - utils
 */
public class StatReporter {
    /**
     * Each format has one %s slot. send uses the first and sendSvideo the second, each passed
     * through AppPrefs.formatReportDomain to get the request address.
     */
    public static final String STAT_URL_FORMAT = "https://%s/stat.gif";
    public static final String SVIDEO_URL_FORMAT = "https://%s/svideo.gif";

    public static final String KEY_STATISTICS = "STATISTICS_KEY";

    /**
     * KEY_ATTACH holds the attach text, which sendSvideo joins with pipes. KEY_ORDER_ID is filled
     * by reportOrder for payment-type events.
     */
    public static final String KEY_POS = "pos";
    public static final String KEY_ATTACH = "attach";
    public static final String KEY_ORDER_ID = "orderId";
    public static final String KEY_GAME_ID = "gameId";

    public static final String TAB_LIVE = "livetab";
    public static final String TAB_NIUBILITY = "niubilitytab";
    /**
     * The statId strings here follow the form area|action, split by a pipe, and are sent as the
     * statId query value.
     */
    public static final String POSITION_GAIN = "position|gain";
    public static final String POSITION_GAINOK = "position|gainok";
    public static final String POSITION_GAINCANCEL = "position|gaincancel";
    public static final String POSITION_CHANGE = "position|change";
    public static final String POSITION_CHANGEOK = "position|changeok";
    public static final String POSITION_CHANGECANCEL = "position|changecancel";


    public static final String CODE_1000 = "1000";
    public static final String CODE_1001 = "1001";
    public static final String CODE_1002 = "1002";
    public static final String CODE_1003 = "1003";
    public static final String CODE_1005 = "1005";

    // status
    public static final String EVENT_ERROR = "error";
    public static final String EVENT_WAIT = "wait";
    public static final String DENY_PERMISSION = "deny|permission";

    // home
    //首页一级Tab
    public static final String HOME_SKIP = "home|skip";// 首页跳转
    public static final String HOME_ANCHORTYPE = "home|anchorType";// 首页主播类型切换
    public static final String HOME_REFRESH = "home|refresh";// 首页刷新
    public static final String HOME_ANCHORTYPEBTN = "home|anchortypebtn";// 首页主播类型埋点
    public static final String HOME_TABLIVE = "home|tablive";// 二级Tab·直播点击
    public static final String HOME_TABDISCOVER = "home|tabdiscover";// 二级Tab
    public static final String HOME_TABMY = "home|tabmy";// 二级Tab
    public static final String HOME_TABSHOW = "home|tabshow";// 二级Tab
    public static final String HOME_JUMPOUT = "home|jumpout";// 首页退出弹窗
    public static final String HOME_SEARCH = "home|search";
    public static final String HOME_MSG = "home|msg";
    public static final String HOME_HOMETAB = "home|hometab";
    public static final String HOME_NIUBILITYTAB = "home|niubilitytab";
    public static final String HOME_LIVETAB = "home|livetab";
    //首页直播Tab
    public static final String HOME_CLICK = "home|click";
    public static final String HOME_TOPANCHORCOVER = "home|topAnchorCover";//  热门主播封面
    public static final String HOME_TOPANCHORPHOTO = "home|topAnchorPhoto";//  热门主播头像
    public static final String HOME_CHANNEL = "home|channel";//   频道
    public static final String HOME_COVERTAG = "home|covertag";//   封面标签
    public static final String HOME_PAY = "home|pay";//   会员入口
    public static final String HOME_AD = "home|ad";//普通主播视频流广告
    public static final String HOME_FOLLOW = "home|follow";//关注列表点击

    //首页同城Tab
    public static final String HOME_CITYTAB = "home|citytab";
    public static final String CITYTAB_SHOW = "citytab|show";
    public static final String CITYTAB_BANNER = "citytab|banner";

    //首页发现Tab
    public static final String HOME_GAMETAB = "home|gametab";

    //home|followtab
    public static final String HOME_FOLLOWTAB = "home|followtab";
    public static final String FOLLOWTAB_SPACEIN = "followtab|spacein";
    public static final String FOLLOWTAB_COVERTAG = "followtab|covertag";
    public static final String FOLLOWTAB_RECONMEND = "followtab|reconmend";
    public static final String FOLLOWTAB_RECONMENDFOLLOW = "followtab|reconmendfollow";
    public static final String FOLLOWTAB_CONTENTVIEW = "followtab|contentview";

    // ALLLABEL 全部标签相关统计
    public static final String ALLLABEL_CLICK = "allLabel|click";
    public static final String ALLLABEL_PLAYBACK = "allLabel|playback";
    public static final String ALLLABEL_ALLBROADCAST = "allLabel|allbroadcast";

    //发现tab
    public static final String DISCOVERTAB_RANKBTN = "discovertab|rankbtn";//排行榜入口
    public static final String DISCOVERTAB_BANNER = "discovertab|banner";//发现页banner
    public static final String DISCOVERTAB_SMALLVIDEO = "discovertab|smallvideo";

    //livetab
    public static final String LIVETAB_ANCHORPHOTO = "livetab|anchorphoto";
    //niubilitytab
    public static final String NIUBILITYTAB_BANNER = "niubilitytab|banner";
    public static final String NIUBILITYTAB_STARTNOW = "niubilitytab|startnow";
    public static final String NIUBILITYTAB_ANCHORPHOTO = "niubilitytab|anchorphoto";

    // home end

    // room
    public static final String ROOM_IN = "room|in";
    public static final String ROOM_CLICK = "room|click";
    public static final String ROOM_SET = "room|set";
    public static final String ROOM_PREVIEW = "room|preview";
    public static final String ROOM_PLAYBACK = "room|playback";
    public static final String ROOM_VOICECHATCLICK = "room|voicechatClick";
    public static final String ROOM_VIOCECHAT = "room|viocechat";
    public static final String ROOM_BEAUTY = "room|beauty";
    public static final String ROOM_GIFT = "room|gift";
    public static final String ROOM_WEEK_STAR = "room|draredex";
    public static final String ROOM_BROADCAST = "room|broadcast";
    public static final String ROOM_FLY = "room|fly";
    public static final String ROOM_RANK = "room|rank";

    public static final String ROOM_MIDYEARSTAR = "room|midyearstar";
    public static final String ROOM_INTITLE = "room|inTitle";
    public static final String ROOM_CHANGELEN = "room|changeLen";

    public static final String ROOM_FACEUNITY = "room|faceunity";
    public static final String ROOM_PBROADCAST = "room|pBroadcast";
    public static final String ROOM_EGGCHANGE = "room|eggchange";

    public static final String ROOM_SHARE = "room|share";
    public static final String ROOM_SUNSHINE = "room|sunshine";

    public static final String ROOM_MENU = "room|menu";
    public static final String ROOM_ZONE = "room|zone";
    public static final String ROOM_COINBEAN = "room|coinbean";
    public static final String ROOM_RECOMMEND = "room|recommend";
    public static final String ROOM_REPORT = "room|report";
    public static final String ROOM_CONSUMPTION = "room|consumption";
    public static final String ROOM_RECSHARECLICK = "room|recshareClick";
    public static final String ROOM_FOLLOW = "room|follow";
    public static final String ROOM_CLICKADR = "room|clickAdr";
    public static final String ROOM_PRIVATECHAT = "room|privateChat";
    public static final String ROOM_COMBO = "room|combo";
    public static final String ROOM_BEANPAY = "room|beanpay";
    public static final String ROOM_PAY = "room|pay";
    public static final String ROOM_PROTECT = "room|protect";
    public static final String ROOM_VIEWER = "room|viewer";
    public static final String ROOM_MIRROR = "room|mirror";
    public static final String ROOM_WAREHOUSE = "room|warehouse";
    public static final String ROOM_CHAT = "room|chat";
    public static final String ROOM_MICBTNFAN = "room|micbtnfan";
    public static final String ROOM_MICBTN = "room|micbtn";
    public static final String ROOM_MICSTARFAN = "room|micstarfan";
    public static final String ROOM_MICSTAR = "room|micstar";
    public static final String ROOM_MICCANCELFAN = "room|miclcancelfan";
    public static final String ROOM_MICLINK = "room|miclink";
    public static final String ROOM_MICPREVIEWFAN = "room|micpreviewfan";
    public static final String ROOM_MICPREVIEW = "room|micpreview";
    public static final String ROOM_GIVEREDPACKET = "room|giveredpacket";
    public static final String ROOM_SWITCH = "room|switch";
    public static final String ROOM_LUCKYBAG = "room|luckybag";
    public static final String ROOM_SENTLUCKYBAG = "room|sentluckybag";
    public static final String ROOM_PROGRAM = "room|program";
    public static final String ROOM_TREASUREBOX = "room|treasurebox";
    public static final String ROOM_DROPBOMB = "room|dropbomb";
    public static final String ROOM_FLIGHT = "room|fLight";
    public static final String ROOM_ANCHORCARD = "room|anchorCard";
    public static final String ROOM_ANCHORCARDSHARE = "room|anchorCardShare";
    public static final String ROOM_ANCHORPHOTO = "room|anchorphoto";
    public static final String ROOM_ANCHORHEADLINE = "room|anchorheadline";
    public static final String ROOM_PHEADLINE = "room|pHeadline";
    public static final String ROOM_JUMPOUT = "room|jumpout";


    // room end


    // operation
    public static final String OPERATION_FOLLOW = "operation|follow";
    public static final String OPERATION_CHAT = "operation|chat";
    public static final String OPERATION_PRIVATECHAT = "operation|privateChat";
    public static final String OPERATION_WELCOME = "operation|welcome";

    public static final String OPERATION_MANAGE = "operation|manage";
    public static final String OPERATION_PHOTO = "operation|photo";
    public static final String OPERATION_CONSUMPTION = "operation|consumption";

    // operation end

    // beauty
    public static final String BEAUTY_WHITE = "beauty|white";
    public static final String BEAUTY_SMOOTH = "beauty|smooth";

    // 我的
    public static final String UCENTER_MYFAN = "ucenter|myFan";//我的粉丝
    public static final String UCENTER_MOBILE = "ucenter|mobile";//绑定手机
    public static final String UCENTER_EDIT = "ucenter|edit";//编辑资料
    public static final String UCENTER_MYCOIN = "ucenter|myCoin";//我的钱包
    public static final String UCENTER_NICKNAME = "ucenter|nickname";//nickname
    public static final String UCENTER_MYBAG = "ucenter|myBag";//我的背包
    public static final String UCENTER_CONFIG = "ucenter|config";//设置

    public static final String UCENTER_MYBAO = "ucenter|mybao";//我的宝箱
    public static final String UCENTER_TRUENAME = "ucenter|truename";//truename
    public static final String UCENTER_EDITTAG = "ucenter|edittag";//edittag
    public static final String UCENTER_NEWS = "ucenter|news";//消息列表
    public static final String UCENTER_TASK = "ucenter|task";//任务
    public static final String UCENTER_MYBAGMALL = "ucenter|mybagmall";//背包商城
    // 我的 End


    //签到卡片弹框
    public static final String USER_SIGNIN = "user|signin";//签到卡片弹框
    public static final String USER_CACHESIGNIN = "user|cacheSignin";//提前获取签到后在房间弹框

    public static final String PUSH_RECEIVE = "push|receive";//到达率
    public static final String PUSH_CLICK = "push|click";//打开率

    public static final String APP_ACTIVE = "app|active";//活跃日志
    public static final String APP_COMMON = "app|common";
    public static final String APP_AWAKE = "app|awake";//app唤醒

    //============================Mall商城===============================
    public static final String MALL_VIP = "mall|vip";//购买vip
    public static final String MALL_CAR = "mall|car";//购买座驾

    //============================showconfig===============================


    public static final String SHOWCONFIG_SHARE = "showconfig|share";//分享开关
    public static final String SHOWCONFIG_BEAUTY = "showconfig|beauty";//美颜开关
    public static final String SHOWCONFIG_NIUBILITYIDENTIFY = "showconfig|niubilityidentify";//达人认证开关
    public static final String SHOWCONFIG_SMALLVIDEO = "showconfig|smallvideo";//小视频开关
    public static final String SHOWCONFIG_VIDEOPUBLISH = "showconfig|videopublish";//发布视频开关


    //============================NIUBILITYIDENTIFY===============================

    public static final String NIUBILITYIDENTIFY_SUBMIT = "niubilityIdentify|submit";//达人认证提交
    public static final String NIUBILITYIDENTIFY_AUTHEN = "niubilityIdentify|authen";//达人底部卡片弹窗即刻认证按钮点击
    public static final String NIUBILITYIDENTIFY_SUCCESS = "niubilityIdentify|success";//资料提交成功
    //达人榜我的-如何获得达人认证弹窗“了解一下”按钮点击
    public static final String MYIDENTIFY_NIUBILITYIDENTIFY_2 = "myIdentify|niubilityIdentify";
    public static final String MYIDENTIFY_NIUBILITYIDENTIFY = "myIdentify|niubilityIdentify";

    //============================STUDENT认证===============================

    public static final String MYIDENTIFY_STUDENT = "myIdentify|student";//“我的”查看认证-学生认证
    public static final String STUDENT_SUBMIT = "student|submit";//学生认证提交
    public static final String STUDENT_SUCCESS = "student|success";//学生认证提交成功

    //============================PROFESSION认证===============================
    public static final String MYIDENTIFY_PROFESSION = "myIdentify|profession";//“我的”查看认证-职业认证
    public static final String PROFESSION_SUBMIT = "profession|submit";//职业认证提交
    public static final String PROFESSION_SUCCESS = "profession|success";//职业认证提交成功

    //============================SURENAME认证===============================
    public static final String SURENAME_SUBMIT = "sureName|submit";//真实姓名认证提交
    public static final String SURENAME_SUCCESS = "sureName|success";//真实姓名认证提交成功

    public static final boolean FLAG_DISABLED = false;

    /**
     * When map is non-null, it is filled in place, so after the call the caller's map also holds
     * the common params, statId, launchTs and checkout.
     */
    public static void send(String statId, TreeMap<String, String> map, StatsParams params) {
        if (map == null) map = new TreeMap<>();

        try {
            // On duplicate keys the later put wins: common params go in first, then statId, then
            // StatsParams entries, which can replace either of them.
            map.putAll(DeviceInfo.getInstance().getCommonParams());
            map.put("statId", statId);

            if (params != null) map.putAll(params.toMap());

            String domain = AppPrefs.formatReportDomain(STAT_URL_FORMAT);

            // launchTs is put before signing so the signer sees it in the map. checkout is added
            // afterwards, so it is never part of its own input, and it is skipped when the signer
            // returns null.
            long ts = System.currentTimeMillis();
            map.put("launchTs", "" + ts);
            String checkout = UrlSigner.generateKey(BaseApplication.getAppContext(), ts, map);
            if (checkout != null) {
                map.put("checkout", checkout);
            }

            // The request is forced to the network and not retried, so a send that fails is not
            // repeated.
            String url = UrlSigner.buildUrlUnsigned(domain, map);
            HttpRequest.get(url)
                    .setForceNetwork()
                    .setRetry(false)
                    .enqueue();
        } catch (Exception e) {
        }
    }


    /**
     * Unlike send, nothing here is wrapped in a try, no launchTs or checkout is added, and retry
     * is left at the request's default.
     */
    public static void sendSvideo(int statId, Map<String, String> data, String... attaches) {
        Map<String, String> map = new TreeMap<String, String>();
        // mid defaults to 102 only when data is missing or has no mid; otherwise the putAll of
        // data below writes data's mid.
        if (data == null || !data.containsKey("mid")) {
            map.put("mid", "102");
        }
        map.put("statId", "" + statId);
        // Only non-empty attaches are joined with a pipe: ("a", "", "b") gives attach=a|b, and no
        // attaches or all-empty ones add no attach key.
        if (attaches != null && attaches.length > 0) {
            String key = "";
            for (String a : attaches) {
                if (!TextUtils.isEmpty(a)) {
                    if (!TextUtils.isEmpty(key)) {
                        key += "|";
                    }
                    key += a;
                }
            }
            if (!TextUtils.isEmpty(key)) map.put(KEY_ATTACH, key);
        }
        // The order of puts sets precedence: common params can overwrite mid, statId and attach,
        // then data or the defaults can overwrite those, and StatsParams entries win last.
        map.putAll(DeviceInfo.getInstance().getCommonParams());
        // Null or empty data brings the default playTime, vid, questionId and type. Non-empty data
        // is used as given and gets no defaults for keys it lacks, as with the {mid, attach} map
        // that reportMid passes in.
        if (data == null || data.isEmpty()) {
            map.putAll(PlayParams.defaultParams());
        } else {
            map.putAll(data);
        }
        // The global StatsParams instance is used here whatever the caller holds; a null instance
        // simply adds nothing.
        StatsParams params = StatsParams.getInstance();
        if (params != null) {
            map.putAll(params.toMap());
        }
        String domain = AppPrefs.formatReportDomain(SVIDEO_URL_FORMAT);
        // Unlike send, the map is handed to HttpRequest.get as a separate argument as a new
        // TreeMap, instead of being built into a URL string here.
        HttpRequest.get(domain, new TreeMap<>(map))
                .setForceNetwork()
                .enqueue();
    }

    /**
     * 支付、消费类统计会把attach同时作为orderId上报
     */
    public static synchronized void reportOrder(final String statId, String attach, String orderId, StatsParams params) {
        // The method holds the StatReporter class lock for its whole body, including send, so
        // concurrent reportOrder calls run one at a time; direct calls to send take no lock.
        TreeMap<String, String> map = new TreeMap<>();

        // An empty or null attach adds neither attach nor orderId, even for payment events.
        if (!TextUtils.isEmpty(attach)) {
            map.put(KEY_ATTACH, attach);
            // For these payment and purchase ids the attach is copied into orderId.
            // TextUtils.equals handles null, so a null statId matches none of them. For example,
            // ROOM_PAY with attach "a1" sends attach=a1 and orderId=a1, while ROOM_GIFT with "a1"
            // sends only attach=a1.
            if (TextUtils.equals(statId, ROOM_PAY) || TextUtils.equals(statId, HOME_PAY)
                    || TextUtils.equals(statId, ROOM_CONSUMPTION)
                    || TextUtils.equals(statId, ROOM_FLY)
                    || TextUtils.equals(statId, ROOM_BROADCAST)
                    || TextUtils.equals(statId, ROOM_PROTECT)
                    || TextUtils.equals(statId, MALL_VIP)
                    || TextUtils.equals(statId, MALL_CAR)
                    || TextUtils.equals(statId, ROOM_BEANPAY)
                    || TextUtils.equals(statId, ROOM_COINBEAN)) {
                map.put(KEY_ORDER_ID, attach);
            }
        }

        send(statId, map, params);
    }

    @Deprecated
    public static void reportStat(
            final String statId, StatsParams params) {
        // The empty attach means neither an attach key nor an orderId key is sent.
        reportAttach(statId, "", params);
    }


    @Deprecated
    public static void reportAttach(final String statId, String attach, StatsParams params) {
        // Whether orderId is sent depends only on statId and attach inside reportOrder, not on the
        // empty string passed here.
        reportOrder(statId, attach, "", params);
    }


    public static void reportRoom(String statId, String attach, String roomId, long gameId) {
        // An empty or null roomId is replaced by "qf", the same placeholder value PlayParams uses.
        StatsParams params = StatsParams.getInstance().withParam("roomId", TextUtils.isEmpty(roomId) ? "qf" : roomId);
        reportOrder(statId, attach, String.valueOf(gameId), params);
    }


    /**
     * for mid 上报，mid为109时走小视频上报
     */
    public static void reportMid(int statId, int mid, String attach, StatsParams params) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("mid", mid + "");
        if (!TextUtils.isEmpty(attach)) map.put(KEY_ATTACH, attach);
        // For mid 109 this map goes to sendSvideo as data. It keeps mid=109 and the attach, gets
        // no default playback params because it is non-empty, and sendSvideo uses
        // StatsParams.getInstance() rather than the params argument. Any other mid goes through
        // send, using params or, when params is null, the global instance.
        if (mid == 109) {
            sendSvideo(statId, map);
        } else {
            StatsParams finalParams = params == null ? StatsParams.getInstance() : params;
            send(statId + "", map, finalParams);
        }
    }

    //for 小视频 上报
    public static void reportSvideo(int statId, String... attaches) {
        // Null data makes sendSvideo set mid to 102 and add the default playback params.
        sendSvideo(statId, null, attaches);
    }

    public static void report(int statId, int mid, String attach) {
        // Null params makes reportMid fall back to StatsParams.getInstance() on the send path.
        reportMid(statId, mid, attach, null);
    }

    /**
     * 可复用的参数对象，用完后放回池中
     */
    public static class ParamBuilder {

        /**
         * Holds the entries of the current use and is cleared when the builder goes back to the
         * pool.
         */
        public HashMap<String, String> PARAMS = new HashMap<>();
        /**
         * A shared free list with no size limit. obtain and the push in toJsonAndRecycle both lock
         * ParamBuilder.class, the same lock a static synchronized method takes.
         */
        public static LinkedList<ParamBuilder> POOL = new LinkedList<>();

        public synchronized static ParamBuilder obtain() {
            // Returns a new builder when the pool is empty; otherwise it returns the most recently
            // recycled one, since push and poll both work at the head of the list.
            if (POOL.isEmpty()) {
                return new ParamBuilder();
            } else {
                return POOL.poll();
            }

        }

        /**
         * After this returns, the builder is back in the pool and obtain may hand it out again, so
         * the caller must not keep using it.
         */
        public String toJsonAndRecycle() {
            // The JSON string is made before PARAMS is cleared, so it holds the entries of this
            // use.
            JSONObject jsonObject = new JSONObject(PARAMS);
            String json = jsonObject.toString();
            //recycle
            PARAMS.clear();
            synchronized (ParamBuilder.class) {
                POOL.push(this);
            }
            return json;
        }


        public ParamBuilder put(String key, Object value) {
            // Null keys or values are dropped. Values are stored through String.valueOf, so
            // put("n", 5) later gives {"n":"5"}, and a repeated key keeps the last value.
            if (key != null && value != null) {
                PARAMS.put(key, String.valueOf(value));
            }
            return this;
        }
    }
}
