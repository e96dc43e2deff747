/*
 * A plain holder for feature switches, version numbers, timestamps and a few strings, read from
 * JSON by Gson: every boolean field carries a per-field BooleanTypeAdapter, while the int, long
 * and String fields use Gson's built-in handling. No method computes anything; each getter returns
 * one field and each setter overwrites one field, with no validation and no rule linking fields.
 * Because the class has an implicit no-arg constructor, Gson runs it, so the field initializers
 * act as defaults for any key missing from the JSON. Keys absent from the JSON and never set stay
 * at those defaults, or at Java's 0, false or null.
 */
package com.sohu.qianfan.base.preference;

import com.google.gson.annotations.JsonAdapter;

import app.util.BooleanTypeAdapter;

/**
 * 其他控制开关
 */
public class OtherSwitch {
    ///////////////////////////////////////////////////////////////////////////
    // http
    ///////////////////////////////////////////////////////////////////////////
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean https = true;           //网络请求https

    /**
     * Starts at 1 and is replaced only by a JSON number or setHttpsVer; any int is accepted.
     */
    private int httpsVer = 1;               //网络https版本

    /**
     * No initializer, so it reads 0 until the JSON supplies it or setHttpsTime is called; this
     * class never updates it itself.
     */
    private long httpsTime;                 //http请求时间

    ///////////////////////////////////////////////////////////////////////////
    // httpDNS
    ///////////////////////////////////////////////////////////////////////////
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean httpDNS = true;         //httpDNS开关 true:打开httpDNS false:关闭httpDNS

    /**
     * Same pattern as httpsVer: defaults to 1, kept when the key is absent, and setHttpDNSVer
     * takes any int.
     */
    private int httpDNSVer = 1;             //httpDNS版本

    /**
     * Stays 0 until deserialized or set through setHttpDNSTime; nothing here compares it with the
     * clock.
     */
    private long httpDNSTime;               //httpDNS最后请求时间

    ///////////////////////////////////////////////////////////////////////////
    // 登录
    ///////////////////////////////////////////////////////////////////////////
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean forceLogin;             //游客模式切换开关(强制登录)

    /**
     * A boolean despite its name, defaulting to true, so QQ login counts as on unless the JSON
     * turns it off.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean qqAppId = true;         //qq登录开关

    /**
     * bindPhone defaults to false while forceBindPhone below defaults to true; the class stores
     * them independently and never checks one against the other.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean bindPhone;              //是否绑定手机的开关

    /**
     * Default true; stored independently of bindPhone, so both values reach callers exactly as the
     * JSON gave them.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean forceBindPhone = true;  //强制绑定手机的开关

    /**
     * Default true; a missing key leaves the passport update switch on.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean passportUpdate = true;  //是否需要更新 passport 状态的开关

    /**
     * Default true, so a missing key keeps logout-after-password-change on.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean passwordLogout = true;  //是否密码修改后退出的开关

    //登录页面下面的静音比例短视频控制
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean loginVideo = true;

    ///////////////////////////////////////////////////////////////////////////
    // 测试皮肤
    ///////////////////////////////////////////////////////////////////////////
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean tryPlay = true;         //测试皮肤使用权限条件限制

    ///////////////////////////////////////////////////////////////////////////
    // 身份标识
    ///////////////////////////////////////////////////////////////////////////
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean YDidentity = true;      //游点身份标识

    /**
     * Default true, like YDidentity above; the two identity switches are independent.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean v3Identity = true;      //V3身份标识

    /**
     * Gson maps fields by name unless told otherwise, so under default naming the JSON key is the
     * capitalised "IMsystem".
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean IMsystem = true;        //im系统

    ///////////////////////////////////////////////////////////////////////////
    // 短视频
    ///////////////////////////////////////////////////////////////////////////
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean smallVideoAnchor = true;    //短视频主播开播权限

    /**
     * Default true, separate from smallVideoAnchor even though both sit in the short video group.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean interactLive = true;        //互动直播

    /**
     * Default true; a missing key keeps short video music on.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean smallVideoMusic = true;     //短视频音乐权限

    /**
     * Default true, so the recording notice stays enabled when the key is absent.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean smallVideoAgree = true;    //短视频是否提示录制告知

    /**
     * Unlike the other short video switches it has no initializer and starts false.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean smallVideoLocMusic;         //短视频本地音乐

    ///////////////////////////////////////////////////////////////////////////
    // 播放器
    ///////////////////////////////////////////////////////////////////////////
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean playerSohu = true;          //播放器开关

    /**
     * The explicit false matches Java's default; it is written out, while some other false
     * defaults in the class are left implicit.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean playerTrackFrame = false;   //是否允许对播放器进行回传

    ///////////////////////////////////////////////////////////////////////////
    // H5
    ///////////////////////////////////////////////////////////////////////////
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean helpFeedback = true;        //帮助反馈

    /**
     * Default true; a missing key keeps the log switch on.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean millionAnswerLog = true;    //百万答题的日志

    ///////////////////////////////////////////////////////////////////////////
    // 红包
    ///////////////////////////////////////////////////////////////////////////
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean redbagCash;                 //红包现金

    /**
     * Starts false like redbagCash, but the two are stored separately; nothing here keeps the
     * button off when redbagCash is false.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean redbagCashButton;           //红包现金赠送按钮

    ///////////////////////////////////////////////////////////////////////////
    // 杂项
    ///////////////////////////////////////////////////////////////////////////

    //是否开启我页面的首冲奖励提示
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean mineFirstRechargeTips = false;

    //推荐开关
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean qianFanRecommend = true;

    //兑换权限
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean fanbiExchange = false;

    //帐单入口开关
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean myBillOpen = false;

    //密码锁定开关
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean lockPinner = false;

    //证书校验开关
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean certAuthority = false;

    /**
     * 证书指纹(Pin值)
     * 用于证书校验
     */
    private String certPin;

    /**
     * No JsonAdapter and no setter in this class, so only deserialization fills it; otherwise it
     * stays null, as the getter's note says.
     */
    private String varietyTabBDmail;            //综艺tab商务合作邮箱

    /**
     * Explicitly false; the entry stays hidden unless the JSON turns it on.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean myVideo = false;            //我的页面短视频入口

    //ai 直播剧本
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean AiStory = false;

    //神笔
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean soulBrush = false;

    /**
     * Default false and read through isCardGame; it is in the misc group with no label of its own.
     */
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean cardGame = false;

    ///////////////////////////////////////////////////////////////////////////
    // 美颜
    ///////////////////////////////////////////////////////////////////////////
    private int beautyPlan = 0;           //美颜方案

    /**
     * The three beauty plan numbers default to 0, 2 and 2 respectively; their setters store any
     * int without a range check.
     */
    private int filterPlan = 2;           //滤镜方案

    /**
     * Default 2, the same starting value as filterPlan but a separate field.
     */
    private int smallVideoBeauty = 2;     //开播,录制美颜方案

    ///////////////////////////////////////////////////////////////////////////
    // 推流
    ///////////////////////////////////////////////////////////////////////////
    @JsonAdapter(BooleanTypeAdapter.class)
    private boolean qfStreamer = false;//推流通道开关

    /**
     * Plain int default 0 with no adapter; setQfStreamerRange accepts negatives or any other int
     * unchanged.
     */
    private int qfStreamerRange = 0; //推流灰度

    /**
     * These accessors come before their field's declaration; Java allows a method to use a field
     * declared later in the class.
     */
    public String getActivityPopupTipsApi() {
        // Returns null until the JSON or the setter supplies a value, because the field has no
        // initializer.
        return activityPopupTipsApi;
    }

    /**
     * Overwrites the value with no check, so passing null clears it.
     */
    public void setActivityPopupTipsApi(String activityPopupTipsApi) {
        this.activityPopupTipsApi = activityPopupTipsApi;
    }

    /**
     * The only field declared after methods; Gson still sees it, since field order in the class
     * does not matter for reflection.
     */
    private String activityPopupTipsApi;

    /**
     * The field name starts with a capital, so under Gson's default naming the JSON key is
     * "AiStory", not "aiStory".
     */
    public boolean isAiStory() {
        return AiStory;
    }

    public int getBeautyPlan() {
        return beautyPlan;
    }

    /**
     * certPin is stored independently of certAuthority; the class does not require a pin when
     * certificate checking is on.
     */
    public String getCertPin() {
        return certPin;
    }

    /**
     * The business mail shown under the variety tab; null when the switches carry none.
     */
    public String getVarietyTabBDmail() {
        return varietyTabBDmail;
    }

    public int getFilterPlan() {
        return filterPlan;
    }

    public long getHttpDNSTime() {
        return httpDNSTime;
    }

    public int getHttpDNSVer() {
        return httpDNSVer;
    }

    public long getHttpsTime() {
        return httpsTime;
    }

    public int getHttpsVer() {
        return httpsVer;
    }

    public int getQfStreamerRange() {
        return qfStreamerRange;
    }

    public int getSmallVideoBeauty() {
        return smallVideoBeauty;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public boolean isCardGame() {
        return cardGame;
    }

    /**
     * Default false, so a missing key leaves certificate checking off.
     */
    public boolean isCertAuthority() {
        return certAuthority;
    }

    public boolean isFanbiExchange() {
        return fanbiExchange;
    }

    public boolean isForceBindPhone() {
        return forceBindPhone;
    }

    public boolean isForceLogin() {
        return forceLogin;
    }

    public boolean isHelpFeedback() {
        return helpFeedback;
    }

    public boolean isHttpDNS() {
        return httpDNS;
    }

    public boolean isHttps() {
        return https;
    }

    /**
     * Returns the capitalised IMsystem field, default true.
     */
    public boolean isIMsystem() {
        return IMsystem;
    }

    public boolean isInteractLive() {
        return interactLive;
    }

    public boolean isLockPinner() {
        return lockPinner;
    }

    public boolean isLoginVideo() {
        return loginVideo;
    }

    public boolean isMillionAnswerLog() {
        return millionAnswerLog;
    }

    public boolean isMineFirstRechargeTips() {
        return mineFirstRechargeTips;
    }

    public boolean isMyBillOpen() {
        return myBillOpen;
    }

    public boolean isMyVideo() {
        return myVideo;
    }

    public boolean isPassportUpdate() {
        return passportUpdate;
    }

    public boolean isPasswordLogout() {
        return passwordLogout;
    }

    public boolean isPlayerSohu() {
        return playerSohu;
    }

    public boolean isPlayerTrackFrame() {
        return playerTrackFrame;
    }

    public boolean isQfStreamer() {
        return qfStreamer;
    }

    public boolean isQianFanRecommend() {
        return qianFanRecommend;
    }

    public boolean isQqAppId() {
        return qqAppId;
    }

    public boolean isRedbagCash() {
        return redbagCash;
    }

    public boolean isRedbagCashButton() {
        return redbagCashButton;
    }

    public boolean isSmallVideoAgree() {
        return smallVideoAgree;
    }

    public boolean isSmallVideoAnchor() {
        return smallVideoAnchor;
    }

    public boolean isSmallVideoLocMusic() {
        return smallVideoLocMusic;
    }

    public boolean isSmallVideoMusic() {
        return smallVideoMusic;
    }

    public boolean isSoulBrush() {
        return soulBrush;
    }

    public boolean isTryPlay() {
        return tryPlay;
    }

    public boolean isV3Identity() {
        return v3Identity;
    }

    /**
     * The field name is YDidentity with capital letters, which under default naming is also the
     * expected JSON key.
     */
    public boolean isYDidentity() {
        return YDidentity;
    }

    /**
     * No "this." is needed because the parameter aiStory differs in case from the field AiStory,
     * so the names do not clash.
     */
    public void setAiStory(boolean aiStory) {
        AiStory = aiStory;
    }

    public void setBeautyPlan(int beautyPlan) {
        this.beautyPlan = beautyPlan;
    }

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setCardGame(boolean cardGame) {
        this.cardGame = cardGame;
    }

    public void setCertAuthority(boolean certAuthority) {
        this.certAuthority = certAuthority;
    }

    public void setCertPin(String certPin) {
        this.certPin = certPin;
    }

    public void setFanbiExchange(boolean fanbiExchange) {
        this.fanbiExchange = fanbiExchange;
    }

    public void setFilterPlan(int filterPlan) {
        this.filterPlan = filterPlan;
    }

    public void setForceBindPhone(boolean forceBindPhone) {
        this.forceBindPhone = forceBindPhone;
    }

    public void setForceLogin(boolean forceLogin) {
        this.forceLogin = forceLogin;
    }

    public void setHelpFeedback(boolean helpFeedback) {
        this.helpFeedback = helpFeedback;
    }

    public void setHttpDNS(boolean httpDNS) {
        this.httpDNS = httpDNS;
    }

    public void setHttpDNSTime(long httpDNSTime) {
        this.httpDNSTime = httpDNSTime;
    }

    public void setHttpDNSVer(int httpDNSVer) {
        this.httpDNSVer = httpDNSVer;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }

    public void setHttpsTime(long httpsTime) {
        this.httpsTime = httpsTime;
    }

    public void setHttpsVer(int httpsVer) {
        this.httpsVer = httpsVer;
    }

    /**
     * The parameter has exactly the field's name and shadows it, so "this." is what makes the
     * assignment reach the field.
     */
    public void setIMsystem(boolean IMsystem) {
        this.IMsystem = IMsystem;
    }

    public void setInteractLive(boolean interactLive) {
        this.interactLive = interactLive;
    }

    public void setLockPinner(boolean lockPinner) {
        this.lockPinner = lockPinner;
    }

    public void setLoginVideo(boolean loginVideo) {
        this.loginVideo = loginVideo;
    }

    public void setMillionAnswerLog(boolean millionAnswerLog) {
        this.millionAnswerLog = millionAnswerLog;
    }

    public void setMineFirstRechargeTips(boolean mineFirstRechargeTips) {
        this.mineFirstRechargeTips = mineFirstRechargeTips;
    }

    public void setMyBillOpen(boolean myBillOpen) {
        this.myBillOpen = myBillOpen;
    }

    public void setMyVideo(boolean myVideo) {
        this.myVideo = myVideo;
    }

    public void setPassportUpdate(boolean passportUpdate) {
        this.passportUpdate = passportUpdate;
    }

    public void setPasswordLogout(boolean passwordLogout) {
        this.passwordLogout = passwordLogout;
    }

    public void setPlayerSohu(boolean playerSohu) {
        this.playerSohu = playerSohu;
    }

    public void setPlayerTrackFrame(boolean playerTrackFrame) {
        this.playerTrackFrame = playerTrackFrame;
    }

    public void setQfStreamer(boolean qfStreamer) {
        this.qfStreamer = qfStreamer;
    }

    /**
     * Stores the value as given; no clamping to any range happens here.
     */
    public void setQfStreamerRange(int qfStreamerRange) {
        this.qfStreamerRange = qfStreamerRange;
    }

    public void setQianFanRecommend(boolean qianFanRecommend) {
        this.qianFanRecommend = qianFanRecommend;
    }

    public void setQqAppId(boolean qqAppId) {
        this.qqAppId = qqAppId;
    }

    public void setRedbagCash(boolean redbagCash) {
        this.redbagCash = redbagCash;
    }

    public void setRedbagCashButton(boolean redbagCashButton) {
        this.redbagCashButton = redbagCashButton;
    }

    public void setSmallVideoAgree(boolean smallVideoAgree) {
        this.smallVideoAgree = smallVideoAgree;
    }

    public void setSmallVideoAnchor(boolean smallVideoAnchor) {
        this.smallVideoAnchor = smallVideoAnchor;
    }

    /**
     * Any int is stored unchanged; its default is 2.
     */
    public void setSmallVideoBeauty(int smallVideoBeauty) {
        this.smallVideoBeauty = smallVideoBeauty;
    }

    public void setSmallVideoLocMusic(boolean smallVideoLocMusic) {
        this.smallVideoLocMusic = smallVideoLocMusic;
    }

    public void setSmallVideoMusic(boolean smallVideoMusic) {
        this.smallVideoMusic = smallVideoMusic;
    }

    public void setSoulBrush(boolean soulBrush) {
        this.soulBrush = soulBrush;
    }

    public void setTryPlay(boolean tryPlay) {
        this.tryPlay = tryPlay;
    }

    public void setV3Identity(boolean v3Identity) {
        this.v3Identity = v3Identity;
    }

    /**
     * Like setIMsystem, the parameter shadows the field YDidentity, so the assignment must go
     * through "this.".
     */
    public void setYDidentity(boolean YDidentity) {
        this.YDidentity = YDidentity;
    }
}
