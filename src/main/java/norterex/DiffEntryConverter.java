package norterex;

import org.jetbrains.annotations.NotNull;

// Turns a file entry of a change list into the image (status icon) shown for it.
public interface DiffEntryConverter {
    @NotNull
    Drawable toFileDiff(@NotNull DiffEntry diffEntry);
}
