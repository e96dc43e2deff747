/*
 * Checks the preferences content provider through ContentResolver.call, the route other processes
 * use. The set and get helpers put the file name into the extras and send the key as the call's
 * argument, with the value or default under fixed extras keys. Listeners registered with
 * PrefStorage are told of writes and clears only for their own file.
 */
package com.sohu.qianfan.modules.storage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The preferences every process shares: written and read through the provider's call, changes told to listeners. */
@RunWith(RobolectricTestRunner.class)
public class QianFanProviderTest {

    private static final Uri PREFERENCES = Uri.parse("content://com.sohu.qianfan.storage/preferences");
    private ContentResolver resolver;

    @Before
    public void setUp() {
        // The provider is registered under the authority in PREFERENCES, so resolver calls on that
        // URI reach it.
        Robolectric.setupContentProvider(QianFanProvider.class, "com.sohu.qianfan.storage");
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private void set(String key, Bundle extras) {
        extras.putString("file_name", "USERINFO_PREF");
        resolver.call(PREFERENCES, "set_pref", key, extras);
    }

    /**
     * The type of the "default_value" extra decides which getter reads the stored value, and the
     * reply puts that value under "value".
     */
    private Bundle get(String key, Bundle extras) {
        extras.putString("file_name", "USERINFO_PREF");
        return resolver.call(PREFERENCES, "get_pref", key, extras);
    }

    @Test
    public void valuesWrittenAreReadBackByTheirType() {
        Bundle nick = new Bundle();
        nick.putString("value", "Tom");
        set("nick", nick);
        Bundle level = new Bundle();
        level.putInt("value", 7);
        set("level", level);
        Bundle ratio = new Bundle();
        ratio.putDouble("value", 2.5);
        set("ratio", ratio);

        Bundle byString = new Bundle();
        byString.putString("default_value", "");
        assertEquals("Tom", get("nick", byString).getString("value"));
        Bundle byInt = new Bundle();
        byInt.putInt("default_value", 0);
        assertEquals(7, get("level", byInt).getInt("value"));
        // A key never written comes back as the default that was passed, here 0.
        assertEquals(0, get("unset", byInt).getInt("value"));
        Bundle byDouble = new Bundle();
        byDouble.putDouble("default_value", 0.0);
        assertEquals(2.5, get("ratio", byDouble).getDouble("value"), 0.0);
    }

    @Test
    public void listenersOfTheFileHearEachChangeAndAClear() {
        List<String> heard = new ArrayList<>();
        PrefStorage.getInstance().addListener("USERINFO_PREF", (sp, key) -> heard.add(key + "=" + sp.getString("nick", "-")));
        // This listener is on another file, so nothing written to USERINFO_PREF may reach it.
        PrefStorage.getInstance().addListener("OTHER", (sp, key) -> heard.add("other " + key));

        Bundle nick = new Bundle();
        nick.putString("value", "Ann");
        set("nick", nick);
        Bundle all = new Bundle();
        all.putString("file_name", "USERINFO_PREF");
        // A null key with remove_pref clears the whole file instead of one key.
        resolver.call(PREFERENCES, "remove_pref", null, all);
        // Listeners may be told through the main looper, so it is drained before the record is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        // A clear reaches listeners under KEY_CLEAR_ALL, and by then "nick" is gone, so the
        // listener reads its "-" default.
        assertEquals(List.of("nick=Ann", PrefStorage.KEY_CLEAR_ALL + "=-"), heard);
    }
}
