package norterex;

import org.jetbrains.annotations.NotNull;

// Runs Git commands with one Git executable.
public interface GitSession {
    @NotNull
    GitExecutable getExecutable();
}
