/*
 * Holds the recharge options: a rate text, a first-pay flag, two pay-way lists and the goods.
 * Goods are kept as nested objects and are converted to the package-level GoodRecharge each time
 * getGoods is called.
 */
package com.sohu.qianfan.bean;

import java.util.ArrayList;
import java.util.List;

public class RechargeBean {
       /**
        * Inside RechargeBean this nested class shadows the package's GoodRecharge, which is why
        * getGoods names that one by full path.
        */
       public class GoodRecharge {
           public int amount;
           public int coin;
           public int activity;
       }
       public String  rate;
       public List<GoodRecharge> goods;
       public boolean firstpay;
       public List<OtherPayWay> showPayWays;
       public List<OtherPayWay> otherPayWays;

       /**
        * The same members as RechargeBean.kt, so this copy serves the same callers; the goods are handed
        * on as the shared GoodRecharge beans.
        */
       public List<com.sohu.qianfan.bean.GoodRecharge> getGoods() {
           List<com.sohu.qianfan.bean.GoodRecharge> list = new ArrayList<>();
           if (goods != null) {
               for (GoodRecharge good : goods) {
                   // Arguments go in as activity, amount, coin, not in field order; a null goods
                   // list yields an empty list, and each call builds a new one.
                   list.add(new com.sohu.qianfan.bean.GoodRecharge(good.activity, good.amount, good.coin));
               }
           }
           return list;
       }

       public String getRate() {
           return rate;
       }

       public boolean getFirstpay() {
           return firstpay;
       }

       public List<OtherPayWay> getShowPayWays() {
           return showPayWays;
       }

       public List<OtherPayWay> getOtherPayWays() {
           return otherPayWays;
       }
}
