package com.sohu.qianfan.bean;

public class RelationBean {
    public String openId;//：大家可以生成时间戳  来标识是否过期
    public String  uidSohuTV;//：搜狐tv的uid(不是必须的)
    public String uid56;//：56的uid(不是必须的)
    public String  passport;//：手机号
    /**
     * Defaults to 0 when unset, which is the case that needs no binding.
     */
    public int  type;//：是否需要绑定到一起 1是，0：不是     （0：用户已经登陆了搜狐tv的账号， 参数为0，证明不需要将56 的账号绑定上去）
    public String source;//：来源;(instance_id)
}
