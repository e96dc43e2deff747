/*
 * Empty marker interface whose annotations make parameters non-null by default and return values
 * required to be used.
 */
package app.annotations;

import com.google.errorprone.annotations.CheckReturnValue;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
@CheckReturnValue
public interface NonNullDefaults {
}
