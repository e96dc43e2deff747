/*
 * Pairs one vehicle's info with the resource prefix for its files.
 */
package com.sohu.qianfan.modules.vehicle.bean;

public class SingleVehicle {
    public VehicleInfo car;       // 当前车辆信息
    public String prefix;       // 资源前缀
}
