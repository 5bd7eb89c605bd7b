/*
 * Holds one Git executable, fixed at construction; GitSession's default methods derive the
 * environment and profile from its file.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// The session of a Git executable.
public final class GitSessionImpl implements GitSession {
    private final GitExecutable executable;

    public GitSessionImpl(@NotNull GitExecutable executable) {
        this.executable = executable;
    }

    @Override
    @NotNull
    public GitExecutable getExecutable() {
        return executable;
    }
}
