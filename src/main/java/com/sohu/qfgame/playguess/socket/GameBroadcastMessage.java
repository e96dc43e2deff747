/*
 * Turns JSON objects from game broadcasts into plain beans. Each nested class reads its fields
 * once in its constructor with org.json opt* lookups and afterwards only exposes getters. Missing
 * keys fall back to the org.json defaults (empty string, 0), while a null JSONObject leaves every
 * field at its Java default, so strings stay null. PlayerWordBean, GuessPlayerBean and AnswerInfo
 * also keep the source object for raw access. GuessEndResultBroadcast builds its own
 * CorrectPlayerBean list from the nested top3 array, and both of those classes are Serializable.
 */
package com.sohu.qfgame.playguess.socket;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameBroadcastMessage {

    private static final String TAG = GameBroadcastMessage.class.getSimpleName();

    /**
     * Holds one player's word entry; qid is read as a long, the other fields as strings.
     */
    public static class PlayerWordBean {

        private String uid;
        private String nickName;
        private long qid;
        private String word;
        /**
         * Package-private reference to the parsed object, returned as-is by getJson.
         */
        JSONObject json;

        public PlayerWordBean(JSONObject json) {

            this.json = json;
            if (json != null) {
                uid = json.optString("uid");
                nickName = json.optString("nickName");
                qid = json.optLong("qid");
                word = json.optString("word");
            }
        }

        public String getUid2() {
            return uid;
        }

        public String getNickName2() {
            return nickName;
        }

        public long getQid() {
            return qid;
        }

        public String getWord() {
            return word;
        }

        public JSONObject getJson() {
            return json;
        }
    }

    public static class GuessPlayerBean {

        private String uid;
        private String nickName;
        private String avatar;
        private int correct;
        private int prize;
        private String answer;

        JSONObject json;

        public GuessPlayerBean(JSONObject json) {

            this.json = json;
            if (json != null) {
                uid = json.optString("uid");
                nickName = json.optString("nickName");
                avatar = json.optString("avatar");
                // correct is kept as the raw integer, and isCorrect reduces it to a flag.
                correct = json.optInt("correct");
                prize = json.optInt("prize");
                answer = json.optString("answer");
            }
        }

        public String getUid3() {
            return uid;
        }

        public String getNickName3() {
            return nickName;
        }

        public String getAvatar2() {
            return avatar;
        }

        public int getCorrect() {
            return correct;
        }

        public boolean isCorrect() {
            // Only the value 1 counts as correct: 1 gives true, while 0, 2 or a missing key (read
            // as 0) give false.
            return correct == 1;
        }

        public int getPrize() {
            return prize;
        }

        public String getAnswer2() {
            return answer;
        }

        public JSONObject getJson() {
            return json;
        }
    }

    public static class AnswerInfo {

        private String answer;
        private int exp;
        private String avatar;

        JSONObject json;


        public AnswerInfo(JSONObject json) {
            this.json = json;
            if (json != null) {
                answer = json.optString("answer");
                exp = json.optInt("exp");
                avatar = json.optString("avatar");
            }
        }

        public boolean hasExp() {
            // Any non-zero experience counts, including negative values; a missing exp key reads
            // as 0 and gives false.
            return exp != 0;
        }
        public String getAnswer3() {
            return answer;
        }

        public int getExp2() {
            return exp;
        }

        public String getAvatar3() {
            return avatar;
        }

        public JSONObject getJson() {
            return json;
        }

    }


    public static class GuessEndResultBroadcast implements Serializable {

        private String answer;
        private ArrayList<CorrectPlayerBean> top3;
        private int joinNum;
        private int correctNum;


        /**
         * Unlike the other beans, no raw JSONObject is kept here; the top3 entries are copied into
         * CorrectPlayerBean values instead.
         */
        public GuessEndResultBroadcast(JSONObject json) {
            if (json != null) {
                answer = json.optString("answer");
                joinNum = json.optInt("joinNum");
                correctNum = json.optInt("correctNum");

                JSONArray top3Array = json.optJSONArray("top3");
                // top3 stays null, not an empty list, when the key is missing, is not an array or
                // holds no elements, so callers of getTop3 must check for null.
                if (top3Array != null && top3Array.length() > 0) {
                    top3 = new ArrayList<>();
                    for (int i = 0; i < top3Array.length(); i++) {
                        JSONObject playerJson = top3Array.optJSONObject(i);
                        // Elements that are not JSON objects are skipped, so the list can be
                        // shorter than the array; for example, [obj, 5, obj] yields two players.
                        if (playerJson != null) {
                            CorrectPlayerBean correctPlayerBean = new CorrectPlayerBean(
                                    playerJson.optString("uid"),
                                    playerJson.optInt("exp"),
                                    playerJson.optString("nickName"),
                                    playerJson.optString("avatar")
                            );
                            top3.add(correctPlayerBean);
                        }
                    }

                }
            }
        }

        public String getAnswer() {
            return answer;
        }

        public ArrayList<CorrectPlayerBean> getTop3() {
            return top3;
        }

        public int getJoinNum() {
            return joinNum;
        }

        public int getCorrectNum() {
            return correctNum;
        }
    }

    /**
     * Plain value holder built from already-extracted fields, with no JSON reference of its own.
     */
    public static class CorrectPlayerBean implements Serializable {

        String uid;
        int exp;
        String nickName;
        String avatar;


        public CorrectPlayerBean(String uid, int exp, String nickName, String avatar) {
            this.uid = uid;
            this.exp = exp;
            this.nickName = nickName;
            this.avatar = avatar;
        }

        public String getUid() {
            return uid;
        }

        public int getExp() {
            return exp;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }
    }


}
