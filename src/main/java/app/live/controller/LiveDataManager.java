package app.live.controller;

import android.content.Context;
import android.text.TextUtils;
import com.sohu.qianfan.live.base.BaseLiveData;
import android.util.SparseArray;

import com.sohu.qianfan.R;
import com.sohu.qianfan.base.QianFanContext;
import com.sohu.qianfan.bean.GifPlayBean;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.bean.ShowMessageBean;
import com.sohu.qianfan.live.base.LiveShowInfo;
import com.sohu.qianfan.live.bean.LiveRoomInfo;
import com.sohu.qianfan.live.ui.views.LiveShowGroupChatLayout.ChatMsgData;
import com.sohu.qianfan.utils.ApiRequests;
import com.sohu.qianfan.utils.DateUtils;
import com.sohu.qianfan.utils.UserInfoStore;

import app.dialog.LoginDialog;

import androidx.annotation.NonNull;
import com.sohu.qianfan.bean.DemandOrderBean;
import com.sohu.qianfan.bean.VoiceStatusBean;
import app.live2.OrientationManager;
import app.live2.RoomInfoManager;
import app.net.ResponseCallback;
import app.runtime.SwitchConfig;
import app.util2.QianfanApi;
import linkvideo.LinkVideoManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用来统一管理直播页相关的数据 <br/>
 * 外部数据由管理器存储，通知相关监听者<br/>
 */
public class LiveDataManager {
    /**
     * Created only by init(); getInstance() throws until init() has run, and reset() clears page
     * state but keeps this instance.
     */
    private static LiveDataManager instance;
    public PreLoadInfo preLoadInfo;
    public LiveRoomInfo roomInfo;
    public String playUrl;
    public int quality, streamType;
    /** The screen's size in pixels, as the phone live room lays out its player and publisher. */
    public int screenWidth, screenHeight;
    public boolean loaded;
    private ChatMsgData secondChatCallback, chatCallback;
    private boolean playing = false;
    /**
     * Returned by getPushMode() while no preLoadInfo is set. Once preLoadInfo is read, its push
     * value overwrites this and outlasts reset().
     */
    private int pushMode = 3;
    private ShowMessageBean showMessage;
    private String userId;
    private int appVersion;
    private String clientId, deviceId;
    /**
     * A coinCount of 0 or below means "not cached". getCoinCount() then reads UserInfoStore again.
     */
    private long lastResetTime, coinCount;
    private String lastAction;
    // gif 礼物缓存
    private SparseArray<GifPlayBean> gifPlayBeans;
    // 获取信息来源
    private boolean useRoomInfo;
    /**
     * Keyed by the DataListener key constants. reset() drops every listener, so screens must
     * register again after a reset.
     */
    private final Map<String, List<DataListener>> listeners = new HashMap<>();

    private LiveDataManager() {
    }

    /**
     * 狐币数目
     *
     * @return
     */
    public long getCoinCount() {
        // A real balance of 0 is also re-read from UserInfoStore on every call.
        if (coinCount <= 0) {
            // 缓存
            coinCount = UserInfoStore.getCoin();
        }
        return coinCount;
    }

    public void setCoinCount(long coinCount) {
        // Listeners hear only real changes; setting the same value twice notifies once. The long
        // is passed boxed as a Long.
        if (coinCount != this.coinCount) {
            // change
            this.coinCount = coinCount;
            notifyListeners(DataListener.COIN_KEY, coinCount);
        }
    }

    /**
     * A second call keeps the existing instance and all its data.
     */
    public static void init() {
        if (instance == null) {
            instance = new LiveDataManager();
        }
    }

    public static LiveDataManager getInstance() {
        if (instance == null) throw new RuntimeException("LiveDataManager must be init !!!");
        return instance;
    }

    /**
     * 重置页面数据
     */
    public void reset() {
        // Only page state is cleared here. roomInfo, useRoomInfo, user id, coin count, device id,
        // pushMode and the gif cache survive a reset.
        listeners.clear();
        loaded = false;
        secondChatCallback = null;
        chatCallback = null;
        showMessage = null;
        playUrl = null;
        lastAction = null;
        preLoadInfo = null;
        playing = false;
        lastResetTime = System.currentTimeMillis();
    }

    // showMessage

    /**
     * Whether the anchor is a signed one (sign type 2), shown with a mark beside the name.
     */
    public boolean isSigned() {
        return showMessage != null && showMessage.getAnchor() != null
                && showMessage.getAnchor().getSignType() == 2;
    }

    /**
     * 主播签约类型是否为0、1、2
     *
     * @return
     */
    public boolean isSignTypeValid() {
        // Any other sign type, or a missing anchor, counts as invalid.
        if (showMessage != null && showMessage.getAnchor() != null) {
            int type = showMessage.getAnchor().getSignType();
            return type == 0 || type == 1 || type == 2;
        }
        return false;
    }

    /**
     * The anchor's type as the room's data keeps it: the anchor's sign (certification) type, -1
     * before the room is loaded.
     */
    public int getAnchorType() {
        return showMessage != null && showMessage.getAnchor() != null
                ? showMessage.getAnchor().getSignType() : -1;
    }

    private com.sohu.qianfan.live.module.envelope.ColoursEggBean coloursEgg;

    /**
     * The room's colours egg as the egg entrance last fetched it (app.eltetro.ColoursEggController);
     * null while none is known, and the entrance then fetches it.
     */
    public com.sohu.qianfan.live.module.envelope.ColoursEggBean getColoursEgg() {
        return coloursEgg;
    }

    public void setColoursEgg(com.sohu.qianfan.live.module.envelope.ColoursEggBean coloursEgg) {
        this.coloursEgg = coloursEgg;
    }

    /**
     * 主播fsName
     *
     * @return
     */
    public String getAnchorFsName() {
        if (showMessage != null && showMessage.getAnchor() != null) {
            return showMessage.getAnchor().getFsName();
        }
        return "";
    }

    public ChatMsgData getChatCallback() {
        return chatCallback;
    }

    public void setChatCallback(ChatMsgData chatCallback) {
        this.chatCallback = chatCallback;
    }

    public ChatMsgData getSecondChatCallback() {
        return secondChatCallback;
    }

    public void setSecondChatCallback(ChatMsgData secondChatCallback) {
        this.secondChatCallback = secondChatCallback;
    }

    /**
     * 粉丝徽章
     *
     * @return
     */
    public String getMedal2() {
        if (showMessage != null && showMessage.getAnchor() != null) {
            return showMessage.getAnchor().getMedal();
        }
        return null;
    }

    public String getCustomStartTime() {
        // Missing and empty start times both return "".
        if (showMessage != null && showMessage.getAnchorRoom() != null && !TextUtils.isEmpty
                (showMessage.getAnchorRoom().getCustomSt())) {
            return showMessage.getAnchorRoom().getCustomSt();
        }
        return "";
    }

    /**
     * 房间自定义消息
     *
     * @return
     */
    public String getCustomMessage() {
        if (showMessage != null && showMessage.getAnchorRoom() != null) {
            return showMessage.getAnchorRoom().getCustomMsg();
        }
        return null;
    }

    public String getAnchorAvatar() {
        if (showMessage != null && showMessage.getAnchor() != null) {
            return showMessage.getAnchor().getAvatar();
        }
        return "";
    }

    /**
     * 主播头像
     *
     * @return
     */
    public String getAnchorPic13() {
        if (showMessage != null && showMessage.getAnchor() != null) {
            return showMessage.getAnchor().getPic13();
        }
        return null;
    }

    /**
     * 超端
     *
     * @return
     */
    public boolean isSuperStar() {
        // True only when ifSuperStar is exactly 1.
        return showMessage != null && showMessage.getOther() != null && showMessage.getOther().ifSuperStar == 1;
    }

    /**
     * 用户粉丝等级
     *
     * @return
     */
    public int getUserFanLevel() {
        if (showMessage != null && showMessage.getUser() != null) {
            return showMessage.getUser().getFanLvl();
        }
        return 0;
    }

    public void setUserFanLevel(int fanLevel) {
        // Ignored without user data. Unlike the focus and coin setters, no listener is notified.
        if (showMessage != null && showMessage.getUser() != null) {
            showMessage.getUser().setFanLvl(fanLevel);
        }
    }

    /**
     * 主播房间观众数
     *
     * @return
     */
    public String getWatch2() {
        if (showMessage != null && showMessage.getAnchorRoom() != null) {
            return showMessage.getAnchorRoom().getWatch();
        }
        return "";
    }

    public void setWatch2(String watch) {
        if (showMessage != null && showMessage.getAnchorRoom() != null) {
            showMessage.getAnchorRoom().setWatch(watch);
        }
    }

    /**
     * 用户token
     *
     * @return
     */
    public String getToken2() {
        if (showMessage != null && showMessage.getUser() != null) {
            String token = showMessage.getUser().getToken();
            // An empty token is turned into null, so callers need only a null check.
            return TextUtils.isEmpty(token) ? null : token;
        }
        return null;
    }

    /**
     * 房间是否开播
     *
     * @return
     */
    public boolean isLive() {
        if (showMessage != null && showMessage.getAnchorRoom() != null) {
            // The live flag is kept as a string. setLive2(1) stores "1", which makes this true.
            return TextUtils.equals("1", showMessage.getAnchorRoom().getLive());
        }
        return false;
    }

    public void setLive2(int flag) {
        if (showMessage != null && showMessage.getAnchorRoom() != null) {
            showMessage.getAnchorRoom().setLive(flag + "");
        }
    }

    /**
     * 是否关注
     *
     * @return
     */
    public boolean isFocusAnchor() {
        if (showMessage != null && showMessage.getUser() != null) {
            return TextUtils.equals("1", showMessage.getUser().getIfFocusAnchor());
        }
        return false;
    }

    /**
     * Listeners are notified only when user data exists. isFocusAnchor() treats only "1" as
     * followed.
     */
    public void setFocusAnchor(String isFocus) {
        if (showMessage != null && showMessage.getUser() != null) {
            showMessage.getUser().setIfFocusAnchor(isFocus);
            notifyListeners(DataListener.FOCUS_KEY, isFocus);
        }
    }

    /**
     * 设备id
     *
     * @param deviceId
     */
    public void setDeviceId(String deviceId) {
        // An empty or null id falls back to the app-wide device id.
        this.deviceId = TextUtils.isEmpty(deviceId) ? QianFanContext.getUserIp() : deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setShowMessage(ShowMessageBean showMessage) {
        this.showMessage = showMessage;
    }

    public ShowMessageBean getShowMessage() {
        return showMessage;
    }

    /**
     * 主播uid
     *
     * @return
     */
    public String getAnchorUid() {
        if (showMessage != null && showMessage.getAnchor() != null) {
            return showMessage.getAnchor().getUid();
        }
        return "";
    }

    /**
     * 主播阳光
     *
     * @return
     */
    public int getAnchorSunshine() {
        if (showMessage != null && showMessage.getAnchor() != null) {
            return showMessage.getAnchor().getSunshine();
        }
        // -1 means no anchor data, as distinct from a real sunshine of 0.
        return -1;
    }

    public void setAnchorSunshine(int sunshine) {
        if (showMessage != null && showMessage.getAnchor() != null) {
            showMessage.getAnchor().setSunshine(sunshine);
        }
    }

    /**
     * 主播火力
     *
     * @return
     */
    public String getAnchorCoin() {
        if (showMessage != null && showMessage.getAnchor() != null) {
            return showMessage.getAnchor().getCoin();
        }
        return "";
    }

    public void setAnchorCoin(String coin) {
        if (showMessage != null && showMessage.getAnchor() != null) {
            showMessage.getAnchor().setCoin(coin);
        }
    }

    /**
     * 主播地址，为空时返回外星球
     *
     * @return
     */
    public String getShowAddress() {
        if (showMessage != null && showMessage.getAnchorRoom() != null) {
            String addr = showMessage.getAnchorRoom().getShowAddr();
            // An empty address and missing room data both give the same placeholder.
            return TextUtils.isEmpty(addr) ? "外星球" : addr;
        }
        return "外星球";
    }

    /**
     * 主播等级
     *
     * @return
     */
    public int getAnchorLevel() {
        if (showMessage != null && showMessage.getAnchor() != null) {
            return showMessage.getAnchor().getLevel();
        }
        return 0;
    }

    public int getAnchorFan() {
        if (showMessage != null && showMessage.getAnchor() != null) {
            return showMessage.getAnchor().getFan();
        }
        return 0;
    }

    public void setAnchorFan(int fan) {
        if (showMessage != null && showMessage.getAnchor() != null) {
            showMessage.getAnchor().setFan(fan);
        }
    }

    /**
     * 主播name
     *
     * @return
     */
    public String getAnchorName() {
        if (showMessage != null && showMessage.getAnchor() != null) {
            return showMessage.getAnchor().getAname();
        }
        return "";
    }

    /**
     * 主播性别
     *
     * @return
     */
    public int getAnchorSex() {
        if (showMessage != null && showMessage.getAnchor() != null) {
            return showMessage.getAnchor().getSex();
        }
        return 0;
    }

    public long getLastResetTime() {
        return lastResetTime;
    }

    public void setLastResetTime(long lastResetTime) {
        this.lastResetTime = lastResetTime;
    }

    public String getNextLiveHint() {
        // Uses the same custom start time as getCustomStartTime(), formatted by DateUtils.
        if (showMessage != null && showMessage.getAnchorRoom() != null && !TextUtils
                .isEmpty(showMessage.getAnchorRoom().getCustomSt())) {
            return "下次直播时间大约为: " + DateUtils.formatShowTime(showMessage.getAnchorRoom()
                    .getCustomSt());
        }
        return "下次直播时间: 敬请期待";
    }

    public String getRoomTitle() {
        return roomInfo == null ? "" : roomInfo.nickname;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    /**
     * 当前房间id
     *
     * @return
     */
    public String getRoomId() {
        // With useRoomInfo set, roomInfo must already be set or this throws NullPointerException.
        // Otherwise it returns null without preLoadInfo.
        if (useRoomInfo) {
            return roomInfo.roomId;
        } else {
            return preLoadInfo == null ? null : preLoadInfo.roomId;
        }
    }

    /**
     * 小窗房间是否开播
     *
     * @return
     */
    public boolean isRoomActive() {
        return roomInfo == null ? false : roomInfo.visible;
    }

    /**
     * 房间状态
     *
     * @return
     */
    public String getRoomStatus() {
        return roomInfo == null ? "0" : roomInfo.tag;
    }

    public void setRoomStatus(String status) {
        if (roomInfo != null) {
            roomInfo.tag = status;
        }
    }

    /**
     * 房间是否禁言 主要是roomInfo
     *
     * @return
     */
    public boolean isRoomMuted() {
        /**
         * enabled Boolean 禁言限制 true被限制禁言 false 未限制
         */
        return roomInfo == null ? false : roomInfo.enabled;
    }

    public int getPushMode() {
        // Caches the preloaded push mode so it stays available after preLoadInfo is cleared.
        if (preLoadInfo != null) {
            pushMode = preLoadInfo.getPush();
        }
        return pushMode;
    }

    /**
     * 必须登录
     */
    public String getLoggedInUserId(Context context) {
        // Falls back to UserInfoStore. If the id is still empty, it shows the login dialog and
        // returns null, so callers must handle null.
        if (TextUtils.isEmpty(userId)) {
            userId = UserInfoStore.getUserId();
        }
        if (TextUtils.isEmpty(userId)) {
            LoginDialog.show(context, R.string.login_hints);
            return null;
        }
        return userId;
    }

    /**
     * 用户id
     *
     * @return
     */
    public String getUserId() {
        if (TextUtils.isEmpty(userId)) {
            userId = UserInfoStore.getUserId();
        }
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        // Unlike setCoinCount(), this notifies even when the id is unchanged. Setting null makes
        // the next getter re-read UserInfoStore.
        notifyListeners(DataListener.UID_KEY, userId);
    }

    /**
     * 用户等级
     *
     * @return
     */
    public int getAppVersion() {
        // Values below 1 count as not loaded and are re-read from UserInfoStore.getLevel() on each
        // call.
        if (appVersion < 1) {
            appVersion = UserInfoStore.getLevel();
        }
        return appVersion;
    }

    /**
     * 用户name（用于聊天）
     *
     * @return
     */
    public String getClientId() {
        // Cached after the first non-empty read; later nickname changes in UserInfoStore are not
        // picked up.
        if (TextUtils.isEmpty(clientId)) {
            clientId = UserInfoStore.getNickname();
        }
        return clientId;
    }

    /**
     * 请求用户信息并更新狐币
     */
    public void loadUserInfo() {
        // On success, UserInfoCallback stores the result and pushes the coin count, which notifies
        // COIN_KEY listeners if it changed.
        ApiRequests.getUserCenter(new UserInfoCallback(this));
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    /**
     * Duplicates are not checked. A listener added twice under one key is notified twice.
     */
    public void addListener(String key, DataListener listener) {
        List<DataListener> list = listeners.get(key);
        if (list == null) list = new ArrayList<>();
        list.add(listener);
        listeners.put(key, list);
    }

    /**
     * Removes one occurrence from every key's list. Empty lists stay in the map.
     */
    public void removeListener(DataListener listener) {
        for (List<DataListener> listeners : listeners.values()) {
            listeners.remove(listener);
        }
    }

    /**
     * The stored list is iterated directly. Listeners must not add or remove same-key listeners
     * inside onDataChange, or ArrayList throws ConcurrentModificationException.
     */
    private void notifyListeners(String key, Object value) {
        List<DataListener> listeners = this.listeners.get(key);
        if (listeners == null || listeners.size() == 0) return;
        for (DataListener listener : listeners) {
            listener.onDataChange(key, value);
        }
    }

    public boolean isAudio() {
        // False without preLoadInfo. setAudio() is likewise ignored then.
        return preLoadInfo != null && preLoadInfo.isAudio();
    }

    public void setAudio(boolean audio) {
        if (preLoadInfo != null) {
            preLoadInfo.setAudio(audio);
        }
    }

    public String getLastAction() {
        return lastAction;
    }

    public void setLastAction(String value) {
        this.lastAction = value;
    }

    public void setLiveInfo(Object liveInfo) {
        // Null and other LiveShowInfo types are ignored. This never changes useRoomInfo, so
        // getRoomId() may still read the other source.
        if (liveInfo instanceof PreLoadInfo) {
            preLoadInfo = (PreLoadInfo) liveInfo;
        } else if (liveInfo instanceof LiveRoomInfo) {
            roomInfo = (LiveRoomInfo) liveInfo;
        }
    }

    public SparseArray<GifPlayBean> getGifPlayBeans() {
        return gifPlayBeans;
    }

    public void setGifPlayBeans(SparseArray<GifPlayBean> gifPlayBeans) {
        this.gifPlayBeans = gifPlayBeans;
    }

    public boolean isAnchorSelf() {
        // An empty anchor uid never matches, so a missing anchor is not taken as the current user.
        return !TextUtils.isEmpty(getAnchorUid()) && TextUtils.equals(getAnchorUid(), getUserId());
    }

    public boolean isUseRoomInfo() {
        return useRoomInfo;
    }

    public void setUseRoomInfo(boolean useRoomInfo) {
        this.useRoomInfo = useRoomInfo;
    }

    // ---- room state the live room's views set and read ----

    private String gameId;
    private int giftType;
    private String onlineCount;
    private String rank;
    private boolean lotteryRunning;
    private boolean pkSponsor;
    private boolean videoOn = true;
    private VoiceStatusBean voiceStatus = new VoiceStatusBean();
    public List<DemandOrderBean> demandOrders = new ArrayList<>();

    /**
     * Clears the flags of the previous room; called when a room's chat is set up.
     */
    public void initRoomState() {
        gameId = null;
        giftType = 0;
        onlineCount = null;
        rank = null;
        lotteryRunning = false;
        pkSponsor = false;
        demandOrders.clear();
    }

    public String getCurrentGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * A room with a game chosen is a game room.
     */
    public boolean isGameRoom() {
        return !TextUtils.isEmpty(gameId);
    }

    public int getGameGiftId() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public int getPkStatus() {
        return showMessage == null || showMessage.getOther() == null ? 0 : showMessage.getOther().pkStatus;
    }

    public void setPkStatus(int pkStatus) {
        if (showMessage != null && showMessage.getOther() != null) {
            showMessage.getOther().pkStatus = pkStatus;
            notifyListeners("pk", pkStatus);
        }
    }

    public boolean isPkRunning() {
        return getPkStatus() == 1;
    }

    public boolean isPkSponsor() {
        return pkSponsor;
    }

    public void setPkSponsor(boolean pkSponsor) {
        this.pkSponsor = pkSponsor;
    }

    public String getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(String onlineCount) {
        this.onlineCount = onlineCount;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public boolean isLotteryRunning() {
        return lotteryRunning;
    }

    public void setLotteryRunning(boolean running) {
        lotteryRunning = running;
    }

    public boolean isLandscape() {
        return OrientationManager.getInstance().isLandscape();
    }

    /**
     * The game room's broadcasts (quick quiz 70-72) held back while the game can't show them; the
     * top layout hands on the newest when the room turns back to portrait, or drops them in
     * landscape.
     */
    public final List<com.sohu.qianfan.im.bean.CustomRoomBroadcastMessage> gameBroadcasts = new ArrayList<>();

    /**
     * A room the viewer pays to watch.
     */
    public boolean isPrivateRoom() {
        return preLoadInfo != null && preLoadInfo.getIfCharge() == 1;
    }

    public boolean isBroadcastHidden() {
        return RoomInfoManager.getInstance().isBroadcastForbidden2();
    }

    public boolean isOffline() {
        return !isLive();
    }

    /**
     * While a link is on, the viewer cannot jump to another room.
     */
    public boolean isRoomSwitchLocked() {
        return LinkVideoManager.getInstance().isLinkModeActive();
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    public void setVideoOn(boolean videoOn) {
        this.videoOn = videoOn;
    }

    public VoiceStatusBean getVoiceStatus() {
        return voiceStatus;
    }

    public VoiceStatusBean getVoiceInfo() {
        return voiceStatus;
    }

    public void setVoiceStatus(VoiceStatusBean voiceStatus) {
        if (voiceStatus != null) {
            this.voiceStatus = voiceStatus;
            notifyListeners("voice", voiceStatus);
        }
    }

    /**
     * Video chat needs the level the room's voice status asks for.
     */
    public boolean isVideoChatDisabled() {
        return voiceStatus.LevelLimit();
    }

    /**
     * Reloads the room's song orders; listeners under "demand" get the new list.
     */
    public void refreshDemandOrders() {
        QianfanApi.fetchDemandOrders(getRoomId(), new ResponseCallback<List<DemandOrderBean>>() {
            @Override
            public void onSuccess(@NonNull List<DemandOrderBean> orders) {
                demandOrders = orders;
                notifyListeners("demand", orders);
            }
        });
    }

    // The older room screen (live/base/BaseLiveShowActivity) keeps what its intent carries here.
    private boolean publish;
    private String ip;
    private BaseLiveData liveData;
    private long enterTime;
    private int touchCount;

    public void setPublish(boolean publish) {
        this.publish = publish;
    }

    public boolean isPublish() {
        return publish;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }

    public void setLiveData(BaseLiveData liveData) {
        this.liveData = liveData;
    }

    public void setEnterTime(long enterTime) {
        this.enterTime = enterTime;
    }

    public long getEnterTime() {
        return enterTime;
    }

    public int getTouchCount() {
        return touchCount;
    }

    // Whether the room's share is off (the older publish cover then starts without sharing); no
    // answer in the tree carries it, so it stays false: share on.
    private boolean shareDisabled;

    public boolean isShareDisabled() {
        return shareDisabled;
    }

    public void setTouchCount(int touchCount) {
        this.touchCount = touchCount;
    }

    /**
     * The room's push mode; modes 2 and 3 are shown by another room's stream.
     */
    public int getLiveType() {
        return getPushMode();
    }

    public boolean isAlternateRoom() {
        int type = getLiveType();
        return type == 2 || type == 3;
    }

    /**
     * The room the intent asked for, which an alternate room shows in place of its own.
     */
    public String getAlternateRoomId() {
        return liveData != null && !TextUtils.isEmpty(liveData.roomId) ? liveData.roomId : getRoomId();
    }

    public boolean isRoomReady() {
        return loaded && showMessage != null;
    }

    public boolean isSpecialRoom() {
        return RoomInfoManager.getInstance().isSpecialRoom();
    }

    /**
     * An anchor leaving a special room while on air is asked first.
     */
    public boolean shouldConfirmExit() {
        return publish && isLive();
    }

    /**
     * In landscape the back key first turns the player back to portrait.
     */
    public boolean isBackHandledByPlayer() {
        return isLandscape();
    }

    private int familiarUid;
    private boolean gameRunning;

    /**
     * The uid of the viewer's familiar in this room, as the familiar request answers it.
     */
    public void setFamiliarUid(int familiarUid) {
        this.familiarUid = familiarUid;
    }

    public int getFamiliarUid() {
        return familiarUid;
    }

    /**
     * A game is running in the room; the page keeps its orientation meanwhile.
     */
    public void setGameRunning(boolean gameRunning) {
        this.gameRunning = gameRunning;
    }

    public boolean isInGame() {
        return gameRunning;
    }

    /**
     * The system's auto-rotate setting.
     */
    public boolean isAutoRotate() {
        return app.common.ScreenUtils.isAutoRotateOn(com.sohu.qianfan.base.QianFanContext.getContext());
    }

    /**
     * Full screen is landscape; leaving it turns the page back to portrait.
     */
    public void setFullScreen(boolean fullScreen) {
        OrientationManager orientation = OrientationManager.getInstance();
        if (!fullScreen) {
            orientation.rotation = 0;
        } else if (orientation.rotation == 0) {
            orientation.rotation = -90;
        }
    }

    /**
     * The viewer's nickname; like getLoggedInUserId, it asks for a login and gives null without one.
     */
    public String getNick(Context context) {
        if (getLoggedInUserId(context) == null) {
            return null;
        }
        return UserInfoStore.getNickname();
    }

    public int getRoomType() {
        return RoomInfoManager.getInstance().getRoomType();
    }

    private boolean newsIndicate;
    private String anchorTip;
    private int stars;

    /**
     * The viewer logged in during the room: the user id and the room's user info are read again.
     */
    public void refreshLogin() {
        userId = UserInfoStore.getUserId();
        RoomInfoManager.getInstance().refreshUserInfo();
    }

    /**
     * The room's chat session: its key, the viewer's token, the viewer's address it is entered with,
     * and the user the session speaks as.
     */
    public String getRoomKey() {
        return RoomInfoManager.getInstance().getSessionId();
    }

    public String getRoomToken() {
        return getToken2();
    }

    public String getServerHost() {
        return com.sohu.qianfan.base.QianFanContext.getUserIp();
    }

    public String getPomeloSession() {
        return getUserId();
    }

    /**
     * A private message waits unread; kept while the cover is rebuilt.
     */
    public boolean isNewsIndicate() {
        return newsIndicate;
    }

    public void setNewsIndicate(boolean newsIndicate) {
        this.newsIndicate = newsIndicate;
    }

    /**
     * The game room's broadcasts are held back (gameBroadcasts) while the page is landscape.
     */
    public boolean isMessageCacheEnabled() {
        return isLandscape();
    }

    /**
     * The direction of the show's stream: 1 portrait (a phone), 0 landscape.
     */
    public int getShowType() {
        return preLoadInfo != null ? preLoadInfo.getDirection() : 1;
    }

    /**
     * A show streamed from a PC: a landscape stream.
     */
    public boolean isPcShow() {
        return getShowType() == 0;
    }

    public String getShowSeq() {
        return preLoadInfo != null ? preLoadInfo.getShowSeq() : null;
    }

    public boolean isLinkInProgress() {
        return LinkVideoManager.getInstance().isLinkModeActive();
    }

    /**
     * The anchor's notice to the room, as the room's message last gave it.
     */
    public void setAnchorTip(String anchorTip) {
        this.anchorTip = anchorTip;
        notifyListeners("anchor_tip", anchorTip);
    }

    public String getAnchorTip() {
        return anchorTip;
    }

    /**
     * Stars the viewer was given (a share award); listeners under "star" get the new count.
     */
    public void addStars(int count) {
        stars += count;
        notifyListeners("star", stars);
    }

    /**
     * Values passed are a String for uid and focus, and a Long for coin.
     */
    private com.sohu.qianfan.bean.ChargeAnchorInfo anchorInfo;

    /**
     * The private (paid) show the viewer entered by its lock code: anchor, price, whether paid, code.
     */
    public com.sohu.qianfan.bean.ChargeAnchorInfo getAnchorInfo() {
        return anchorInfo;
    }

    public void setAnchorInfo(com.sohu.qianfan.bean.ChargeAnchorInfo anchorInfo) {
        this.anchorInfo = anchorInfo;
    }

    /**
     * Where the viewer came to this room from; a neighbour room entered from here keeps it.
     */
    public String getPreloadParam() {
        return preLoadInfo != null ? preLoadInfo.referFrom : null;
    }

    private boolean publishing;

    /**
     * The anchor has started the live in the publish screen (set by the publish fragment's startLive).
     */
    public boolean isPublishing() {
        return publishing;
    }

    public void setPublishing(boolean publishing) {
        this.publishing = publishing;
    }

    /**
     * The show's stream is landscape (a computer's): its room goes full screen.
     */
    public boolean isLandscapeLive() {
        return getShowType() == 0;
    }

    /**
     * The viewer's own push in the phone room: 8193 none, 4097 preview (pre-publish), 4098 pushing.
     */
    private int publishState = 8193;

    public int getPublishState() {
        return publishState;
    }

    public void setPublishState(int publishState) {
        this.publishState = publishState;
    }

    /**
     * The push addresses (push url, stream name and plan) of the current push.
     */
    public com.sohu.qianfan.live.bean.PublishData publishData;

    /**
     * The anchor's push in the phone publish room: 4097 normal push, 4098 link push, 4099 link preview.
     */
    private int liveStyle = 4097;

    public int getLiveStyle() {
        return liveStyle;
    }

    public void setLiveStyle(int liveStyle) {
        this.liveStyle = liveStyle;
    }

    /**
     * The anchor's income of the day, as the pre-publish step reports it (todayIncome); null until
     * the publishing room sets it.
     */
    private String todayIncome;

    public String getTodayIncome() {
        return todayIncome;
    }

    public void setTodayIncome(String todayIncome) {
        this.todayIncome = todayIncome;
    }

    public interface DataListener {
        String UID_KEY = "uid";
        String FOCUS_KEY = "focus";
        String COIN_KEY = "coin";

        /**
         * Listeners that serve one key may take only the value.
         */
        default void onDataChanged(Object value) {
        }

        default void onDataChange(String key, Object value) {
            onDataChanged(value);
        }
    }

    /**
     * The room may hide the player's logo; the logo shows only while the watermark switch is on
     * and the room has not hidden it.
     */
    public boolean logoHidden;

    public boolean isLogoHidden() {
        return logoHidden;
    }

    public boolean shouldShowLogo() {
        return SwitchConfig.watermark && !logoHidden;
    }

    /**
     * The player's state as the PC room's player cover shows it: 1 playing, 3 still loading.
     */
    public int getPlayerState() {
        return isPlaying() ? 1 : 3;
    }

    // ---- the older phone room (live/ui/fragments/PhoneLive*Fragment) ----

    /** The portrait player's height in pixels; it fills its parent until a room screen is attached. */
    public int playerHeight = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
    private publish.LinkVideoPublisher linkClient;

    /**
     * The live starts on this screen: the room's sizes follow its display (the phone room's
     * portrait player takes the whole height).
     */
    public void attachActivity(android.app.Activity activity) {
        if (activity == null) {
            return;
        }
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
        screenHeight = Math.max(metrics.widthPixels, metrics.heightPixels);
        playerHeight = screenHeight;
    }

    /**
     * The link push running in the room, null without a link.
     */
    public publish.LinkVideoPublisher getLinkClient() {
        return linkClient;
    }

    public void setLinkClient(publish.LinkVideoPublisher linkClient) {
        this.linkClient = linkClient;
    }

    // The older phone live room (phonelive/PhoneLiveActivity) sets the room from its intent here.
    private String beanSum;

    /** The room from the intent; it is kept in preLoadInfo, where getRoomId() reads it. */
    public void setRoomId(String roomId) {
        if (preLoadInfo == null) {
            preLoadInfo = new PreLoadInfo();
        }
        preLoadInfo.setRoomId(roomId);
    }

    public void setRoomName(String roomName) {
        if (preLoadInfo == null) {
            preLoadInfo = new PreLoadInfo();
        }
        preLoadInfo.setName(roomName);
    }

    /** The anchor's bean count the publish intent carries. */
    public void setBeanSum(String beanSum) {
        this.beanSum = beanSum;
    }

    public String getBeanSum() {
        return beanSum;
    }

    /** A landscape stream may be watched turned to full screen. */
    public boolean isRotatable() {
        return getShowType() == 0;
    }

    public String getShareUrl() {
        return RoomInfoManager.getInstance().getShareUrl();
    }

    /** How long the last show lasted, h:mm:ss from its start and end times; "" while unknown. */
    public String getLiveDuration() {
        if (preLoadInfo == null || preLoadInfo.startDateline <= 0 || preLoadInfo.endDateline < preLoadInfo.startDateline) {
            return "";
        }
        long seconds = (preLoadInfo.endDateline - preLoadInfo.startDateline) / 1000;
        return String.format(java.util.Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /** The logged-in viewer is a VIP. */
    public boolean isVip() {
        return UserInfoStore.isVip();
    }

    // The older room (ui/activity/ShowActivity) keeps the anchor's fan count its chat reports.
    private int fansCount;

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }
}
