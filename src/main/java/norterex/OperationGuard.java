package norterex;

import org.jetbrains.annotations.NotNull;

// Checks before an operation (e.g. a rebase started from the sync action) on a selected repository: no other
// operation in progress, no uncommitted changes -- see MergeChecks; true when it must not run.
public final class OperationGuard {

    public static boolean isBlocked(@NotNull ProjectEntry2 repository, @NotNull String label, boolean checkState, boolean checkClean,
                                    @NotNull SessionProvider sessions, @NotNull SyncScope scope) {
        return MergeChecks.check(repository.getDirectory(), label, checkState, checkClean, scope.getWindow());
    }
}
