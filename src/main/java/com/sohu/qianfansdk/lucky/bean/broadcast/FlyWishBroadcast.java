/*
 * Holds a batch of wishes for one game and room, each with author, text and like count.
 */
package com.sohu.qianfansdk.lucky.bean.broadcast;

import java.util.List;

/**
 * 心愿广播
 */
public class FlyWishBroadcast {

    public List<FlyWish> wishs;
    public long gameId;
    public String roomId;

    public class FlyWish {
        /**
         * 心愿ID
         */
        public long wishId;
        public String nickname;
        public String descn;
        public String uid;
        public String avatar;
        public int zan;
        /**
         * Starts false for each wish.
         */
        public boolean isLike = false;
    }
}
