package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Helpers for collections of repository paths.
final class RepoPaths {
    // the paths ordered by their path string
    @NotNull
    static List<RepoPath> sorted(@NotNull Collection<RepoPath> paths) {
        List<RepoPath> result = new ArrayList<>(paths);
        result.sort(Comparator.comparing(RepoPath::getPath));
        return result;
    }
}
