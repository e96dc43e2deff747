/*
 * Keeps each RoomSwitch flag in PrefsStore under the SWITCH_CONFIG group, which is shared with the
 * recharge and skin switch classes. Getters read the store with the inherited field as fallback,
 * and setters write only to the store, so the inherited fields keep their initial values and act
 * as fixed defaults. saveClass copies all eleven flags from any RoomSwitch through these setters.
 * The single instance is handed to QFPreference.add with RoomSwitch.class when the class
 * initializes.
 */
package com.sohu.qianfan.base.preference;

import app.prefs.PrefsStore;

import com.sohu.qianfan.preference.IPreferenceClass;
import com.sohu.qianfan.preference.QFPreference;

public final class RoomSwitchPreference extends RoomSwitch implements IPreferenceClass {

    /**
     * Created lazily by get(). The static block at the bottom calls get(), so the instance exists
     * once the class is initialized.
     */
    private static RoomSwitchPreference sPreference;

    private RoomSwitchPreference() {

    }

    public static RoomSwitchPreference get() {
        if (sPreference == null) {
            synchronized (RoomSwitchPreference.class) {
                if (sPreference == null) {
                    sPreference = new RoomSwitchPreference();
                }
            }
        }
        return sPreference;
    }

    @Override
    public boolean isAudienceMike() {
        // The flag is stored under audience_mike, not the field name, and setAudienceMike writes
        // that same key, so the two must change together. A boolean read is tried first. If it
        // throws, the inherited default (true) is used and an int read is retried with 1 meaning
        // true, so a stored 0 yields false.
        boolean value = false;
        try {
            value = (boolean) PrefsStore.get("SWITCH_CONFIG", "audience_mike", super.isAudienceMike());
        } catch (Exception e) {
            value = super.isAudienceMike();
            try {
                value = (int)PrefsStore.get("SWITCH_CONFIG", "audience_mike", super.isAudienceMike() ? 1 : 0) == 1;
            } catch (Exception e1) {
            }
        }
        return value;
    }


    @Override
    public boolean isShareAvatarRoom() {
        // Uses the same two-step read as isAudienceMike, with false as the inherited default.
        boolean value = false;
        try {
            value = (boolean) PrefsStore.get("SWITCH_CONFIG", "shareAvatarRoom", super.isShareAvatarRoom());
        } catch (Exception e) {
            value = super.isShareAvatarRoom();
            try {
                value = (int)PrefsStore.get("SWITCH_CONFIG", "shareAvatarRoom", super.isShareAvatarRoom() ? 1 : 0) == 1;
            } catch (Exception e1) {
            }
        }
        return value;
    }

    @Override
    public boolean isTopanchor() {
        // The key top_anchor also differs from the field name and must match setTopanchor.
        boolean value = false;
        try {
            value = (boolean) PrefsStore.get("SWITCH_CONFIG", "top_anchor", super.isTopanchor());
        } catch (Exception e) {
            value = super.isTopanchor();
            try {
                value = (int)PrefsStore.get("SWITCH_CONFIG", "top_anchor", super.isTopanchor() ? 1 : 0) == 1;
            } catch (Exception e1) {
            }
        }
        return value;
    }


    @Override
    public boolean isWatermark() {
        // Two-step read: if the int read is reached, a stored 1 means on and any other number
        // means off.
        boolean value = false;
        try {
            value = (boolean) PrefsStore.get("SWITCH_CONFIG", "watermark", super.isWatermark());
        } catch (Exception e) {
            value = super.isWatermark();
            try {
                value = (int)PrefsStore.get("SWITCH_CONFIG", "watermark", super.isWatermark() ? 1 : 0) == 1;
            } catch (Exception e1) {
            }
        }
        return value;
    }

    @Override
    public boolean isWeiboshareAvatar() {
        // Two-step read with true as the inherited default, so if both reads throw, this flag
        // reports true.
        boolean value = false;
        try {
            value = (boolean) PrefsStore.get("SWITCH_CONFIG", "weiboshareAvatar", super.isWeiboshareAvatar());
        } catch (Exception e) {
            value = super.isWeiboshareAvatar();
            try {
                value = (int)PrefsStore.get("SWITCH_CONFIG", "weiboshareAvatar", super.isWeiboshareAvatar() ? 1 : 0) == 1;
            } catch (Exception e1) {
            }
        }
        return value;
    }

    @Override
    public <T> void saveClass(T t) {

        // Null or non-RoomSwitch arguments write nothing.
        if (!(t instanceof RoomSwitch))
            return;

        RoomSwitch instance = (RoomSwitch) t;

        // Each flag goes through an overridden setter. Passing this singleton itself rewrites the
        // store values onto the same keys, while a plain RoomSwitch contributes its field values.
        setDailyTask(instance.isDailyTask());

        setAudienceMike(instance.isAudienceMike());

        setShareAvatarRoom(instance.isShareAvatarRoom());

        setWatermark(instance.isWatermark());

        setPKking(instance.isPKking());

        setTopanchor(instance.isTopanchor());

        setQuic1(instance.isQuic1());

        setRoomFirstRechargeTips(instance.isRoomFirstRechargeTips());

        setPKmike(instance.isPKmike());

        setWeiboshareAvatar(instance.isWeiboshareAvatar());

        setIP(instance.isIP());
}




    @Override
    public boolean isDailyTask() {
        // Unlike the five getters above, this one and those below cast the read result straight to
        // boolean with no int retry, so any exception from the read or the cast reaches the
        // caller.
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "dailyTask", super.isDailyTask());
    }

    @Override
    public boolean isIP() {
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "IP", super.isIP());
    }

    @Override
    public boolean isPKking() {
        // PKking and PKmike fall back to true from RoomSwitch, while quic1 and
        // roomFirstRechargeTips fall back to false.
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "PKking", super.isPKking());
    }

    @Override
    public boolean isPKmike() {
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "PKmike", super.isPKmike());
    }

    @Override
    public boolean isQuic1() {
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "quic1", super.isQuic1());
    }

    @Override
    public boolean isRoomFirstRechargeTips() {
        return (boolean) PrefsStore.get("SWITCH_CONFIG", "roomFirstRechargeTips", super.isRoomFirstRechargeTips());
    }


    @Override
    public void setAudienceMike(boolean audienceMike) {
        // Writes audience_mike, the same key isAudienceMike reads.
        PrefsStore.put("SWITCH_CONFIG", "audience_mike", audienceMike);
    }


    @Override
    public void setDailyTask(boolean dailyTask) {
        PrefsStore.put("SWITCH_CONFIG", "dailyTask", dailyTask);
    }

    @Override
    public void setIP(boolean IP) {
        PrefsStore.put("SWITCH_CONFIG", "IP", IP);
    }

    @Override
    public void setPKking(boolean PKking) {
        PrefsStore.put("SWITCH_CONFIG", "PKking", PKking);
    }

    @Override
    public void setPKmike(boolean PKmike) {
        PrefsStore.put("SWITCH_CONFIG", "PKmike", PKmike);
    }

    @Override
    public void setQuic1(boolean quic1) {
        PrefsStore.put("SWITCH_CONFIG", "quic1", quic1);
    }

    @Override
    public void setRoomFirstRechargeTips(boolean roomFirstRechargeTips) {
        PrefsStore.put("SWITCH_CONFIG", "roomFirstRechargeTips", roomFirstRechargeTips);
    }

    @Override
    public void setShareAvatarRoom(boolean shareAvatarRoom) {
        PrefsStore.put("SWITCH_CONFIG", "shareAvatarRoom", shareAvatarRoom);
    }

    @Override
    public void setTopanchor(boolean topanchor) {
        // Writes top_anchor, the key paired with isTopanchor.
        PrefsStore.put("SWITCH_CONFIG", "top_anchor", topanchor);
    }



    @Override
    public void setWatermark(boolean watermark) {
        PrefsStore.put("SWITCH_CONFIG", "watermark", watermark);
    }

    @Override
    public void setWeiboshareAvatar(boolean weiboshareAvatar) {
        PrefsStore.put("SWITCH_CONFIG", "weiboshareAvatar", weiboshareAvatar);
    }


    static {
        QFPreference.add(RoomSwitch.class, get());
    }

}
