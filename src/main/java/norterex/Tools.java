package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Locates external programs.
final class Tools {
    // the executable file of the program: the path itself when it names one, else the program looked up on the PATH;
    // null when it is not found
    @Nullable
    static File find(@NotNull String program) {
        File file = new File(program);
        if (file.isAbsolute() || program.contains(File.separator)) {
            return file.canExecute() ? file : null;
        }
        String path = System.getenv("PATH");
        if (path == null) {
            return null;
        }
        for (String dir : path.split(File.pathSeparator)) {
            File candidate = new File(dir, program);
            if (candidate.canExecute()) {
                return candidate;
            }
        }
        return null;
    }
}
