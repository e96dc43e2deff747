/*
 * Callback receiving the SharedPreferences instance and the key whose value changed.
 */
package prefs;

import android.content.SharedPreferences;

public interface PrefsChangeListener {

    void onPreferenceChanged(SharedPreferences sharedPreferences, String key);

}
