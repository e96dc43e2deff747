package com.sohu.qianfan.bean;

import java.util.List;

/**
 * A page of a pirate ship's rob list (whom it robbed, or who robbed it): its entries.
 */
public class PirateRedPacketPageListBean {

    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    /**
     * One entry: the other ship's owner and the coins robbed.
     */
    public static class Item {
        private String userId;
        private String username;
        private String coin;
        private String unit;

        public String getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getCoin() {
            return coin;
        }

        public String getUnit() {
            return unit;
        }
    }
}
