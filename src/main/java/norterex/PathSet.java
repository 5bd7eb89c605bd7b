package norterex;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

// The paths of a refresh request with the access each is to be scanned with (the wider access wins, FULL over all);
// a ScanRange, so scanners take it directly.
public final class PathSet extends ScanRange {

    private PathSet() {
    }

    @NotNull
    public static PathSet of(@NotNull Collection<? extends PathAccess> paths) {
        PathSet set = new PathSet();
        for (PathAccess path : paths) {
            set.add(path.getPath(), path.getAccess());
        }
        return set;
    }
}
