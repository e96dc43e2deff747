package music;

import android.content.Context;

import app.prefs.PrefsStore;

/**
 * Whether the anchor's background music is on while streaming; the stream turns it off when its
 * connection breaks, and the anchor turns it on again.
 */
public class MusicSwitch {

    private static final String FILE = "FILE_LIVE_PREF";
    private static final String KEY = "KEY_MUSIC_SWITCH";

    public static boolean isEnabled() {
        return (boolean) PrefsStore.get(FILE, KEY, false);
    }

    public static void disable(Context context) {
        PrefsStore.put(FILE, KEY, false);
    }
}
