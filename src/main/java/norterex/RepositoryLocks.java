package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reports which operation currently holds a repository: a lock file written by
// a running operation (.git/norterex.lock holding the owner's name) or git's index.lock.
public final class RepositoryLocks {
    public static final String LOCK_FILE = "norterex.lock";

    private RepositoryLocks() {
    }

    @Nullable
    public static String getLockOwner(@NotNull RepoContext2 context) {
        File lock = new File(context.getGitDirectory(), LOCK_FILE);
        if (lock.isFile()) {
            try {
                String owner = new String(Files.readAllBytes(lock.toPath()), StandardCharsets.UTF_8).trim();
                return owner.isEmpty() ? lock.getPath() : owner;
            } catch (IOException e) {
                return lock.getPath();
            }
        }
        File indexLock = new File(context.getGitDirectory(), "index.lock");
        return indexLock.exists() ? "git (" + indexLock.getPath() + ")" : null;
    }
}
