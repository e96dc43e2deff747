/*
 * Declares an empty interface annotated with CheckReturnValue and ParametersAreNonnullByDefault.
 */
package app.hashing;

import com.google.errorprone.annotations.CheckReturnValue;

import javax.annotation.ParametersAreNonnullByDefault;

@CheckReturnValue
@ParametersAreNonnullByDefault
public abstract interface ReturnValueChecked {}
