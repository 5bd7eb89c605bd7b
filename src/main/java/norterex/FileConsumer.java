package norterex;

import org.jetbrains.annotations.NotNull;

// Receives the file (java.io.File) the user chose in a file or directory dialog.
@FunctionalInterface
public interface FileConsumer {
    void consume(@NotNull Object file);
}
