package norterex;

import org.jetbrains.annotations.NotNull;

// Told when a reset of a repository to a commit has finished.
public interface ResetCallback {
    void resetDone(@NotNull ObjectId2 commit);
}
