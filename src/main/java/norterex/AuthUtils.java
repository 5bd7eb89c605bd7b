/*
 * A null AuthInfo is invalid; otherwise a non-empty token or password suffices.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

// Checks on authentication data.
public final class AuthUtils {

    public static boolean isValid(@Nullable AuthInfo auth) {
        return auth != null && (auth.hasOAuthToken() || auth.hasPassword());
    }
}
