/*
 * Static entry points that turn app actions into HTTP requests against fixed, absolute endpoint
 * URLs. Most methods fill a TreeMap of string parameters and then pick a builder. ApiRequest
 * serves plain GET or POST calls whose reply is parsed into a bean class, a list type or a raw
 * string. ResultRequest serves the pay and signed calls. The finished request is either started
 * with execute() or handed to SessionManager.addRequest, and results reach the caller only through
 * the ResultCallback or StringCallback it passed. Several methods write into the map they are
 * given, and a few send nothing at all when a required user id or envelope is missing, in which
 * case the callback is never invoked.
 */
package com.sohu.qianfan.utils;

import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Request.Method;
import com.android.volley.Request.Priority;
import util.Md5Util;
import com.sohu.qianfan.bean.BuyResultMessage;
import com.sohu.qianfan.bean.CheckSignInMessageBean;
import com.sohu.qianfan.bean.CommentListBean;
import com.sohu.qianfan.bean.ContributionBean;
import com.sohu.qianfan.bean.CoverPicBean;
import com.sohu.qianfan.bean.DemandOrderBean;
import com.sohu.qianfan.bean.DigGiftBean;
import com.sohu.qianfan.bean.DigGiftListBean;
import com.sohu.qianfan.bean.FieldBean;
import com.sohu.qianfan.bean.FishTaskBean;
import com.sohu.qianfan.bean.ForecastBean;
import com.sohu.qianfan.bean.GoodMsgBean;
import com.sohu.qianfan.bean.GuardPriceTypeBean;
import com.sohu.qianfan.bean.HomeMessageBean;
import com.sohu.qianfan.bean.HomeMoreMessageBean;
import com.sohu.qianfan.bean.HomeRewardBean;
import com.sohu.qianfan.bean.MyCarMessageBean;
import com.sohu.qianfan.bean.MyFoucsMessageBean;
import com.sohu.qianfan.bean.MyGuardMessageBean;
import com.sohu.qianfan.bean.MyVipMessageBean;
import com.sohu.qianfan.bean.OneContributionBean;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.bean.RankRankPopularityMessageBean;
import com.sohu.qianfan.bean.RankStarMessageBean;
import com.sohu.qianfan.bean.RankWealthMessageBean;
import com.sohu.qianfan.bean.RankWeekStarMessageBean;
import com.sohu.qianfan.bean.RecommendAnchorMessageBean;
import com.sohu.qianfan.bean.RedEnvelopeBean;
import com.sohu.qianfan.bean.RoomAdminMessage;
import com.sohu.qianfan.bean.RoomAudiencesMessageBean;
import com.sohu.qianfan.bean.RoomGuardsBean;
import com.sohu.qianfan.bean.RoomSuperFansBean;
import com.sohu.qianfan.search.bean.SearchMessageBean;
import com.sohu.qianfan.bean.ShowMessageBean;
import com.sohu.qianfan.bean.SignInMessageBean;
import com.sohu.qianfan.bean.SignInRewardsMeta;
import com.sohu.qianfan.base.bean.SpaceHeadBean;
import com.sohu.qianfan.bean.SpaceLive;
import com.sohu.qianfan.bean.TaskInfo;
import com.sohu.qianfan.bean.UserBean;
import com.sohu.qianfan.bean.UserFeatureBean;
import com.sohu.qianfan.bean.UserInfoBean;
import com.sohu.qianfan.bean.WeekStarEventBean;
import com.sohu.qianfan.live.bean.NeighborAnchor;
import com.sohu.qianfan.net.ApiRequest;
import com.sohu.qianfan.net.ApiRequest.ResultCallback;
import com.sohu.qianfan.net.ApiRequest.StringCallback;
import com.sohu.qianfan.net.ResultRequest;
import com.sohu.qianfan.net.SessionManager;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.runtime.DeviceInfo;
import app.util2.AppUtils;

/**
 * Every field is static final, and every method except clampQualityLevel returns void. Any state a
 * call depends on is therefore read at call time from UserInfoStore, DeviceInfo or AppUtils, or
 * comes in through the caller's map.
 */
public class ApiRequests {
    /**
     * Each endpoint below is written out as a complete literal URL rather than assembled from
     * these prefix constants, so editing a host or base path here does not move any endpoint; each
     * URL string has to be changed on its own.
     */
    private static final String HTTP_PREFIX = "http://";
    private static final String HOST = "live.example";
    private static final String BASE_URL = "https://live.example/";

    private static final String PAY_PATH = "pay/";
    private static final String PAY_BASE_URL = "https://live.example/pay/";
    /**
     * Shared by getGoodsList and getSecondaryGoodsList, which send the same paging values and
     * differ only in the type parameter.
     */
    public static final String goodsListUrl = "https://live.example/pay/v4/goodsList.android";
    /**
     * Used by getPreLoadInfo through the PreLoadInfoRequest subclass rather than through the
     * ApiRequest factories.
     */
    public static final String preLoadingUrl = "https://live.example/play/v1/preLoading.android";
    public static final String iWantToShowUrl = "https://live.example/play/v1/iWantToShow.app";
    public static final String iWantToBeAUrl = "https://live.example/play/v1/iWantToBeA.app";
    public static final String applyStatusUrl = "https://live.example/play/v1/getApplyStatus.app";
    public static final String updateRoomInfoAppUrl = "https://live.example/play/v1/updateRoomInfo.app";
    public static final String statGifUrl = "http://metrics.example/t.gif?";
    public static final String ctrStatGifUrl = "http://tracking.example/s.gif?";
    public static final String hisPingUrl = "http://record.example/record/ping.do";

    private static final String HOME_PATH = "home/";
    private static final String HOME_BASE_URL = "https://live.example/home/";

    private static final String homeDataUrl = "https://live.example/home/v4p1/homeData.android";
    private static final String moreAnchorUrl = "https://live.example/home/v4/moreAnchor.android";
    private static final String bannersUrl = "https://live.example/home/v4/getBanners.android";
    private static final String guessUrl = "https://live.example/home/v4/guess.android";
    private static final String hotUrl = "https://live.example/home/v4/hot.android";
    private static final String randomUnionUrl = "https://live.example/home/v1/random.union.do";
    private static final String listNewsUrl = "https://live.example/home/v4/listNews.android";

    private static final String USER_PATH = "user/";
    private static final String USER_BASE_URL = "https://live.example/user/";

    private static final String userCenterUrl = "https://live.example/user/v4/user/getUserCenter.android";

    public static final int SUCCESS_CODE = 200;

    private static final String redCouponUrl = "https://live.example/pay/v1/getRedCoupon.android";

    private static final String initPackListUrl = "https://live.example/pay/v1/getInitPackList.android";
    /**
     * Holds the same string as buyGoodsUrl. buyGoods parses the reply into BuyResultMessage, while
     * buyGoodsDirect hands back the raw string, so the two methods differ only in how the same
     * endpoint's answer is delivered.
     */
    private static final String buyGoodsV2Url = "https://live.example/pay/v2/buyGoods.android";// 购买道具
    private static final String payStatusUrl = "https://live.example/pay/v1/getStatus.android";// 查询支付状态

    private static final String SPACE_PATH = "space/";
    private static final String SPACE_BASE_URL = "https://live.example/space/";

    private static final String spaceRoomUrl = "https://live.example/space/room.android";
    private static final String spaceVideoListUrl = "https://live.example/space/video/list.android";
    private static final String spaceVideoZanUrl = "https://live.example/space/video/zan.android";
    private static final String spaceVideoCancelZanUrl = "https://live.example/space/video/cancleZan.android";
    private static final String spaceVideoTitleUrl = "https://live.example/space/video/title.android";

    private static final String spaceVideoMarkUrl = "https://live.example/space/video/mark.android";
    private static final String spaceVideoDelUrl = "https://live.example/space/video/del.android";

    private static final String FEED_PATH = "feed/";
    private static final String FEED_BASE_URL = "https://live.example/feed/";

    private static final String feedListUrl = "https://live.example/feed/list.android";
    private static final String feedAddUrl = "https://live.example/feed/add.android";
    private static final String feedUpdateUrl = "https://live.example/feed/update.android";
    private static final String feedCountBatchUrl = "https://live.example/feed/countBatch.android";


    private static final String PLAY_PATH = "play/";
    private static final String PLAY_BASE_URL = "https://live.example/play/";

    private static final String enterShowRoomUrl = "https://live.example/play/v5/enterShowRoom.android";
    private static final String focusAnchorUrl = "https://live.example/play/v1/focusAnchor.android";
    private static final String unfollowAnchorUrl = "https://live.example/play/v1/unfollowAnchor.android";
    private static final String reportArActionUrl = "https://live.example/play/v1/reportArAction.android";
    private static final String adminUsersV2Url = "https://live.example/play/v2/getAdminUsers.android";

    private static final String userInfoUrl = "https://live.example/user/v4/user/getUserInfo.android";
    private static final String updateUserInfoUrl = "https://live.example/user/v2/user/updateUserInfo.android";
    public static final String getAllUserFocusUrl = "https://live.example/user/v2/user/getAllUserFocus.android";
    public static final String getUserFocusPageUrl = "https://live.example/user/v4/user/getUserFocusPage.android";
    public static final String uploadAvatarUrl = "https://live.example/user/v4/user/uploadAvatar.android";

    private static final String appGalleryUrl = "https://live.example/user/v4/getAppGallery.android";
    public static final String uploadAppGalleryUrl = "https://live.example/user/v4/uploadAppGallery.android";
    public static final String delAppGalleryPicUrl = "https://live.example/user/v4/delAppGalleryPic.android";
    private static final String signAgreementUrl = "https://live.example/user/v4/signAgreement.android";

    private static final String PAY_API_PATH = "pay/";
    private static final String PAY_HOST_URL = "https://live.example/pay/";

    private static final String myVipUrl = "https://live.example/pay/v1/myVip.android";
    private static final String myCarUrl = "https://live.example/pay/v1/myCar.android";
    private static final String myProtectionUrl = "https://live.example/pay/v4/myProtection.android";
    public static final String getGiftUrl = "https://live.example/pay/v4/getGift.android";
    public static final String getGoodsUrl = "https://live.example/pay/v1/getGoods.android";
    public static final String starRecommendUrl = "https://live.example/home/v4/starRecommend.android";

    private static final String textVerifyUrl = "https://live.example/pay/v1/getTextVerify.android";// 短信验证码
    private static final String beanToCoinUrl = "https://live.example/pay/v2/beanToCoin.android";

    /**
     * Same string as giftListV4PathUrl, which is the constant getGiftList actually requests.
     */
    public static final String GIFT_LIST_URL = "https://live.example/pay/v4/giftList.android";// 送礼列表
    private static final String buyGoodsUrl = "https://live.example/pay/v2/buyGoods.android";// 购买道具
    private static final String buyDanmuUrl = "https://live.example/pay/v2/buyDanmu.android";// 购买弹幕
    private static final String buyBroadCastUrl = "https://live.example/pay/v3/buyBroadCast.android";// 购买广播
    private static final String sendSunUrl = "https://live.example/pay/v2/sendSun.android";
    private static final String sendGiftUrl = "https://live.example/pay/v2/sendGift.android";

    private static final String addSunUrl = "https://live.example/pay/v1/addSun.do";
    private static final String setDefaultCarUrl = "https://live.example/pay/v1/setDefaultCar.do";//设置默认座驾
    private static final String giftListV4PathUrl = "https://live.example/pay/v4/giftList.android";
    private static final String goodsListV1Url = "https://live.example/pay/v1/goodsList.android";

    private static final String myFreeGoodsUrl = "https://live.example/pay/v1/myFreeGoods.android";
    private static final String anchorUserRankUrl = "https://live.example/pay/v2/anchorUserRank.android";// 获取贡献排行榜
    private static final String sendRedPacketUrl = "https://live.example/pay/v1/sendRedPacket.android";// 发红包
    private static final String getRedPacketUrl = "https://live.example/pay/v1/getRedPacket.android";// 抢红包
    private static final String packetUpdateByLoginUrl = "https://live.example/pay/v1/packetUpdateByLogin.android";
    private static final String packetUpdateByFollowUrl = "https://live.example/pay/v1/packetUpdateByFollow.android";

    public static final int ERROR_CODE_108 = 108;
    public static final int ERROR_CODE_104 = 104;
    public static final int ERROR_CODE_105 = 105;
    public static final int ERROR_CODE_103 = 103;
    public static final int ERROR_CODE_106 = 106;
    public static final int ERROR_CODE_114 = 114;
    public static final int ERROR_CODE_112 = 112;
    public static final int ERROR_CODE_116 = 116;
    public static final int ERROR_CODE_118 = 118;
    public static final int ERROR_CODE_119 = 119;
    public static final int ERROR_CODE_102 = 102;
    public static final int FORBIDDEN_CODE = 403;

    private static final String demandOrderListUrl = "https://live.example/activity/demand/order/list.do";// 已预订
    private static final String demandOrderAddUrl = "https://live.example/activity/demand/order/add.do";// 预订
    private static final String demandShowListUrl = "https://live.example/activity/demand/show/list.do";
    private static final String activityNoticeUrl = "https://live.example/activity/pb/notice.android";
    private static final String activityOrderUrl = "https://live.example/activity/pb/order.android";
    private static final String hasCheckinUrl = "https://live.example/activity/checkin/v1/hasCheckin.android";
    private static final String checkinGiftUrl = "https://live.example/activity/checkin/v4p3/checkinGift.android";
    private static final String checkinUrl = "https://live.example/activity/checkin/v4p2/checkin.android";
    private static final String moreGiftUrl = "https://live.example/activity/checkin/v4p3/moreGift.android";
    private static final String myWorkV2Url = "https://live.example/activity/work/v2/mywork.android";// 新版任务列表

    private static final String VIP_PATH = "vip/";
    private static final String VIP_BASE_URL = "https://live.example/vip/";

    private static final String vipGiftListsUrl = "https://live.example/vip/giftLists.android";
    private static final String vipGetFansUrl = "https://live.example/vip/getFans.android";
    private static final String vipBuyFansUrl = "https://live.example/vip/buyFans.android";

    private static final String RANK_PATH = "rank/";
    private static final String RANK_BASE_URL = "https://live.example/rank/";

    private static final String rankStarUrl = "https://live.example/rank/v1/rankStar.android";
    private static final String rankPopularityUrl = "https://live.example/rank/v1/rankPopularity.android";
    private static final String rankWealthUrl = "https://live.example/rank/v1/rankWealth.android";

    private static final String anchorSearchUrl = "https://live.example/anchor/search";

    private static final String chatpayAnchorUserRankUrl = "https://live.example/chatpay/v1/anchorUserRank.android";

    private static final String anchorProtectListUrl = "https://live.example/chatpay/v1/anchorProtectList.android";

    private static final String sailsLiveUpdateTokenUrl = "http://push.example/mobile_user/push/sailsLive/updateToken";
    private static final String collectDeviceUrl = "https://live.example/push/v2/collectDevice.android";
    private static final String collectDeviceTokenUrl = "https://live.example/push/v2/collectDeviceToken.android";

    private static final String chDsUrl = "https://live.example/play/showstream/chDs.android";
    private static final String setNextShowTimeUrl = "https://live.example/play/setNextShowTime.android";// 修改下次直播时间

    private static final String AUDIENCE_PATH = "audience/";
    private static final String AUDIENCE_BASE_URL = "https://live.example/audience/";

    private static final String spRightUrl = "https://live.example/audience/admin/v2/spRight.android";
    private static final String chatAudiencesV2Url = "https://live.example/audience/chat/v2/getAudiences.android";
    private static final String chatAudiencesV1Url = "https://live.example/audience/chat/v1/getAudiences.android";
    private static final String adminUsersV1Url = "https://live.example/audience/admin/v1/getAdminUsers.android";
    private static final String getOpMenuUrl = "https://live.example/audience/admin/v1/getOpMenu.android";

    private static final String ACTIVITY_PATH = "activity/";
    private static final String ACTIVITY_BASE_URL = "https://live.example/activity/";

    private static final String waboJoinUrl = "https://live.example/activity/wabo/join.android";
    private static final String waboDepotUrl = "https://live.example/activity/wabo/depot.android";
    private static final String waboBoxUrl = "https://live.example/activity/wabo/box.android";// 开箱子
    private static final String waboConsumeUrl = "https://live.example/activity/wabo/consume.android";

    private static final String starEventUrl = "https://live.example/activity/star/v1/event.android";
    private static final String starRankAllUrl = "https://live.example/activity/star/v1/rankAll.android";

    private static final String robBaodengCoinUrl = "https://live.example/activity/baodeng/v1/robBaodengCoin.android";
    private static final String myWorkV1Url = "https://live.example/activity/work/v1/mywork.android";// 钓鱼任务列表请求接口
    private static final String getRewardUrl = "https://live.example/activity/work/getReward.android";// 获取钓鱼任务奖励
    private static final String baodengInitUrl = "https://live.example/activity/baodeng/init.android";
    private static final String broadcastCoinUrl = "https://live.example/activity/baodeng/v1/broadcastCoin.android";
    private static final String workFetchUrl = "https://live.example/activity/work/v1/fetch.android";
    private static final String workHomeShowUrl = "https://live.example/activity/work/v1/homeShow.android";
    private static final String workFirstShowUrl = "https://live.example/activity/work/v1/firstShow.android";
    private static final String familiarInitUrl = "https://live.example/activity/familiar/getInit.android";
    private static final String isSecretUrl = "https://live.example/audience/chat/isSecret.android";// 是否打开密聊
    private static final String setSecretUrl = "https://live.example/audience/chat/setSecret.android";// 设置密聊开关
    private static final String shareReportUrl = "https://live.example/share/v4/report.android";// 直播分享回调

    private static final String MONEY_PATH = "activity/money/";
    private static final String MONEY_BASE_URL = "https://live.example/activity/money/";
    private static final String getUserCashUrl = "https://live.example/activity/money/getUserCash.android";// 用户现金红包总额
    private static final String bindWechatHongbaoUrl = "https://live.example/activity/money/bindWechatHongbao.android";
    private static final String changeHongbaoUrl = "https://live.example/activity/money/changeHongbao.android";// 兑换现金提现
    private static final String isBindWechatUrl = "https://live.example/activity/money/isBindWechat.android";// 检查用户是否绑定红包协议
    private static final String isDeviceForbidUrl = "https://live.example/audience/admin/forbid/isDeviceForbid.android"; // 设备号是否被封
    private static final String neighborUrl = "https://live.example/home/v4/neighbor.android";// 邻居们

    /**
     * Sends the caller's string under the key device and passes the unparsed reply body to the
     * StringCallback. A null macInfo is stored as a null value, which TreeMap permits, so no
     * exception is raised here.
     */
    public static void queryDeviceForbidden(String macInfo, StringCallback callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("device", macInfo);
        ApiRequest.getString(isDeviceForbidUrl, params, callback).execute();
    }

    /**
     * The callback is a raw ResultCallback, so the parsed NeighborAnchor reaches it without any
     * compile-time type check; the room id goes under the lowercase key roomid.
     */
    public static void getNeighborAnchor(String roomId, ResultCallback callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("roomid", roomId);
        ApiRequest.get(NeighborAnchor.class, neighborUrl, params, callback).execute();
    }

    /**
     * Uses the lowercase key roomid like getNeighborAnchor, whereas most other room calls in this
     * class send roomId. A maintainer copying one of these methods must keep the key exactly as
     * written.
     */
    public static void getStarRecommend(String roomId, ResultCallback<FieldBean> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("roomid", roomId);
        ApiRequest.get(FieldBean.class, starRecommendUrl, params, callback)
                .execute();
    }

    /**
     * Both ids go out verbatim under camel-case keys. Because the map is a TreeMap, it iterates
     * them as roomId then userId regardless of the order of the put calls.
     */
    public static void getOpMenu(String userId, String roomId, ResultCallback<UserFeatureBean> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        ApiRequest.get(UserFeatureBean.class, getOpMenuUrl, params,
                callback).execute();
    }

    /**
     * Builds a PreLoadInfoRequest with an explicit GET method instead of using ApiRequest.get, so
     * any handling that subclass adds applies to this call alone.
     */
    public static void getPreLoadInfo(String roomId, ResultCallback<PreLoadInfo> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("roomId", roomId);
        PreLoadInfoRequest request = new PreLoadInfoRequest(Request.Method.GET, PreLoadInfo.class,
                preLoadingUrl, params, callback);
        request.execute();
    }

    public static final String ANCHOR_KEY = "anchor";
    public static final String GOODS_ID_KEY = "goodsId";
    public static final String TIME_LEVEL_KEY = "timeLevel";
    public static final String ROOM_ID_KEY = "roomId";

    /**
     * rightLevel travels under the key type, alongside roomId and userId, and the reply body
     * reaches the StringCallback unparsed.
     */
    public static void setSpeakRight(String userId, String roomId, String rightLevel, String time, StringCallback callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("roomId", roomId);
        params.put("userId", userId);
        params.put("type", rightLevel);
        // time is added only when it is non-empty, so passing null or "" leaves the key out
        // entirely rather than sending an empty value.
        if (!TextUtils.isEmpty(time))
            params.put("time", time);
        ApiRequest.getString(spRightUrl, params, callback).execute();
    }

    /**
     * type + "" gives the decimal text, for example "2" for 2. The page size is fixed at 30, so
     * only the first 30 ranked entries are ever requested. getRankPopularity and getRankWealth
     * repeat the same two parameters against their own endpoints.
     */
    public static void getRankStar(int type, ResultCallback<RankStarMessageBean> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("type", type + "");
        params.put("pageSize", "30");
        ApiRequest.get(RankStarMessageBean.class, rankStarUrl, params, callback).execute();
    }

    public static void getRankPopularity(int type,
                                         ResultCallback<RankRankPopularityMessageBean> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("type", type + "");
        params.put("pageSize", "30");
        ApiRequest.get(RankRankPopularityMessageBean.class, rankPopularityUrl, params, callback).execute();
    }

    public static void getRankWealth(int type, ResultCallback<RankWealthMessageBean> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("type", type + "");
        params.put("pageSize", "30");
        ApiRequest.get(RankWealthMessageBean.class, rankWealthUrl, params, callback).execute();
    }

    /**
     * Built by hand rather than through a factory so it can use POST and raise the priority to
     * IMMEDIATE. Volley's queue then dispatches it ahead of waiting lower-priority requests.
     * hiddenFocus and ratio are fixed at 1 and 50.
     */
    public static void getHomeData(ResultCallback<HomeMessageBean> callback) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("hiddenFocus", "1");
        map.put("ratio", "50");
        ApiRequest<HomeMessageBean> cb = new ApiRequest<HomeMessageBean>(Method.POST,
                HomeMessageBean.class, homeDataUrl, map, callback);
        cb.setPriority(Priority.IMMEDIATE);
        cb.execute();
    }

    /**
     * Writes ratio=50 into the caller's map before sending. The map must therefore be non-null and
     * mutable, any ratio the caller set is overwritten, and a map reused for a later call still
     * carries that entry.
     */
    public static void getHomeMoreAnchors(TreeMap<String, String> map,
                                          ResultCallback<HomeMoreMessageBean> callback) {
        map.put("ratio", "50");
        ApiRequest<HomeMoreMessageBean> cb = new ApiRequest<HomeMoreMessageBean>(Method.GET,
                HomeMoreMessageBean.class, moreAnchorUrl, map, callback);
        cb.setPriority(Priority.IMMEDIATE);
        cb.execute();
    }

    /**
     * Whatever UserInfoStore.getUserId returns at call time is sent as uid without any check.
     */
    public static void getListNews(ResultCallback<HomeMessageBean> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("uid", UserInfoStore.getUserId());
        ApiRequest.get(HomeMessageBean.class, listNewsUrl, params,
                callback).execute();
    }

    public static void getGuessAnchors(ResultCallback<HomeMoreMessageBean> callback) {
        ApiRequest.get(HomeMoreMessageBean.class, guessUrl, callback).execute();
    }

    public static void getHotAnchors(ResultCallback<HomeMoreMessageBean> callback) {
        ApiRequest.get(HomeMoreMessageBean.class, hotUrl, callback).execute();
    }

    public static void getUserCenter(ResultCallback<UserInfoBean> callback) {
        ApiRequest.get(UserInfoBean.class, userCenterUrl, callback).execute();
    }

    public static void getUserInfo(ResultCallback<UserBean> callback) {
        ApiRequest.get(UserBean.class, userInfoUrl, callback).execute();
    }

    /**
     * Requests page 1 with up to 100 rows, type 1 and type2 0. There is no paging argument, so
     * goods beyond the first 100 are never fetched.
     */
    public static void getGoodsList(ResultCallback<GoodMsgBean> callback) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("type", "1");
        map.put("page", "1");
        map.put("rows", "100");
        map.put("type2", "0");
        ApiRequest.get(GoodMsgBean.class, goodsListUrl, map, callback).execute();
    }

    /**
     * Identical to getGoodsList except that type is 3.
     */
    public static void getSecondaryGoodsList(ResultCallback<GoodMsgBean> callback) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("type", "3");
        map.put("page", "1");
        map.put("rows", "100");
        map.put("type2", "0");
        ApiRequest.get(GoodMsgBean.class, goodsListUrl, map, callback).execute();
    }

    /**
     * page 1 with 400 rows, the same fixed paging used by getMyCar and getMyGuard. With no paging
     * argument, anything past the first 400 entries is not requested.
     */
    public static void getMyVip(ResultCallback<MyVipMessageBean> callback) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("page", "1");
        map.put("rows", "400");
        ApiRequest.get(MyVipMessageBean.class, myVipUrl, map, callback).execute();
    }

    public static void getMyCar(ResultCallback<MyCarMessageBean> callback) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("page", "1");
        map.put("rows", "400");
        ApiRequest.get(MyCarMessageBean.class, myCarUrl, map, callback).execute();
    }

    public static void getMyGuard(ResultCallback<MyGuardMessageBean> callback) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("page", "1");
        map.put("rows", "400");
        ApiRequest.get(MyGuardMessageBean.class, myProtectionUrl, map, callback).execute();
    }

    /**
     * The callback comes first and the parameters last, the reverse of most methods here. The
     * caller's map is passed through without any additions.
     */
    public static void searchAnchors(ResultCallback<SearchMessageBean> callback,
                                     TreeMap<String, String> params) {
        ApiRequest.get(SearchMessageBean.class, anchorSearchUrl, params, callback).execute();
    }

    public static void checkSignIn(ResultCallback<CheckSignInMessageBean> callback) {
        ApiRequest.get(CheckSignInMessageBean.class, hasCheckinUrl, callback).execute();
    }

    /**
     * The check-in is a GET carrying only the stored uid, unchecked, unlike getSignInMoreGifts
     * which refuses to send without one.
     */
    public static void signIn(ResultCallback<SignInMessageBean> callback) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("uid", UserInfoStore.getUserId());
        ApiRequest.get(SignInMessageBean.class, checkinUrl, map, callback).execute();
    }

    /**
     * When no user id is stored, the method returns without sending and without calling the
     * callback. Callers must not rely on that callback to end a loading state in the logged-out
     * case.
     */
    public static void getSignInMoreGifts(ResultCallback<SignInMessageBean> callback) {
        String uid = UserInfoStore.getUserId();
        if (!TextUtils.isEmpty(uid)) {
            TreeMap<String, String> map = new TreeMap<String, String>();
            map.put("uid", uid);
            ApiRequest.get(SignInMessageBean.class, moreGiftUrl, map, callback).execute();
        }
    }

    public static void getSignInRewards(ResultCallback<SignInRewardsMeta> callback) {
        ApiRequest.get(SignInRewardsMeta.class, checkinGiftUrl, callback).execute();
    }

    /**
     * currentPage is sent exactly as given, with a fixed pageSize of 30. Zero or negative values
     * are not rejected and reach the server unchanged.
     */
    public static void getMyFocusPage(int currentPage, ResultCallback<MyFoucsMessageBean> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("pageSize", "30");
        params.put("currentPage", currentPage + "");
        ApiRequest.get(MyFoucsMessageBean.class, getUserFocusPageUrl, params, callback).execute();
    }

    /**
     * POSTs the caller's map without adding anything and expects the reply as a String.
     */
    public static void updateUserInfo(TreeMap<String, String> map, ResultCallback<String> callback) {
        ApiRequest.post(String.class, updateUserInfoUrl, map, callback).execute();
    }

    /**
     * UrlUtil.addPayParams receives the caller's map before ResultRequest.create builds the
     * request. Whatever it puts in is sent and stays in the caller's map afterwards, so the map
     * must be mutable and should not be reused for an unrelated call.
     */
    public static void buyGoods(TreeMap<String, String> map, ResultCallback<BuyResultMessage> callback) {
        UrlUtil.addPayParams(map);
        ResultRequest.create(BuyResultMessage.class, buyGoodsV2Url, map, callback).execute();
    }

    public static void beanToCoin(TreeMap<String, String> map, ResultCallback<String> callback) {
        UrlUtil.addPayParams(map);
        ResultRequest.create(String.class, beanToCoinUrl, map, callback).execute();
    }

    /**
     * The map is created here with subject fixed to exchange, so unlike buyGoods and beanToCoin no
     * caller map is modified.
     */
    public static void getTextVerify(ResultCallback<String> callback) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("subject", "exchange");
        UrlUtil.addPayParams(map);
        ResultRequest.create(String.class, textVerifyUrl, map, callback).execute();
    }

    /**
     * Every parameter must already be in the map when UrlUtil.addSignedParams receives it; only
     * after that is the request created and switched to sign mode 2. robBaodengCoin and
     * consumeWabo keep the same fill-then-sign order.
     */
    public static void joinDigGift(ResultCallback<DigGiftBean> callback, int type) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("type", type + "");
        // Concatenating with "" turns a null user id into the text "null" instead of throwing, so
        // a logged-out call still sends a uid value.
        map.put("uid", UserInfoStore.getUserId() + "");
        UrlUtil.addSignedParams(map);
        ResultRequest<DigGiftBean> request = ResultRequest.create(DigGiftBean.class, waboJoinUrl, map, callback);
        request.setSignMode(2);
        request.execute();
    }

    /**
     * A List<FishTaskBean> result cannot be named with a class literal, so a type object from
     * FishTaskListType is passed instead. The other list-returning methods do the same with their
     * own list-type classes.
     */
    public static void getFishTasks(ResultCallback<List<FishTaskBean>> callback) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("uid", UserInfoStore.getUserId());
        ApiRequest.get(new FishTaskListType().getType(), myWorkV1Url, map, callback).execute();
    }

    /**
     * workId is converted with String.valueOf and POSTed together with the stored uid.
     */
    public static void getWorkReward(int workId, ResultCallback<String> callback) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("uid", UserInfoStore.getUserId());
        map.put("workid", String.valueOf(workId));
        ApiRequest.post(String.class, getRewardUrl, map, callback).execute();
    }

    /**
     * Always page 1 with pageSize 200; there is no way to ask for later pages through this method.
     */
    public static void getDepotGifts(ResultCallback<DigGiftListBean> callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("uid", UserInfoStore.getUserId() + "");
        map.put("page", "1");
        map.put("pageSize", "200");
        ApiRequest.get(DigGiftListBean.class, waboDepotUrl, map, callback).execute();
    }

    /**
     * Sends no parameters at all, using the URL-only getString overload.
     */
    public static void openBox(StringCallback callback) {
        ApiRequest.getString(waboBoxUrl, callback).execute();
    }

    /**
     * The uid comes from the caller rather than from UserInfoStore, so another user's id can be
     * passed here; starType is fixed at 1.
     */
    public static void getStarEvent(ResultCallback<WeekStarEventBean> callback, String uid) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("uid", uid);
        map.put("starType", "1");
        ApiRequest.get(WeekStarEventBean.class, starEventUrl, map, callback).execute();
    }

    /**
     * The rank argument is sent under the key weekly, converted with String.valueOf.
     */
    public static void getWeekStarRank(int rank, ResultCallback<RankWeekStarMessageBean> callback) {
        TreeMap<String, String> map = new TreeMap<>();
        map.put("weekly", String.valueOf(rank));
        ApiRequest.get(RankWeekStarMessageBean.class, starRankAllUrl, map, callback).execute();
    }

    /**
     * rank is sent as type, with rows fixed at 15; the reply is parsed as a list through
     * ContributionListType.
     */
    public static void getAnchorContributions(String anchorId, int rank,
                                              ResultCallback<List<ContributionBean>> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("anchor", anchorId);
        params.put("type", rank + "");
        params.put("rows", "15");
        ApiRequest.get(new ContributionListType().getType(), anchorUserRankUrl, params, callback)
                .execute();
    }

    public static void getChatpayContributions(String roomId, ResultCallback<List<OneContributionBean>> callback) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("roomId", roomId);
        ApiRequest.get(new OneContributionListType().getType(), chatpayAnchorUserRankUrl, map,
                callback).execute();
    }

    /**
     * The caller's parameters are folded into the URL by UrlUtil.buildSignedUrl, and the request
     * is built from that URL alone, so the map is not attached a second time. IMMEDIATE priority
     * moves it ahead in the Volley queue. setShouldCache(false) stops Volley from storing or
     * serving a cached reply, so every room entry fetches fresh data.
     */
    public static void enterShowRoom(TreeMap<String, String> params,
                                     ResultCallback<ShowMessageBean> callback) {
        String url = UrlUtil.buildSignedUrl(enterShowRoomUrl, params);
        ApiRequest<ShowMessageBean> cb = new ApiRequest<ShowMessageBean>(Method.GET,
                ShowMessageBean.class, url, callback);
        cb.setPriority(Priority.IMMEDIATE);
        cb.setShouldCache(false);
        cb.execute();
    }

    /**
     * params go into buildSignedUrl and are also handed to ApiRequest.get together with the
     * resulting URL. enterShowRoom, getAudiences and getRoomAdmins pass only the built URL.
     */
    public static void getAnchorGuards(TreeMap<String, String> params,
                                       ResultCallback<List<RoomGuardsBean>> callback) {
        String url = UrlUtil.buildSignedUrl(anchorProtectListUrl, params);
        ApiRequest.get(new RoomGuardsListType().getType(), url, params, callback).execute();
    }

    /**
     * Sends the caller-built map by GET and returns the raw reply string.
     */
    public static void setNextShowTime(TreeMap<String, String> params, StringCallback callback) {
        ApiRequest.getString(setNextShowTimeUrl, params, callback).execute();
    }

    /**
     * Reached directly or through setAnchorFollow; it is a GET with the caller's map as given.
     */
    public static void focusAnchor(TreeMap<String, String> params, ResultCallback<String> callback) {
        ApiRequest.get(String.class, focusAnchorUrl, params, callback).execute();
    }

    /**
     * Despite the get prefix, this POSTs the caller's map.
     */
    public static void getActivityOrder(TreeMap<String, String> params, ResultCallback<String> callback) {
        ApiRequest.post(String.class, activityOrderUrl, params, callback).execute();
    }

    public static void unfollowAnchor(TreeMap<String, String> params, ResultCallback<String> callback) {
        ApiRequest.get(String.class, unfollowAnchorUrl, params, callback).execute();
    }

    /**
     * Same pay flow as buyGoods, but built through ResultRequest.createString, so the reply
     * arrives as a raw string. buyBroadcast, sendGift, sendSun and buyGoodsDirect are built the
     * same way against their own URLs.
     */
    public static void buyDanmu(TreeMap<String, String> map, StringCallback callback) {
        UrlUtil.addPayParams(map);
        ResultRequest.createString(buyDanmuUrl, map, callback).execute();
    }

    public static void buyBroadcast(TreeMap<String, String> map, StringCallback callback) {
        UrlUtil.addPayParams(map);
        ResultRequest.createString(buyBroadCastUrl, map, callback).execute();
    }

    public static void sendGift(TreeMap<String, String> map, StringCallback callback) {
        UrlUtil.addPayParams(map);
        ResultRequest.createString(sendGiftUrl, map, callback).execute();
    }

    /**
     * Signed in the same order as joinDigGift, but the request goes to SessionManager.addRequest
     * instead of having execute() called on it. collectDeviceToken and addDemandOrder also route
     * through SessionManager.
     */
    public static void consumeWabo(TreeMap<String, String> map, StringCallback callback) {
        UrlUtil.addSignedParams(map);
        ResultRequest<String> request = ResultRequest.createString(waboConsumeUrl, map, callback);
        request.setSignMode(2);
        SessionManager.getInstance().addRequest(request);
    }

    public static void sendSun(TreeMap<String, String> map, StringCallback callback) {
        UrlUtil.addPayParams(map);
        ResultRequest.createString(sendSunUrl, map, callback).execute();
    }

    public static void buyGoodsDirect(TreeMap<String, String> map, StringCallback callback) {
        UrlUtil.addPayParams(map);
        ResultRequest.createString(buyGoodsUrl, map, callback).execute();
    }

    public static void reportArAction(TreeMap<String, String> params, ResultCallback<String> callback) {
        ApiRequest.get(String.class, reportArActionUrl, params, callback).execute();
    }

    /**
     * Builds a timestamped URL from params and also passes params to ApiRequest.get.
     * getMyFreeGoods, addSun and updateRoomInfo give the request only the built URL.
     */
    public static void setDefaultCar(TreeMap<String, String> params, ResultCallback<String> callback) {
        String url = UrlUtil.buildTimestampedUrl(setDefaultCarUrl, params);
        ApiRequest.get(String.class, url, params, callback).execute();
    }

    /**
     * The signed URL is the only carrier of the parameters; no map is passed to the request
     * itself.
     */
    public static void getAudiences(TreeMap<String, String> params, ResultCallback<RoomAudiencesMessageBean> callback) {
        String url = UrlUtil.buildSignedUrl(chatAudiencesV1Url, params);
        ApiRequest.get(RoomAudiencesMessageBean.class, url, callback).execute();
    }

    public static void getRoomAdmins(TreeMap<String, String> params, ResultCallback<RoomAdminMessage> callback) {
        String url = UrlUtil.buildSignedUrl(adminUsersV1Url, params);
        ApiRequest.get(RoomAdminMessage.class, url, callback).execute();
    }

    /**
     * Reuses the v1 goodsList endpoint with whatever params the caller supplies; the local
     * variable only names that constant.
     */
    public static void getGuardPriceList(TreeMap<String, String> params, ResultCallback<GuardPriceTypeBean> callback) {
        String url = goodsListV1Url;
        ApiRequest.get(GuardPriceTypeBean.class, url, params, callback).execute();
    }

    public static void getMyFreeGoods(TreeMap<String, String> params, ResultCallback<String> callback) {
        String url = UrlUtil.buildTimestampedUrl(myFreeGoodsUrl, params);
        ApiRequest.get(String.class, url, callback).execute();
    }

    /**
     * Requests the same endpoint as GIFT_LIST_URL, returning the body as a String.
     */
    public static void getGiftList(TreeMap<String, String> params, ResultCallback<String> callback) {
        ApiRequest.get(String.class, giftListV4PathUrl, params, callback).execute();
    }

    /**
     * Like getAudiences, the parameters reach the server only through the signed URL.
     */
    public static void getRecommendAnchors(TreeMap<String, String> params, ResultCallback<RecommendAnchorMessageBean> callback) {
        String url = UrlUtil.buildSignedUrl(randomUnionUrl, params);
        ApiRequest.get(RecommendAnchorMessageBean.class, url, callback).execute();
    }

    public static void addSun(TreeMap<String, String> params, ResultCallback<String> callback) {
        String url = UrlUtil.buildTimestampedUrl(addSunUrl, params);
        ApiRequest.get(String.class, url, callback).execute();
    }

    // Levels 4 to 7 pass through; anything else falls back to 4.
    public static int clampQualityLevel(int qualityLevel) {
        // For example, 3 and 8 both become 4, 6 is returned unchanged, and zero or negative levels
        // also land in the default branch.
        switch (qualityLevel) {
            case 4:
            case 5:
            case 6:
            case 7:
                break;
            default:
                qualityLevel = 4;
                break;
        }
        return qualityLevel;
    }

    /**
     * The view is wrapped in a SoftReference before the user-center request starts. The callback
     * therefore does not hold the TextView strongly, and the garbage collector may clear it under
     * memory pressure before the reply arrives.
     */
    public static void fetchIntoView(TextView view) {
        SoftReference<TextView> viewRef = new SoftReference<TextView>(view);
        UserInfoCallback callback = new UserInfoCallback(viewRef);
        getUserCenter(callback);
    }

    /**
     * GET with roomId only; the reply is delivered as a String.
     */
    public static void getBaodengInit(String roomId, ResultCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", roomId);
        ApiRequest.get(String.class, baodengInitUrl, params, callback).execute();
    }

    /**
     * String.valueOf sends a missing user id as "null", and uName comes from
     * UserInfoStore.getNickname. Signing follows the joinDigGift order: fill the map, call
     * addSignedParams, create the request, set sign mode 2, then execute.
     */
    public static void robBaodengCoin(String roomId, String mark, StringCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", roomId);
        params.put("uid", String.valueOf(UserInfoStore.getUserId()));
        params.put("uName", UserInfoStore.getNickname());
        params.put("mark", mark);
        UrlUtil.addSignedParams(params);
        ResultRequest<String> request = ResultRequest.createString(robBaodengCoinUrl, params, callback);
        request.setSignMode(2);
        request.execute();
    }

    /**
     * POSTs only the mark and hands the raw reply to the caller's StringCallback.
     */
    public static void broadcastBaodengCoin(String mark, StringCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("mark", mark);
        ApiRequest.postString(broadcastCoinUrl, params, callback).execute();
    }

    /**
     * The reply goes to a new PreLoadErrorListener, so the caller of this variant receives no
     * result at all.
     */
    public static void broadcastBaodengCoinSimple(String mark) {
        broadcastBaodengCoin(mark, new PreLoadErrorListener());
    }

    /**
     * The token reaches TokenRequest as a constructor argument rather than in a parameter map, and
     * the request is POSTed to the push endpoint.
     */
    public static void updatePushToken(String token, ResultCallback<String> callback) {
        TokenRequest request = new TokenRequest(Method.POST, String.class,
                sailsLiveUpdateTokenUrl, callback, token);
        request.execute();
    }

    /**
     * Nothing is sent and the callback never fires when uid is null or empty. isOnline maps to "1"
     * for true and "2" for false, and deviceid is read from DeviceInfo at call time.
     */
    public static void collectDevice(String uid, boolean isOnline, ResultCallback<String> callback) {
        if (!TextUtils.isEmpty(uid)) {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("uid", uid);
            params.put("deviceid", DeviceInfo.getInstance().getUniqId());
            params.put("isonline", isOnline ? "1" : "2");
            ApiRequest.get(String.class, collectDeviceUrl, params, callback).execute();
        }
    }

    /**
     * Has no empty-uid guard, unlike collectDevice. The stored uid, device id, dashed MAC and push
     * token are queued through SessionManager instead of being executed directly.
     */
    public static void collectDeviceToken(String token, StringCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", UserInfoStore.getUserId());
        params.put("deviceid", DeviceInfo.getInstance().getUniqId());
        params.put("mac", DeviceInfo.getInstance().getMacDashed());
        params.put("pushToken", token);

        ApiRequest request = ApiRequest.getString(collectDeviceTokenUrl, params, callback);
        SessionManager.getInstance().addRequest(request);
    }

    /**
     * Pay flow as in buyGoods: the caller's map goes through addPayParams first, then the reply is
     * parsed into RedEnvelopeBean.
     */
    public static void sendRedPacket(TreeMap<String, String> params, ResultCallback<RedEnvelopeBean> callback) {
        UrlUtil.addPayParams(params);
        ResultRequest.create(RedEnvelopeBean.class, sendRedPacketUrl, params, callback).execute();
    }

    /**
     * A logged-in user sends an empty redUid. A logged-out one gets "redU_" plus the current epoch
     * milliseconds, for example "redU_1000" at millisecond 1000, so two calls within the same
     * millisecond produce the same id. redUid is put before addPayParams runs, and it overwrites
     * any redUid the caller had set.
     */
    public static void getRedPacket(TreeMap<String, String> params, StringCallback callback) {
        String uid = "";
        if (!AppUtils.isLoggedIn()) {
            uid = "redU_" + System.currentTimeMillis();
        }
        params.put("redUid", uid);
        UrlUtil.addPayParams(params);
        ResultRequest.createString(getRedPacketUrl, params, callback).execute();
    }

    public static void getRedCoupon(ResultCallback<RedEnvelopeBean> callback) {
        ApiRequest.get(RedEnvelopeBean.class, redCouponUrl, callback).execute();
    }

    public static void getAppGallery(ResultCallback<List<CoverPicBean>> callback) {
        ApiRequest.get(new CoverPicListType().getType(), appGalleryUrl, callback).execute();
    }

    /**
     * Delegates with platform fixed at 1; getBanners sends the platform number under the key type.
     */
    public static void getDefaultBanners(ResultCallback<String> callback) {
        getBanners(1, callback);
    }

    public static void getBanners(int platform, ResultCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", String.valueOf(platform));
        ApiRequest.get(String.class, bannersUrl, params, callback).execute();
    }

    /**
     * Passes an empty map rather than using the URL-only overload, so the request is built the
     * same way as calls that have parameters.
     */
    public static void getMyWorkTasks(ResultCallback<TaskInfo.TaskModel> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        ApiRequest.get(TaskInfo.TaskModel.class, myWorkV2Url, params, callback).execute();
    }

    /**
     * A null envelope sends nothing and skips the callback. Numeric envelope fields are turned
     * into text by concatenation, oldUid goes out as redUid, and plat is fixed to android.
     */
    public static void packetUpdateByLogin(String roomId, RedEnvelopeBean redEnvelope, ResultCallback<String> callback) {
        if (redEnvelope != null) {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("roomId", roomId);
            params.put("sendPacketId", redEnvelope.sendPacketId + "");
            params.put("getPacketId", redEnvelope.getPacketId + "");
            params.put("token", redEnvelope.token);
            params.put("createTs", redEnvelope.createTs + "");
            params.put("redUid", redEnvelope.oldUid);
            params.put("plat", "android");
            ApiRequest.post(String.class, packetUpdateByLoginUrl, params, callback).execute();
        }
    }

    /**
     * Sends the same envelope fields as packetUpdateByLogin, except that anchor replaces redUid.
     * The reply is parsed into a RedEnvelopeBean instead of a String.
     */
    public static void packetUpdateByFollow(String roomId, RedEnvelopeBean redEnvelope, ResultCallback<RedEnvelopeBean> callback) {
        if (redEnvelope != null) {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("roomId", roomId);
            params.put("sendPacketId", redEnvelope.sendPacketId + "");
            params.put("getPacketId", redEnvelope.getPacketId + "");
            params.put("token", redEnvelope.token);
            params.put("createTs", redEnvelope.createTs + "");
            params.put("anchor", redEnvelope.anchor);
            params.put("plat", "android");
            ApiRequest.post(RedEnvelopeBean.class, packetUpdateByFollowUrl, params, callback)
                    .execute();
        }
    }

    /**
     * Takes a raw TreeMap, so keys and values of any type compile and are passed straight to
     * ApiRequest.get.
     */
    public static void getFamiliarInit(TreeMap params, ResultCallback<String> callback) {
        ApiRequest.get(String.class, familiarInitUrl, params, callback).execute();
    }

    public static void getInitPackList(StringCallback callback) {
        ApiRequest.getString(initPackListUrl, callback).execute();
    }

    /**
     * roomId is the only parameter; the reply is parsed as a list through DemandOrderListType.
     */
    public static void getDemandOrders(String roomId, ResultCallback<List<DemandOrderBean>> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", roomId);
        ApiRequest.get(new DemandOrderListType().getType(), demandOrderListUrl, params, callback)
                .execute();
    }

    /**
     * page is sent as given, with pageSize fixed at 20; the raw string reply goes to the callback.
     */
    public static void getDemandShowList(String uid, int page, StringCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", uid);
        params.put("page", page + "");
        params.put("pageSize", "20");
        ApiRequest.getString(demandShowListUrl, params, callback).execute();
    }

    /**
     * ts must be added first, because computePayDemandSign receives the map at the next step and
     * the token is computed over a map that already holds it. Moving the ts line below would sign
     * a map without it. The caller's map keeps both added keys, and the request uses sign mode 3
     * through SessionManager.
     */
    public static void addDemandOrder(TreeMap<String, String> params, StringCallback callback) {
        params.put("ts", System.currentTimeMillis() + "");
        params.put("token", UrlUtil.computePayDemandSign(params));
        ResultRequest<String> request = ResultRequest.createString(demandOrderAddUrl, params, callback);
        request.setSignMode(3);
        SessionManager.getInstance().addRequest(request);
    }

    public static void updateRoomInfo(TreeMap<String, String> params, ResultCallback<String> callback) {
        String url = UrlUtil.buildTimestampedUrl(updateRoomInfoAppUrl, params);
        ApiRequest.get(String.class, url, callback).execute();
    }

    public static void signAgreement(ResultCallback<String> callback) {
        ApiRequest.get(String.class, signAgreementUrl, callback).execute();
    }

    /**
     * The Map parameter is cast to TreeMap, so any other Map implementation throws
     * ClassCastException here, while a null map passes the cast.
     */
    public static void getPayStatus(Map<String, String> params, StringCallback callback) {
        ApiRequest.getString(payStatusUrl, (TreeMap) params, callback).execute();
    }

    /**
     * The reply is parsed directly as a Boolean rather than into a bean.
     */
    public static void isSecret(ResultCallback<Boolean> callback) {
        ApiRequest.get(Boolean.class, isSecretUrl, callback).execute();
    }

    /**
     * secretMode is sent as type, converted with String.valueOf.
     */
    public static void setSecret(int secretMode, StringCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", String.valueOf(secretMode));
        ApiRequest.getString(setSecretUrl, params, callback).execute();
    }

    /**
     * Nothing is sent and the callback never fires when no user id is stored. openId is added only
     * when non-empty.
     */
    public static void reportShare(String openId, String anchorId, int shareTo, String shareUrl, StringCallback callback) {
        if (!TextUtils.isEmpty(UserInfoStore.getUserId())) {
            TreeMap<String, String> params = new TreeMap<>();
            if (!TextUtils.isEmpty(openId))
                params.put("openId", openId);
            params.put("anchorUid", anchorId);
            // Negative shareTo values collapse to "0": -1 sends "0", while 3 sends "3".
            String shareToStr = shareTo >= 0 ? shareTo + "" : "0";
            params.put("shareTo", shareToStr);
            params.put("shareUrl", shareUrl);
            String pushToken = AppUtils.getPushToken();
            // A null or empty push token is normalised to "", so the pushToken key is always
            // present.
            pushToken = TextUtils.isEmpty(pushToken) ? "" : pushToken;
            params.put("pushToken", pushToken);
            ApiRequest.getString(shareReportUrl, params, callback).execute();
        }
    }

    /**
     * The angle is sent under the key slopeAngel, and because no callback is taken, the reply goes
     * to a new PreLoadRequestListener.
     */
    public static void updateSlopeAngle(String roomId, String slopeAngle) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", roomId);
        params.put("slopeAngel", slopeAngle);
        ApiRequest.getString(chDsUrl, params, new PreLoadRequestListener()).execute();
    }

    public static void getUserCash(StringCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", UserInfoStore.getUserId());
        ApiRequest.getString(getUserCashUrl, params, callback).execute();
    }

    /**
     * The coin argument is sent under the key changeType together with the stored uid.
     */
    public static void changeHongbao(String coin, StringCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", UserInfoStore.getUserId());
        params.put("changeType", coin);
        ApiRequest.getString(changeHongbaoUrl, params, callback).execute();
    }

    public static void isBindWechat(StringCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", UserInfoStore.getUserId());
        ApiRequest.getString(isBindWechatUrl, params, callback).execute();
    }

    /**
     * The x and y arguments are sent as width w and height h, while the x and y keys are always
     * "0". For example, uploadAvatar(url, 300, 200, cb) sends x=0, y=0, w=300 and h=200.
     */
    public static void uploadAvatar(String avatarUrl, int x, int y, StringCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("uid", UserInfoStore.getUserId());
        params.put("avatar", avatarUrl);
        params.put("x", "0");
        params.put("y", "0");
        params.put("w", x + "");
        params.put("h", y + "");
        ApiRequest.postString(uploadAvatarUrl, params, callback).execute();
    }

    /**
     * Maps its size arguments the same way as uploadAvatar, adding type and sending the picture
     * under imgUrl instead of avatar; it carries no uid.
     */
    public static void uploadAppGalleryPic(String avatarUrl, int x, int y, int type, StringCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("type", String.valueOf(type));
        params.put("imgUrl", avatarUrl);
        params.put("x", "0");
        params.put("y", "0");
        params.put("w", String.valueOf(x));
        params.put("h", String.valueOf(y));
        ApiRequest.postString(uploadAppGalleryUrl, params, callback).execute();
    }

    public static void deleteAppGalleryPic(int picId, StringCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("picId", String.valueOf(picId));
        ApiRequest.getString(delAppGalleryPicUrl, params, callback).execute();
    }

    /**
     * true calls focusAnchor and false calls unfollowAnchor; both branches receive the same map
     * holding userId and anchorId.
     */
    public static void setAnchorFollow(boolean isFollowing, String userId, String anchorId, ResultCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        params.put("anchorId", anchorId);
        if (isFollowing) {
            focusAnchor(params, callback);
        } else {
            unfollowAnchor(params, callback);
        }
    }

    /**
     * Sends an empty map and parses the reply as a list through ForecastListType.
     */
    public static void getActivityNotices(ResultCallback<List<ForecastBean>> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        ApiRequest.get(new ForecastListType().getType(), activityNoticeUrl, params, callback).execute();
    }

    /**
     * Uses the ROOM_ID_KEY constant, which sends the key roomId, and POSTs it.
     */
    public static void getVipGiftLists(String roomId, StringCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put(ROOM_ID_KEY, roomId);
        ApiRequest.postString(vipGiftListsUrl, params, callback).execute();
    }

    public static void getVipFans(String anchorId, ResultCallback<List<RoomSuperFansBean>> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("anchorId", anchorId);
        ApiRequest.get(new RoomSuperFansListType().getType(), vipGetFansUrl, params, callback).execute();
    }

    /**
     * DefaultRetryPolicy with a maximum of -1 retries means a timed-out or failed attempt is not
     * repeated. Volley retries only while the retry count stays at or below that maximum, and 0 is
     * already above -1. The backoff multiplier of 1f is therefore never applied.
     */
    public static void buyFans(String roomId, StringCallback callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", roomId);
        ApiRequest request = ApiRequest.postString(vipBuyFansUrl, params, callback);
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, -1, 1f));
        request.execute();
    }

    public static void getSpaceHead(String roomId, ResultCallback<SpaceHeadBean> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("roomId", roomId);
        ApiRequest.get(SpaceHeadBean.class, spaceRoomUrl, params, callback).execute();
    }

    /**
     * Delegates to getSpaceVideosPage with page 0.
     */
    public static void getSpaceVideos(String uid, ResultCallback<List<SpaceLive>> callback) {
        getSpaceVideosPage(uid, 0, callback);
    }

    /**
     * The uid goes out as anchorUid and the page as pageNo, with the reply parsed as a list
     * through SpaceLiveListType.
     */
    public static void getSpaceVideosPage(String uid, int page, ResultCallback<List<SpaceLive>> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("anchorUid", uid);
        params.put("pageNo", String.valueOf(page));
        ApiRequest.get(new SpaceLiveListType().getType(), spaceVideoListUrl, params, callback).execute();
    }

    /**
     * canceled true routes to cancelVideoZan and false to zanVideo; both send only videoId.
     */
    public static void setVideoZan(boolean canceled, String id, ResultCallback<String> callback) {
        if (canceled) {
            cancelVideoZan(id, callback);
        } else {
            zanVideo(id, callback);
        }
    }

    public static void zanVideo(String id, ResultCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("videoId", id);
        ApiRequest.get(String.class, spaceVideoZanUrl, params, callback).execute();
    }

    /**
     * segTime is converted with String.valueOf, and totalCnt is sent under the key isTotal.
     */
    public static void markVideo(String streamName, String roomId, int segTime,
                                 int totalCnt, ResultCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("streamName", streamName);
        params.put("roomId", roomId);
        params.put("segTime", String.valueOf(segTime));
        params.put("isTotal", String.valueOf(totalCnt));
        ApiRequest.get(String.class, spaceVideoMarkUrl, params, callback).execute();
    }

    public static void deleteVideo(int id, ResultCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("videoId", String.valueOf(id));
        ApiRequest.get(String.class, spaceVideoDelUrl, params, callback).execute();
    }

    public static void cancelVideoZan(String id, ResultCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("videoId", id);
        ApiRequest.get(String.class, spaceVideoCancelZanUrl, params, callback).execute();
    }

    /**
     * The long workId is converted with String.valueOf and POSTed.
     */
    public static void fetchWork(long workId, ResultCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("workId", String.valueOf(workId));
        ApiRequest.post(String.class, workFetchUrl, params, callback).execute();
    }

    /**
     * partner is read from DeviceInfo.getFrom at call time. getFirstRewardShow sends the same
     * parameter to a different endpoint.
     */
    public static void getHomeRewardShow(ResultCallback<HomeRewardBean> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("partner", DeviceInfo.getInstance().getFrom());
        ApiRequest.get(HomeRewardBean.class, workHomeShowUrl, params, callback).execute();
    }

    public static void getFirstRewardShow(ResultCallback<HomeRewardBean> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("partner", DeviceInfo.getInstance().getFrom());
        ApiRequest.get(HomeRewardBean.class, workFirstShowUrl, params, callback).execute();
    }

    public static void updateVideoTitle(int id, String newTitle, ResultCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("videoId", String.valueOf(id));
        params.put("title", newTitle);
        ApiRequest.get(String.class, spaceVideoTitleUrl, params, callback).execute();
    }

    /**
     * videoId travels as prdId, and channel is fixed to video, as in every feed call here.
     */
    public static void getFeedList(int videoId, int page, ResultCallback<CommentListBean> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("prdId", String.valueOf(videoId));
        params.put("page", String.valueOf(page));
        params.put("channel", "video");
        ApiRequest.get(CommentListBean.class, feedListUrl, params, callback).execute();
    }

    /**
     * toUid and toFeedId are added only when toUid is non-empty. In that case String.valueOf turns
     * a null toFeedId into the text "null".
     */
    public static void addFeed(int videoId, String fromId,
                               String toUid, String toFeedId, String content, ResultCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("prdId", String.valueOf(videoId));
        params.put("uid", fromId);
        if (!TextUtils.isEmpty(toUid)) {
            params.put("toUid", String.valueOf(toUid));
            params.put("toFeedId", String.valueOf(toFeedId));
        }
        params.put("channel", "video");
        params.put("content", content);
        // The token is the MD5 of the sender id followed by a fixed string. It depends on fromId
        // alone, not on the content, so every comment by the same sender carries the same token.
        params.put("token", Md5Util.md5String(fromId + "FEED_TOKEN_SALT_PLACEHOLDER"));
        ApiRequest.post(String.class, feedAddUrl, params, callback).execute();
    }

    /**
     * videoId travels as prdId and deleteBit as delStatus. The token here is hashed from videoId
     * instead of a user id, so it is the same for every feed on one video.
     */
    public static void updateFeed(String feedId, int videoId, int deleteBit, ResultCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("prdId", String.valueOf(videoId));
        params.put("id", feedId);
        params.put("channel", "video");
        params.put("delStatus", String.valueOf(deleteBit));
        // videoId + "..." is int-to-string concatenation, so videoId 42 hashes the text "42"
        // followed by the fixed string.
        params.put("token", Md5Util.md5String(videoId + "FEED_TOKEN_SALT_PLACEHOLDER"));
        ApiRequest.post(String.class, feedUpdateUrl, params, callback).execute();
    }

    /**
     * Joins the item ids with commas and no trailing separator: ids 11, 12 and 13 give "11,12,13",
     * and an empty list sends "". A null list throws NullPointerException at items.size().
     */
    public static void countFeedBatch(List<SpaceLive> items, ResultCallback<String> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            sb.append(items.get(i).id);
            if (i < items.size() - 1)
                sb.append(",");
        }
        params.put("prdIds", sb.toString());
        params.put("channel", "video");
        ApiRequest.get(String.class, feedCountBatchUrl, params, callback).execute();
    }

    /**
     * userId, phone and email fall back to "#" when absent. The OS string, device model and
     * version name are read at call time, and the endpoint is written inline rather than as a
     * constant.
     */
    public static void sendFeedback(String content, String pictures, StringCallback callback) {
        String uid = UserInfoStore.getUserId();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("picUrl", pictures);
        params.put("content", content);
        params.put("userId", TextUtils.isEmpty(uid) ? "#" : uid);
        params.put("phone", "#");
        params.put("email", "#");
        params.put("system", DeviceInfo.getInstance().getOsInfo());
        params.put("atype", Build.MODEL);
        params.put("version", DeviceInfo.getInstance().getVersionName());
        ApiRequest.postString("https://live.example/config/feedback.do", params, callback).execute();
    }
}
