package norterex;

import org.jetbrains.annotations.NotNull;

// Stops a long walk when its token is cancelled.
final class CancellationChecker {
    @NotNull
    private final CancellationToken token;

    CancellationChecker(@NotNull CancellationToken token) {
        this.token = token;
    }

    // fails with UserCancelledException once the token is cancelled
    void check() {
        if (token.isCancelled()) {
            throw new UserCancelledException();
        }
    }
}
