package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Tells long background reads of a repository to pause while a Git command works on it.
public final class Cancellation {
    // what the read should pause for: a Git command holding the index or HEAD lock; null to go on
    @Nullable
    public static String check(@NotNull RepoContext2 context) {
        File gitDir = context.getGitDirectory();
        if (new File(gitDir, "index.lock").exists()) {
            return " a Git command (index.lock in " + gitDir + ")";
        }
        if (new File(gitDir, "HEAD.lock").exists()) {
            return " a Git command (HEAD.lock in " + gitDir + ")";
        }
        return null;
    }
}
