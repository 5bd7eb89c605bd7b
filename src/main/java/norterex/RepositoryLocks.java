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

    @Nullable
    public static String getLockOwner(@NotNull RepoContext2 context) {
        return getLockOwner(context.getGitDirectory());
    }

    // runs the action unless an operation holds the repository (its Git directory); then tells the user
    public static void runChecked(@NotNull File gitDirectory, @NotNull ConnectionSettings repository, @NotNull CertificateStore window,
                                  @NotNull Runnable action) {
        String owner = getLockOwner(gitDirectory);
        if (owner != null) {
            Dialogs.showWarning(repository.getDisplayName(), repository.getDisplayName() + " is in use by " + owner + ".",
                    "Wait until it has finished, then try again.", true, window);
            return;
        }
        action.run();
    }

    @Nullable
    private static String getLockOwner(@NotNull File gitDirectory) {
        File lock = new File(gitDirectory, LOCK_FILE);
        if (lock.isFile()) {
            try {
                String owner = new String(Files.readAllBytes(lock.toPath()), StandardCharsets.UTF_8).trim();
                return owner.isEmpty() ? lock.getPath() : owner;
            } catch (IOException e) {
                return lock.getPath();
            }
        }
        File indexLock = new File(gitDirectory, "index.lock");
        return indexLock.exists() ? "git (" + indexLock.getPath() + ")" : null;
    }
}
