/*
 * Holds one coupon response as three parts (a gift, the user's coupon and the user's wealth), each
 * in its own nested class with public fields, and prints all three through nested toString calls.
 */
package com.sohu.qianfan.live.module.turntable.bean;

public class CouponEntity {

    private Gift gift;
    private UserCoupon userCoupon;
    private UserWealth userWealth;


    public Gift getGift() {
        return gift;
    }

    public UserCoupon getUserCoupon() {
        return userCoupon;
    }

    public UserWealth getUserWealth() {
        return userWealth;
    }

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public void setUserCoupon(UserCoupon userCoupon) {
        this.userCoupon = userCoupon;
    }

    public void setUserWealth(UserWealth userWealth) {
        this.userWealth = userWealth;
    }

    @Override
    public String toString() {
        // Each nested object is appended through its own toString, and a part that is unset prints
        // as null.
        return "CouponEntity{" +
                "gift=" + gift +
                ", userCoupon=" + userCoupon +
                ", userWealth=" + userWealth +
                '}';
    }

    /**
     * Gift, UserCoupon and UserWealth are inner, non-static classes, so creating one in Java code
     * needs an enclosing CouponEntity instance, as in entity.new Gift().
     */
    public class Gift {
        public String subject;
        public String appImg;
        public String pcImg;
        public int id;
        public int maxNum;
        public int coin;

        @Override
        public String toString() {
            return "Gift{" +
                    "subject='" + subject + '\'' +
                    ", appImg='" + appImg + '\'' +
                    ", pcImg='" + pcImg + '\'' +
                    ", id=" + id +
                    ", maxNum=" + maxNum +
                    ", coin=" + coin +
                    '}';
        }
    }

    public class UserCoupon {
        public String appImg;
        public int num;
        public String pcImg;
        public String name;

        @Override
        public String toString() {
            return "UserCoupon{" +
                    "appImg='" + appImg + '\'' +
                    ", num=" + num +
                    ", pcImg='" + pcImg + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }
    }

    /**
     * The coin field is public and also has a getter and setter, so both paths read and write the
     * same value.
     */
    public class UserWealth {
        public int coin;

        public int getCoin() {
            return coin;
        }

        public void setCoin(int coin) {
            this.coin = coin;
        }

        @Override
        public String toString() {
            return "UserWealth{" +
                    "coin=" + coin +
                    '}';
        }
    }
}
