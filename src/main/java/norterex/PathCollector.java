package norterex;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

// Collects the paths (with access) a refresh has to scan; build() gives the distinct requests.
public final class PathCollector {
    private final Set<PathAccess> paths = new LinkedHashSet<>();

    public void add(@NotNull RepoPath path, @NotNull FileAccess access) {
        paths.add(new PathAccess(path, access));
    }

    public void addEntry(@NotNull PathAccess entry) {
        paths.add(new PathAccess(entry.getPath(), entry.getAccess()));
    }

    @NotNull
    public Set<PathAccess> build() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(paths));
    }
}
