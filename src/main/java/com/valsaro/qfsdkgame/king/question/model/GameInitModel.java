package com.valsaro.qfsdkgame.king.question.model;

import java.util.List;

/**
 * The quiz room's game as the server reports it: its state (0/1 = waiting for players, 2 =
 * running), the quiz id, the ticket price, the players, and while running the question on now
 * and this user's answer to it.
 */
public class GameInitModel {
    private int status;
    private int quizId;
    private int ticket;
    private QuestionBean question;
    private AnswerBean answer;
    private List<PlayersBean> players;

    public int getStatus() {
        return status;
    }

    public int getQuizId() {
        return quizId;
    }

    public int getTicket() {
        return ticket;
    }

    public QuestionBean getQuestion() {
        return question;
    }

    public AnswerBean getAnswer() {
        return answer;
    }

    public List<PlayersBean> getPlayers() {
        return players;
    }

    /** A question: its options (two-option questions leave c and d empty), the right one once public (1-based, 0 before), its round (1 to 10) and its seconds. */
    public static class QuestionBean {
        private int questionId;
        private String title;
        private String optiona;
        private String optionb;
        private String optionc;
        private String optiond;
        private int right;
        private int round;
        private int time;

        public int getQuestionId() {
            return questionId;
        }

        public String getTitle() {
            return title;
        }

        public String getOptiona() {
            return optiona;
        }

        public String getOptionb() {
            return optionb;
        }

        public String getOptionc() {
            return optionc;
        }

        public String getOptiond() {
            return optiond;
        }

        public int getRight() {
            return right;
        }

        public int getRound() {
            return round;
        }

        public int getTime() {
            return time;
        }

        public void setTime(int time) {
            this.time = time;
        }
    }

    /** This user's answer to the question on now: the option (1-based) and the points it got, with the total. */
    public static class AnswerBean {
        private int asr;
        private int point;
        private int points;

        public int getAsr() {
            return asr;
        }

        public int getPoint() {
            return point;
        }

        public int getPoints() {
            return points;
        }
    }

    /** A player: who, the points so far, the coins after the game, whether won (1). */
    public static class PlayersBean {
        private String uid;
        private String nickname;
        private String avatar;
        private int points;
        private long coin;
        private int win;
        private transient boolean needBorder;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getPoints() {
            return points;
        }

        public long getCoin() {
            return coin;
        }

        public int isWin() {
            return win;
        }

        public boolean isNeedBorder() {
            return needBorder;
        }

        /** Marks this user's own place among the players. */
        public void setNeedBorder(boolean needBorder) {
            this.needBorder = needBorder;
        }
    }
}
