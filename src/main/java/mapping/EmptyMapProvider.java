/*
 * Returns a new empty HashMap for any field name.
 */
package mapping;

import java.util.HashMap;
import java.util.Map;

public class EmptyMapProvider implements MapProvider {
    @Override
    public Map<String, String> provide(String s) {
        return new HashMap<>();
    }
}
