/*
 * Holds a status and a payload that carries a list of recharge goods and a rate string.
 */
package com.sohu.qianfan.bean;

import java.util.List;

public class RechargeListBean {

    public int status;
    public RechargeBean message;


    /**
     * A non-static inner class, so each instance needs an enclosing RechargeListBean.
     */
    public class RechargeBean {
        public List<GoodRecharge> goods;
        public String rate;
    }

    public class GoodRecharge {
        public int coin;
        public int amount;
        public int activity;
    }
}
