/*
 * Describes one user action log record and turns it into the query parameters sent to the formal
 * endpoint. fillParams reads the shared fields inherited from LogItem, together with the action
 * fields held here, into an ordered map. The two send flags tell the caller that every such record
 * is sent in real time, and which action ids also qualify for sending by heartbeat.
 */
package com.valsaro.qfsdklog.item;

import com.android.sohu.sdk.common.toolbox.StringUtils2;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserActionLogItem extends LogItem {

    private static final long serialVersionUID = -6826197618305974764L;

    /**
     * Defaults to "1" rather than empty, so the type parameter carries a value even when
     * setActionProp is never called.
     */
    private String mActionProp = "1";// 日志类别

    private String mActionValue = "";// 动作附加数值类

    private String mActionId = "";// 操作Action代号

    private String mnc = ""; //nc号

    private int mBitFlag = -1;// -1代表未赋值

    @Override
    protected String buildFormalUrl() {
        return "http://mb.log.example/mqfcc.gif?";
    }

    @Override
    protected String buildTestUrl() {
        return "";
    }

    public String getActionProp() {
        return mActionProp;
    }

    public void setActionProp(int actionProp) {
        this.mActionProp = String.valueOf(actionProp);
    }

    public void setActionProp(String actionProp) {
        this.mActionProp = actionProp;
    }

    public String getActionValue() {
        return mActionValue;
    }

    public void setActionValue(String actionValue) {
        this.mActionValue = actionValue;
    }

    @Override
    public String getParentActionId() {
        return mParentActionId;
    }


    public String getActionId() {
        return mActionId;
    }

    /**
     * Stores the int as decimal text, which needSendByHeartbeat parses back; setActionId(1001)
     * stores "1001".
     */
    public void setActionId(int actionId) {
        this.mActionId = String.valueOf(actionId);
    }

    public void setActionId(String actionId) {
        this.mActionId = actionId;
    }

    public void setBitFlag(int bitFlag) {
        this.mBitFlag = bitFlag;
    }

    public int getBitFlag() {
        return mBitFlag;
    }

    public String getMnc() {
        return mnc;
    }

    public void setMnc(String mnc) {
        this.mnc = mnc;
    }

    @Override
    public Map<String, String> fillParams() {
        // LinkedHashMap keeps insertion order, so iterating the map yields the keys in the order
        // they are put below.
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Keys are the wire names. Every key in this block is present even when its value is
        // empty, and newuser maps to null if mIsNewUser was never set.
        params.put("uid", getDeviceId());
        params.put("url", getActionId());
        params.put("passport", getPassport());
        params.put("mtype", getPlatform());
        params.put("ltype", getLivePlayType());
        params.put("cv", getClientVersion());
        params.put("mos", getOperatingSystem());
        params.put("mosv", getOperatingSystemVersion());
        params.put("pro", getProductId());
        params.put("mfo", getManufacturer());
        params.put("mfov", getModel());
        params.put("webtype", getNetworkType());
        params.put("vid", getVideoId());
        params.put("tvid", getTvId());
        params.put("time", getStartTime());
        params.put("memo", getExtraInfo());
        params.put("type", getActionProp());
        params.put("channelid", getPartnerNo());
        params.put("value", getActionValue());
        params.put("sim", getHasSim());
        params.put("playlistid", getAlbumId());

        params.put("catecode",getGlobleCategoryCode());
        params.put("preid", getParentActionId());
        params.put("newuser", getIsNewUser());
        params.put("enterid", getEnterId());
        params.put("startid", getStartId());
        params.put("loc", getLocation());
        params.put("tkey", getmTkey());

        // guid and mnc are the only optional keys; each is added only when StringUtils2 reports it
        // non-empty.
        if (StringUtils2.isNotEmpty(getGuid()))
            params.put("guid", getGuid());

        if (!StringUtils2.isEmpty(getMnc())) {
            params.put("mnc", getMnc());
        }

        params.put("build", getBuildNo());
        return params;
    }

    @Override
    public boolean needSendRealtime() {
        return true;
    }

    @Override
    public boolean needSendByHeartbeat() {
        int actionId = 0;
        boolean isHeartbeatUsefull = false;

        // An empty, null or non-numeric mActionId makes parseInt throw, the catch swallows it, and
        // the method returns false. For example, "1013" parses to 1013, matches the case list and
        // yields true, while "1004" falls to default and yields false.
        try {
            actionId = Integer.parseInt(mActionId);
            switch (actionId) {
                case 1001:
                case 1002:
                case 1003:
                case 1006:
                case 1013:
                case 11009:
                case 11019:
                    isHeartbeatUsefull = true;
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
        return isHeartbeatUsefull;
    }

}
