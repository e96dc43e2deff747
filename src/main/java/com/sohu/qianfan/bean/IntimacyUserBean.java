package com.sohu.qianfan.bean;

public class IntimacyUserBean {

    public String uid;//对方的uid
    public String uName;//对方的昵称
    public String uImage;//对方的头像
    public int level;//用户直播间等级
    public String title;//称号
    /**
     * Held as a String, so compare it numerically only after parsing.
     */
    public String familiar;//亲密度
    public int medalStatus;//勋章状态
}
