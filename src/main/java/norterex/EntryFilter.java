package norterex;

import org.jetbrains.annotations.NotNull;

// Decides which rows of a file list are shown.
public interface EntryFilter {
    EntryFilter ALL = row -> true;

    boolean accept(@NotNull ModelRow row);
}
