/*
 * Holds one device's id and display name; the adapter shows the name and the dialog sends the id.
 */
package com.sohu.qianfan.bean;

public class IPCDevicesBean {
    public String deviceId;
    public String deviceName;
}
