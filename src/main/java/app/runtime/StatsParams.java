/*
 * Builds analytics parameter maps from two parts. The base part (uid and uRank) persists across
 * events. The extra part is filled per event through withParam, then consumed by toMap and reset
 * to six qf placeholders. The shared INSTANCE reads the user id and level when the class loads,
 * and reset and the setters keep the base fields and the base map in step.
 */
package app.runtime;

import android.text.TextUtils;

import app.util.UserPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户埋点统计中参数管理类
 */
public class StatsParams {
    public String uid = "qf";
    public String uRank = "qf";
    public Map<String, String> baseParams = new HashMap<>();
    public Map<String, String> extraParams = new HashMap<>();

    public static final String KEY_UID = "uid";
    public static final String KEY_ANCHOR_ID = "anchorId";
    public static final String KEY_ROOM_ID = "roomId";
    public static final String KEY_LIVE = "live";
    public static final String KEY_GAME_ID = "gameId";
    public static final String KEY_A_RANK = "aRank";
    public static final String KEY_U_RANK = "uRank";
    public static final String KEY_IS_NEW = "isNew";
    public static final String KEY_PUSH_TYPE = "pushType";
    public static final String KEY_R_TYPE = "rType";
    public static final String KEY_WAKE_FROM = "wakeFrom";

    public static final StatsParams INSTANCE = new StatsParams();

    /**
     * 构造函数
     */
    public StatsParams() {
        // 获取userId
        String userId = UserPrefs.getUserId();
        this.uid = TextUtils.isEmpty(userId) ? "qf" : userId;

        // 获取用户level
        String level = UserPrefs.getLevel() + "";
        // The level is turned into a string, so 0 becomes "0" and maps to qf, while 7 stays "7".
        this.uRank = TextUtils.equals(level, "0") ? "qf" : level;
        baseParams.put(KEY_UID, this.uid);
        baseParams.put(KEY_U_RANK, this.uRank);
        // 重置其他参数值为默认空
        resetExtraParams();
    }

    public static StatsParams getInstance() {
        return INSTANCE;
    }

    public StatsParams withParam(String key, String value) {
        // Null or empty values are skipped, which leaves the default or an earlier value for that
        // key in place.
        if (!TextUtils.isEmpty(value)) {
            // 如果aRank数据为0，则忽略，用空数据替代
            if (key.equals(KEY_A_RANK) && value.equals("0")) {
                value = "qf";
            }
            extraParams.put(key, value);
        }
        return this;
    }

    public Map<String, String> toMap() {
        Map<String, String> params = new HashMap<>();
        // base基础参数
        params.putAll(baseParams);
        // Extras are added after base, so an extra with the same key, such as uid, wins in this
        // one map.
        params.putAll(extraParams);
        // 当次埋点结束，重置extra参数值为空
        resetExtraParams();
        return params;
    }

    /**
     * Declared final because the constructor calls it, so a subclass cannot change what runs
     * during construction.
     */
    public final void resetExtraParams() {
        if (extraParams.size() > 0) {
            extraParams.clear();
        }
        extraParams.put(KEY_ANCHOR_ID, "qf");
        extraParams.put(KEY_ROOM_ID, "qf");
        extraParams.put(KEY_LIVE, "qf");
        extraParams.put(KEY_R_TYPE, "qf");
        extraParams.put(KEY_GAME_ID, "qf");
        extraParams.put(KEY_A_RANK, "qf");
    }

    /**
     * Only the base part returns to qf; pending extras are kept.
     */
    public void reset() {
        uid = "qf";
        uRank = "qf";
        baseParams.put(KEY_UID, uid);
        baseParams.put(KEY_U_RANK, uRank);
    }

    public void setURank(String uRank) {
        this.uRank = uRank;
        baseParams.put(KEY_U_RANK, uRank);
    }

    public void setUid(String uid) {
        this.uid = uid;
        baseParams.put(KEY_UID, uid);
    }
}
