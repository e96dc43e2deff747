/*
 * Gson TypeToken capturing the generic type List<String>, holding a MusicSearchFragment reference.
 */
package app.effect;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken3 extends TypeToken<List<String>> {
    final MusicSearchFragment owner;

    StringListTypeToken3(MusicSearchFragment owner) {
        this.owner = owner;
    }
}
