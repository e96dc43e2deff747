package com.sohu.qianfan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the user's return-coin coupons (返币券).
 */
public class ReturnCoinRollBean {

    private List<ListBean> list;
    private int pageTotal;

    public List<ListBean> getList() {
        return list;
    }

    public int getPageTotal() {
        return pageTotal;
    }

    /**
     * A coupon: type 1 returns num percent, type 2 returns num coins, for a recharge of at least
     * attach (in fen); status 0 unused, 1 used, 2 expired; begin and expiry in seconds.
     */
    public static class ListBean implements Serializable {
        private long id;
        private int type;
        private int num;
        private int attach;
        private int status;
        private long beginTime;
        private long expireTime;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getAttach() {
            return attach;
        }

        public void setAttach(int attach) {
            this.attach = attach;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public long getBeginTime() {
            return beginTime;
        }

        public long getExpireTime() {
            return expireTime;
        }
    }
}
