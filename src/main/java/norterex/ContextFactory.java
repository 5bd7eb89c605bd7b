package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Creates the execution context (environment, config options) for a git command run in a directory.
public interface ContextFactory {
    @NotNull
    ExecutionContext create(@NotNull File cwd, boolean forInteractiveRepo, @Nullable String languageId);
}
