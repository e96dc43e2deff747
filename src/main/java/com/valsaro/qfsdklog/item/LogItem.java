/*
 * Holds the fields shared by every log record as strings and fills them from device and session
 * sources. fillGlobleAppParams copies device and app values from the DeviceInfo singleton, plus
 * the entry and start ids from SessionInfo. fillRealTimeRarams refreshes the SessionInfo values
 * that can change and stamps a start time when none was set. fillGlobleAppParamsForErrorInfo is a
 * narrower, device-only fill. Subclasses read the fields back through the getters when they build
 * request parameters, so a field that was never filled keeps its initial value: an empty string
 * for all but mIsNewUser.
 */
package com.valsaro.qfsdklog.item;

import android.text.TextUtils;

import com.valsaro.qfsdklog.util.DeviceInfo;
import com.valsaro.qfsdklog.util.SessionInfo;

/**
 * Holds and fills the common fields only; subclasses supply fillParams and the endpoint URLs that
 * Logable declares.
 */
public abstract class LogItem extends Logable {

    private static final long serialVersionUID = -7766508464112231555L;

    protected String mClientVersion = "";// 客户端版本号

    protected String mOperatingSystem = "";// 操作系统类型

    protected String mOperatingSystemVersion = "";// 操作系统版本信息

    protected String mPlatform = "";// 平台

    protected String mManufacturer = "";// 终端设备生产商

    protected String mModel = "";// 终端设备类型

    protected String mPartnerNo = "";// 渠道号

    protected String mProductId = "";// 产品

    protected String mDeviceId = "";// 设备ID

    protected String mNetworkType = "";// 联网方式

    protected String mPassport = "";// passport

    protected String mHasSim = ""; //是否有SIM卡

    protected String mVideoId = "";// v_id，视频唯一ID

    protected String mAlbumId = "";// p_id，播放列表ID

    protected String mEnterId = "";//启动入口标识

    protected String mStartId = "";//本次打开会话的唯一编号

    /**
     * The only field without an initializer, so it stays null until setIsNewUser or
     * fillRealTimeRarams assigns it.
     */
    protected String mIsNewUser;// 下载后是否是首次登录

    protected String mGlobleCategoryCode = "";// 频道编号

    /**
     * When fillRealTimeRarams fills it, this holds System.currentTimeMillis() written as a decimal
     * string.
     */
    protected String mStartTime = "";// 当前时间, 毫秒

    protected String mExtraInfo = "";// 扩展信息

    protected String mParentActionId = "";// 父Action逻辑编号 (可选)

    protected String mLivePlayType = "";// 直播播放类型

    protected String mLocation = "";// 当前用户所在位置

    protected String mVtype = "";// 视频类型

    protected String mTkey = "";// tkey值

    protected String mGuid = "";// 本地UUID

    protected String mBuildNo = "";// app当前版本的构建号

    protected String tvId = "";// 视频tvid


    public String getmTkey() {
        return mTkey;
    }

    public void setmTkey(String mTkey) {
        this.mTkey = mTkey;
    }

    public String getClientVersion() {
        return mClientVersion;
    }

    public void setClientVersion(String version) {
        this.mClientVersion = version;
    }

    public String getOperatingSystem() {
        return mOperatingSystem;
    }

    public void setOperatingSystem(String os) {
        this.mOperatingSystem = os;
    }

    public String getOperatingSystemVersion() {
        return mOperatingSystemVersion;
    }

    public void setOperatingSystemVersion(String version) {
        this.mOperatingSystemVersion = version;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.mManufacturer = manufacturer;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public String getPartnerNo() {
        return mPartnerNo;
    }

    public void setPartnerNo(String partnerNo) {
        this.mPartnerNo = partnerNo;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType(String networkType) {
        this.mNetworkType = networkType;
    }

    public String getPassport() {
        return mPassport;
    }

    public void setPassport(String passport) {
        this.mPassport = passport;
    }

    public String getHasSim() {
        return mHasSim;
    }

    public void setHasSim(String hasSim) {
        this.mHasSim = hasSim;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(String albumId) {
        this.mAlbumId = albumId;
    }


    public String getEnterId() {
        return mEnterId;
    }

    public void setEnterId(String enterId) {
        this.mEnterId = enterId;
    }

    public String getStartId() {
        return mStartId;
    }

    public void setStartId(String startId) {
        this.mStartId = startId;
    }

    public String getIsNewUser() {
        return mIsNewUser;
    }

    public void setIsNewUser(String isNewUser) {
        this.mIsNewUser = isNewUser;
    }

    public String getGlobleCategoryCode() {
        return mGlobleCategoryCode;
    }

    public void setGlobleCategoryCode(String globleCategoryCode) {
        this.mGlobleCategoryCode = globleCategoryCode;
    }

    public String getStartTime() {
        return mStartTime;
    }

    /**
     * Accepts any string. fillRealTimeRarams overwrites it only when it is null or empty, so a
     * time set here before that call is kept.
     */
    public void setStartTime(String realTimeStamp) {
        this.mStartTime = realTimeStamp;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.mExtraInfo = extraInfo;
    }

    public String getParentActionId() {
        return mParentActionId;
    }

    public void setParentActionId(String parentActionId) {
        this.mParentActionId = parentActionId;
    }

    /**
     * 现在时直播流默认为2
     */
    public String getLivePlayType() {
        return "2";
    }

    /**
     * Stores the int as its decimal text, e.g. 3 becomes "3".
     */
    public void setLivePlayType(int livePlayType) {
        this.mLivePlayType = String.valueOf(livePlayType);
    }

    public void setLivePlayType(String livePlayType) {
        this.mLivePlayType = livePlayType;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }

    public void setVtype(String vtype) {
        this.mVtype = vtype;
    }

    public String getVtype() {
        return this.mVtype;
    }

    public String getGuid() {
        return mGuid;
    }

    public void setGuid(String guid) {
        this.mGuid = guid;
    }

    public String getBuildNo() {
        return mBuildNo;
    }

    public void setBuildNo(String mBuildNo) {
        this.mBuildNo = mBuildNo;
    }

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    /***************************************************************************
     * fillGlobleAppParams
     * <p>
     * 填充终端和APP相关的参数
     */
    public void fillGlobleAppParams() {
        // DeviceInfo is read through getInstance, so every item filled here draws from the same
        // instance at the moment of the call.
        DeviceInfo di = DeviceInfo.getInstance();

        setClientVersion(di.getClientVersion());
        // The operating system code is the fixed "2" rather than a value read from DeviceInfo;
        // fillGlobleAppParamsForErrorInfo writes the same value.
        setOperatingSystem("2");
        setOperatingSystemVersion(di.getOsVersion());
        setPlatform(di.getPlatform());
        setManufacturer(di.getManufacturer());
        setModel(di.getModel());
        setPartnerNo(di.getPartnerNo());
        setProductId(di.getProductId());
        setDeviceId(di.getDeviceId());
        // Entry and start ids are read from static SessionInfo accessors at call time, not from
        // DeviceInfo.
        setEnterId(SessionInfo.getEnterId());
        setStartId(SessionInfo.getStartId());
        setmTkey(di.getTkey());
    }

    /***************************************************************************
     * fillRealTimeRarams
     * <p>
     * 填充实时的参数
     */
    public void fillRealTimeRarams() {
        // These four values are re-read on every call, so calling this just before sending records
        // the current SessionInfo values rather than older ones.
        setNetworkType(SessionInfo.getNetworkType());
        setPassport(SessionInfo.getPassport());
        setIsNewUser(SessionInfo.getIsNewUser());
        setHasSim(SessionInfo.getHasSim());

        // 未设置时取当前时间
        if (TextUtils.isEmpty(mStartTime)) {
            setStartTime(String.valueOf(System.currentTimeMillis()));
        }
    }

    /**
     * Sets the same device fields as fillGlobleAppParams but skips the enter id, start id and
     * tkey. Those keep whatever they held before, an empty string unless set elsewhere.
     */
    public void fillGlobleAppParamsForErrorInfo() {
        DeviceInfo di = DeviceInfo.getInstance();
        setClientVersion(di.getClientVersion());
        setOperatingSystem("2");
        setOperatingSystemVersion(di.getOsVersion());
        setPlatform(di.getPlatform());
        setManufacturer(di.getManufacturer());
        setModel(di.getModel());
        setPartnerNo(di.getPartnerNo());
        setProductId(di.getProductId());
        setDeviceId(di.getDeviceId());
    }

}
