/*
 * Holds a name, a picture string and a round count, Serializable as a whole.
 */
package com.sohu.qianfan.bean;

import java.io.Serializable;

/**
 * 签到信息
 */

public class SignInMessageBean implements Serializable {
    public String name;
    public String pic;
    public int round;
}
