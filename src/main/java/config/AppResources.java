/*
 * Holds a single constant integer identifier, app_name, nested in StringRes2.
 */
package config;

public final class AppResources {

    public static final class StringRes2 {
        public static final int app_name = 2131820612;
    }

}
