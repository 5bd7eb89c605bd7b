package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Finds the branch (of the given one and the filter) that contains the commit a file's repository is on.
public interface CommitResolver {
    @Nullable
    Branch resolve(@NotNull File file, @Nullable Branch branch, @Nullable RefFilter filter);
}
