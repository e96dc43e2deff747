/*
 * Singleton that holds the key-value pairs added to each statistics report. Base params (uid,
 * uRank) last across reports and default to "qf" when the user id is empty or the level is 0.
 * Extra params default anchorId, roomId and aRank to "qf". getParams merges both sets into a new
 * map, where extras win on a shared key, then resets the extras, so a putExtra value applies only
 * to the next report.
 */
package stats.report;

import android.text.TextUtils;

import com.sohu.qianfan.utils.UserInfoStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据上报附加参数
 */
public class StatParams {

    // 可在扩展参数中，添加自定义的参数key值
    public static final String UID = "uid";
    public static final String ANCHOR_ID = "anchorId";
    public static final String ROOM_ID = "roomId";
    public static final String A_RANK = "aRank";
    public static final String U_RANK = "uRank";
    public static final String IS_NEW = "isNew";
    public static final String PUSH_TYPE = "pushType";
    public static final String WAKE_FROM = "wakeFrom";
    public String uid = "qf";
    public String userRank = "qf";

    private Map<String, String> baseParams = new HashMap<>(); // 基础参数
    private Map<String, String> extraParams = new HashMap<>(); // 扩展参数
    /**
     * The constructor reads UserInfoStore once, when the class initialises; later changes reach
     * reports only through setUid and setUserRank.
     */
    private static final StatParams INSTANCE = new StatParams();

    private StatParams() {
        String uid = UserInfoStore.getUserId();
        if (!TextUtils.isEmpty(uid)) {
            this.uid = uid;
        }

        // A level of 0 is treated as unknown and leaves userRank at "qf", while a level of 12, for
        // example, gives "12".
        String level = UserInfoStore.getLevel() + "";
        // 只有level为0才有可能没拿到数据
        if (TextUtils.equals(level, "0")) {
            this.userRank = this.userRank;
        } else {
            this.userRank = level;
        }

        baseParams.put(UID, this.uid);
        baseParams.put(U_RANK, this.userRank);
        resetExtraParams();
    }

    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.putAll(baseParams);
        map.putAll(extraParams);
        // The reset comes after the copy, so the returned map keeps this call's extras and the
        // next call starts from the defaults.
        resetExtraParams();
        return map;
    }

    public static StatParams getInstance() {
        return INSTANCE;
    }

    /**
     * 初始化扩展字段参数
     */
    private void resetExtraParams() {
        if (extraParams.size() > 0) {
            extraParams.clear();
        }
        //设置默认扩展参数
        extraParams.put(ANCHOR_ID, "qf"); // 主播id
        extraParams.put(ROOM_ID, "qf"); // 房间id
        extraParams.put(A_RANK, "qf"); // 主播等级
    }

    /**
     * 扩展参数
     *
     * @param key   对应key值
     * @param value value
     */
    public StatParams putExtra(String key, String value) {
        // Null or empty values are dropped and the current value stays, and an aRank of "0" is
        // stored as "qf", the same as an unknown rank.
        if (!TextUtils.isEmpty(value)) {
            String temp = value;
            if (key.equals(A_RANK)) {
                if (value.equals("0")) // 若主播等级为零，处理同未获取到主播等级一致
                {
                    temp = "qf";
                }
            }
            extraParams.put(key, temp);
        }
        return this;
    }

    public void setUid(String uid) {
        this.uid = uid;
        baseParams.put(StatParams.UID, this.uid);
    }

    public void setUserRank(String userRank) {
        this.userRank = userRank;
        baseParams.put(StatParams.U_RANK,
                this.userRank);
    }

    /**
     * Sets both base values back to "qf"; the extras are left as they are.
     */
    public void resetBaseParams() {
        this.uid = "qf";
        this.userRank = "qf";
        baseParams.put(StatParams.UID, this.uid);
        baseParams.put(StatParams.U_RANK, this.userRank);
    }

}
