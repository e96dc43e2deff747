/*
 * Keeps process-wide state for the current live room and for the logged-in user, in one lazily
 * created instance. Most room reads go to three stores: RoomInfoStore (the ShowMessageBean with
 * anchor, user, anchorRoom and other parts), RoomConfigStore (RoomConfInfo) and PlayInfoStore
 * (PreLoadInfo). Each getter checks for null and falls back to a fixed default when the data is
 * absent. Other values live in plain public fields, and some user values are cached from
 * UserPrefs. Many setters post a StateEvent with a key through the Dispatcher on the default
 * EventBus so that listeners can refresh. resetState() clears the stores and per-room fields
 * between rooms and starts a user-info refresh, and release() also drops the gif cache and the
 * shared instance.
 */
package app.live2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.sohu.qianfan.base.BaseApplication;
import com.sohu.qianfan.base.bean.UserInfoBean;
import com.sohu.qianfan.base.preference.MoreSwitch;
import com.sohu.qianfan.bean.GifPlayBean;
import com.sohu.qianfan.bean.PreLoadInfo;
import com.sohu.qianfan.bean.ShowMessageBean;
import com.sohu.qianfan.bean.UserRoomBean;
import com.sohu.qianfan.live.base.BaseLiveData;
import com.sohu.qianfan.live.bean.PublishData;
import com.sohu.qianfan.live.bean.RoomConfInfo;
import com.sohu.qianfan.live.bean.RoomIntimacyBean;
import com.sohu.qianfan.live.module.fans.FansGuideDialog;
import com.sohu.qianfan.live.module.draredex.bean.WeekStarSponsorBean;
import com.sohu.qianfan.preference.QFPreference;

import com.sohu.qianfan.loginModule.module.login.ui.LoginActivityDialog;
import com.sohu.qianfan.utils.DateUtils;
import app.util2.QianfanApi;

import app.util.UserPrefs;
import util.Md5Util;
import app.event.Dispatcher;
import app.event.EventSource;
import org.greenrobot.eventbus.EventBus;
import app.net.ResponseCallback;
import app.playinfo.PlayInfoStore;
import app.roomconfig.RoomConfigStore;
import roominfo.RoomInfoStore;
import app.log.qf.Logger;
import app.notify.PcarMessageNotifier;
import app.live.control.BlurBackgroundManager;
import app.live.control.LiveStatisticManager;
import linkvideo.LinkVideoManager;
import app.preload.LinkStateReporter;
import exit.ExitHelper;
import app.callback.InstanceMediaPlayer;
import app.headline.HeadLineGiftManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class RoomInfoManager {

    /**
     * 直播间相关信息状态
     *
     * ShowMessageBean -> {@link RoomInfoStore}
     * PreLoadInfo ->  {@link PlayInfoStore}
     */

    public RoomInfoStore showMessageManager;
    /**
     * Filled lazily by getPreLoadManager(); resetState() clears only the stores whose fields have
     * already been filled.
     */
    public PlayInfoStore preLoadManager;
    public RoomInfoManager() {

    }

    /**
     * Lazily creates the instance; release() nulls the field, so the next call builds a fresh
     * object with every field at its initial value.
     */
    public static RoomInfoManager getInstance() {
        if (instance == null) {
            instance = new RoomInfoManager();
        }
        return instance;
    }

    public static RoomInfoManager instance;

    /**
     * Every anchor, user, anchorRoom and other getter goes through this, re-reading the store's
     * current bean on each call, and gets null when no room info is loaded.
     */
    public ShowMessageBean getShowMessage() {
        return getShowMessageManager() == null ? null : getShowMessageManager().getRoomInfo();
    }

    public RoomInfoStore getShowMessageManager() {
        // Caching the store here is also what lets resetState() clear it, because resetState only
        // clears stores held in these fields.
        if (showMessageManager == null) showMessageManager = RoomInfoStore.getInstance();
        return showMessageManager;
    }

    public RoomConfigStore roomConfManager;

    public RoomConfInfo getRoomConfInfo() {
        return getRoomConfManager() == null ? null : getRoomConfManager().getRoomConfig();
    }

    public RoomConfigStore getRoomConfManager() {
        if (roomConfManager == null) roomConfManager = RoomConfigStore.getInstance();
        return roomConfManager;
    }

    public PreLoadInfo getPreLoadInfo() {
        return getPreLoadManager() != null ? getPreLoadManager().getPreloadInfo() : null;
    }

    public PlayInfoStore getPreLoadManager() {
        // Unlike the other two stores, this uses peekInstance and the result is null-checked by
        // the callers; if it gives null, the field stays null and the next call tries again.
        if (preLoadManager == null) preLoadManager = PlayInfoStore.peekInstance();
        return preLoadManager;
    }

    /**
     * login info
     */

    public String userId;

    // 获取用户Id
    public String getUid2() {
        // Cached after the first non-empty read; an empty or null value re-reads UserPrefs on
        // every call, and resetState() clears the cache.
        if (TextUtils.isEmpty(userId)) {
            userId = UserPrefs.getUserId();
        }
        return userId;
    }

    public long getCoinCount() {
        // A cached value of zero or less counts as not loaded, so a real balance of 0 re-reads
        // UserPrefs on each call.
        if (cachedCoin <= 0) {
            cachedCoin = UserPrefs.getCoin();
        }
        return cachedCoin;
    }

    // 获取token
    public String getToken2() {
        // An empty token is turned into null, so callers only have to test for null.
        UserRoomBean user = getShowMessage() != null ? getShowMessage().getUser() : null;
        if (user == null) return null;
        String token = user.getToken();
        return !TextUtils.isEmpty(token) ? token : null;
    }

    public String getUidOrLogin(Context context) {
        // With no user id this opens the login dialog and returns null, so callers must stop when
        // they get null.
        if (TextUtils.isEmpty(getUid2())) {
            LoginActivityDialog.startLoginActivity(context);
            return null;
        } else {
            return getUid2();
        }
    }

    public RoomIntimacyBean roomIntimacy;

    /**
     * 主播与用户是否存在关注关系
     */
    public boolean isFocusingAnchor() {
        // The relation holds only when the user bean's flag is exactly the string "1".
        return getShowMessage() != null && getShowMessage().getUser() != null
                && TextUtils.equals("1", getShowMessage().getUser().getIfFocusAnchor());
    }

    public String getAvatar2() {
        return getShowMessage() == null || getShowMessage().getAnchor() == null ?
                "" : getShowMessage().getAnchor().getAvatar();
    }

    public String getFsName2() {
        return getShowMessage() == null || getShowMessage().getAnchor() == null ?
                "" : getShowMessage().getAnchor().getFsName();
    }

    public String getAnchorAvatar() {
        return getShowMessage() == null || getShowMessage().getAnchor() == null ?
                "" : getShowMessage().getAnchor().getAvatar();
    }

    public String getAnchorName() {
        return getShowMessage() == null || getShowMessage().getAnchor() == null ?
                "" : getShowMessage().getAnchor().getAname();
    }

    public String getAnchorUid() {
        return getShowMessage() == null || getShowMessage().getAnchor() == null ?
                "" : getShowMessage().getAnchor().getUid();
    }

    public boolean isAnchorLive() {
        // Needs both the anchor and anchorRoom parts, yet reads only anchorRoom's live value,
        // which must equal "1".
        return getShowMessage() != null && getShowMessage().getAnchor() != null
                && getShowMessage().getAnchorRoom() != null
                ? TextUtils.equals(getShowMessage().getAnchorRoom().getLive(), "1") : false;
    }

    public boolean isLiving() {
        // The preload info's live value wins whenever it exists. The living field, which setLiving
        // writes only when there is no preload info, is used otherwise. For example, preload live
        // 0 with living 1 gives false.
        if (getPreLoadInfo() != null) {
            return getPreLoadInfo().getLive() == 1;
        } else {
            return living == 1;
        }
    }

    public String getAnchorRoomId() {
        return getShowMessage() == null || getShowMessage().getAnchor() == null ? ""
                : getShowMessage().getAnchor().getRoomId();
    }

    public String getAnchorCover2() {
        return getShowMessage() != null && getShowMessage().getAnchor() != null
                ? getShowMessage().getAnchor().getAnchorCover() : null;
    }

    public void setAnchorCover2(String cover) {
        if (getShowMessage() != null && getShowMessage().getAnchor() != null) {
            getShowMessage().getAnchor().setAnchorCover(cover);
        }
    }

    public String getPic132() {
        return getShowMessage() != null && getShowMessage().getAnchor() != null
                ? getShowMessage().getAnchor().getPic13() : null;
    }

    public String getPassportId2() {
        return getShowMessage() != null && getShowMessage().getAnchor() != null ?
                getShowMessage().getAnchor().getPassportId() : null;
    }

    public void setPassportId2(String passportId) {
        if (getShowMessage() != null && getShowMessage().getAnchor() != null) {
            getShowMessage().getAnchor().setPassportId(passportId);
        }
    }

    public boolean isSelfAnchor() {
        // An empty anchor uid never matches, so an empty user id is not taken as the anchor.
        return !TextUtils.isEmpty(getAnchorUid()) && TextUtils.equals(getAnchorUid(), getUid2());
    }


    public String sessionId = null;

    public String getSessionId() {
        // Built once per room as the MD5 of the room id joined with the current milliseconds; a
        // null room id is joined as the text "null". resetState() nulls it, so the next room gets
        // a new value.
        if (sessionId == null) {
            sessionId = Md5Util.md5String(getRoomId2() + System.currentTimeMillis());
        }
        return sessionId;
    }

    public String getDeviceId() {
        // Cached in channelKey and refilled from UserPrefs.getNickname while empty; resetState()
        // clears it.
        if (TextUtils.isEmpty(channelKey)) {
            channelKey = UserPrefs.getNickname();
        }
        return channelKey;
    }

    public boolean isBirthday() {
        return getShowMessage() != null && getShowMessage().getOther() != null
                && getShowMessage().getOther().ifBirth == 1;
    }

    public void setIfBirth(int ifBirth) {
        if (getShowMessage() != null && getShowMessage().getOther() != null) {
            getShowMessage().getOther().ifBirth = ifBirth;
            // The event is posted only when the other part exists, together with the write.
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new StateEvent(BIRTHDAY_KEY));
        }
    }

    public int getFan2() {
        return getShowMessage() == null || getShowMessage().getAnchor() == null ? 0
                : getShowMessage().getAnchor().getFan();
    }

    public void setFan2(int fan) {
        if (getShowMessage() != null && getShowMessage().getAnchor() != null) {
            getShowMessage().getAnchor().setFan(fan);
        }
    }

    public int getSunshine2() {
        return getShowMessage() == null || getShowMessage().getAnchor() == null ? -1
                : getShowMessage().getAnchor().getSunshine();
    }

    public void setSunshine2(int sunshine) {
        if (getShowMessage() != null && getShowMessage().getAnchor() != null) {
            getShowMessage().getAnchor().setSunshine(sunshine);
        }
    }

    public String getHeadLineOrCardFrame() {
        // The headline frame takes priority; an empty headline frame falls back to the card frame,
        // and with no anchor the result is null.
        if (getShowMessage() != null && getShowMessage().getAnchor() != null) {
            String frame = getShowMessage().getAnchor().getHeadLineFrame();
            if (TextUtils.isEmpty(frame)) {
                frame = getShowMessage().getAnchor().getCardFrame();
            }
            return frame;
        }
        return null;
    }

    public boolean hasHeadLineFrame() {
        String frame = getShowMessage() != null && getShowMessage().getAnchor() != null
                ? getShowMessage().getAnchor().getHeadLineFrame() : null;
        return !TextUtils.isEmpty(frame);
    }

    public String getMedal2() {
        return getShowMessage() == null || getShowMessage().getAnchor() == null ?
                null : getShowMessage().getAnchor().getMedal();
    }

    public Spanned getLiveStatusText() {
        // There are three outcomes when anchorRoom has a custom start time. Inside a preload break
        // window, the text says the anchor is resting. A start time already past gives empty text.
        // Otherwise the next start time is shown in color. With no custom start time the result is
        // also empty.
        if (getShowMessage() != null && getShowMessage().getAnchorRoom() != null
                && !TextUtils.isEmpty(getShowMessage().getAnchorRoom().getCustomSt())) {
            // A startDateline of 0 means no break is set. The room's ts must lie strictly between
            // start and end, so start 100, ts 150 and end 200 counts as resting.
            if (getPreLoadInfo() != null && getPreLoadInfo().startDateline != 0L
                    && getShowMessage().getOther() != null
                    && getPreLoadInfo().startDateline < getShowMessage().getOther().ts
                    && getPreLoadInfo().endDateline > getShowMessage().getOther().ts) {
                return Html.fromHtml("主播暂时休息中，请稍等！");
            }
            String customSt = getShowMessage().getAnchorRoom().getCustomSt();
            // isBeforeNow returns false for a string it cannot parse, so such a value goes on to
            // DateUtils.formatShowTime.
            if (isBeforeNow(customSt)) {
                return Html.fromHtml("");
            }
            String time = DateUtils.formatShowTime(customSt);
            return Html.fromHtml("下次开播时间大约为: <font color=\"#ffda44\">" + time + "</font>");
        }
        return Html.fromHtml("");
    }

    public String getCustomStartTime() {
        if (getShowMessage() != null && getShowMessage().getAnchorRoom() != null
                && !TextUtils.isEmpty(getShowMessage().getAnchorRoom().getCustomSt())) {
            return getShowMessage().getAnchorRoom().getCustomSt();
        }
        return "";
    }

    public String getSevenDayCoin2() {
        return getShowMessage() == null || getShowMessage().getAnchor() == null ?
                "" : getShowMessage().getAnchor().getSevenDayCoin();
    }

    public void setSevenDayCoin2(String coin) {
        if (getShowMessage() != null && getShowMessage().getAnchor() != null) {
            getShowMessage().getAnchor().setSevenDayCoin(coin);
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new StateEvent(ROOM7_COIN_KEY));
        }
    }

    public String getBackground2() {
        return getShowMessage() == null || getShowMessage().getAnchor() == null
                ? null : getShowMessage().getAnchor().getBackground();
    }

    public int getLive2() {
        return getPreLoadInfo() == null ? 0 : getPreLoadInfo().getLive();
    }

    public void setLive2(int live) {
        if (getPreLoadInfo() != null) {
            getPreLoadInfo().setLive(live);
        }
    }

    // 判断字符是否为当前时间的前面
    public final boolean isBeforeNow(String fmt) {
        // Stays false unless the text parses with the pattern "yyyy-MM-dd HH:mm" in the default
        // locale; null or malformed input throws inside the try and yields false.
        boolean bl = false;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm", Locale.getDefault());
            Date date_past = dateFormat.parse(fmt);
            Date date_now = new Date();
            bl = date_past.before(date_now);
        } catch (Exception e) {
        }
        return bl;
    }

    public String getCoin2() {
        return getShowMessage() == null || getShowMessage().getAnchor() == null ? ""
                : getShowMessage().getAnchor().getCoin();
    }

    public void setCoin3(String coin) {
        if (getShowMessage() != null && getShowMessage().getAnchor() != null) {
            getShowMessage().getAnchor().setCoin(coin);
        }
    }

    public int getIfPK() {
        return getShowMessage() == null || getShowMessage().getOther() == null ?
                0 : getShowMessage().getOther().ifPK;
    }

    public void setIfPK(int ifPK) {
        if (getShowMessage() != null && getShowMessage().getOther() != null) {
            getShowMessage().getOther().ifPK = ifPK;
        }
    }

    public int getPkStatus() {
        return getShowMessage() == null || getShowMessage().getOther() == null ?
                0 : getShowMessage().getOther().pkStatus;
    }

    public void setPkStatus(int pkStatus) {
        if (getShowMessage() != null && getShowMessage().getOther() != null) {
            getShowMessage().getOther().pkStatus = pkStatus;
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new StateEvent(PK_KEY));
        }
    }

    public void setIfFocusAnchor2(String ifFocusAnchor) {
        if (getShowMessage() != null && getShowMessage().getUser() != null) {
            getShowMessage().getUser().setIfFocusAnchor(ifFocusAnchor);
        }
    }

    public boolean isNotLuckyNum() {
        return getShowMessage() != null && getShowMessage().getAnchor() != null
                && getShowMessage().getAnchor().getIsLuckyNum() == 0;
    }

    public int getSex2() {
        return getShowMessage() == null || getShowMessage().getAnchor() == null ? 0 :
                getShowMessage().getAnchor().getSex();
    }

    public int getAnchorLevel() {
        return getShowMessage() == null || getShowMessage().getAnchor() == null ? 0
                : getShowMessage().getAnchor().getLevel();
    }

    public void setAnchorLevel(int level) {
        if (getShowMessage() != null && getShowMessage().getAnchor() != null) {
            getShowMessage().getAnchor().setLevel(level);
        }
    }

    public String getRoomId2() {
        // The preload info is used first and publishData second; with neither, the result is null.
        if (getPreLoadInfo() != null) {
            return getPreLoadInfo().roomId;
        } else if (getPublishData() != null) {
            return getPublishData().roomId;
        } else return null;
    }

    public int getPush2() {
        // With no preload info, push reads as 3 and direction (below) as 2, while hd and wide read
        // as 0.
        return getPreLoadInfo() == null ? 3 : getPreLoadInfo().getPush();
    }

    public void setPush2(int push) {
        if (getPreLoadInfo() != null) {
            getPreLoadInfo().setPush(push);
        }
    }

    public int getHd2() {
        return getPreLoadInfo() == null ? 0 : getPreLoadInfo().getHd();
    }

    public void setHd2(int hd) {
        if (getPreLoadInfo() != null) {
            getPreLoadInfo().setHd(hd);
        }
    }

    public int getWide2() {
        return getPreLoadInfo() == null ? 0 : getPreLoadInfo().getWide();
    }

    public void setWide2(int wide) {
        if (getPreLoadInfo() != null) {
            getPreLoadInfo().setWide(wide);
        }
    }

    public int getDirection2() {
        return getPreLoadInfo() == null ? 2 : getPreLoadInfo().getDirection();
    }

    public void setDirection2(int direction) {
        if (getPreLoadInfo() != null) {
            getPreLoadInfo().setDirection(direction);
        }
    }

    public String getPlayUrl() {
        String playUrl = null;
        PreLoadInfo preLoadInfo = getPreLoadInfo();
        if (preLoadInfo == null)
            return playUrl;

        // Starts from the first stream URL and switches to the nb URL only when the room id is
        // listed in MoreSwitch's NbRids and that URL is non-empty.
        playUrl = preLoadInfo.getFirstStreamUrl();
        String nb_url = preLoadInfo.getNbUrl();
        if (QFPreference.get(MoreSwitch.class).getNbRids().contains(getRoomId2())
                && !TextUtils.isEmpty(nb_url)){
            playUrl = nb_url;
        }
        return playUrl;
    }

    public boolean isDefaultVisible() {
        return defaultVisible;
    }

    public void release() {
        // Resets first, then drops the gif cache and the shared instance; code still holding the
        // old reference keeps a cleared object.
        resetState();

        if (gifPlayCache != null) {
            gifPlayCache.clear();
            gifPlayCache = null;
        }
        instance = null;
    }


    /**
     * Keys carried by StateEvent; listeners tell which value changed by comparing the key.
     */
    public static final String
            UID_KEY = "uid",
            COIN_KEY = "coin",
            LEVEL_KEY = "level",
            GOT_GIFT_KEY = "gotGift",
            ROOM7_COIN_KEY = "room7Coin",
            ROOM_PROTECT_NUM_KEY = "RoomProtectNum",
            HOT_KEY = "hot",
            BIRTHDAY_KEY = "birthday",
            HEADLINE_FRAME_KEY = "headlineFrame",
            NOVICE_GUIDE_KEY = "OnNoviceGuide",
            VOICE_KEY = "voice",
            PK_KEY = "pk";

    /**
     * Posted through the Dispatcher by the setters; data stays null when the one-argument
     * constructor is used.
     */
    public static class StateEvent implements EventSource.Event {
        public String key;
        public Object data;

        public StateEvent(String key) {
            this.key = key;
        }

        public StateEvent(String key, Object data) {
            this.key = key;
            this.data = data;
        }
    }

    public String channelKey, appName;
    public int mode;
    public boolean isInitialized;
    public PublishData publishData;
    public int living;
    public long cachedCoin;
    public boolean defaultVisible = true;
    public boolean isPhoneUiType = false;
    public boolean noviceGuideShown = false;
    public int userSex;
    public long firstTimestamp = 0;
    public String source = "qf";
    public String shareUrl;
    public List<WeekStarSponsorBean> weekStarSponsors = new ArrayList<>();
    public SparseArray<GifPlayBean> gifPlayCache;
    public long lastSyncTime;
    public int roomType = -1;
    public RecyclerView.RecycledViewPool recycledViewPool;
    public FansGuideDialog fansGuideDialog;

    public RecyclerView.RecycledViewPool getRecycledViewPool() {
        if (recycledViewPool == null) {
            recycledViewPool = new RecyclerView.RecycledViewPool();
            // View type 101 may keep up to 300 recycled views; other view types keep
            // RecyclerView's default limit.
            recycledViewPool.setMaxRecycledViews(101, 300);
        }
        return recycledViewPool;
    }

    public WeekStarSponsorBean findWeekStarSponsor(String giftId) {
        // A linear scan that returns the first sponsor whose gift id equals giftId, or null for
        // none or an empty list.
        for (WeekStarSponsorBean bean : weekStarSponsors) {
            if (TextUtils.equals(bean.getGiftId(), giftId)) return bean;
        }
        return null;
    }

    public void resetState() {
        // Runs before the stores are cleared because it needs the current room id, which
        // getRoomId2() can no longer find once the preload info is gone.
        LinkStateReporter.report(false, getRoomId2(), null);

        LiveStatisticManager.getInstance().reset();

        if (fansGuideDialog != null) {
            fansGuideDialog.cancelTimer();
        }

        if (preLoadManager != null) {
            preLoadManager.clearPreloadInfo();
        }

        if (showMessageManager != null) {
            showMessageManager.clear();
        }

        if (roomConfManager != null) {
            roomConfManager.clear();
        }

        // Runs before the fields below are nulled; its user-info refresh is asynchronous and
        // updates the coin and preferences, not userId or channelKey.
        resetDefaults();
        ExitHelper.isExiting = false;
        InstanceMediaPlayer.getInstance().reset();

        BlurBackgroundManager.getInstance().setBlurBg(null);
        if (recycledViewPool != null) recycledViewPool.clear();

        PcarMessageNotifier.getInstance().reset();

        LinkVideoManager.getInstance().resetPublishState();

        HeadLineGiftManager.getInstance().clearInstance();

        // -1 marks the value as not loaded until loadUserSex() fills it again.
        userSex = -1;
        channelKey = null;
        userId = null;
        appName = null;

        // Zero lets setFirstTimestamp() accept a new value for the next room.
        firstTimestamp = 0L;
        sessionId = null;
    }

    public SharedPreferences getPreferences() {
        // MODE_MULTI_PROCESS:每次都会重新读取目标文件
        return  BaseApplication.getAppContext().getSharedPreferences(
                "PUBLISH_STATUS", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public final void resetDefaults() {
        // Restores mode, source, initialized flag, room type and visibility to their initial
        // values, stamps the sync time, and then starts the network refresh of user info.
        setLastSyncTime(System.currentTimeMillis());
        setMode(0);
        source = "qf";
        isInitialized = false;
        roomType = -1;
        setDefaultVisible(true);
        refreshUserInfo();
    }

    public PublishData getPublishData() {
        return publishData;
    }

    public String getUserPhoto() {
        return publishData == null ? null : publishData.userPhoto;
    }

    public String getBeanSum() {
        return publishData == null ? "0" : publishData.beanSum;
    }

    public void setBeanSum(String beanSum) {
        if (publishData != null) {
            publishData.beanSum = beanSum;
        }
    }

    public String getStreamName() {
        return publishData == null ? "" : publishData.streamName;
    }

    public boolean isUserLinkSupport() {
        // Without publishData this reports true, not false.
        return publishData != null ? publishData.isUserLinkSupport : true;
    }

    public void setUserLinkSupport(boolean support) {
        if (publishData != null) {
            publishData.isUserLinkSupport = support;
        }
    }

    public String getShareAnchorName() {
        return publishData == null ? "" : publishData.shareAnchorName;
    }

    public String getReferFrom() {
        return getPreLoadInfo() == null ? "" : getPreLoadInfo().referFrom;
    }

    public String getAppName() {
        if (TextUtils.isEmpty(appName)) {
            appName = BaseApplication.getIp();
        }
        return appName;
    }

    public void setUid(String uid) {
        userId = uid;
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new StateEvent(UID_KEY));
    }

    public void setCoinCount(long count) {
        // An unchanged value returns early, so no COIN_KEY event is posted and nothing is written
        // to UserPrefs.
        if (count == cachedCoin) {
            return;
        }
        cachedCoin = count;
        UserPrefs.saveCoin(count);
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new StateEvent(COIN_KEY));
    }

    public void setLiving(int isLiving) {
        // Going off the air cancels the fans guide timer. The value goes into the preload info
        // when it exists; otherwise it goes into the living field and the "isLiving" preference.
        if (isLiving == 0 && fansGuideDialog != null) {
            fansGuideDialog.cancelTimer();
        }
        if (getPreLoadInfo() != null) {
            getPreLoadInfo().setLive(isLiving);
        } else {
            living = isLiving;
            getPreferences().edit().putInt("isLiving", isLiving).apply();
        }
    }

    public void setRelayUrl(String relayUrl) {
        if (getPreLoadInfo() != null) {
            getPreLoadInfo().setrUrl(relayUrl);
        }
    }

    public void setFirstTimestamp(long firstTimestamp) {
        // Only the first positive value sticks until resetState() zeroes the field; storing 0 or a
        // negative value leaves the slot open.
        if (this.firstTimestamp > 0) {
            return;
        }
        this.firstTimestamp = firstTimestamp;
    }

    public void refreshUserInfo() {
        //同步用户信息
        QianfanApi.fetchUserCenterInfo(new ResponseCallback<UserInfoBean>() {
            @Override
            public void onSuccess(@NonNull UserInfoBean result) {
                UserPrefs.saveUserInfo(BaseApplication.getAppContext(), result);
                // Goes through setCoinCount, so a COIN_KEY event is posted only if the coin
                // changed, and LEVEL_KEY is then posted each time.
                setCoinCount(result.getCoin());
                Dispatcher.getInstance(EventBus.getDefault()).postMessage(new StateEvent(LEVEL_KEY));
            }
        });

        QianfanApi.fetchDiamondVip(new ResponseCallback<JsonObject>() {
            @Override
            public void onSuccess(@NonNull JsonObject result) {
                // Saves the response's "endDate" member as a string.
                UserPrefs.saveDiamondVipEndDate(result.get("endDate").getAsString());
            }
        });
    }

    public void setMode(int aMode) {
        mode = aMode;
    }

    public void setPhoneUiType(boolean isPhoneUiType) {
        Logger.log("xx:", "setIsPhoneUIType:" + isPhoneUiType);
        this.isPhoneUiType = isPhoneUiType;
    }

    public void setNoviceGuideShown(boolean shown) {
        noviceGuideShown = shown;
        Dispatcher.getInstance(EventBus.getDefault()).postMessage(new StateEvent(NOVICE_GUIDE_KEY));
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setLastSyncTime(long lastSyncTime) {
        this.lastSyncTime = lastSyncTime;
    }

    public long getFirstTimestamp() {
        return firstTimestamp;
    }

    public boolean isUserPhotoDefault() {
        return publishData != null && publishData.isUserPhotoDefault;
    }

    public boolean isStarHidden() {
        // With no room config, stars count as hidden and gifts count as normal (below); the
        // broadcast and fly-screen checks instead give false.
        return getRoomConfInfo() == null || getRoomConfInfo().isStarHide();
    }

    public boolean isNormalGift2() {
        return getRoomConfInfo() == null || getRoomConfInfo().isNormalGift();
    }

    public boolean isSignedUser() {
        return getPublishData() == null ? false : getPublishData().signType == 2;
    }

    public boolean isSign() {
        return getPublishData() != null && getPublishData().isSign;
    }

    public String getSupportMultiBps2() {
        return getRoomConfInfo() != null ? getRoomConfInfo().getSupportMultiBps() : "0";
    }

    public boolean isBroadcastForbidden2() {
        return getRoomConfInfo() != null && getRoomConfInfo().isBroadcastForbidden();
    }

    public boolean isFlyScreenForbidden2() {
        return getRoomConfInfo() != null && getRoomConfInfo().isFlyScreenForbidden();
    }

    public void setDefaultVisible(boolean defaultVisible) {
        this.defaultVisible = defaultVisible;
    }

    public boolean isTestRoom() {
        // A room counts as the test room only when its id is exactly "12345".
        return TextUtils.equals(getRoomId2(), "12345");
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getChannelId() {
        return getPreLoadInfo() != null ? getPreLoadInfo().channelId : null;
    }

    public boolean isRoomChanged() {
        // Compares the anchor's own room id with the room id in use. An empty anchor room id gives
        // false, and anchor room "200" against room "100" gives true.
        String anchorRoomId = getAnchorRoomId();
        if (TextUtils.isEmpty(anchorRoomId)) {
            return false;
        }
        return !TextUtils.equals(getRoomId2(), anchorRoomId);
    }

    public void showFansGuide(androidx.fragment.app.FragmentManager manager) {
        // Does nothing without an anchor uid; otherwise it asks for the intimacy data for this
        // anchor and user.
        if (TextUtils.isEmpty(getAnchorUid())) return;
        TreeMap<String, String> params = new TreeMap<>();
        params.put("anchorId", getAnchorUid());
        params.put("uid", getUid2());
        QianfanApi.fetchFamiliarInit(params, new ResponseCallback<RoomIntimacyBean>() {

            @Override
            public void onSuccess(@NonNull RoomIntimacyBean result) {
                // The result is always stored. The dialog opens only before the room is
                // initialized, while it is live and when tipsStatus is non-zero, and it is kept in
                // a field so setLiving(0) and resetState() can cancel its timer.
                setRoomIntimacy(result);
                if (!isInitialized && isLiving() && result.getTipsStatus() != 0) {
                    fansGuideDialog = FansGuideDialog
                            .Companion.newInstance(result.getTipsStatus());
                    fansGuideDialog.show(manager, "FansGuideDialog");
                }
            }

        });
    }

    public void setRoomIntimacy(RoomIntimacyBean bean) {
        roomIntimacy = bean;
    }

    public RoomIntimacyBean getRoomIntimacy() {
        return roomIntimacy;
    }

    public void setGifPlayCache(SparseArray<GifPlayBean> gifPlayCache) {
        this.gifPlayCache = gifPlayCache;
    }

    public SparseArray<GifPlayBean> getGifPlayCache() {
        // When no cache is set, this returns a new empty array that is not stored, so entries put
        // into it are lost.
        return gifPlayCache == null ? new SparseArray<GifPlayBean>() : gifPlayCache;
    }

    public void setWeekStarSponsors(List<WeekStarSponsorBean> beans) {
        weekStarSponsors = beans;
    }

    public static boolean isInitializedOf(RoomInfoManager manager) {
        // Static form of isInitializedFlag(); manager must not be null.
        return manager.isInitialized;
    }

    public long getLastSyncTime() {
        return lastSyncTime;
    }

    public boolean isNoviceGuideShown() {
        return noviceGuideShown;
    }

    public boolean isPhoneUi() {
        return isPhoneUiType;
    }

    public boolean isInitializedFlag() {
        return isInitialized;
    }

    public int getMode() {
        return mode;
    }

    public void setInitialized(boolean initialized) {
        this.isInitialized = initialized;
    }

    public int loadUserSex() {
        // Fills userSex from UserPrefs.getLevel and returns that same value.
        userSex = UserPrefs.getLevel();
        return userSex;
    }

    public void setPublishData(BaseLiveData liveData) {
        // The argument must be a PublishData or null; any other BaseLiveData subtype throws
        // ClassCastException.
        this.publishData = (PublishData) liveData;
    }

    public boolean isHdWide() {
        // True only for hd 3 together with wide 1; without preload info both read as 0, so the
        // result is false.
        return getHd2() == 3 && getWide2() == 1;
    }

    public boolean isSigned() {
        return getShowMessage() != null && getShowMessage().getAnchor() != null
                && getShowMessage().getAnchor().getSignType() == 2;
    }

    public int getProtectNum() {
        return getShowMessage() == null || getShowMessage().getAnchor() == null ? 0
                : getShowMessage().getAnchor().getProtectNum();
    }

    public void setHeadLineFrame2(String headlineFrame) {
        if (getShowMessage() != null && getShowMessage().getAnchor() != null) {
            // The frame is compared before it is overwritten, so HEADLINE_FRAME_KEY is posted only
            // on a real change.
            boolean noChanged = TextUtils.equals(getShowMessage().getAnchor().getHeadLineFrame(), headlineFrame);
            getShowMessage().getAnchor().setHeadLineFrame(headlineFrame);
            if (!noChanged) {
                Dispatcher.getInstance(EventBus.getDefault()).postMessage(new StateEvent(HEADLINE_FRAME_KEY));
            }
        }
    }

    public void setProtectNum2(int protectNum) {
        if (getShowMessage() != null && getShowMessage().getAnchor() != null) {
            getShowMessage().getAnchor().setProtectNum(protectNum);
            // Unlike the headline frame, this posts its event even when the number is unchanged.
            Dispatcher.getInstance(EventBus.getDefault()).postMessage(new StateEvent(ROOM_PROTECT_NUM_KEY));
        }
    }

    // ---- members the live screens read and write ----

    /**
     * Room id of the room shown before the current one; set when another room is entered.
     */
    public String previousRoomId;

    public String getCurrentRoom() {
        // Same value as getRoomId2(): preload room id first, then publishData's room id.
        return getRoomId2();
    }

    public void setPreviousRoom(String roomId) {
        previousRoomId = roomId;
    }

    /**
     * The room's token; with none, opens the login dialog like getUidOrLogin and gives null.
     */
    public String getTokenOrLogin(Context context) {
        // getToken2() already maps an empty token to null, so the result is null whenever the
        // login dialog was opened.
        String token = getToken2();
        if (TextUtils.isEmpty(token)) {
            LoginActivityDialog.startLoginActivity(context);
        }
        return token;
    }

    /**
     * Game room state: the game chosen for this room and its gift type.
     */
    public String gameId;
    public int giftType;
    public boolean showAirInjectionGift;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public boolean isShowAirInjectionGift() {
        return showAirInjectionGift;
    }

    public void setShowAirInjectionGift(boolean show) {
        showAirInjectionGift = show;
    }

    /**
     * A special room shows its own background instead of the entrance modules.
     */
    public boolean isSpecialRoom() {
        // Any non-empty anchor background makes the room special; the anchor's cover is not
        // consulted.
        return !TextUtils.isEmpty(getBackground2());
    }

    public boolean hasEmptyCover() {
        return TextUtils.isEmpty(getAnchorCover2());
    }

    /**
     * Room flags the live screens set from the room's messages and read back.
     */
    public boolean admin;
    public boolean punishing;
    public String textCount;
    public int lightMode;
    public String gameInfo;

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    /**
     * The show-over panel (the anchor's recordings or the live anchors) is not offered while the show is live: the
     * room's cover is built again on each change of the anchor's status, and offers it once the show is over.
     */
    public boolean isRecommendDisabled() {
        // Follows isLiving() exactly, with the same preload-first rule.
        return isLiving();
    }

    public boolean isPunishing() {
        return punishing;
    }

    public void setPunishing(boolean punishing) {
        this.punishing = punishing;
    }

    public String getTextCount() {
        return textCount;
    }

    public void setTextCount(String textCount) {
        this.textCount = textCount;
    }

    public int getLightMode() {
        return lightMode;
    }

    public void setLightMode(int lightMode) {
        this.lightMode = lightMode;
    }

    public String getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(String gameInfo) {
        this.gameInfo = gameInfo;
    }

    /**
     * Which of the room's game modules (quiz, idiom, hanzi, lucky draw) are on, and whether the room
     * is a limited or restricted one, which shows the contribution list only; set from the room's
     * messages and read back.
     */
    public boolean quizEnabled;
    public boolean idiomGameEnabled;
    public boolean hanziGameEnabled;
    public boolean luckyDrawEnabled;
    public boolean limitedRoom;
    public boolean restrictedRoom;

    public boolean isQuizEnabled() {
        return quizEnabled;
    }

    public boolean isIdiomGameEnabled() {
        return idiomGameEnabled;
    }

    public boolean isHanziGameEnabled() {
        return hanziGameEnabled;
    }

    public boolean isLuckyDrawEnabled() {
        return luckyDrawEnabled;
    }

    public boolean isLimitedRoom() {
        return limitedRoom;
    }

    public boolean isRestrictedRoom() {
        return restrictedRoom;
    }
}
