/*
 * Process-wide reporter for live-room events: each stat method sends a fixed "room|..." event key
 * to StatReporter, sometimes with one or two caller values, plus parameters built from the current
 * LiveDataManager. init() must run before getInstance(), which otherwise throws, and repeat init
 * calls keep the first instance. Room data is read afresh on every call, so each report reflects
 * whatever room LiveDataManager holds at that moment.
 */
package app.live.controller;

import stats.report.StatParams;
import stats.report.StatReporter;

public class LiveShowStatistics {
    private static LiveShowStatistics instance;

    private LiveShowStatistics() {
    }

    public static void init() {
        if (instance == null) {
            instance = new LiveShowStatistics();
        }
    }

    public static LiveShowStatistics getInstance() {
        // Throwing instead of creating lazily makes a missing init fail at the first report.
        if (instance == null)
            throw new RuntimeException("LiveShowStatisticManager must be init !!!");
        return instance;
    }

    public void statChat() {
        // Chat events pass the room id as the extra value, and it is also sent again inside the
        // params.
        StatReporter.reportEvent("room|chat", getRoomInfo().getRoomId(), buildParams());
    }

    public void statPrivateChat() {
        StatReporter.reportEvent("room|privateChat", getRoomInfo().getRoomId(), buildParams());
    }

    public void statConsumption(String giftCount, String giftId) {
        // Gift events pass the count and then the id; statCombo uses the same two slots for count
        // and combo time.
        StatReporter.reportEvent("room|consumption", giftCount, giftId, buildParams());
    }

    public void statFly(String giftCount, String giftId) {
        StatReporter.reportEvent("room|fly", giftCount, giftId, buildParams());
    }

    public void statBroadcast(String giftCount, String giftId) {
        StatReporter.reportEvent("room|broadcast", giftCount, giftId, buildParams());
    }

    public void statProtect(String giftCount, String giftId) {
        StatReporter.reportEvent("room|protect", giftCount, giftId, buildParams());
    }

    public void statRecommend() {
        StatReporter.reportEvent("room|recommend", buildParams());
    }

    public void statFollow() {
        StatReporter.reportEvent("room|follow", buildParams());
    }

    public void statSunshine() {
        StatReporter.reportEvent("room|sunshine", buildParams());
    }

    public void statEnter() {
        StatReporter.reportEvent("room|in", buildParams());
    }

    public void statCombo(String giftCount, String comboTime) {
        StatReporter.reportEvent("room|combo", giftCount, comboTime, buildParams());
    }

    public void statRank() {
        StatReporter.reportEvent("room|rank", buildParams());
    }

    public void statShare(String shareType) {
        // shareType is the only extra value for share events.
        StatReporter.reportEvent("room|share", shareType, buildParams());
    }

    public void statReport() {
        StatReporter.reportEvent("room|report", buildParams());
    }

    public void statPHeadline() {
        StatReporter.reportEvent("room|pHeadline", buildParams());
    }

    public void statPBroadcast() {
        StatReporter.reportEvent("room|pBroadcast", buildParams());
    }

    public void statFLight() {
        StatReporter.reportEvent("room|fLight", buildParams());
    }

    public void statChangeLen() {
        StatReporter.reportEvent("room|changeLen", buildParams());
    }

    public void statBeauty() {
        StatReporter.reportEvent("room|beauty", buildParams());
    }

    public void statViewer() {
        StatReporter.reportEvent("room|viewer", buildParams());
    }

    private StatParams buildParams() {

        // Adds four keys, anchorId, aRank, pushType and roomId, to the object from
        // StatParams.getInstance(); numeric level and push mode become strings by appending an
        // empty string, so level 12 becomes "12".
        StatParams statParams = StatParams.getInstance().putExtra("anchorId", getRoomInfo().getAnchorUid())
                .putExtra("aRank", getRoomInfo().getAnchorLevel() + "").putExtra("pushType", getRoomInfo().getPushMode() + "")
                .putExtra("roomId", getRoomInfo().getRoomId());


        return statParams;
    }

    /**
     * Looked up on every call rather than cached, so a room change is picked up by the next
     * report.
     */
    private LiveDataManager getRoomInfo() {
        return LiveDataManager.getInstance();
    }
}
