package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The blame window's index of the blame graphs computed per file path (the line cache implements it).
public interface GraphIndex {
    // the blame of the file: its BlameData and its RevisionGraph; null while not computed
    @Nullable
    BlockResult find(@NotNull PathChain path);

    // the layout of the log of the repository; null while not loaded
    @Nullable
    LayoutNode findLayout(@NotNull PathPart repository);
}
