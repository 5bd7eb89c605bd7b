package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

// Checks before pushing: every repository must be available and not in the middle of a merge, rebase or
// cherry-pick (see MergeChecks); the user is told about the first one that is not.
public final class PushChecks {

    // true when all repositories may be pushed
    public static boolean confirmAll(@NotNull Collection<? extends ConnectionSettings> repositories, @NotNull String title,
                                     @NotNull CertificateStore window) {
        for (ConnectionSettings repository : repositories) {
            if (!BackgroundAction.checkConnection(repository, title, window)
                    || MergeChecks.check(repository.getDirectory(), title, true, false, window)) {
                return false;
            }
        }
        return true;
    }
}
