package norterex;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Refreshes the state of files after an operation changed them.
public interface FileRefresher {
    // full: also refresh the files' parent directories
    void refresh(@NotNull Set files, @NotNull FileAccess access, boolean full);
}
