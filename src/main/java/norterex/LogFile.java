package norterex;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.jetbrains.annotations.NotNull;

// A log file in the temp directory that the output of a Git command (rebase, merge) is written to.
public final class LogFile {
    private final File file;

    private LogFile(@NotNull File file) {
        this.file = file;
    }

    @NotNull
    public static LogFile create(@NotNull String name, @NotNull File directory) {
        return new LogFile(new File(directory, name));
    }

    public void append(@NotNull String line) throws IOException {
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), line + System.lineSeparator(), StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
