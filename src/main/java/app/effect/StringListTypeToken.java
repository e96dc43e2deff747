/*
 * Gson TypeToken capturing List<String> for deserialization, holding a MusicSearchFragment
 * reference.
 */
package app.effect;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>> {
    final MusicSearchFragment owner;

    StringListTypeToken(MusicSearchFragment owner) {
        this.owner = owner;
    }
}
