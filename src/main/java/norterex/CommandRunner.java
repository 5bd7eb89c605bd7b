package norterex;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Runs a command of a version control executable (e.g. "git status") and returns its exit code.
public interface CommandRunner {

    int execute(@NotNull String command,
                @NotNull File cwd,
                @Nullable EnvConsumer provider,
                @NotNull OutputStream out,
                @NotNull OutputStream err,
                @NotNull InputStream in,
                boolean forInteractiveRepo,
                @Nullable String languageId,
                @Nullable CancellationToken token,
                @NotNull CommandLogger logger,
                String... args);
}
