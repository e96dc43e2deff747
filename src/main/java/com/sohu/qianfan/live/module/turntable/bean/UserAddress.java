/*
 * Postal recipient details; the copy constructor duplicates all four fields and needs a non-null
 * source.
 */
package com.sohu.qianfan.live.module.turntable.bean;

public class UserAddress {

    public String key;
    public String uName;
    public String uPhone;
    public String address;

    public UserAddress(UserAddress addr){
        key = addr.key;
        uName = addr.uName;
        uPhone = addr.uPhone;
        address = addr.address;
    }
}
