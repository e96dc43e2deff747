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

    public static LiveStatisticManager instance;

    /**
     * This creates the instance lazily if init was not called first and logs a debug note, so
     * callers always get a non-null instance.
     */
    public static LiveStatisticManager getInstance() {
        if (instance == null) {
            init();
            Logger.debug("xx", "LiveShowStatisticManager must be init !!!");
        }
        return instance;
    }

    /**
     * Repeated calls keep the first instance.
     */
    public static void init() {
        if (instance == null) {
            instance = new LiveStatisticManager();
        }
    }

    /**
     * This is read on every call, so each event carries the room state at the moment it is
     * reported.
     */
    public final RoomInfoManager getRoomInfo() {
        return RoomInfoManager.getInstance();
    }

    public final StatsParams buildCommonParams() {
        // rType is "4" when the room has a channel id and "1" otherwise. The builder is always
        // empty at the check below, so no "|" separator is ever added here.
        StringBuilder rTypeBuilder = new StringBuilder();

        if (!TextUtils.isEmpty(getRoomInfo().getChannelId())) {
            if (!TextUtils.isEmpty(rTypeBuilder))
                rTypeBuilder.append("|");

            rTypeBuilder.append("4");
        }

        if (TextUtils.isEmpty(rTypeBuilder)) {
            rTypeBuilder.append("1");
        }

        // All values are read from RoomInfoManager at call time, and numeric fields are sent as
        // strings.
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


    public void reportProgram() {
        StatReporter.onEvent("room|program", buildCommonParams());
    }

    public void reportJumpOut() {
        // Nothing is reported once the initialized flag is set.
        if (getRoomInfo().isInitializedFlag()) {
            return;
        }

        // 距上次同步 30 秒及之内且 mode 不大于 1 时才上报退出直播间事件
        if (System.currentTimeMillis() - getRoomInfo().getLastSyncTime() <= 30 * 1000
                && getRoomInfo().getMode() <= 1) {
            // The window is inclusive, so a gap of exactly 30000 ms still reports.
            StatReporter.onEvent("room|jumpout", buildCommonParams());
        }
    }

    public void reportPrivateChat() {
        // Both chat events use the room id as their label.
        StatReporter.onEventLabel("room|privateChat", getRoomInfo().getRoomId2(), buildCommonParams());
    }

    public void reportChat() {
        StatReporter.onEventLabel("room|chat", getRoomInfo().getRoomId2(), buildCommonParams());
    }

    public void reportRecShare() {
        StatReporter.onEvent("room|recshareClick", buildCommonParams());
    }

    public void reportVoiceChat() {
        StatReporter.onEvent("room|voicechatClick", buildCommonParams());
    }

    public void reportProtect(String l1, String l2) {
        StatReporter.onEventLabels("room|protect", l1, l2, buildCommonParams());
    }

    public void reportSet() {
        StatReporter.onEvent("room|set", buildCommonParams());
    }

    @Deprecated
    public void reportEvent(String event) {
        // The event name is passed through as given, with the common parameters attached.
        StatReporter.onEvent(event, buildCommonParams());
    }

    @Deprecated
    public void reportEventPair(String event, String clarify) {
        StatReporter.onEventLabel(event, clarify, buildCommonParams());
    }

    public void reportCount(int event, int value) {
        // Count events from this method carry no message.
        StatReporter.onCountEvent(event, value, null, buildCommonParams());
    }

    public void reportCustom(int event, int value, String message) {
        StatReporter.onCountEvent(event, value, message, buildCommonParams());
    }

    public void reportMirror() {
        StatReporter.onEvent("room|mirror", buildCommonParams());
    }

    public void reportIn() {
        StatReporter.onEvent("room|in", buildCommonParams());
    }

    public void reportMenu() {
        StatReporter.onEvent("room|menu", buildCommonParams());
    }

    public void reportSunshine() {
        StatReporter.onEvent("room|sunshine", buildCommonParams());
    }

    public void reportPHeadline() {
        StatReporter.onEvent("room|pHeadline", buildCommonParams());
    }

    public void reportPBroadcast() {
        StatReporter.onEvent("room|pBroadcast", buildCommonParams());
    }

    public void reportViewer() {
        StatReporter.onEvent("room|viewer", buildCommonParams());
    }

    public void reportDrareDex() {
        StatReporter.onEvent("room|draredex", buildCommonParams());
    }

    public void reportAnchorPhoto() {
        StatReporter.onEvent("room|anchorphoto", buildCommonParams());
    }

    public void reportRank() {
        StatReporter.onEvent("room|rank", buildCommonParams());
    }

    public void reportChangeLen() {
        StatReporter.onEvent("room|changeLen", buildCommonParams());
    }

    public void reportDropBomb() {
        StatReporter.onEvent("room|dropbomb", buildCommonParams());
    }

    public void reportFLight() {
        StatReporter.onEvent("room|fLight", buildCommonParams());
    }

    public void reportBeauty() {
        StatReporter.onEvent("room|beauty", buildCommonParams());
    }

    public void reportTreasureBox() {
        StatReporter.onEvent("room|treasurebox", buildCommonParams());
    }

    public void reportBeautyWhite() {
        StatReporter.onEvent("beauty|white", buildCommonParams());
    }

    public void reportBeautySmooth() {
        StatReporter.onEvent("beauty|smooth", buildCommonParams());
    }

    public void reportClickAdr() {
        StatReporter.onEvent("room|clickAdr", buildCommonParams());
    }

    public void reportSwitch() {
        StatReporter.onEvent("room|switch", buildCommonParams());
    }

    // action list
    public void reportFollow() {
        StatReporter.onEvent("room|follow", buildCommonParams());
    }

    public void reportShare(String platform) {
        StatReporter.onEventLabel("room|share", platform, buildCommonParams());
    }

    public void reportConsumption(String target, String gid) {
        StatReporter.onEventLabels("room|consumption", target, gid, buildCommonParams());
    }

    public void reportFly(String target, String roomId) {
        StatReporter.onEventLabels("room|fly", target, roomId, buildCommonParams());
    }

    public void reportCombo(String target, String roomId) {
        StatReporter.onEventLabels("room|combo", target, roomId, buildCommonParams());
    }

    public void reportGiveRedPacket() {
        StatReporter.onEvent("room|giveredpacket", buildCommonParams());
    }

    public void reportBroadcast(String target, String roomId) {
        StatReporter.onEventLabels("room|broadcast", target, roomId, buildCommonParams());
    }

    public void reportReport() {
        StatReporter.onEvent("room|report", buildCommonParams());
    }

    public void reportFaceunity(String effect) {
        // This is the opposite of reportJumpOut: the event is reported only while the initialized
        // flag is set.
        if (getRoomInfo().isInitializedFlag()) {
            StatReporter.onEventLabel("room|faceunity", effect, buildCommonParams());
        }
    }

}
