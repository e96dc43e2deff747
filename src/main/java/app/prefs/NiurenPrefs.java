/*
 * Saves a NiurenStateBean as a status integer plus a failure reason string, and rebuilds a new
 * bean from those two values when read. A separate flag, which defaults to true, records whether
 * the red-point reminder is on.
 */
package app.prefs;

import com.sohu.qianfan.bean.NiurenStateBean;

import app.prefs.PrefsStore;

/**
 * 牛人状态相关数据存储
 */
public class NiurenPrefs {

    public static final String FILE_NAME = "FILE_NIUREN_STATE";
    public static final String KEY_NIUREN_STATE = "KEY_NIUREN_STATE";

    public static final String KEY_FAILED_REASON = "KEY_NIUREN_FAILED_REASON";

    public static final String KEY_RED_POINT_REMIND = "KEY_RED_POINT_REMIND";

    public static NiurenStateBean getNiurenState() {
        // -3 marks "nothing saved yet", and the method returns null. A bean saved with status -3
        // therefore also reads back as null.
        int value = (int) PrefsStore.get(FILE_NAME, KEY_NIUREN_STATE, -3);
        if (value == -3) {
            return null;
        }
        // The reason falls back to an empty string when only the status was stored.
        String reason = PrefsStore.get(FILE_NAME, KEY_FAILED_REASON, "");
        NiurenStateBean nsb = new NiurenStateBean();
        nsb.setNiuRenStatus(value);
        nsb.setReason(reason);
        return nsb;
    }

    public static void saveNiurenState(NiurenStateBean nsb) {
        // A null bean is ignored, so the values saved earlier stay in place.
        if (nsb == null) {
            return;
        }
        PrefsStore.put(FILE_NAME, KEY_NIUREN_STATE, nsb.getNiuRenStatus());
        PrefsStore.put(FILE_NAME, KEY_FAILED_REASON, nsb.getReason());
    }

    public static boolean isRedPointRemind() {
        // The default is true, so the reminder stays on until setRedPointRemind(false) is called.
        return (boolean) PrefsStore.get(FILE_NAME, KEY_RED_POINT_REMIND, true);
    }

    public static void setRedPointRemind(boolean isRemind) {
        PrefsStore.put(FILE_NAME, KEY_RED_POINT_REMIND, isRemind);
    }


}
