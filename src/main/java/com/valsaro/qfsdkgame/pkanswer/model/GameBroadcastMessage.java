/*
 * Turns the JSON payloads of PK quiz game broadcasts into plain Java holder objects. Each
 * broadcast class parses its JSONObject entirely in its constructor and keeps the raw object so
 * toString can return the original text. Fields are read with opt* calls, so a missing key gives
 * 0, "" or null instead of an exception. A nested player object whose uid is empty is stored as
 * null. Question details are attached to player beans under per-broadcast rules that differ
 * between broadcast types. The bean classes only carry values copied from the parsed JSON.
 */
package com.valsaro.qfsdkgame.pkanswer.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：广播SDK数据bean
 */
public class GameBroadcastMessage {

  private final static String TAG = GameBroadcastMessage.class.getSimpleName();

  /**
   * PK开始广播
   */
  public static class PKGameStartBroadcast {
    /**
     * Raw payload, kept only so toString can return it; it is null when the constructor got null.
     */
    JSONObject json;
    /**
     * 消息类型
     */
    public String event;
    /**
     * pkid
     */
    public int pkId;
    /**
     * 当前奖池
     */
    public int pool;
    /**
     * 押注上限
     */
    public int maxCoin;
    /**
     * 抢答玩家
     */
    public CurrPlayerBean curr;
    /**
     * 刚刚答完题的玩家
     */
    public LastPlayerBean before;

    /**
     * With a null json every field keeps its default: event, curr and before are null and all ints
     * are 0.
     */
    public PKGameStartBroadcast(JSONObject json) {

      this.json = json;

      if (json != null) {
        //消息类型
        event = json.optString("event");
        //pkid
        pkId = json.optInt("pkId");
        //当前奖池
        pool = json.optInt("pool");
        //押注上限
        maxCoin = json.optInt("maxCoin");
        //抢答玩家
        JSONObject curObj = json.optJSONObject("curr");
        // curr stays null when the "curr" key is missing or does not hold a JSON object.
        if ( curObj != null ) {
          // Arguments are passed as uid, num, coin, countdown to match the constructor's parameter
          // order, which differs from the field declaration order.
          curr =
                  new CurrPlayerBean(
                          curObj.optString("uid"),
                          curObj.optInt("num"),
                          curObj.optInt("coin"),
                          curObj.optInt("countdown"));
        }
        //上一个答完题的玩家
        JSONObject lastPlayer = json.optJSONObject("before");
        if ( lastPlayer != null ) {
          String uid = lastPlayer.optString("uid");
          // optString gives "" for a missing uid, so a "before" object without a uid counts as no
          // previous player and getBefore returns null.
          if (uid.isEmpty()) {
            before = null;
          } else {
            PKQuestionModel pkQuestionModel = null;
            JSONObject questionObj = lastPlayer.optJSONObject("question");
            int status = lastPlayer.optInt("status");
            // The question is parsed only for status 6, 7 or 1 and only when a "question" object
            // exists; for example status 2 with a question object still yields a LastPlayerBean
            // whose question is null.
            if ((status == 6 || status == 7 || status == 1) && questionObj != null) {
              pkQuestionModel = new PKQuestionModel();
              pkQuestionModel.setTitle(questionObj.optString("title"));
              pkQuestionModel.setOptiona(questionObj.optString("optiona"));
              pkQuestionModel.setOptionb(questionObj.optString("optionb"));
              pkQuestionModel.setOptionc(questionObj.optString("optionc"));
              pkQuestionModel.setOptiond(questionObj.optString("optiond"));
              pkQuestionModel.setAnswer(questionObj.optInt("answer"));
              pkQuestionModel.setRight(questionObj.optInt("right"));
            }

            // uid and status are read again from the same object, so they equal the values checked
            // above.
            before = new LastPlayerBean(
                    lastPlayer.optString("uid"),
                    lastPlayer.optString("nickname"),
                    lastPlayer.optInt("num"),
                    lastPlayer.optInt("coin"),
                    lastPlayer.optInt("status"),
                    pkQuestionModel);
          }
        }

      }
    }

    public int getPkId() {
      return pkId;
    }

    public int getPool() {
      return pool;
    }

    public int getMaxCoin() {
      return maxCoin;
    }

    public CurrPlayerBean getCurr() {
      return curr;
    }

    public LastPlayerBean getBefore() {
      return before;
    }

    @Override
    public String toString() {
      // Returns the original JSON text, or "" if the object was built from null.
      return json != null ? json.toString() : "";
    }
  }

  /**
   * pk游戏开始当前玩家bean
   */
  public static class CurrPlayerBean {

    /**
     * Fields are set once by the constructor and have no setters, so a bean keeps the values it
     * was parsed with.
     */
    String uid;
    int num;
    int countdown;
    int coin;

    public CurrPlayerBean(String uid, int num, int coin, int countdown) {
      this.uid = uid;
      this.num = num;
      this.coin = coin;
      this.countdown = countdown;
    }

    public String getUid() {
      return uid;
    }

    public int getNum() {
      return num;
    }

    public int getCoin() {
      return coin;
    }

    public int getCountdown() {
      return countdown;
    }
  }

  /**
   * 刚刚答完题玩家bean
   */
  public static class LastPlayerBean {
    /**
     * Like CurrPlayerBean, every field is set only in the constructor and exposed read-only;
     * question may be null.
     */
    String uid;
    String nickName;
    int num;
    int coin;
    int status;
    PKQuestionModel question;

    public LastPlayerBean(String uid, String nickName, int num, int coin, int status,
                          PKQuestionModel question) {
      this.uid = uid;
      this.nickName = nickName;
      this.num = num;
      this.coin = coin;
      this.status = status;
      this.question = question;
    }

    public String getUid() {
      return uid;
    }

    public String getNickName() {
      return nickName;
    }

    public int getNum() {
      return num;
    }

    public int getCoin() {
      return coin;
    }


    @Override
    public String toString() {
      // The question is printed with its own toString, or as "null" when no question was attached.
      return "LastPlayerBean{" +
              "uid='" + uid + '\'' +
              ", nickName='" + nickName + '\'' +
              ", num=" + num +
              ", coin=" + coin +
              ", status=" + status +
              ", question=" + question +
              '}';
    }

    public int getStatus() {
      return status;
    }

    public PKQuestionModel getQuestion() {
      return question;
    }
  }

  /**
   * PK开始玩家加入广播
   */
  public static class PKPlayerJoinBroadcast {
    JSONObject json;
    /**
     * 消息类型
     */
    public String event;
    /**
     * pkid
     */
    public int pkId;
    /**
     * 加入时点
     */
    public int stage;
    /**
     * 押注上限
     */
    public int maxCoin;
    /**
     * 当前奖池
     */
    public int pool;
    /**
     * 用户状态
     */
    public int ticket;
    /**
     * 加入PK玩家bean对象
     */
    public ArrayList<PKPlayerBean> players;

    /**
     * Reads the flat fields first, then builds one PKPlayerBean for each object in the "players"
     * array.
     */
    public PKPlayerJoinBroadcast(JSONObject json) {
      this.json = json;
      if (json != null) {
        //消息类型
        event = json.optString("event");
        //pkid
        pkId = json.optInt("pkId");
        //加入时点
        stage = json.optInt("stage");
        //押注上限
        maxCoin = json.optInt("maxCoin");
        //当前奖池
        pool = json.optInt("pool");
        //用户状态
        ticket = json.optInt("ticket");
        //加入PK玩家数组
        JSONArray playersArray = json.optJSONArray("players");
        // players stays null, not empty, when the array is missing or has no entries, so callers
        // of getPlayers must check for null.
        if (playersArray != null && playersArray.length() > 0) {
          players = new ArrayList<>();
          for (int i = 0; i < playersArray.length(); i++) {
            JSONObject playerObj = playersArray.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so players can be shorter than the
            // array; for example [obj, 5, obj] gives two beans.
            if (playerObj != null) {
              PKPlayerBean playerBean = new PKPlayerBean(
                      playerObj.optString("uid"),
                      playerObj.optString("nickname"),
                      playerObj.optString("avatar"),
                      playerObj.optInt("num"),
                      playerObj.optInt("countdown"),
                      playerObj.optInt("coin"),
                      playerObj.optInt("status")
              );
              players.add(playerBean);
            }
          }
        }
      }
    }

    public int getPkId() {
      return pkId;
    }

    public int getMaxCoin() {
      return maxCoin;
    }

    public int getPool() {
      return pool;
    }

    public int getTicket() {
      return ticket;
    }

    public ArrayList<PKPlayerBean> getPlayers() {
      return players;
    }

    /**
     * Replaces the parsed list; toString still returns the original JSON and does not reflect the
     * new list.
     */
    public void setPlayers(ArrayList<PKPlayerBean> players) {
      this.players = players;
    }

    @Override
    public String toString() {
      return json != null ? json.toString() : "";
    }
  }

  public static class PKGameOverBroadcast {
    JSONObject json;
    /**
     * 消息类型
     */
    public String event;
    /**
     * pkid
     */
    public int pkId;
    /**
     * 获得奖金玩家的用户
     */
    public String uid;
    /**
     * 获得奖金玩家的昵称
     */
    public String nickname;
    /**
     * 获得奖金玩家的头像
     */
    public String avatar;
    /**
     * 获得奖金额度
     */
    public int prize;

    /**
     * 上一个答完题的玩家bean
     */
    public LastPlayerBean before;

    /**
     * Same handling of the "before" player as the start broadcast, except for which statuses get a
     * question.
     */
    public PKGameOverBroadcast(JSONObject json) {
      this.json = json;

      if (json != null) {
        //消息类型
        event = json.optString("event");
        //pkid
        pkId = json.optInt("pkId");
        //获奖用户uid
        uid = json.optString("uid");
        //获奖用户昵称
        nickname = json.optString("nickname");
        //获奖金额
        prize = json.optInt("prize");
        //获奖用户头像地址
        avatar = json.optString("avatar");
        //上一个答完题的玩家
        JSONObject lastPlayer = json.optJSONObject("before");
        // A "before" value that is missing or not an object leaves before as null.
        if (lastPlayer != null) {
          String lastPlayerUid = lastPlayer.optString("uid");
          if (lastPlayerUid.isEmpty()) {
            before = null;
          } else {
            PKQuestionModel pkQuestionModel = null;
            JSONObject questionObj = lastPlayer.optJSONObject("question");
            int status = lastPlayer.optInt("status");
            // Here only status 6 or 7 attaches the question; status 1, which the start broadcast
            // accepts, yields a null question.
            if ((status == 6 || status == 7) && questionObj != null) {
              pkQuestionModel = new PKQuestionModel();
              pkQuestionModel.setTitle(questionObj.optString("title"));
              pkQuestionModel.setOptiona(questionObj.optString("optiona"));
              pkQuestionModel.setOptionb(questionObj.optString("optionb"));
              pkQuestionModel.setOptionc(questionObj.optString("optionc"));
              pkQuestionModel.setOptiond(questionObj.optString("optiond"));
              pkQuestionModel.setAnswer(questionObj.optInt("answer"));
              pkQuestionModel.setRight(questionObj.optInt("right"));
            }

            before = new LastPlayerBean(
                    lastPlayer.optString("uid"),
                    lastPlayer.optString("nickname"),
                    lastPlayer.optInt("num"),
                    lastPlayer.optInt("coin"),
                    lastPlayer.optInt("status"),
                    pkQuestionModel);
          }
        }
      }
    }

    public String getUid() {
      return uid;
    }

    public String getNickname() {
      return nickname;
    }

    public int getPrize() {
      return prize;
    }

    public LastPlayerBean getBefore() {
      return before;
    }

    @Override
    public String toString() {
      return json != null ? json.toString() : "";
    }
  }

  /**
   * PK游戏题目答题广播对象
   */
  public static class PKAnswerBroadcast {

    JSONObject json;

    /**
     * 消息类型
     */
    public String event;
    /**
     * pkId
     */
    public int pkId;
    /**
     * 当前玩家能押注的最大游戏币
     */
    public int maxCoin;

    /**
     * 当前正在答题的玩家实体
     */
    public PlayerAnswerBean curr;

    /**
     * 上一个玩家实体
     */
    public PlayerAnswerBean before;

    /**
     * Parses "curr" and "before" the same way: each becomes a PlayerAnswerBean when its uid is
     * non-empty, and gets a question whenever a question object is present, whatever its status.
     */
    public PKAnswerBroadcast(JSONObject json) {
      this.json = json;

      if (json != null) {
        //消息类型
        event = json.optString("event");
        pkId = json.optInt("pkId");
        maxCoin = json.optInt("maxCoin");

        JSONObject currPlayer = json.optJSONObject("curr");
        if (currPlayer != null) {
          String uid = currPlayer.optString("uid");
          if (uid.isEmpty()) {
            curr = null;
          } else {
            JSONObject questionObj = currPlayer.optJSONObject("question");
            PKQuestionModel question = null;
            if (questionObj != null) {
              question = new PKQuestionModel();
              // questionId is read only in this broadcast; the other parsers never set it on their
              // PKQuestionModel.
              question.setQuestionId(questionObj.optInt("questionId"));
              question.setTitle(questionObj.optString("title"));
              question.setOptiona(questionObj.optString("optiona"));
              question.setOptionb(questionObj.optString("optionb"));
              question.setOptionc(questionObj.optString("optionc"));
              question.setOptiond(questionObj.optString("optiond"));
              question.setAnswer(questionObj.optInt("answer"));
              question.setRight(questionObj.optInt("right"));
            }
            // Arguments follow the constructor order: pkAskId, uid, nickName, num, countdown,
            // status, question.
            curr =
                    new PlayerAnswerBean(
                            currPlayer.optInt("pkAskId"),
                            currPlayer.optString("uid"),
                            currPlayer.optString("nickname"),
                            currPlayer.optInt("num"),
                            currPlayer.optInt("countdown"),
                            currPlayer.optInt("status"),
                            question);
          }
        }
        // Parsed independently of "curr", so either, both or neither may be null afterwards.
        JSONObject lastPlayer = json.optJSONObject("before");
        if (lastPlayer != null) {
          String uid = lastPlayer.optString("uid");
          if (uid.isEmpty()) {
            before = null;
          } else {
            PKQuestionModel question = null;
            JSONObject questionObj = lastPlayer.optJSONObject("question");
            if (questionObj != null) {
              question = new PKQuestionModel();
              question.setQuestionId(questionObj.optInt("questionId"));
              question.setTitle(questionObj.optString("title"));
              question.setOptiona(questionObj.optString("optiona"));
              question.setOptionb(questionObj.optString("optionb"));
              question.setOptionc(questionObj.optString("optionc"));
              question.setOptiond(questionObj.optString("optiond"));
              question.setAnswer(questionObj.optInt("answer"));
              question.setRight(questionObj.optInt("right"));
            }
            before = new PlayerAnswerBean(
                    lastPlayer.optInt("pkAskId"),
                    lastPlayer.optString("uid"),
                    lastPlayer.optString("nickname"),
                    lastPlayer.optInt("num"),
                    lastPlayer.optInt("countdown"),
                    lastPlayer.optInt("status"),
                    question
            );
          }
        }


      }
    }


    public int getPkId() {
      return pkId;
    }

    public int getMaxCoin() {
      return maxCoin;
    }

    public PlayerAnswerBean getCurr() {
      return curr;
    }

    public PlayerAnswerBean getBefore() {
      return before;
    }

    @Override
    public String toString() {
      return json != null ? json.toString() : "";
    }
  }

  /**
   * PK题目答题广播之答题玩家
   */
  public static class PlayerAnswerBean {
    //当前玩家题目id
    int pkAskId;
    //当前玩家uid
    String uid;
    //当前玩家昵称
    String nickName;
    //当前玩家押注个数
    int num;
    //当前玩家答题时间
    int countdown;
    //当前玩家题目信息
    PKQuestionModel question;
    //玩家答题状态
    int status;

    /**
     * Parameter order puts status before question, unlike the field declaration order.
     */
    public PlayerAnswerBean(int pkAskId, String uid, String nickName, int num, int countdown,
                            int status, PKQuestionModel question) {
      this.pkAskId = pkAskId;
      this.uid = uid;
      this.nickName = nickName;
      this.num = num;
      this.countdown = countdown;
      this.status = status;
      this.question = question;
    }

    public int getPkAskId() {
      return pkAskId;
    }

    public String getUid() {
      return uid;
    }

    public String getNickName() {
      return nickName;
    }

    public int getNum() {
      return num;
    }

    public int getCountdown() {
      return countdown;
    }

    public int getStatus() {
      return status;
    }

    public PKQuestionModel getQuestion() {
      return question;
    }

    /**
     * The output leaves out nickName, countdown and status.
     */
    @Override
    public String toString() {
      return "PlayerAnswerBean{" +
              "pkAskId=" + pkAskId +
              ", uid='" + uid + '\'' +
              ", num=" + num +
              ", question=" + question +
              '}';
    }
  }

  /**
   * PK游戏开始之玩家bean
   */
  public static class PKPlayerBean {
    /**
     * pk玩家uid
     */
    String uid;
    /**
     * 昵称
     */
    String nickname;
    /**
     * 头像地址
     */
    String avatar;
    /**
     * 押注个数
     */
    int num;
    /**
     * 答题倒计时
     */
    int countdown;
    /**
     * 玩家押注的游戏币个数
     */
    int coin;
    /**
     * 用户状态
     */
    int status;

    /**
     * Unlike the other beans, every field has a setter, so a parsed player can be changed in place
     * after parsing.
     */
    public PKPlayerBean(String uid, String nickname, String avatar, int num, int countdown, int coin, int status) {
      this.uid = uid;
      this.nickname = nickname;
      this.avatar = avatar;
      this.num = num;
      this.countdown = countdown;
      this.coin = coin;
      this.status = status;

    }


    public String getUid() {
      return uid;
    }

    public void setUid(String uid) {
      this.uid = uid;
    }

    public int getNum() {
      return num;
    }

    public void setNum(int num) {
      this.num = num;
    }

    public int getCountdown() {
      return countdown;
    }

    public void setCountdown(int countdown) {
      this.countdown = countdown;
    }

    public int getStatus() {
      return status;
    }

    public void setStatus(int status) {
      this.status = status;
    }


    public String getAvatar() {
      return avatar;
    }

    public void setAvatar(String avatar) {
      this.avatar = avatar;
    }

    public String getNickname() {
      return nickname;
    }

    public void setNickname(String nickname) {
      this.nickname = nickname;
    }

    public int getCoin() {
      return coin;
    }

    public void setCoin(int coin) {
      this.coin = coin;
    }
  }

  /**
   * pk开始之玩家退出的实体类
   */
  public static class PKPlayerExitBroadcast {
    JSONObject json;
    /**
     * 消息类型
     */
    public String event;

    /**
     * pkid
     */
    public int pkId;
    /**
     * 用户uid
     */
    public String uid;
    /**
     * 押注数量
     */
    public int num;

    /**
     * A flat message: only event, pkId, uid and num are read, and a null json leaves them at their
     * defaults.
     */
    public PKPlayerExitBroadcast(JSONObject json) {
      this.json = json;
      if (json != null) {
        //消息类型
        event = json.optString("event");
        //pkid
        pkId = json.optInt("pkId");
        //用户uid
        uid = json.optString("uid");
        //押注数量
        num = json.optInt("num");
      }

    }

    @Override
    public String toString() {
      return json != null ? json.toString() : "";
    }
  }

}
