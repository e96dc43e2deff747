/*
 * Holds two int flags for an invited party: allow and autoSwitch.
 */
package com.sohu.qianfan.live.module.pkgame.bean;

public class JoinQualify {

    public int allow;//邀请对象是否允许加入
    public int autoSwitch;//邀请对象是否开启自动加入
}
