/*
 * Builds room statistics events: each report method pulls the current room state from
 * RoomInfoManager into a common parameter set and forwards an event key, sometimes with an
 * attached value, to StatReporter. Access goes through a lazily created static instance. Nothing
 * is cached between calls, so every report reflects the room state at the moment it is sent.
 */
package app.live.control;

import android.text.TextUtils;

import app.log.qf.Logger;
import app.runtime.StatsParams;
import app.stat.StatReporter;
import app.live2.RoomInfoManager;

/**
 * 事件统计 - 直播间。
 */
public class LiveStatisticManager {

    /**
     * Single shared instance, public and mutable, created on the first getInstance or init call.
     */
    public static LiveStatisticManager instance;

    /**
     * Falls back to init when nobody called it first and then logs a debug reminder, so callers
     * get a non-null instance here.
     */
    public static LiveStatisticManager getInstance() {
        if (instance == null) {
            init();
            Logger.debug("xx", "LiveShowStatisticManager must be init !!!");
        }
        return instance;
    }

    /**
     * Creates the instance only when it is absent; repeated calls keep the existing object.
     */
    public static void init() {
        if (instance == null) {
            instance = new LiveStatisticManager();
        }
    }

    public final RoomInfoManager getRoomInfo() {
        return RoomInfoManager.getInstance();
    }

    /**
     * Reads every value through getRoomInfo on each call, so the parameters follow whatever room
     * RoomInfoManager currently holds. Numeric fields become strings through String.valueOf, and
     * live is concatenated onto an empty string to the same end.
     */
    public final StatsParams buildCommonParams() {
        // rType starts empty, so no pipe separator is added before "4". The resulting value is "4"
        // when a channel id is present and "1" otherwise.
        StringBuilder rTypeBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(getRoomInfo().getChannelId())) {
            if (!TextUtils.isEmpty(rTypeBuilder))
                rTypeBuilder.append("|");

            rTypeBuilder.append("4");
        }

        // Default room type when the check above added nothing, e.g. an empty channel id yields
        // rType "1".
        if (TextUtils.isEmpty(rTypeBuilder)) {
            rTypeBuilder.append("1");
        }

        return
                StatsParams.getInstance()
                        .withParam("anchorId", getRoomInfo().getAnchorUid())
                        .withParam("aRank", String.valueOf(getRoomInfo().getAnchorLevel()))
                        .withParam("pushType", String.valueOf(getRoomInfo().getPush2()))
                        .withParam("roomId", getRoomInfo().getRoomId2())
                        .withParam("live", "" + getRoomInfo().getLive2())
                        .withParam("rType", rTypeBuilder.toString())
                        .withParam("gameId", String.valueOf(getRoomInfo().getSource()));
    }


    /**
     * Called when a room is left. Reports read the room state from RoomInfoManager at call time,
     * so this manager holds nothing per room and there is nothing to drop.
     */
    public void reset() {
    }

    public void reportProgram() {
        StatReporter.reportStat("room|program", buildCommonParams());
    }

    /**
     * Skips reporting entirely when the room info is flagged as initialized; only the opposite
     * state reaches the time and mode check.
     */
    public void reportJumpOut() {
        if (getRoomInfo().isInitializedFlag()) {
            return;
        }

        // 距上次同步 30 秒及之内且 mode 不大于 1 时才上报退出直播间事件
        if (System.currentTimeMillis() - getRoomInfo().getLastSyncTime() <= 30 * 1000
                && getRoomInfo().getMode() <= 1) {
            // Example: a last sync 25 s ago gives 25000 ≤ 30000 and, with mode 1, sends the event.
            // A sync 31 s ago, or mode 2, sends nothing.
            StatReporter.reportStat("room|jumpout", buildCommonParams());
        }
    }

    /**
     * Attaches the current room id as the event's extra value, unlike the plain reportStat calls,
     * which send only the event key and the common params.
     */
    public void reportPrivateChat() {
        StatReporter.reportAttach("room|privateChat", getRoomInfo().getRoomId2(), buildCommonParams());
    }

    public void reportChat() {
        StatReporter.reportAttach("room|chat", getRoomInfo().getRoomId2(), buildCommonParams());
    }

    public void reportRecShare() {
        StatReporter.reportStat("room|recshareClick", buildCommonParams());
    }

    public void reportVoiceChat() {
        StatReporter.reportStat("room|voicechatClick", buildCommonParams());
    }

    /**
     * The two labels are joined with a pipe into one attached value, e.g. "a" and "b" become
     * "a|b". A null label becomes the text null through string concatenation.
     */
    public void reportProtect(String l1, String l2) {
        StatReporter.reportAttach("room|protect", l1 + "|" + l2, buildCommonParams());
    }

    public void reportSet() {
        StatReporter.reportStat("room|set", buildCommonParams());
    }

    /**
     * Lets callers pass an arbitrary event key while still getting the common room parameters.
     */
    @Deprecated
    public void reportEvent(String event) {
        StatReporter.reportStat(event, buildCommonParams());
    }

    @Deprecated
    public void reportEventPair(String event, String clarify) {
        StatReporter.reportAttach(event, clarify, buildCommonParams());
    }

    /**
     * Numeric event variant that forwards the id and value to reportMid with no message;
     * reportCustom below adds one.
     */
    public void reportCount(int event, int value) {
        StatReporter.reportMid(event, value, null, buildCommonParams());
    }

    public void reportCustom(int event, int value, String message) {
        StatReporter.reportMid(event, value, message, buildCommonParams());
    }

    public void reportMirror() {
        StatReporter.reportStat("room|mirror", buildCommonParams());
    }

    public void reportIn() {
        StatReporter.reportStat("room|in", buildCommonParams());
    }

    public void reportMenu() {
        StatReporter.reportStat("room|menu", buildCommonParams());
    }

    public void reportSunshine() {
        StatReporter.reportStat("room|sunshine", buildCommonParams());
    }

    public void reportPHeadline() {
        StatReporter.reportStat("room|pHeadline", buildCommonParams());
    }

    public void reportPBroadcast() {
        StatReporter.reportStat("room|pBroadcast", buildCommonParams());
    }

    public void reportViewer() {
        StatReporter.reportStat("room|viewer", buildCommonParams());
    }

    /**
     * Sends the event key room|draredex, which differs from the method name.
     */
    public void reportWeekStar() {
        StatReporter.reportStat("room|draredex", buildCommonParams());
    }

    public void reportAnchorPhoto() {
        StatReporter.reportStat("room|anchorphoto", buildCommonParams());
    }

    public void reportRank() {
        StatReporter.reportStat("room|rank", buildCommonParams());
    }

    public void reportChangeLen() {
        StatReporter.reportStat("room|changeLen", buildCommonParams());
    }

    public void reportDropBomb() {
        StatReporter.reportStat("room|dropbomb", buildCommonParams());
    }

    public void reportFLight() {
        StatReporter.reportStat("room|fLight", buildCommonParams());
    }

    public void reportBeauty() {
        StatReporter.reportStat("room|beauty", buildCommonParams());
    }

    public void reportTreasureBox() {
        StatReporter.reportStat("room|treasurebox", buildCommonParams());
    }

    /**
     * This method and reportBeautySmooth use a beauty| key prefix instead of room|, though they
     * still carry the room parameters.
     */
    public void reportBeautyWhite() {
        StatReporter.reportStat("beauty|white", buildCommonParams());
    }

    public void reportBeautySmooth() {
        StatReporter.reportStat("beauty|smooth", buildCommonParams());
    }

    public void reportClickAdr() {
        StatReporter.reportStat("room|clickAdr", buildCommonParams());
    }

    public void reportSwitch() {
        StatReporter.reportStat("room|switch", buildCommonParams());
    }

    // action list
    public void reportFollow() {
        StatReporter.reportStat("room|follow", buildCommonParams());
    }

    public void reportShare(String platform) {
        StatReporter.reportAttach("room|share", platform, buildCommonParams());
    }

    /**
     * Target and gift id are pipe-joined as in reportProtect. reportFly, reportCombo and
     * reportBroadcast build their value the same way from a target and a room id.
     */
    public void reportConsumption(String target, String gid) {
        StatReporter.reportAttach("room|consumption", target + "|" + gid, buildCommonParams());
    }

    public void reportFly(String target, String roomId) {
        StatReporter.reportAttach("room|fly", target + "|" + roomId, buildCommonParams());
    }

    public void reportCombo(String target, String roomId) {
        StatReporter.reportAttach("room|combo", target + "|" + roomId, buildCommonParams());
    }

    public void reportGiveRedPacket() {
        StatReporter.reportStat("room|giveredpacket", buildCommonParams());
    }

    public void reportBroadcast(String target, String roomId) {
        StatReporter.reportAttach("room|broadcast", target + "|" + roomId, buildCommonParams());
    }

    public void reportReport() {
        StatReporter.reportStat("room|report", buildCommonParams());
    }

    /**
     * Reports only while the room info is flagged as initialized, the reverse of the guard in
     * reportJumpOut.
     */
    public void reportFaceunity(String effect) {
        if (getRoomInfo().isInitializedFlag()) {
            StatReporter.reportAttach("room|faceunity", effect, buildCommonParams());
        }
    }

}
