package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Recognizes Subversion working copies by their .svn directory.
public final class SvnWorkingCopies {
    public static boolean isWorkingCopy(@NotNull File directory) {
        return new File(directory, ".svn").isDirectory();
    }
}
