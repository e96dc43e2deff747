/*
 * Groups a wish phase and a game detail, reusing RoomInfo's nested types, with a default wish
 * holding name, description and game id.
 */
package com.sohu.qianfansdk.lucky.bean;

public class Wish {
    public RoomInfo.WishPhaseVo wishPhaseVo;
    public RoomInfo.GameDetail gameDetail;
    public DefaultWish defaultWish;

    public class DefaultWish {
        /**
         * 名称
         */
        public String name;
        /**
         * 描述
         */
        public String descn;

        /**
         * 游戏ID
         */
        public long gameId;
    }
}
