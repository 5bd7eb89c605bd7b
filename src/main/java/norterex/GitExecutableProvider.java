package norterex;

import org.jetbrains.annotations.NotNull;

// Gives the Git executable to run commands with.
public interface GitExecutableProvider {
    @NotNull
    GitExecutable getGitExecutable();
}
