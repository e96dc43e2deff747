package com.sohu.qianfan.bean;

import java.util.List;

/**
 * A room's faction ranking (activity/league/v1/roomRank): the factions in rank order, and the
 * style the list is shown in (2 shows each score, 3 shows the gap to the faction above).
 */
public class FactionWeeklyListBean {

    public int uiStyle;

    public List<FactionBean> list;

    public static class FactionBean {
        public int leagueId;
        public String name;
        public String pic;
        public int level;
        public long score;
        public long scoreToPre;
    }
}
