package norterex;

import org.jetbrains.annotations.NotNull;

// The GitLab hosting provider.
public final class GitLabHosting {
    // a personal access token is sent as an HTTP header: only letters, digits, '-', '_' and '.'
    public static boolean isValidToken(@NotNull String token) {
        return !token.isEmpty() && token.matches("[A-Za-z0-9._-]+");
    }
}
