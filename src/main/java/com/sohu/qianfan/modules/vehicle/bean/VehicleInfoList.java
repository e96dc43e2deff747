/*
 * Holds a list of vehicle records with one shared resource prefix.
 */
package com.sohu.qianfan.modules.vehicle.bean;

import java.util.List;

public class VehicleInfoList {
    public List<VehicleInfo> list; // 载具集合
    public String prefix; // 资源前缀
    public int t;
}
