package norterex;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

// Temporary files and directories (e.g. written for external tools) to delete once they are no longer used:
// marked with markForDeletion, deleted by flush/cleanUp; what cannot be deleted yet stays marked.
public final class FileCleaner {
    private static final Map<File, FileAccess> marked = new LinkedHashMap<>();

    // only what lies in NorteRex' temporary directory is marked: a user's file is never deleted
    public static synchronized void markForDeletion(@NotNull File file, @NotNull FileAccess kind) {
        if (file.getAbsoluteFile().toPath().normalize().startsWith(TempFiles.getDirectory().getAbsoluteFile().toPath().normalize())) {
            marked.put(file, kind);
        }
    }

    // deletes the marked files, then the marked directories
    public static void flush() {
        List<File> files = new ArrayList<>();
        List<File> directories = new ArrayList<>();
        synchronized (FileCleaner.class) {
            for (Map.Entry<File, FileAccess> entry : marked.entrySet()) {
                (entry.getValue() == FileAccess.DIRECTORY ? directories : files).add(entry.getKey());
            }
        }
        List<File> deleted = new ArrayList<>();
        for (File file : files) {
            if (FileDeleter.delete(file)) {
                deleted.add(file);
            }
        }
        for (File dir : directories) {
            if (FileDeleter.delete(dir)) {
                deleted.add(dir);
            }
        }
        synchronized (FileCleaner.class) {
            marked.keySet().removeAll(deleted);
        }
    }

    // after an operation: deletes what was marked and is no longer needed
    public static void cleanUp() {
        flush();
    }
}
