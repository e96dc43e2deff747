package com.sohu.qianfansdk.lucky;

import com.sohu.qianfansdk.lucky.bean.GrabRedPacketResult;
import com.sohu.qianfansdk.lucky.bean.Invite;
import com.sohu.qianfansdk.lucky.bean.RoomInfo;
import com.sohu.qianfansdk.lucky.bean.VoteResult;
import com.sohu.qianfansdk.lucky.bean.Wish;
import com.sohu.qianfansdk.varietyshow.util.ForwardCallback;

import app.net.ResponseCallback;
import app.util2.QianfanApi;

/**
 * The lucky draw's calls to the app server: the game's state in a room, votes and their results,
 * red packets, lucky cards (invite codes), wishes and the audio link.
 */
public final class LuckyApi {

    private static final String PATH = QianfanApi.URL_BASE + "activity/lucky/v1/";

    private LuckyApi() {
    }

    /** The game's state in the room when the player enters (or a broadcast says it changed). */
    public static void getRoomInfo(String roomId, ResponseCallback<RoomInfo> callback) {
        QianfanApi.request(false, PATH + "roomInfo.android", QianfanApi.params("roomId", roomId)).enqueue(callback);
    }

    /** The player's lucky cards (each vote costs one). */
    public static void getCardCount(String roomId, ResponseCallback<Integer> callback) {
        QianfanApi.request(false, PATH + "cardCount.android", QianfanApi.params("roomId", roomId)).enqueue(callback);
    }

    /** Votes for an egg of the round (eggIdx counts from 1). */
    public static void vote(long gameId, int roundIdx, int eggIdx, ResponseCallback<String> callback) {
        QianfanApi.request(true, PATH + "vote.android",
                QianfanApi.params("gameId", gameId, "roundIdx", roundIdx, "eggIdx", eggIdx)).enqueue(callback);
    }

    /** Which egg opened in the round and whether the player's vote won. */
    public static void getVoteResult(long gameId, int roundIdx, ResponseCallback<VoteResult> callback) {
        QianfanApi.request(false, PATH + "voteResult.android", QianfanApi.params("gameId", gameId, "roundIdx", roundIdx))
                .enqueue(callback);
    }

    /** Grabs the red packet of an opened egg. */
    public static void grabRedPacket(long gameId, int roundIdx, int eggIdx, String msgId,
                                     ResponseCallback<GrabRedPacketResult> callback) {
        QianfanApi.request(true, PATH + "grab.android",
                QianfanApi.params("gameId", gameId, "roundIdx", roundIdx, "eggIdx", eggIdx, "msgId", msgId))
                .enqueue(callback);
    }

    /** Grabs a colour egg (its id came with the broadcast). */
    public static void grabRedPacket(long grabId, ResponseCallback<GrabRedPacketResult> callback) {
        QianfanApi.request(true, PATH + "grabEgg.android", QianfanApi.params("grabId", grabId)).enqueue(callback);
    }

    /** Enters a friend's invite code; both get lucky cards. The answer is an {@link Invite}. */
    public static void invite(String code, ResponseCallback<?> callback) {
        QianfanApi.request(true, PATH + "invite.android", QianfanApi.params("code", code))
                .enqueue(new ForwardCallback<Invite>(callback) {
                });
    }

    /** The player's wish of the game, with the wishing period and the default wish. */
    public static void loadWish(long gameId, ResponseCallback<Wish> callback) {
        QianfanApi.request(false, PATH + "wish.android", QianfanApi.params("gameId", gameId)).enqueue(callback);
    }

    public static void submitWish(long gameId, String name, String descn, ResponseCallback<String> callback) {
        QianfanApi.request(true, PATH + "submitWish.android",
                QianfanApi.params("gameId", gameId, "name", name, "descn", descn)).enqueue(callback);
    }

    /** Likes a flying wish; the answer is a String. */
    public static void likeWish(long wishId, long timestamp, ResponseCallback<?> callback) {
        QianfanApi.request(true, PATH + "likeWish.android", QianfanApi.params("wishId", wishId, "ts", timestamp))
                .enqueue(new ForwardCallback<String>(callback) {
                });
    }

    /** Answers the anchor's audio link request (agree or not). */
    public static void answerAudioLink(String roomId, String webrtcRoom, boolean agree, ResponseCallback<String> callback) {
        QianfanApi.request(true, PATH + "link.android",
                QianfanApi.params("roomId", roomId, "webrtcRoom", webrtcRoom, "op", agree ? 1 : 0)).enqueue(callback);
    }
}
