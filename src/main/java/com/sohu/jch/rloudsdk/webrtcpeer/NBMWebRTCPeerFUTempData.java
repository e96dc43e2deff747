/*
 * Plain holder for settings of a beauty and effect stage: an enable flag, a type string, a color,
 * four byte arrays and three do flags, all false at first. Arrays are stored and returned by
 * reference without copying. No logic here links the flags to the data.
 */
package com.sohu.jch.rloudsdk.webrtcpeer;

public class NBMWebRTCPeerFUTempData {
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    //设置美颜数据 和 魔表数据
    public byte[] getSetPropData() {
        return setPropData;
    }

    /**
     * Sets the prop data and the setup beauty data together; this is the only setter that writes
     * setSetupBeautyData.
     */
    public void setSetPropData(byte[] setPropData, byte[] setScreenBeauty) {
        this.setPropData = setPropData;
        this.setSetupBeautyData = setScreenBeauty;
    }

    public byte[] getSetSetupBeautyData() {
        return setSetupBeautyData;
    }

    public byte[] getSetSetupPropData() {
        return setSetupPropData;
    }

    public void setSetSetupPropData(byte[] setSetupPropData) {
        this.setSetupPropData = setSetupPropData;
    }

    public byte[] getGestureData() {
        return gestureData;
    }

    public void setGestureData(byte[] gestureData) {
        this.gestureData = gestureData;
    }

    public String getBeautytype() {
        return beautytype;
    }

    public void setBeautytype(String beautytype) {
        this.beautytype = beautytype;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    private boolean enable;

    private String beautytype;
    private int color;
    private byte[] setPropData ;
    private byte[] setSetupBeautyData ;
    private byte[] setSetupPropData ;
    private byte[] gestureData;

    /**
     * Defaults to false like the other two do flags; setters only store the value.
     */
    private boolean doEnableed = false;

    public boolean isDoEnableed() {
        return doEnableed;
    }

    public void setDoEnableed(boolean doEnableed) {
        this.doEnableed = doEnableed;
    }

    /**
     * Changes only the prop data and leaves the setup beauty data unchanged.
     */
    public void setSetPropData(byte[] setPropData) {
        this.setPropData = setPropData;
    }

    public boolean isDoSetupdata() {
        return doSetupdata;
    }

    public void setDoSetupdata(boolean doSetupdata) {
        this.doSetupdata = doSetupdata;
    }

    public boolean isDoGestureData() {
        return doGestureData;
    }

    public void setDoGestureData(boolean doGestureData) {
        this.doGestureData = doGestureData;
    }
    private boolean doSetupdata = false;
    private boolean doGestureData = false;
}
