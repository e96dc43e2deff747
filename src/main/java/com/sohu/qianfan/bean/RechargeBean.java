package com.sohu.qianfan.bean;

import java.util.List;

public class RechargeBean {
       /**
        * A non-static inner class, so each instance needs an enclosing RechargeBean.
        */
       public class GoodRecharge {
           public int amount;
           public int coin;
           public int activity;
       }
       public String  rate;
       public List<GoodRecharge> goods;
}
