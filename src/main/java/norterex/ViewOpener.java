package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Opens the log or the blame of a file or directory of a repository.
public interface ViewOpener {
    void openCommitLog(@NotNull ToolItem item, @NotNull ListingMode listingMode, @NotNull TaskQueue queue, @NotNull EdtExecutor exec);

    void openRevision(@NotNull ToolItem item, @Nullable GitObjectId id, @NotNull TaskQueue queue, @NotNull EdtExecutor exec);
}
