package norterex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The status of some files (RepoPaths) as a scanned status tree knows it.
public final class StatusQuery {
    @NotNull
    private final Map<RepoPath, ChangeEntry> statuses;

    private StatusQuery(@NotNull Map<RepoPath, ChangeEntry> statuses) {
        this.statuses = statuses;
    }

    @NotNull
    public static StatusQuery query(@NotNull StatusTree tree, @NotNull Set files) {
        Map<RepoPath, ChangeEntry> statuses = new LinkedHashMap<>();
        for (Object file : files) {
            ChangeEntry entry = tree.get((RepoPath) file);
            if (entry != null) {
                statuses.put((RepoPath) file, entry);
            }
        }
        return new StatusQuery(statuses);
    }

    // the status of the file; null if it is unchanged
    @Nullable
    public ChangeEntry getStatus(@NotNull RepoPath path) {
        return statuses.get(path);
    }
}
