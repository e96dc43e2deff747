package com.sohu.qianfan.bean;

import java.util.List;

/**
 * One page of the wallet's money records, and how many pages there are.
 */
public class MoneyBillBean {

    private int pageTotal;
    private List<Bill> list;

    public int getPageTotal() {
        return pageTotal;
    }

    public List<Bill> getList() {
        return list;
    }

    /**
     * One record: what it was for, when, and the amount in cents. type 1 is money in, type 2 a
     * withdrawal, whose status is 1 paid, 0 paying, -1 failed.
     */
    public static class Bill {
        private String name;
        private String createTime;
        private int coin;
        private int type;
        private int status;

        public String getName() {
            return name;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getCoin() {
            return coin;
        }

        public int getType() {
            return type;
        }

        public int getStatus() {
            return status;
        }
    }
}
