package org.cocos2dx.lib.widget.rank;

import java.util.List;

/**
 * The game's rank reply, parsed with Gson: message.resultList holds one row per player, each with
 * an avatar, a nickname and a win count.
 */
public class RankBean {

    private MessageBean message;

    public MessageBean getMessage() {
        return message;
    }

    public static class MessageBean {

        private List<ResultListBean> resultList;

        public List<ResultListBean> getResultList() {
            return resultList;
        }

        public static class ResultListBean {
            private String avatar;
            private String nickname;
            private String winCount;

            public String getAvatar() {
                return avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public String getWinCount() {
                return winCount;
            }
        }
    }
}
