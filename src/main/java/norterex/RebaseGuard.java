package norterex;

import org.jetbrains.annotations.NotNull;

// Checks before a rebase started from the log: no other operation in progress, no uncommitted changes --
// see MergeChecks; true when the rebase must not run.
public final class RebaseGuard {

    public static boolean isBlocked(@NotNull ProjectEntry2 repository, @NotNull String label, boolean checkState, boolean checkClean,
                                    @NotNull RebaseOptions options, @NotNull RebaseConfig config) {
        return MergeChecks.check(repository.getDirectory(), label, checkState, checkClean, config.getCertificateStore());
    }
}
