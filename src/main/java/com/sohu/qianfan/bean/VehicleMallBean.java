/*
 * Two-level vehicle store payload: a prefix, then named groups each holding VehicleBean items.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class VehicleMallBean {
    public String prefix;
    public List<VehicleMallInfo> list;

    public static class VehicleMallInfo {
        public String subject;
        public String note;
        public List<VehicleBean> list;
    }
}
