/*
 * Gson TypeToken capturing the generic type List<String>, holding a MusicSearchFragment reference.
 */
package app.effect;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken2 extends TypeToken<List<String>> {
    final MusicSearchFragment owner;

    StringListTypeToken2(MusicSearchFragment owner) {
        this.owner = owner;
    }
}
