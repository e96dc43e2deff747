/*
 * Groups a Price, which is a good id with its coin cost, for five broadcast and danmu kinds, plus
 * a Depot holding one int for each of the same kinds.
 */
package com.sohu.qianfan.bean;

public class FlyScreenBean {
    public class PriceBean{
        public class Price{
            public int goodId;
            public long coin;
        }
        public Price broadCast;
        public Price broadCastVip;
        public Price danmuH;
        public Price danmuF;
        public Price danmuVip;
    }
    public class Depot{
        public int broadCast;
        public int broadCastVip;
        public int danmuH;
        public int danmuF;
        public int danmuVip;
    }
    public Depot depot;
    public PriceBean price;
}
