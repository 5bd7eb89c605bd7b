package norterex;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The renames (and copies) found between two trees, looked up by old or new path.
public final class RenameMap {
    private final Map<RepoPath, RenameInfo> byOldPath = new HashMap<>();
    private final Map<RepoPath, RenameInfo> byNewPath = new HashMap<>();

    public RenameMap(@NotNull Collection<RenameInfo> renames) {
        for (RenameInfo rename : renames) {
            byOldPath.merge(rename.getFromPath(), rename, (kept, next) -> kept.isCopy() ? next : kept);  // the rename, not a copy of it
            byNewPath.put(rename.getToPath(), rename);
        }
    }

    @Nullable
    public RenameInfo getByOldPath(@NotNull RepoPath path) {
        return byOldPath.get(path);
    }

    @Nullable
    public RenameInfo getByNewPath(@NotNull RepoPath path) {
        return byNewPath.get(path);
    }
}
