package norterex;

import org.jetbrains.annotations.NotNull;

// Runs Git commands with one Git executable.
public interface GitSession {
    @NotNull
    GitExecutable getExecutable();

    // the file system as the session's Git executable sees it
    @NotNull
    default GitEnvironment getEnvironment() {
        return new GitEnvironment(GitExecutable.getFileSystem(getExecutable().getFile()));
    }

    // what working tree scans need to know of the Git executable: its environment (file system)
    @NotNull
    default GitEnvironment getProfile() {
        return getEnvironment();
    }
}
