package norterex;

import org.eclipse.jgit.lib.FileMode;
import org.jetbrains.annotations.NotNull;

// The kind of a repository entry a tool works on: the whole repository, a directory, a file, a submodule ...
public enum EntryMode {
    // the repository root (full log)
    STANDARD,
    // no restriction on the kind
    ALL,
    DIRECTORY,
    FILE,
    SUBMODULE,
    // symbolic link
    SPECIAL_A,
    // executable file
    SPECIAL_B;

    @NotNull
    public static EntryMode fromFileMode(@NotNull FileMode mode) {
        if (mode == FileMode.TREE) {
            return DIRECTORY;
        } else if (mode == FileMode.GITLINK) {
            return SUBMODULE;
        } else if (mode == FileMode.SYMLINK) {
            return SPECIAL_A;
        } else if (mode == FileMode.EXECUTABLE_FILE) {
            return SPECIAL_B;
        } else if (mode == FileMode.REGULAR_FILE) {
            return FILE;
        }
        return ALL;
    }

    public static boolean isRegular(@NotNull EntryMode mode) {
        return mode == FILE;
    }
}
