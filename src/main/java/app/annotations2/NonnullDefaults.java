package app.annotations2;

import com.google.errorprone.annotations.CheckReturnValue;

import javax.annotation.ParametersAreNonnullByDefault;

/**
 * Marker interface carrying the default return-value and nonnull-parameter annotations.
 */
@CheckReturnValue
@ParametersAreNonnullByDefault
public interface NonnullDefaults {

}
