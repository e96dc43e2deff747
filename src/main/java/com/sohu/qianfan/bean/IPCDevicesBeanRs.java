/*
 * Wraps a response's device list, deserialized from a field named list.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class IPCDevicesBeanRs {

    public List<IPCDevicesBean> list;
}
