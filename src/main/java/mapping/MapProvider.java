/*
 * Supplies a string-to-string map for the given field name.
 */
package mapping;

import java.util.Map;

public interface MapProvider {
    Map<String, String> provide(String field);
}
