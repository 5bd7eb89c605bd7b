package norterex;

import java.util.Date;

import org.jetbrains.annotations.Nullable;

// When a repository was last checked for loose objects (and cleaned up if needed).
final class GcState {
    @Nullable
    private volatile Date lastCheck;

    @Nullable
    Date getLastCheck() {
        return lastCheck;
    }

    void markChecked() {
        lastCheck = new Date();
    }
}
